package core2.maz.com.core2.data.api.responsemodel

/**
 * Colours the feed sets for the phone layout.
 */
data class Mobile(
    var backgroundColor: String? = null,
    var primaryButtonColor: String? = null,
    var primaryButtonTextColor: String? = null,
    var secondaryButtonColor: String? = null,
    var secondaryButtonTextColor: String? = null,
    var primaryFontColor: String? = null
)
