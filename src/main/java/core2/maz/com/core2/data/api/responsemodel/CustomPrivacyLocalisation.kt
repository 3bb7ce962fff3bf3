package core2.maz.com.core2.data.api.responsemodel

/**
 * Texts of a custom login or privacy screen in each language the app offers.
 */
data class CustomPrivacyLocalisation(
    var en: CustomPrivacyLocalisationData? = null,
    var es: CustomPrivacyLocalisationData? = null,
    var pt: CustomPrivacyLocalisationData? = null
)
