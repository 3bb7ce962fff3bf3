/*
 * Wraps the TVOD backend calls made through TvodConnectAPIClient.request. Most methods read the
 * token from Utils.getTvodAuthToken(), send it as a Bearer header and enqueue the Retrofit call.
 * On the callback they write results into PersistentManager, CachingManager or RememberSpot, then
 * tell a listener. Most handlers react to an authorization failure by calling logout(null), and a
 * successful server sign-out leads to onLogoutSuccess wiping local login, consent, saved-item and
 * download state. Dynamic playlists and the stream list request their next page from inside the
 * success callback until the server marks the last page. getSignatureTvod is the one blocking call
 * and can restart the app through SplashActivity or RetryActivity.
 */
package core2.maz.com.core2.features.tvod

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.api.mazapiclient.ApiManager
import core2.maz.com.core2.data.api.mazapiclient.ApiUtils
import core2.maz.com.core2.data.api.responsemodel.AppUsageRequestModal
import core2.maz.com.core2.data.api.responsemodel.AppUsageResponseModal
import core2.maz.com.core2.data.api.responsemodel.DeleteDownloadModel
import core2.maz.com.core2.data.api.responsemodel.GdprData
import core2.maz.com.core2.data.api.responsemodel.GdprRequiredConsent
import core2.maz.com.core2.data.api.responsemodel.GetDownloadUrlModel
import core2.maz.com.core2.data.api.responsemodel.GetDownloadUrlModelResponse
import core2.maz.com.core2.data.api.responsemodel.GetDownloadsModel
import core2.maz.com.core2.data.api.responsemodel.GetDownloadsModelResponse
import core2.maz.com.core2.data.api.responsemodel.GetEntitlementResponseModel
import core2.maz.com.core2.data.api.responsemodel.MasterResponse
import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse
import core2.maz.com.core2.data.api.responsemodel.ParentalLockEmailIdResponse
import core2.maz.com.core2.data.api.responsemodel.ParentalLockRequest
import core2.maz.com.core2.data.api.responsemodel.ParentalLockResponse
import core2.maz.com.core2.data.api.responsemodel.PostDownloadModel
import core2.maz.com.core2.data.api.responsemodel.PostDownloadModelResponse
import core2.maz.com.core2.data.api.responsemodel.PrivacyForm
import core2.maz.com.core2.data.api.responsemodel.ResetParentalLockNoEmailRequest
import core2.maz.com.core2.data.api.responsemodel.ResetParentalLockNoEmailResponse
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementResponseModel
import core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel
import core2.maz.com.core2.data.api.responsemodel.SetMaturityRatingRequest
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel
import core2.maz.com.core2.data.api.responsemodel.UserConsentRequest
import core2.maz.com.core2.data.api.responsemodel.UserConsentResponse
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.analytics.NpawWrapper
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed
import core2.maz.com.core2.features.tvod.model.requestModel.PolicyRequestModel
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel
import core2.maz.com.core2.features.tvod.model.requestModel.SaveItemRequestModel
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel
import core2.maz.com.core2.features.tvod.model.responseModel.ApiEntitlementModel
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash
import core2.maz.com.core2.features.tvod.model.responseModel.SaveItemResponseModel
import core2.maz.com.core2.features.tvod.model.responseModel.SavedItemsResponseModel
import core2.maz.com.core2.features.tvod.model.responseModel.StreamPostResponseModel
import core2.maz.com.core2.features.tvod.model.responseModel.StreamResponseModel
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.RetryActivity
import core2.maz.com.core2.ui.activities.SplashActivity
import core2.maz.com.core2.ui.fragments.SaveFragment
import core2.maz.com.core2.ui.themes.downloads.PostDownloadCallback
import core2.maz.com.core2.ui.themes.interstitial.SaveEntitlementCallback
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.BConnectPreference
import core2.maz.com.core2.utills.OnApiStringResponseListener
import core2.maz.com.core2.utills.OnApiSuccessListener
import core2.maz.com.core2.utills.OnParentalLockConfigured
import core2.maz.com.core2.utills.OnParentalLockSuccessListener
import core2.maz.com.core2.utills.OnTvodApiSuccessListener
import core2.maz.com.core2.utills.SignInUtils
import core2.maz.com.core2.utills.Utils
import core2.maz.com.core2.utills.allDeleteDownloads
import core2.maz.com.core2.utills.deleteTVODDownloadDataOnLogout
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.getPlatform
import core2.maz.com.core2.utills.isDownloadSectionAvailable
import core2.maz.com.core2.utills.isGdprUserConsent
import core2.maz.com.core2.utills.isPrivacyEnabled
import core2.maz.com.core2.utills.asynctasks.SaveOfflineApiResult
import core2.maz.com.core2.data.model.Menu
import kotlin.jvm.JvmStatic
import retrofit2.Call
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Locale

/**
 * A Kotlin object, so every method is reached through the single instance. It keeps no state of
 * its own besides the log tag. Everything a later call depends on is stored in PersistentManager,
 * CachingManager, AppConstants or RememberSpot.
 */
object TvodApiManager {
    private val TAG = TvodApiManager::class.java.simpleName

    /** A stream answer as the video screen reads it, or the failure text. */
    interface SaveStreamListener : OnTvodApiSuccessListener {
        fun onSuccess(videoId: String?, videoUrl: String?, episodeNumber: String?, bitmovinConfigHash: BitmovinConfigHash?)

        fun onFailure(message: String?)

        /**
         * Default bridge from the generic stream callback. A null or empty error counts as
         * success, and only videoId, url, episodeNumber and the analytics config are passed on.
         * The license URL, token and player key are dropped here. Any non-empty error text goes to
         * onFailure, so a response carrying both a URL and an error is treated as a failure.
         */
        override fun onSuccess(licenseUrl: String?, url: String?, token: String?, error: String?, videoId: String?,
                               episodeNumber: String?, analytics3Config: BitmovinConfigHash?, player3ConfigKey: String?) {
            if (error.isNullOrEmpty()) onSuccess(videoId, url, episodeNumber, analytics3Config) else onFailure(error)
        }

        /**
         * Numeric codes reach onFailure as decimal text. For example, the 403 parsed in
         * saveStreamList arrives as "403", and Int.MIN_VALUE from getDownloadUrlCall arrives as
         * "-2147483648".
         */
        override fun onError(code: Int) {
            onFailure(code.toString())
        }
    }

    /** A stream answer as the entitlement check reads it, or the failure text. */
    interface CheckEntitlementCallback : OnTvodApiSuccessListener {
        fun onSuccess(data: ApiEntitlementModel?)

        fun onError(error: String?)

        override fun onSuccess(licenseUrl: String?, url: String?, token: String?, error: String?, videoId: String?,
                               episodeNumber: String?, analytics3Config: BitmovinConfigHash?, player3ConfigKey: String?) {
            // Same rule as SaveStreamListener: an empty or null error means success. Here the url,
            // videoId, episodeNumber and analytics config are packed into one ApiEntitlementModel.
            // Implementers supply only the two abstract methods declared above.
            if (error.isNullOrEmpty()) onSuccess(ApiEntitlementModel(url, videoId, episodeNumber, analytics3Config)) else onError(error)
        }

        override fun onError(code: Int) {
            // The argument is a String, so this resolves to the abstract onError(String?) overload
            // rather than calling itself again.
            onError(code.toString())
        }
    }

    /**
     * The body type is Void, so success carries no data and the listener only learns success or
     * failure. On an authorization failure the listener is never called; logout(null) runs
     * instead.
     */
    fun deleteDownloadCall(deleteDownloadModel: DeleteDownloadModel, callback: OnApiSuccessListener) {
        val authToken = Utils.getTvodAuthToken()
        val call: Call<Void> =
                TvodConnectAPIClient.request.deleteDownload("Bearer $authToken", deleteDownloadModel)
        call.enqueue(object : TvodConnectAPICallback<Void>() {
            override fun onSuccess(response: Void?) {
                Log.d(TAG, "onSuccess: $response")
                callback.onSuccess()
            }

            override fun onError(error: String?) {
                Log.d(TAG, "onError: $error")
                callback.onError()
            }

            override fun onAuthorizationFailed() {
                logout(null)
            }

        })
    }

    /**
     * Hands the server's success_list and error_list to the callback separately, so a partly
     * failed batch still reports through onPostDownloadSuccess. A null body reaches it as two
     * nulls.
     */
    fun postDownloadCall(postDownloadModel: PostDownloadModel, callback: PostDownloadCallback) {
        val authToken = Utils.getTvodAuthToken()
        val call: Call<PostDownloadModelResponse> =
                TvodConnectAPIClient.request.postDownload("Bearer $authToken", postDownloadModel)
        call.enqueue(object : TvodConnectAPICallback<PostDownloadModelResponse>() {
            override fun onSuccess(response: PostDownloadModelResponse?) {
                Log.d(TAG, "onSuccess: $response")
                callback.onPostDownloadSuccess(response?.success_list, response?.error_list)
            }

            override fun onError(error: String?) {
                Log.d(TAG, "onError: $error")
                // A null error reaches the callback as the text "null", because toString on a null
                // String? returns that.
                callback.onPostDownloadFailed(error.toString())
            }

            override fun onAuthorizationFailed() {
              logout(null)
            }

        })
    }

    @JvmStatic
    fun getDownloadsList(getDownloadsModel: GetDownloadsModel) {
        if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
            if (isDownloadSectionAvailable()) {
                val authToken = Utils.getTvodAuthToken()
                // A missing locale_id is sent as 0 and a missing page as 1, so a bare
                // GetDownloadsModel asks for the first page.
                val call: Call<GetDownloadsModelResponse> = TvodConnectAPIClient.request.getDownload("Bearer $authToken",
                        getDownloadsModel.locale_id ?: 0, getDownloadsModel.language, getDownloadsModel.page ?: 1)
                call.enqueue(object : TvodConnectAPICallback<GetDownloadsModelResponse>() {
                    override fun onSuccess(response: GetDownloadsModelResponse?) {
                        Log.d(TAG, "onSuccess: $response")
                        println("DownloadVideoLogs:-  Line 565: " + response?.content?.size)
                        if (response != null) {
                            DownloadFeedManager.saveDownloadsListResponse(response)
                        }
                    }

                    override fun onError(error: String?) {
                        Log.d(TAG, "onError: $error")
                    }

                    override fun onAuthorizationFailed() {

                    }
                })
                // Returning here keeps the delete below for feeds without a downloads section. The
                // delete is not undone when the request fails.
                return
            }
            deleteTVODDownloadDataOnLogout()
        }
    }

    /**
     * Only the download URL is forwarded. The other text slots get empty strings and the config
     * gets null, so a SaveStreamListener sees an empty error and takes its success path. A null
     * body produces no callback at all.
     */
    fun getDownloadUrlCall(getDownloadUrlModel: GetDownloadUrlModel, callback: OnTvodApiSuccessListener) {
        val authToken = Utils.getTvodAuthToken()
        val call: Call<GetDownloadUrlModelResponse> = TvodConnectAPIClient.request.getDownloadUrl("Bearer $authToken",
                getDownloadUrlModel.cid, getDownloadUrlModel.language, getDownloadUrlModel.locale_id ?: 0,
                getDownloadUrlModel.platform)
        call.enqueue(object : TvodConnectAPICallback<GetDownloadUrlModelResponse>() {
            override fun onSuccess(response: GetDownloadUrlModelResponse?) {
                Log.d(TAG, "onSuccess: $response")
                if (response != null) {
                    // The player license key is stored before the listener runs, so player setup
                    // triggered from the callback can already read it from PersistentManager.
                    if (!AppUtils.isEmpty(response.player3Config?.key)) {
                        PersistentManager.setBitmovinPlayerLicense(response.player3Config?.key)
                    }
                    callback.onSuccess("", response.url, "", "", "", "", null, "")
                }
            }

            override fun onError(error: String?) {
                Log.d(TAG, "onError: $error")
                // No numeric status is available here, so Int.MIN_VALUE is passed as the code.
                callback.onError(Int.MIN_VALUE)
            }

            override fun onAuthorizationFailed() {
                logout(null)
            }
        })
    }

    /**
     * Fetches one page of the dynamic list for cId and calls itself with page + 1 until the
     * response says lastPage. Only then does it notify the listener and continue the feed refresh
     * chain. Example: three pages give three requests, a single onSuccess, and one
     * pullRefreshMazIdFeeds call at the end. A response AppUtils treats as empty stops the chain
     * with no callback at all.
     */
    fun getDynamicPlaylist(cId: String, refreshMazIdFeed: RefreshMazIdFeed?, onApiSuccessListener: OnApiSuccessListener?, page: Int = 1) {
        val authToken = Utils.getTvodAuthToken()
        val signatureInfo = PersistentManager.getSignatureInfo()
        // The platform value depends on AppConstants.isAmazon: "amazon_mobile" on Amazon builds,
        // "android_mobile" otherwise. A missing app language is sent as an empty string.
        val call: Call<SavedArticlesResponseModel> = TvodConnectAPIClient.request.fetchDynamicList("Bearer $authToken", cId, signatureInfo.locale_id, getAppLanguage(signatureInfo) ?: "", AppConstants.APP_ID,
                "mobile", AppConstants.MAZ_API_KEY, if (AppConstants.isAmazon) "amazon_mobile" else "android_mobile", page)
        call.enqueue(object : TvodConnectAPICallback<SavedArticlesResponseModel>() {
            override fun onSuccess(response: SavedArticlesResponseModel?) {
                if (!AppUtils.isEmpty(response)) {
                    val contentList = ApiUtils.prepareMenuList(response?.contents)
                    if(contentList!=null){
                        // Page 1 resets the cached set for cId, so a new fetch never keeps entries
                        // from an older run. Later pages append the cached entries after the new
                        // page's items. The LinkedHashSet then keeps the first occurrence of each
                        // Menu, as Menu's equality defines it, in that order.
                        if (page == 1)
                            CachingManager.setDynamicList(cId, LinkedHashSet())
                        else if (!AppUtils.isEmpty(CachingManager.getDynamicList(cId)))
                            contentList.addAll(CachingManager.getDynamicList(cId))
                        DynamicListUtils.saveDynamicListResponse(LinkedHashSet<Menu>(contentList), cId, contentList)
                    }
                    // A non-null response that is not the last page recurses even when
                    // prepareMenuList returned null.
                    if (response != null && response.lastPage) {
                        onApiSuccessListener?.onSuccess()
                        ApiManager.pullRefreshMazIdFeeds(refreshMazIdFeed)
                    } else
                        getDynamicPlaylist(cId, refreshMazIdFeed, onApiSuccessListener, page + 1)
                }
            }

            // A failed page still calls pullRefreshMazIdFeeds, so the refresh chain goes on
            // without this list. Pages already merged stay in the cache.
            override fun onError(error: String?) {
                onApiSuccessListener?.onError()
                ApiManager.pullRefreshMazIdFeeds(refreshMazIdFeed)
            }

            override fun onAuthorizationFailed() {
                logout(null)
            }
        })
    }

    @Throws(IOException::class)
    fun getSignatureTvod(isRefresh: Boolean, isOnlySignature: Boolean) {
        var language = Locale.getDefault().language
        val userSelectedApplicationLanguage = PersistentManager.getUserSelectedApplicationLanguage()
        if (!TextUtils.isEmpty(userSelectedApplicationLanguage)) language = userSelectedApplicationLanguage
        val call: Call<SignatureResponseModel> = TvodConnectAPIClient.request.getPolicy(PolicyRequestModel(AppConstants.APP_ID, AppConfig.TVOD_API_KEY, language))
        val response: SignatureResponseModel? = call.execute().body()
        Log.d("PolicyResp:- ", Gson().toJson(response))
        // A response counts as usable only when it is non-empty and has a languages list. Anything
        // else is handled like a failure by the else-branch below.
        if (!AppUtils.isEmpty(response) && response?.languages != null) {
            val storedSignature = AppFeedManager.storeDataInSharedPreference(response)
            val deviceLanguage = PersistentManager.getPreferenceApplicationLanguage()
            // The app is restarted when no application language is stored yet, or when the stored
            // one differs from the language derived from the response. Example: stored "en" and
            // derived "fr" saves "fr", blanks the device token and feed date, and relaunches
            // SplashActivity.
            if (!AppUtils.isEmpty(language)) if (AppUtils.isEmpty(deviceLanguage) || !deviceLanguage.equals(getAppLanguage(response))) {
                PersistentManager.setPreferenceApplicationLanguage(getAppLanguage(response))
                PersistentManager.setDeviceToken("")
                PersistentManager.setFeedDate("")
                val splashActivity = Intent(MyApplication.getAppContext(), SplashActivity::class.java)
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application
                // context. Combined with CLEAR_TASK, it removes every existing activity, so the
                // app restarts from the splash screen.
                splashActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
                MyApplication.getAppContext().startActivity(splashActivity)
            }
            // isOnlySignature set to true stops after storing the signature and skips the app-feed
            // fetch. The feed fetch also runs after a restart was launched above.
            if (!isOnlySignature) AppFeedManager.getAppFeed(storedSignature, isRefresh)
        } else if (AppUtils.isEmpty(AppFeedManager.readAppFeed())) {
            // Cancels every queued and running call on the shared OkHttp client, so no pending
            // response lands after the retry screen takes over.
            TvodConnectAPIClient.okHttpClient.dispatcher.cancelAll()
            val intent1 = Intent(MyApplication.getAppContext(), RetryActivity::class.java)
            intent1.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            MyApplication.getAppContext().startActivity(intent1)
        }
    }

    /**
     * Sends the raw token without the "Bearer " prefix used by most other calls. Each page is
     * passed to RememberSpot, and the method calls itself with page + 1 until a response reports
     * last_page. A failed page silently ends the chain.
     */
    fun getTvodStreamList(context: Context, page: Int) {
        val authToken = Utils.getTvodAuthToken()
        val signatureInfo = PersistentManager.getSignatureInfo()
        TvodConnectAPIClient.request.getStreams(authToken, page, signatureInfo.locale_id, getAppLanguage(signatureInfo)).enqueue(object : TvodConnectAPICallback<StreamResponseModel?>() {
            override fun onAuthorizationFailed() {
                logout(null)
            }

            override fun onError(errorMessage: String) {}

            override fun onSuccess(response: StreamResponseModel?) {
                Log.d(TAG, "onSuccess Response")
                Log.d("streamList", "" + Gson().toJson(response))
                RememberSpot.getInstance(context).saveStreamResponse(response)
                if (response != null && !response.last_page) {
                    getTvodStreamList(context, page + 1)
                }
            }
        })
    }

    fun getEntitlement(onApiSuccessListener: OnApiSuccessListener?) {
        // Returns early with no token, so logged-out users never reach the endpoint or the
        // listener.
        if (AppUtils.isEmpty(Utils.getTvodAuthToken())) return
        val authToken: String = Utils.getTvodAuthToken()
        val call: Call<GetEntitlementResponseModel?> = TvodConnectAPIClient.request.getEntitlement("Bearer $authToken")
        call.enqueue(object : TvodConnectAPICallback<GetEntitlementResponseModel?>() {
            override fun onSuccess(response: GetEntitlementResponseModel?) {
                Log.d(TAG, "EntitlementResp: $response")
                if (response != null && response.getSuccess()) {
                    // The entitlement list is replaced only when the server reports success, the
                    // data list is non-empty and the user is still logged in. In every other case
                    // the old list stays and the listener is not called.
                    if (response.getData() != null && !response.getData().isEmpty() && AppUtils.isTvodUserLoggedIn()) {
                        Log.e("entitlements:- ", response.getData().toString())
                        PersistentManager.setSavedEntitlementList("")
                        PersistentManager.setSavedEntitlementList(Gson().toJson(response.getData()))
                        onApiSuccessListener?.onSuccess()
                    }
                }
            }

            override fun onError(error: String?) {
                Log.d(TAG, "onError: $error")
            }

            override fun onAuthorizationFailed() {
                logout(null)
            }

        })
    }

    @JvmStatic
    fun isParentalLockConfigured(responseListener: OnParentalLockConfigured?) {
        val authToken = Utils.getTvodAuthToken()
        val call: Call<ParentalLockConfiguredResponse> = TvodConnectAPIClient.request.isParentalLockConfigured("Bearer $authToken")
        call.enqueue(object : TvodConnectAPICallback<ParentalLockConfiguredResponse>() {
            override fun onSuccess(response: ParentalLockConfiguredResponse?) {
                PersistentManager.setParentalLockCodeDownload(response?.access_code)
                PersistentManager.setParentalLockSelectedRating(response?.access_rating ?: "")
                responseListener?.onConfigured(response)
            }

            override fun onError(error: String) {
                responseListener?.onConfiguredFailed()
            }

            override fun onAuthorizationFailed() {
                Log.d(javaClass.simpleName, "onAuthorizationFailed")
                responseListener?.onConfiguredFailed()
            }
        })
    }

    fun validateParentalLockCode(responseListener: OnParentalLockSuccessListener, context: Context?, accessCode: String?) {
        // Decides where a code is checked. The server is used when the device is online, when
        // there is no downloads section, or when no code is cached. Otherwise the check is a local
        // comparison. The else-if below is exactly the opposite case, so one of the two branches
        // always runs.
        if (AppUtils.isInternetAvailableOnDevice() || !isDownloadSectionAvailable() || AppUtils.isEmpty(PersistentManager.getParentalLockCodeDownload())) {
            val authToken: String = Utils.getTvodAuthToken()
            val call: Call<ParentalLockResponse?> = TvodConnectAPIClient.request.validateParentalLockCode("Bearer $authToken", ParentalLockRequest(accessCode ?: ""))
            call.enqueue(object : TvodConnectAPICallback<ParentalLockResponse?>() {
                override fun onSuccess(response: ParentalLockResponse?) {
                    Log.d(javaClass.simpleName, "onSuccess: " + response?.success)
                    // Any response routed to onSuccess is taken as a valid code. The entered code
                    // is cached so that later offline checks compare against it.
                    PersistentManager.setParentalLockCodeDownload(accessCode)
                    responseListener.onSuccess()
                }

                override fun onError(error: String) {
                    Log.d(javaClass.simpleName, "onError: $error")
                    responseListener.onError(error)
                }

                override fun onAuthorizationFailed() {
                    Log.d(javaClass.simpleName, "onAuthorizationFailed")
                    responseListener.onError(context?.getString(R.string.invalid_login_unauthorized_access))
                }
            })
        } else if (isDownloadSectionAvailable() && !AppUtils.isEmpty(PersistentManager.getParentalLockCodeDownload())) {
            val parentalLockCodeDownload = PersistentManager.getParentalLockCodeDownload()
            // Offline comparison is exact and case-sensitive. Example: with "1234" cached, "1234"
            // succeeds and "0000" or null fails with the mismatch message.
            if (accessCode.equals(parentalLockCodeDownload)) {
                responseListener.onSuccess()
            } else {
                responseListener.onError(context?.getString(R.string.access_code_doesnt_match))
            }
        }
    }

    /**
     * Asks the server to reset the code. Both error and authorization failure reach the listener
     * as onError, with no logout.
     */
    fun resetParentalLockCode(responseListener: OnApiSuccessListener) {
        val authToken: String = Utils.getTvodAuthToken()
        val call: Call<ParentalLockResponse?> = TvodConnectAPIClient.request.resetParentalLockCode("Bearer $authToken")
        call.enqueue(object : TvodConnectAPICallback<ParentalLockResponse?>() {
            override fun onSuccess(response: ParentalLockResponse?) {
                Log.d(javaClass.simpleName, "onSuccess: " + response?.success)
                responseListener.onSuccess()
            }

            override fun onError(error: String) {
                Log.d(javaClass.simpleName, "onError: $error")
                responseListener.onError()
            }

            override fun onAuthorizationFailed() {
                Log.d(javaClass.simpleName, "onAuthorizationFailed")
                responseListener.onError()
            }
        })
    }

    @JvmStatic
    fun resetParentalCodeNoEmail(responseListener: OnApiStringResponseListener?,requestBody:ResetParentalLockNoEmailRequest,context: Context?) {
        val authToken: String = Utils.getTvodAuthToken()
        val call: Call<ResetParentalLockNoEmailResponse?> = TvodConnectAPIClient.request.resetParentalCodeNoEmail("Bearer $authToken",requestBody)
        call.enqueue(object : TvodConnectAPICallback<ResetParentalLockNoEmailResponse?>() {
            override fun onSuccess(response: ResetParentalLockNoEmailResponse?) {
                if(response?.success==true){
                    responseListener?.onSuccess(response.code_reset_url?:"")
                }
                else{
                    responseListener?.onError(response?.error?:context?.getString(R.string.error_message)?:"")
                }
            }

            override fun onError(error: String?) {
                responseListener?.onError(error?:context?.getString(R.string.error_message)?:"")
            }

            override fun onAuthorizationFailed() {
                responseListener?.onError(context?.getString(R.string.kUnauthorised)?:"")
            }
        })
    }

    /**
     * Caches the new code only after the server accepts it, so offline validation uses it from
     * then on. On any failure the cached code is set to null, so no unconfirmed code stays behind
     * for the offline path.
     */
    fun setParentalLockCode(responseListener: OnApiSuccessListener, accessCode: String?) {
        val authToken = Utils.getTvodAuthToken()
        val call: Call<ParentalLockResponse?> = TvodConnectAPIClient.request.setParentalLockCode("Bearer $authToken", ParentalLockRequest(accessCode ?: ""))
        call.enqueue(object : TvodConnectAPICallback<ParentalLockResponse?>() {
            override fun onSuccess(response: ParentalLockResponse?) {
                Log.d(javaClass.simpleName, "onSuccess: " + response?.success)
                PersistentManager.setParentalLockCodeDownload(accessCode)
                responseListener.onSuccess()
            }

            override fun onError(error: String) {
                Log.d(javaClass.simpleName, "onError:sa $error")
                PersistentManager.setParentalLockCodeDownload(null)
                responseListener.onError()
            }

            override fun onAuthorizationFailed() {
                Log.d(javaClass.simpleName, "onAuthorizationFailed ds")
                PersistentManager.setParentalLockCodeDownload(null)
                responseListener.onError()
            }
        })
    }

    /**
     * Does nothing without a token. The server sign-out must succeed before onLogoutSuccess wipes
     * local state. On error or authorization failure, onLogoutFailed runs and does nothing, so the
     * user stays logged in locally. Many handlers in this object call this with a null listener
     * when authorization fails.
     */
    fun logout(onApiSuccessListener: OnApiSuccessListener?) {
        if (AppUtils.isEmpty(Utils.getTvodAuthToken())) return
        val authToken: String = Utils.getTvodAuthToken()
        val call: Call<MasterResponse> = TvodConnectAPIClient.request.signOutTvOd("Bearer $authToken")
        call.enqueue(object : TvodConnectAPICallback<MasterResponse>() {
            override fun onSuccess(response: MasterResponse?) {
                onLogoutSuccess()
                onApiSuccessListener?.onSuccess()
            }

            override fun onError(error: String?) {
                onLogoutFailed()
                onApiSuccessListener?.onError()
            }

            override fun onAuthorizationFailed() {
                onLogoutFailed()
                onApiSuccessListener?.onError()
            }
        })
    }

    fun onLogoutFailed() {}

    /**
     * Clears local login state in a fixed order. Consent flags are reset first, so
     * callGetPrivacyInfo(true) can store the server's default consent. Social sign-outs follow,
     * then saved items, tokens, entitlements, preferences, dynamic lists, remembered positions and
     * downloads. After that, analytics is reinitialized and push registration is redone.
     */
    fun onLogoutSuccess() {
        AppConstants.subscriberCall = 0
        PersistentManager.setIsCcpaEnabled(false)
        PersistentManager.setIsGdprConsent(false)
        PersistentManager.setIsThirdPartyGdprConsent(false)
        if (AppConstants.isTvodApp() && isPrivacyEnabled()) {
            callGetPrivacyInfo(true)
        }
        if (!AppUtils.isEmpty(PersistentManager.getFBToken())) {
            // FacebookManager is reached by reflection, so the class may be absent
            try {
                // invoke(null) calls facebookLogout with no receiver, so it must be a static
                // method. Each of the four reflection failures is only printed, so the rest of the
                // logout still runs.
                Class.forName("core2.maz.com.core2.managers.FacebookManager").getDeclaredMethod("facebookLogout")
                        .invoke(null)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
        // The Google token is blanked only after signOutGoogle has been called.
        if (!AppUtils.isEmpty(PersistentManager.getGoogleToken())) {
            SignInUtils.signOutGoogle()
            PersistentManager.setGoogleToken("")
        }
        PersistentManager.clearFBData()
        GoogleAnalyaticHandler.sendLogoutEventToGA()
        // Saved items are cleared in memory and persisted as an empty list only when the cached
        // list exists and has entries.
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            CachingManager.getSaveItemList().clear()
            CachingManager.getSaveList().clear()
            PersistentManager.saveItems(ArrayList())
        }
        PersistentManager.setAuthToken("")
        PersistentManager.setSavedEntitlementList("")
        PersistentManager.setSavedFallBackEntitlementData("")
        PersistentManager.setProfileIdentifier("")
        // Clears the whole BConnectPreference store, not just the keys reset above.
        BConnectPreference.get().clear()
        DynamicListUtils.resetDynamicListBasedOnCids()
        RememberSpot.getInstance(MyApplication.getAppContext()).clearRememeberedData(null, true)
        SaveFragment.isLaunchLoginActivity = true
        allDeleteDownloads()
        NpawWrapper.initializeNpawPlugin()
        ApiManager.makePushNotificationApiCall()
    }

    /**
     * Fetches a single page of saved items; there is no recursion here, so callers choose the
     * page. Results replace the cached and persisted saved list. The feed refresh chain continues
     * afterwards in most outcomes.
     */
    fun makeTvodSaveArticlesApi(onApiSuccessListener: OnApiSuccessListener?, refreshMazIdFeed: RefreshMazIdFeed?, page: Int) {
        val authToken = Utils.getTvodAuthToken()
        val signatureInfo = PersistentManager.getSignatureInfo()
        val call: Call<SavedItemsResponseModel> = TvodConnectAPIClient.request.getSavedItemList("Bearer $authToken", page,
                signatureInfo.locale_id, getAppLanguage(signatureInfo))
        call.enqueue(object : TvodConnectAPICallback<SavedItemsResponseModel>() {
            override fun onSuccess(response: SavedItemsResponseModel?) {
                Log.d(TAG, "onSuccess: $response")
                if (!AppUtils.isEmpty(response)) {
                    val savedList: ArrayList<Menu>? = ApiUtils.prepareMenuList(response?.data)
                    if (savedList != null) {
                        // a non-empty result smaller than the cached list is dropped when a listener waits
                        if (onApiSuccessListener != null && CachingManager.getSaveItemList() != null && !savedList.isEmpty()
                                && savedList.size < CachingManager.getSaveItemList().size) {
                            // This return also skips pullRefreshMazIdFeeds at the end of
                            // onSuccess. Example: with a listener, 10 cached items and 7 returned,
                            // nothing is stored, the listener is not called and the refresh chain
                            // stops here.
                            return
                        }
                        // An empty result skips the offline save but is still cached and
                        // persisted, which clears the saved list. doInBackground is called
                        // directly, so it runs synchronously on the thread delivering this
                        // callback.
                        if (!savedList.isEmpty()) {
                            SaveOfflineApiResult(savedList, true).doInBackground()
                        }
                        ApiManager.cacheSavedItems(savedList)
                        PersistentManager.saveItems(savedList)
                        onApiSuccessListener?.onSuccess()
                    }
                }
                ApiManager.pullRefreshMazIdFeeds(refreshMazIdFeed)
            }

            override fun onError(error: String?) {
                Log.d(TAG, "onError: $error")
                onApiSuccessListener?.onError()
                ApiManager.pullRefreshMazIdFeeds(refreshMazIdFeed)
            }

            override fun onAuthorizationFailed() {
                logout(null)
            }
        })
    }

    fun saveEntitlement(saveEntitlementRequestModel: SaveEntitlementRequestModel, callback: SaveEntitlementCallback) {
        val authToken = Utils.getTvodAuthToken()
        val signatureInfo = PersistentManager.getSignatureInfo()
        // Writes locale_id and language into the caller's model before sending, so the passed
        // object is changed by this call.
        saveEntitlementRequestModel.locale_id = signatureInfo.locale_id
        saveEntitlementRequestModel.language = getAppLanguage(signatureInfo) ?: ""
        val call: Call<SaveEntitlementResponseModel> =
                TvodConnectAPIClient.request.saveEntitlement("Bearer $authToken", saveEntitlementRequestModel)
        call.enqueue(object : TvodConnectAPICallback<SaveEntitlementResponseModel>() {
            override fun onSuccess(response: SaveEntitlementResponseModel?) {
                Log.d(TAG, "onSuccess: $response")
                // A null body produces no callback, so the caller waits with neither success nor
                // failure.
                if (response != null) {
                    callback.onEntitlementSaveSuccess(response)
                }
            }

            override fun onError(error: String?) {
                Log.d(TAG, "onError: $error")
                callback.onEntitlementSaveFailed(error ?: "")
            }

            override fun onAuthorizationFailed() {
                logout(null)
            }
        })
    }

    fun saveStreamList(saveStreamRequestModel: SaveStreamRequestModel?, saveAnonymousStreamRequestModel: SaveAnonymousStreamRequestModel?,
                       onApiSuccessListener: OnTvodApiSuccessListener?) {
        val authToken = Utils.getTvodAuthToken()
        // A logged-in user posts with the raw token, without the "Bearer " prefix. Anyone else
        // uses the anonymous endpoint, which takes no token. Only the model matching the login
        // state is sent; the other argument may be null.
        val call: Call<StreamPostResponseModel> = if (AppUtils.isTvodUserLoggedIn())
            TvodConnectAPIClient.request.saveStreams(authToken, saveStreamRequestModel)
        else
            TvodConnectAPIClient.request.saveAnonymousStreams(saveAnonymousStreamRequestModel)
        call.enqueue(object : TvodConnectAPICallback<StreamPostResponseModel>() {
            override fun onSuccess(response: StreamPostResponseModel?) {
                Log.d(TAG, "onSuccess Response")
                Log.d("streamList", "" + String)
                Log.d("StreamResponse:- ", Gson().toJson(response))
                val url = response?.url
                // The video id is stored before any callback, and a null response stores "".
                PersistentManager.setVideoId(response?.video_id ?: "")
                if (response != null) {
                    // Copies the top-level on_air flag into the analytics config, so the player's
                    // analytics receives it through that object.
                    response.analytics3Config?.on_air = response.on_air
                }
                // Success branches are tried in priority order. A Widevine license URL sends
                // license, URL and token. Otherwise a plain URL is sent with an empty license and
                // token. Otherwise everything is sent empty. Each branch passes the server error
                // through, so SaveStreamListener and CheckEntitlementCallback still route a
                // non-empty error to their failure path.
                if (!AppUtils.isEmpty(response) && !AppUtils.isEmpty(response?.drm?.widevine)
                        && !AppUtils.isEmpty(response?.drm?.widevine?.license_acquisition_url)) {
                    onApiSuccessListener?.onSuccess(response?.drm?.widevine?.license_acquisition_url, response?.url,
                            response?.token, response?.error ?: "", response?.video_id ?: "",
                            response?.episode_number ?: "", response?.analytics3Config, response?.player3Config?.key)
                    return
                }
                if (!AppUtils.isEmpty(url)) {
                    onApiSuccessListener?.onSuccess("", url, "", response?.error ?: "", response?.video_id ?: "",
                            response?.episode_number ?: "", response?.analytics3Config, response?.player3Config?.key)
                } else {
                    onApiSuccessListener?.onSuccess("", "", "", response?.error ?: "", response?.video_id ?: "",
                            response?.episode_number ?: "", response?.analytics3Config, response?.player3Config?.key)
                }
            }

            override fun onError(error: String?) {
                Log.d("error", "" + error)
                // Only error texts containing "403" produce a callback, using the part between the
                // first and second colon as the code. Example: "HTTP:403" splits into ["HTTP",
                // "403"] and gives onError(403). Every other error, and a "403" text with no
                // colon, reaches no listener.
                if (error != null && error.contains("403", true)) {
                    val parts = error.split(":").toTypedArray()
                    if (parts.size > 1) {
                        onApiSuccessListener?.onError(parts[1].toInt())
                    }
                }
            }

            override fun onAuthorizationFailed() {
                logout(null)
            }
        })
    }

    /**
     * Fire-and-forget save of one item: the result is only logged, and failures are ignored apart
     * from the logout on an authorization failure.
     */
    fun saveTvodItem(cId: String?) {
        val authToken = Utils.getTvodAuthToken()
        val signatureInfo = PersistentManager.getSignatureInfo()
        val call: Call<SaveItemResponseModel> = TvodConnectAPIClient.request.saveItem("Bearer $authToken",
                SaveItemRequestModel(cId ?: "", signatureInfo.locale_id, getAppLanguage(signatureInfo) ?: ""))
        call.enqueue(object : TvodConnectAPICallback<SaveItemResponseModel>() {
            override fun onSuccess(response: SaveItemResponseModel?) {
                Log.d(TAG, "onSuccess: $response")
            }

            override fun onError(error: String?) {}

            override fun onAuthorizationFailed() {
                logout(null)
            }
        })
    }

    /**
     * Same pattern as saveTvodItem for removal. The response body is read as a plain String and
     * only logged.
     */
    fun deleteTvodItem(cId: String) {
        val authToken = Utils.getTvodAuthToken()
        val signatureInfo = PersistentManager.getSignatureInfo()
        val call: Call<String> = TvodConnectAPIClient.request.deleteItem("Bearer $authToken", cId,
                signatureInfo.locale_id, getAppLanguage(signatureInfo))
        call.enqueue(object : TvodConnectAPICallback<String>() {
            override fun onSuccess(response: String?) {
                Log.d(TAG, "onSuccess: $response")
            }

            override fun onError(error: String?) {}

            override fun onAuthorizationFailed() {
                logout(null)
            }
        })
    }

    fun sendAppUsageCallToServer() {
        val sessionId = PersistentManager.getPreferenceAppSessionID()
        val appUsageRequest = AppUsageRequestModal()
        appUsageRequest.app_id = AppConstants.APP_ID
        appUsageRequest.locale_id = PersistentManager.getSignatureInfo().locale_id
        appUsageRequest.key = AppConstants.MAZ_API_KEY
        // A session id is sent only when the stored one is positive; otherwise the server is left
        // to start a new session.
        if (sessionId > 0) {
            appUsageRequest.session_id = sessionId
        }
        val call: Call<AppUsageResponseModal> = TvodConnectAPIClient.request.sendTvodAppUsage(appUsageRequest)
        call.enqueue(object : TvodConnectAPICallback<AppUsageResponseModal>() {
            override fun onSuccess(response: AppUsageResponseModal?) {
                if (response != null) {
                    // A response without a session id stores Int.MIN_VALUE. That value fails the
                    // positive check above, so the next usage call again omits the id.
                    PersistentManager.setPreferenceAppSessionID(response.session_id ?: Int.MIN_VALUE)
                }
            }

            override fun onError(error: String?) {
                Log.d(TAG, "onError: $error")
            }

            override fun onAuthorizationFailed() {
                logout(null)
            }
        })
    }

    @JvmStatic
    fun callGetPrivacyInfo(isDefaultValue: Boolean) {
        val call: Call<PrivacyForm?> = TvodConnectAPIClient.request.getPrivacyInfo(getAppLanguage(PersistentManager.getSignatureInfo()), AppConfig.AppId, AppConfig.TVOD_API_KEY)
        call.enqueue(object : TvodConnectAPICallback<PrivacyForm>() {
            override fun onSuccess(response: PrivacyForm) {
                if (!AppUtils.isEmpty(response) && !AppUtils.isEmpty(response.getGdpr())) {
                    if (AppUtils.isTvodUserLoggedIn() && !isGdprUserConsent()) {
                        val gdpr: GdprData? = response.getGdpr()
                        if (!AppUtils.isEmpty(gdpr)) {
                            if (!AppUtils.isEmpty(gdpr?.getPrivacy())) {
                                val privacy: GdprRequiredConsent? = gdpr?.getPrivacy()?.getGdpr_required_consent()
                                // AppConstants.isGetConsentCalled is set before the call and never
                                // reset here. So the consent lookup is started at most once while
                                // that flag stays true, even if privacy info is fetched again.
                                if (!AppUtils.isEmpty(privacy) && !AppConstants.isGetConsentCalled) {
                                    AppConstants.isGetConsentCalled = true
                                    // Comparing with Boolean.TRUE turns a missing default value
                                    // into false.
                                    callGetUserConsent(true,
                                            java.lang.Boolean.TRUE == gdpr?.getPrivacy()?.getGdpr_required_consent()?.getDefaultValue())
                                }
                            }
                        }
                    }
                    CachingManager.setGdprData(response.getGdpr())
                    if (isDefaultValue) {
                        // Reads the default back from the just-cached data. A form without a
                        // required-consent default stores false.
                        PersistentManager.setIsUserConsent(java.lang.Boolean.TRUE ==
                                CachingManager.getGdprData()?.getPrivacy()?.getGdpr_required_consent()?.getDefaultValue())
                    }
                }
            }

            override fun onError(error: String) {

            }

            override fun onAuthorizationFailed() {
                logout(null)
            }

        })
    }

    /**
     * The server's consent status wins when present and is stored locally, with null treated as
     * false. Only when the server has no status and isPostConsent is true is the supplied default
     * posted back. Errors are ignored.
     */
    fun callGetUserConsent(isPostConsent: Boolean, defaultValue: Boolean) {
        val authToken: String = Utils.getTvodAuthToken()
        val call: Call<UserConsentResponse?> = TvodConnectAPIClient.request.getUserConsent("Bearer $authToken")
        call.enqueue(object : TvodConnectAPICallback<UserConsentResponse?>() {
            override fun onSuccess(response: UserConsentResponse?) {
                if (!AppUtils.isEmpty(response)) {
                    if (!AppUtils.isEmpty(response?.getUser_consent_status())) {
                        PersistentManager.setIsUserConsent(java.lang.Boolean.TRUE == response?.getUser_consent_status())
                    } else if (isPostConsent) {
                        callPostUserConsent(defaultValue, null)
                    }
                }
            }

            override fun onError(error: String) {
            }

            override fun onAuthorizationFailed() {
                logout(null)
            }

        })
    }

    fun callPostUserConsent(consent: Boolean?, onApiSuccessListener: OnApiSuccessListener?) {
        val authToken: String = Utils.getTvodAuthToken()
        val userConsentRequest = UserConsentRequest(consent)
        val call: Call<Void?> = TvodConnectAPIClient.request.postUserConsent("Bearer $authToken", userConsentRequest)
        call.enqueue(object : TvodConnectAPICallback<Void?>() {
            override fun onSuccess(response: Void?) {
                // The local flag changes only after the server accepts the post; a null consent is
                // stored as false.
                PersistentManager.setIsUserConsent(java.lang.Boolean.TRUE == consent)
                onApiSuccessListener?.onSuccess()
            }

            override fun onError(error: String) {
            }

            override fun onAuthorizationFailed() {
                logout(null)
            }

        })
    }

    /**
     * The callback gets (success, message). On success the flag comes from isSuccess, with a
     * missing flag counting as false. If the flag is empty, the server's error text is reported
     * instead. On an authorization failure, logout is started and the callback fires at once with
     * (false, "") without waiting for the logout.
     */
    fun callDeleteAccount(onSuccessListener: ((Boolean,String)->Unit)){
        val authToken: String = Utils.getTvodAuthToken()
        val call: Call<MasterResponse?> = TvodConnectAPIClient.request.deleteAccountCall("Bearer $authToken", getPlatform())
        call.enqueue(object : TvodConnectAPICallback<MasterResponse?>() {

            override fun onAuthorizationFailed() {
               logout(null)
                onSuccessListener(false, "")
            }

            override fun onError(error: String) {
                onSuccessListener(false, error)
            }

            override fun onSuccess(response: MasterResponse?) {
               if(!AppUtils.isEmpty(response?.isSuccess)){
                   onSuccessListener(response?.isSuccess?:false, "")
               }else{
                   onSuccessListener(false, response
                       ?.getError() ?: "")
               }


            }

        })

    }

    fun callGetUsersEmailIdAPI() {
        val ProfileIdentifier: String = PersistentManager.getProfileIdentifier()
        // Runs only when a profile identifier is stored and no email is cached yet, so a cached
        // email prevents repeated lookups.
        if (!AppUtils.isEmpty(ProfileIdentifier) && !AppUtils.isNotEmpty(PersistentManager.getUsersEmailId())) {
            val authToken: String = Utils.getTvodAuthToken()
            val call: Call<ParentalLockEmailIdResponse?> = TvodConnectAPIClient.request.getUsersEmailId("Bearer $authToken", ProfileIdentifier)
            call.enqueue(object : TvodConnectAPICallback<ParentalLockEmailIdResponse?>() {
                override fun onSuccess(response: ParentalLockEmailIdResponse?) {
                    // Each field falls back to "" when the response or nested user is missing.
                    // Errors and authorization failures leave the stored values as they were.
                    PersistentManager.setUsersEmailId(response?.getApp_user()?.getEmail() ?: "")
                    PersistentManager.setUsersConsumerId(response?.getApp_user()?.getConsumer()?.getMember_id() ?: "")
                    PersistentManager.setUsersMemberId(response?.getApp_user()?.getMember_id() ?: "")
                    PersistentManager.setAdobeMvpd(response?.getApp_user()?.getAdobe_mvpd() ?: "")
                }

                override fun onError(error: String?) {

                }

                override fun onAuthorizationFailed() {

                }

            })
        }
    }

    /**
     * On success the callback gets the server's success text, and isParentalLockConfigured(null)
     * re-reads the configuration. That refresh updates the locally cached code and rating without
     * notifying anyone. An empty success text counts as failure and reports the server error.
     */
    fun setSelectedMaturerRating(access_rating: String?, mContext: Context?, onSuccessListener: ((Boolean, String) -> Unit)) {
        val authToken: String = Utils.getTvodAuthToken()
        val call: Call<ParentalLockResponse?> = TvodConnectAPIClient.request.setRatingForParentalLock("Bearer $authToken", SetMaturityRatingRequest(access_rating ?: ""))
        call.enqueue(object : TvodConnectAPICallback<ParentalLockResponse?>() {
            override fun onSuccess(response: ParentalLockResponse?) {
                if (!AppUtils.isEmpty(response?.success)) {
                    onSuccessListener(true, response?.success ?: "")
                    isParentalLockConfigured(null)
                } else {
                    onSuccessListener(false, response
                            ?.error ?: "")
                }
            }

            override fun onError(error: String) {
                onSuccessListener(false, error)
            }

            override fun onAuthorizationFailed() {
                // Logout is only started here; the callback runs right away with the localized
                // unauthorized message, or "" without a context.
                logout(null)
                onSuccessListener(false, mContext?.getString(R.string.kUnauthorised) ?: "")
            }

        })
    }

}
