/*
 * Wraps optional mobile UI settings; mobile stays null unless provided.
 */
package core2.maz.com.core2.data.api.responsemodel

data class CustomUI(var mobile: Mobile? = null)
