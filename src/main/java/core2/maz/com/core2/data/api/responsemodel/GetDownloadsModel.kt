package core2.maz.com.core2.data.api.responsemodel

/**
 * Parameters of the call that lists the user's downloads.
 */
data class GetDownloadsModel(
    var locale_id: Int? = null,
    var language: String? = null,
    var page: Int? = 1
)
