/*
 * Holds one mutable, nullable color string that defaults to null, so a no-argument constructor
 * also works.
 */
package core2.maz.com.core2.data.api.responsemodel

data class DownloadBackground(var color: String? = null)
