package core2.maz.com.core2.ui.login.pin

/**
 * Screen side of the website sign-in: WebPresenter shows the sign-in page through it, and reports
 * the end of polling and its progress.
 */
interface LoginInterface {
    fun showSignInUrlUi(response: TokenResponse)

    fun hideSignInUrlUi(isSignedIn: Boolean)

    fun showProgressBar(show: Boolean)
}
