package core2.maz.com.core2.data.api.responsemodel

/**
 * One screen of the delete account flow.
 */
data class ScreenModel(
    var screenDescription: String? = null,
    var buttonTitle: String? = null,
    var errorMessageDescription: String? = null
)
