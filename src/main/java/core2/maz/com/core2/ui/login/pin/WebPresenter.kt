/*
 * Runs a device sign-in flow: it asks a server for a token that the UI shows as a sign-in URL,
 * then polls until the user finishes signing in elsewhere, and finally stores the result and tells
 * the UI. getToken uses the Maz connect API. getTvodToken uses the TVOD API, either directly or
 * after a chain of calls: registerAdobeClient, then requestAdobeAccessToken, then
 * requestAdobeRegisterCode, then getDeviceCodes. getUserData starts ottTimer, and each tick is
 * posted to the creating thread's Handler, where it sends the TVOD or Maz polling request. The
 * polling success paths set mOttSuccessCode, cancel the timer and call hideSignInUrlUi(true).
 */
package core2.maz.com.core2.ui.login.pin

import android.content.Context
import android.os.Handler
import android.util.Log
import android.widget.Toast

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.mazapiclient.ApiManager
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient
import core2.maz.com.core2.data.api.responsemodel.AdobeAccessTokenResponse
import core2.maz.com.core2.data.api.responsemodel.AdobeClientRegistrationRequest
import core2.maz.com.core2.data.api.responsemodel.AdobeClientRegistrationResponse
import core2.maz.com.core2.data.api.responsemodel.AdobeRegisterCodeResponse
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.GdprModel
import core2.maz.com.core2.data.model.LoginResponseModel
import core2.maz.com.core2.data.model.RegisterUserModel
import core2.maz.com.core2.data.model.UserModel
import core2.maz.com.core2.features.analytics.NpawWrapper
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.features.tvod.TvodConnectAPICallback
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient
import core2.maz.com.core2.features.tvod.model.requestModel.AppUser
import core2.maz.com.core2.features.tvod.model.requestModel.TvodWebsiteLoginRequest
import core2.maz.com.core2.features.tvod.model.responseModel.TvodPollingLoginResponse
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.getPlatform
import core2.maz.com.core2.utills.isGdprUserConsent

import java.util.Timer
import java.util.TimerTask

class WebPresenter(val context: Context, val loginInterface: LoginInterface) : WebPresenterInterface {

    /**
     * ottTimer is lateinit and is assigned only in getUserData, so this check stops cancelOttTimer
     * from throwing when polling never started.
     */
    override fun cancelPolling() {
        if (::ottTimer.isInitialized) {
            cancelOttTimer()
        }
    }

    /**
     * A null success body is dropped without any UI change. Only an error shows the toast.
     */
    override fun getToken(url: String) {
        MazConnectAPIClient.getRequest()
                .getToken(buildRegisterUserModel(url))
                .enqueue(object : MazConnectAPICallback<TokenResponse>() {
                    override fun onSuccess(response: TokenResponse?) {
                        response?.let { loginInterface.showSignInUrlUi(it) }
                    }

                    override fun onError(error: String) {
                        Toast.makeText(context, R.string.text_call_failed, Toast.LENGTH_LONG).show()
                    }
                })
    }

    /**
     * Only the Adobe path turns the progress bar on, because it makes three calls before
     * getDeviceCodes. The direct path still hides the bar in its callbacks.
     */
    override fun getTvodToken(useAdobePrimeTimeFlow: Boolean) {
        if (useAdobePrimeTimeFlow) {
            loginInterface.showProgressBar(true)
            registerAdobeClient()
        } else {
            getDeviceCodes()
        }
    }

    /**
     * With the defaults this requests a plain TVOD token. The Adobe arguments and the true flag
     * come only from requestAdobeRegisterCode.
     */
    private fun getDeviceCodes(
        adobeDeviceId: String? = null,
        adobeDeviceCode: String? = null,
        adobeDeviceInfo: String? = null,
        useAdobePrimeTimeFlow: Boolean = false
    ) {
        val signatureInfo = PersistentManager.getSignatureInfo()
        val user = AppUser(AppConfig.AppId)
        val request = TvodWebsiteLoginRequest(
            user,
            signatureInfo.locale_id,
            getAppLanguage(signatureInfo)!!.toString(),
            getPlatform(),
            AppConfig.TVOD_API_KEY
        )

        val call = if (useAdobePrimeTimeFlow) {
            // The app feed must already be cached, or the !! throws before any request is sent.
            TvodConnectAPIClient.getRequest()
                .getDeviceCodesForAdobePrimeTime(
                    CachingManager.getAppFeed()!!.tve.provider,
                    adobeDeviceId,
                    adobeDeviceCode,
                    adobeDeviceInfo,
                    request
                )
        } else {
            TvodConnectAPIClient.getRequest().getToken(request)
        }

        call.enqueue(object : TvodConnectAPICallback<TokenResponse>() {
            override fun onSuccess(response: TokenResponse?) {
                // A null body leaves the progress bar as it is. A non-null body always hides the
                // bar, but it opens the sign-in UI only when success is exactly true.
                response?.let {
                    if (it.success == true) {
                        loginInterface.showSignInUrlUi(it)
                    }
                    loginInterface.showProgressBar(false)
                }
            }

            override fun onError(error: String) {
                loginInterface.showProgressBar(false)
                Toast.makeText(context, "Call Failed", Toast.LENGTH_LONG).show()
            }

            override fun onAuthorizationFailed() {
                loginInterface.showProgressBar(false)
            }

        })
    }

    private fun registerAdobeClient() {
        // The software statement is null when tve.data is null, and it is passed on as null.
        val softwareStatement = CachingManager.getAppFeed()!!.tve.data?.software_statement
        val adobeClientRegistrationRequest = AdobeClientRegistrationRequest(softwareStatement)
        TvodConnectAPIClient.getRequest()
            .registerAdobeClient(
                AppConstants.getAdobeBaseUrlTvOd() + "/o/client/register",
                adobeClientRegistrationRequest
            ).enqueue(object : TvodConnectAPICallback<AdobeClientRegistrationResponse>() {
                override fun onSuccess(data: AdobeClientRegistrationResponse?) {
                    // If data is null, both values go forward as null instead of ending the chain.
                    requestAdobeAccessToken(data?.client_id, data?.client_secret)
                }

                override fun onAuthorizationFailed() {
                    loginInterface.showProgressBar(false)
                }

                override fun onError(error: String?) {
                    loginInterface.showProgressBar(false)
                    error?.let { Log.e("registerAdobeClient", it) }
                }

            })
    }

    private fun requestAdobeAccessToken(clientId: String?, clientSecret: String?) {
        // Uses the client-credentials grant with the id and secret from registration. The
        // resulting access token feeds requestAdobeRegisterCode.
        TvodConnectAPIClient.getRequest().requestAdobeAccessToken(
            AppConstants.getAdobeBaseUrlTvOd() + "/o/client/token",
            clientId,
            clientSecret,
            "client_credentials"
        ).enqueue(object : TvodConnectAPICallback<AdobeAccessTokenResponse>() {
            override fun onSuccess(data: AdobeAccessTokenResponse?) {
                requestAdobeRegisterCode(data?.access_token)
            }

            override fun onAuthorizationFailed() {
                loginInterface.showProgressBar(false)
            }

            override fun onError(error: String?) {
                loginInterface.showProgressBar(false)
                error?.let { Log.e("registerAdobeClient", it) }
            }

        })
    }

    private fun requestAdobeRegisterCode(accessToken: String?) {
        // The current time in milliseconds, for example "1234567890123", becomes the device id.
        // The same string is passed to getDeviceCodes, so the registration code and the
        // device-code request carry one id.
        val deviceId = System.currentTimeMillis().toString()
        TvodConnectAPIClient.getRequest().requestAdobeRegisterCode(
            AppConstants.getAdobeBaseUrlTvOd() + "/reggie/v1/TVOne/regcode",
            "Bearer $accessToken",
            deviceId
        ).enqueue(object : TvodConnectAPICallback<AdobeRegisterCodeResponse>() {
            override fun onSuccess(data: AdobeRegisterCodeResponse?) {
                getDeviceCodes(deviceId, data?.code, data?.info?.deviceInfo, true)
            }

            override fun onAuthorizationFailed() {
                loginInterface.showProgressBar(false)
            }

            override fun onError(error: String?) {
                loginInterface.showProgressBar(false)
                error?.let { Log.e("registerAdobeClient", it) }
            }

        })
    }

    override fun getUserData(tokenResponse: TokenResponse) {
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one. Each timer tick then runs its check and polling call on that thread instead of
        // the timer thread.
        val handler = Handler()
        ottTimer = Timer()
        val task: TimerTask = object : TimerTask() {
            // count is the number of polls sent so far. With DELAY 0 and a 5000 ms period, ticks
            // fall at 0 s, 5 s, … and polls go out up to 295 s, which is 60 requests. The tick at
            // 300 s finds count == 60, stops the timer and calls hideSignInUrlUi(false).
            var count = 0
            override fun run() {
                handler.post {
                    // A tick that was already posted can still run after a success callback
                    // cancelled the timer. This flag makes such a tick end the flow instead of
                    // polling again.
                    if (mOttSuccessCode) {
                        cancelOttTimer()
                        loginInterface.hideSignInUrlUi(false)
                    } else {
                        try {
                            if (count == DURATION_COUNT) {
                                cancelOttTimer()
                                loginInterface.hideSignInUrlUi(false)
                            } else {
                                if (AppConstants.isTvodApp()) {
                                    sendTvodOttPollingRequest(tokenResponse)
                                } else {
                                    sendOttPollingRequest(tokenResponse)
                                }
                                count++
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
        // Timer.schedule with a period uses fixed-delay runs, so late ticks push later ones back
        // instead of bunching up.
        ottTimer.schedule(task, DELAY.toLong(), POLLING_PERIOD.toLong())
    }

    /**
     * Builds the request body for getToken: a user carrying the stored GDPR flags, force set for
     * Bloomberg, and the url set only when the onboarding action or secondaryAction is
     * "register_url" or "login_url". In any other case the url argument is not used.
     */
    private fun buildRegisterUserModel(url: String): RegisterUserModel {
        val registerUserModel = RegisterUserModel()
        val appUser = UserModel(7, "", "", "", "", "", "")
        appUser.gdpr = GdprModel(PersistentManager.isGdprConsent(),
            PersistentManager.isThirdPartyGdprConsent()
        )

        if (AppConstants.isBloomberg()) {
            registerUserModel.force = true
        }

        registerUserModel.app_user = appUser

        val appConfig = CachingManager.getAppFeed()
        var metadata: OnboardingMetadata? = null
        // When no app feed is cached, metadata stays null and auth_customised_url is left unset.
        if (appConfig != null) {
            metadata = appConfig.onboardingMetadata
        }
        if (metadata != null) {
            val secondaryAction = metadata.secondaryAction
            val action = metadata.action
            if ((secondaryAction != null && (secondaryAction == "register_url" || secondaryAction == "login_url")) || (action != null && (action == "login_url" || action == "register_url"))) {
                registerUserModel.auth_customised_url = url
            }
        }

        return registerUserModel
    }


    /**
     * Must be assigned by getUserData before cancelOttTimer is called, because reading a lateinit
     * property before that throws.
     */
    lateinit var ottTimer: Timer
    private val POLLING_PERIOD = 5000
    internal val DURATION_COUNT = 60
    private var DELAY = 0
    /**
     * Only the two polling success paths set this to true, and nothing in this class sets it back.
     */
    internal var mOttSuccessCode = false


    internal fun cancelOttTimer() {
        // cancel stops future runs of the task, and purge drops cancelled tasks from the timer's
        // queue.
        ottTimer.cancel()
        ottTimer.purge()
    }

    internal fun sendOttPollingRequest(tokenResponse: TokenResponse) {
        // The polling path from the token response is appended to the fixed user_sync base URL.
        val url = AppConstants.getBaseUrl() + "/user_sync/api/v2/app_users" + tokenResponse.pollingUrl
        MazConnectAPIClient.getRequest().sendOttLoginPollingRequest(url)
                .enqueue(object : MazConnectAPICallback<LoginResponseModel>() {

                    override fun onSuccess(response: LoginResponseModel) {
                        // Only a non-empty response with isSuccess counts as signed in. It then
                        // stores the login and email, fetches the Maz ID feeds and stops polling.
                        // Anything else waits for the next tick.
                        if (!AppUtils.isEmpty(response) && response.isSuccess) {
                            mOttSuccessCode = true
                            AppUtils.storeDataInSharedPreference(response, "login", response.email,
                                "Email"
                            )
                            MazIdUtils.callMazIdFeedApis()
                            cancelOttTimer()
                            loginInterface.hideSignInUrlUi(true)
                        }
                    }

                    // Errors are ignored, so the timer simply polls again until success or the
                    // count limit.
                    override fun onError(error: String) {}
                })
    }


    internal fun sendTvodOttPollingRequest(tokenResponse: TokenResponse) {
        val url = StringBuilder().append(tokenResponse.pollingUrl)
        // The comparison with false is true when pollingUrl contains "?", so "/poll?id=3" becomes
        // "/poll?id=3&key=…" and "/poll" becomes "/poll?key=…".
        if (tokenResponse.pollingUrl?.contains("?") != false) {
            url.append("&key=").append(AppConfig.TVOD_API_KEY)
        } else {
            url.append("?key=").append(AppConfig.TVOD_API_KEY)
        }

        TvodConnectAPIClient.getRequest().sendTvodOttLoginPollingRequest(url.toString())
                .enqueue(object : TvodConnectAPICallback<TvodPollingLoginResponse>() {
                    override fun onSuccess(tvodLoginResponse: TvodPollingLoginResponse?) {
                        if (tvodLoginResponse != null) {
                            // Success needs both polling_success and a non-empty token. Until then
                            // the timer keeps polling.
                            if (tvodLoginResponse.polling_success && !AppUtils.isEmpty(tvodLoginResponse.token)) {
                                mOttSuccessCode = true
                                if (!AppUtils.isEmpty(tvodLoginResponse.token)) {
                                    PersistentManager.setAuthToken(tvodLoginResponse.token)
                                    PersistentManager.setIDPDescription(tvodLoginResponse.idp?.description)
                                    PersistentManager.setIDPSessionManager(tvodLoginResponse.idp?.sessionManager)
                                    // Only the first profile's identifier is stored.
                                    if (!AppUtils.isEmpty(tvodLoginResponse.profiles)) {
                                        PersistentManager.setProfileIdentifier(
                                            tvodLoginResponse.profiles[0].identifier
                                        )
                                    }
                                    PersistentManager.setIsUserAuthenticationDone(true)

                                    // The stored consent is posted only when isGdprUserConsent()
                                    // holds.
                                    if (isGdprUserConsent()) {
                                        TvodApiManager.callPostUserConsent(
                                            PersistentManager.getUserSelectedConsent(),
                                            null
                                        )
                                    }
                                    val appConfig = CachingManager.getAppFeed()
                                    // When the feed is missing, isGeoFence defaults to false for
                                    // the push-notification registration.
                                    ApiManager.sendPushNotificationCall(tvodLoginResponse.token, appConfig?.isGeoFence ?: false)

                                    DynamicListUtils.getDynamicListBasedOnCids()
                                    RememberSpot.getInstance(context.applicationContext).syncData()
                                }
                                // The timer is stopped before the UI is told of success, so queued
                                // ticks see the flag and do not poll again.
                                cancelOttTimer()
                                loginInterface.hideSignInUrlUi(true)
                                NpawWrapper.initializeNpawPlugin()
                            } else if (!tvodLoginResponse.polling_success && tvodLoginResponse.session_expires) {
                                cancelOttTimer()
                                loginInterface.hideSignInUrlUi(false)
                            }
                        }
                    }

                    // Authorization failures are ignored like errors, and polling continues until
                    // the count limit.
                    override fun onAuthorizationFailed() {

                    }

                    override fun onError(error: String) {}
                })
    }
}
