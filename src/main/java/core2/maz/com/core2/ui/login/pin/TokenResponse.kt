package core2.maz.com.core2.ui.login.pin

/**
 * Answer of the "sign in on the website" token call: the page the user opens to sign in and the
 * path WebPresenter polls until that sign-in is done.
 */
data class TokenResponse(
    val success: Boolean? = null,
    val signInUrl: String? = null,
    val pollingUrl: String? = null
)
