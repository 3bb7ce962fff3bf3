package core2.maz.com.core2.data.api.responsemodel

/**
 * Body of the call that records downloaded items.
 */
data class PostDownloadModel(
    var items: ArrayList<PostDownloadItem>? = null,
    var locale_id: Int? = null,
    var language: String? = null
)
