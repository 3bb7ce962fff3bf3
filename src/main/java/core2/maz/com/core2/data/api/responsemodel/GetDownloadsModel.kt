package core2.maz.com.core2.data.api.responsemodel

/**
 * Parameters of the call that lists the user's downloads: locale, language, the user the list is
 * for and the page.
 */
data class GetDownloadsModel(
    var locale_id: Int? = null,
    var language: String? = null,
    var userId: Int? = null,
    var page: Int? = 1
)
