package core2.maz.com.core2.data.api.responsemodel

/**
 * One downloaded item, with the cids of its season (pcid) and series (gpcid) when it has them.
 */
data class PostDownloadItem(
    var cid: String? = null,
    var pcid: String? = null,
    var gpcid: String? = null
)
