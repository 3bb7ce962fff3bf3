package core2.maz.com.core2.data.api.responsemodel

/**
 * Body of the call that stores the user's privacy consent.
 */
data class UserConsentRequest(
    var user_consent_status: Boolean? = null
)
