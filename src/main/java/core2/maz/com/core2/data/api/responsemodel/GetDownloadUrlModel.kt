package core2.maz.com.core2.data.api.responsemodel

/**
 * Parameters of the call that gives the file URL of an item to download.
 */
data class GetDownloadUrlModel(
    var cid: String? = null,
    var locale_id: Int? = null,
    var language: String? = null,
    var platform: String? = null
)
