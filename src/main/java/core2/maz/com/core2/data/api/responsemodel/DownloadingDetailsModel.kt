/*
 * Pairs two non-null Long values, progress and file size, and compares instances by those values.
 */
package core2.maz.com.core2.data.api.responsemodel

data class DownloadingDetailsModel(val progress: Long, val fileSize: Long)
