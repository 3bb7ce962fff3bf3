/*
 * Bundles item colours and text, terms-of-service fields, an ad-support flag and an optional
 * background.
 */
package core2.maz.com.core2.data.api.responsemodel

/**
 * Every field is nullable, defaulting to null or false, except isDarkTheme, which is non-null,
 * read-only and defaults to true.
 */
data class Download(
    var itemIconColor: String? = null,
    var itemTitleColor: String? = null,
    var itemTitle: String? = null,
    var itemTextColor: String? = null,
    var itemText: String? = null,
    var tosActive: Boolean? = false,
    var tosPopup: Boolean? = false,
    var tosTitle: String? = null,
    var tosDescription: String? = null,
    var tosUrl: String? = null,
    var adSupport: Boolean? = false,
    var background: DownloadBackground? = null,
    val isDarkTheme: Boolean = true
)
