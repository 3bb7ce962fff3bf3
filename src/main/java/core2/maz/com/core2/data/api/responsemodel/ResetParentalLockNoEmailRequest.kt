package core2.maz.com.core2.data.api.responsemodel

/**
 * Body of the parental code reset for users whose email the app cannot read.
 */
data class ResetParentalLockNoEmailRequest(
    var app_id: String? = null,
    var locale_id: Int? = null,
    var language: String? = null
)
