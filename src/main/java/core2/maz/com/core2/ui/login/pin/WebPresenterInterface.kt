package core2.maz.com.core2.ui.login.pin

/**
 * What a screen asks of WebPresenter: a sign-in token (platform or TVOD), polling for the user
 * behind it, and stopping that polling.
 */
interface WebPresenterInterface {
    fun getToken(url: String)

    fun getTvodToken(useAdobePrimeTimeFlow: Boolean)

    fun getUserData(tokenResponse: TokenResponse)

    fun cancelPolling()
}
