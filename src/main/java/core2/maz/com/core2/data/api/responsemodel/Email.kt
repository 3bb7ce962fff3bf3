package core2.maz.com.core2.data.api.responsemodel

/**
 * The help email address in each language the app offers.
 */
data class Email(
    var en: String? = null,
    var es: String? = null,
    var pt: String? = null
)
