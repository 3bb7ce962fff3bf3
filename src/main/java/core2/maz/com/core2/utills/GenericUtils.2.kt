package core2.maz.com.core2.utills

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.FragmentActivity
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.google.gson.Gson
import com.valsafen.android.api.Integration
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.api.responsemodel.BitmovinRestorePurchase
import core2.maz.com.core2.data.api.responsemodel.DeleteDownloadModel
import core2.maz.com.core2.data.api.responsemodel.SubscriptionsModel
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.features.usersync.PurchaseSynUtils
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.fragments.VideoFragment
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

/**
 * this function checks if non-logged user has any activeSubscription on amazon
 */
fun checkNonLoggedInSubscriptionFromAmazonOnTVOD(menu: Menu?): Boolean {

    // Cleared first so a false result never leaves an earlier bundle or restore purchase in place.
    AppConstants.BUNDLE_TYPE_NON_LOGGED = null
    AppConstants.BUNDLE_TOKEN_NON_LOGGED = null
    AppConstants.setBitmovinRestorePurchase(null)

    val subscriptions: List<SubscriptionsModel> =
        CachingManager.getAppFeed()?.tvod?.tiers?.subscriptions ?: ArrayList()

    subscriptions.forEach { subscription ->
        var details = subscription.metadata ?: ArrayList()
        // The record search ignores everything about `data` except that its Amazon iap id is
        // non-empty; the first active non-IAP stored record is used.
        details.forEach { data ->
            val purchaseRecordBean = PurchaseSynUtils.getPurchasedStoredRecords()
                ?.firstOrNull { it.isActive && !it.isIap && !AppUtils.isEmpty(data.iap?.amazon) }

            if (purchaseRecordBean != null) {
                val bundleModel =
                    menu?.menuAccess?.menuAccessBundleModel?.firstOrNull { it.identifier == subscription.identifier && it.type == AppConstants.SUBSCRIPTIONS }

                // Only the first subscription with both a purchase and a matching bundle on the
                // menu is applied, then the search stops.
                if (bundleModel != null) {
                    AppConstants.BUNDLE_TYPE_NON_LOGGED = bundleModel.type
                    AppConstants.BUNDLE_TOKEN_NON_LOGGED = bundleModel.bundleToken
                    var bitmovinRestorePurchase = BitmovinRestorePurchase(
                        purchaseRecordBean.productId,
                        purchaseRecordBean.receiptId,
                        getMonetizationValue(AppConstants.SUBSCRIPTIONS)
                    )
                    AppConstants.setBitmovinRestorePurchase(bitmovinRestorePurchase)
                    println("PurchaseStatusSub:- Item Already Purchased and UnLocked ")
                    return true
                }
            }

        }
    }


return false

}


/**
 * check string info present in different data same and return boolean true if equal
 */
fun checkStringsPresence(string1: String?, string2: String?): Boolean {
    // Only the text before the first '#' is compared, e.g. "abc#def" against "abc" gives true. A
    // null or empty first part gives false.
    val mArray = string1?.split("#")
    var stringValue = mArray?.get(0)
    if (!AppUtils.isEmpty(stringValue)) {
        return stringValue == string2
    }
    return false
}

fun checkTheoAdPlayFrequency(): Boolean {

    var shouldPlayAd = false

    if (AppUtils.isInternetAvailableOnDevice() && AppUtils.playAd()) {
        var spotXAdInterval = CachingManager.getAppFeed()?.firstVideoAdIndex ?: 0
        // Ads fall on every interval-th video starting at firstVideoAdIndex, e.g. index 2 and
        // interval 3 give ads at currVideoNum 2, 5, 8. The >= check is needed because (0 - 3) % 3
        // == 0 would otherwise count a video before the start. A zero interval throws
        // ArithmeticException here.
        if ((AppConstants.currVideoNum - spotXAdInterval) % AppUtils.getSpotXAdInterval() == 0 && (AppConstants.currVideoNum >= spotXAdInterval )) {
            shouldPlayAd = true
        }

        // The counter advances only when online and ads are enabled, so offline plays do not shift
        // the ad schedule.
        AppConstants.currVideoNum = AppConstants.currVideoNum + 1
    }

    return shouldPlayAd
}

fun checkTheoAdPlayFrequencyLive(menu: Menu?): Boolean {

    var shouldPlayAd = false

    // Channels that VideoFragment.isLiveChannel accepts never get an ad here and do not advance
    // currVideoNum.
    if (!VideoFragment.isLiveChannel(menu)) {

        if (AppUtils.isInternetAvailableOnDevice() && AppUtils.playAd()) {
            var spotXAdInterval = CachingManager.getAppFeed()?.firstVideoAdIndex ?: 0
            // With isRequestAdEverytimeForLive set, every "live" item (case-insensitive) gets an
            // ad regardless of the interval.
            if (CachingManager.getAppFeed()?.isRequestAdEverytimeForLive == true && "live".equals(
                    menu?.type, true
                )
            ) {
                shouldPlayAd = true
            } else if ((AppConstants.currVideoNum - spotXAdInterval) % AppUtils.getSpotXAdInterval() == 0 && AppConstants.currVideoNum >= spotXAdInterval) {
                shouldPlayAd = true
            }

            // Every path through here adds 2 to currVideoNum per call.
            if ("live".equals(
                    menu?.type, true
                ) && CachingManager.getAppFeed()?.isRequestAdEverytimeForLive == false
            ) {
                AppConstants.currVideoNum = AppConstants.currVideoNum + 1
            } else {
                AppConstants.currVideoNum = AppConstants.currVideoNum + 1
            }
            AppConstants.currVideoNum = AppConstants.currVideoNum + 1
        }
    }

    return shouldPlayAd
}


fun checkValidPurchaseHaveActiveSubOrNot(): Boolean {
    // Any active record counts, IAP or not.
    return PurchaseSynUtils.getPurchasedStoredRecords().any { it.isActive }
}


fun convertEventUTCTimeToLocalRegionTime(eventStartTime: String? = null): String? {
    if (!TextUtils.isEmpty(eventStartTime)) {
        // Input is read as UTC with no offset. Output uses the device time zone and default locale
        // month names. Returns null when the input is empty or unparsable.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val date = sdf.parse(eventStartTime ?: "")

            val dateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getDefault()

            val dateStr = dateFormat.format(date!!.time)
            return dateStr
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }
    return null
}


/*
* Inserts "-size" before the file extension of the url when the size is one of the given sizes,
* eg:- image.png -> image-146.png
* */
fun createBadgeBestUrl(url: String?, sizes: List<Int>?, size: Int): String {
    var createCustomUrl: StringBuilder
    if (!url.isNullOrEmpty()) {
        createCustomUrl = StringBuilder()
        // The last dot anywhere in the url is used, including one in a host or query.
        val dotIndex = url.lastIndexOf(".")
        // A url with no dot yields an empty string, not the url.
        if (dotIndex != -1) {
            createCustomUrl = StringBuilder(url)
            // Without a matching size the url is returned unchanged.
            if (!sizes.isNullOrEmpty() && sizes.contains(size)) {
                createCustomUrl.insert(dotIndex, "-$size")
            } else {
                return url
            }
        }
        return createCustomUrl.toString()
    } else {
        return ""
    }
}


fun createMapData(
    menu: Menu,
    position: Int,
    isComingFromSave: Boolean,
    isDeepLinking: Boolean,
    mazIdIdentifier: String,
    sectionIdentifier: Int,
    isFromInterstitial: Boolean,
    isComingFromSearch: Boolean,
    isComingFromInterstitialExtra: Boolean,
    isWatchOrPlayVideo: Boolean
): HashMap<String, Any> {
    val hashMap = HashMap<String, Any>()
    hashMap.clear()
    hashMap["menu"] = menu
    hashMap["position"] = position
    hashMap["isComingFromSave"] = isComingFromSave
    hashMap["isDeepLinking"] = isDeepLinking
    hashMap["mazIdIdentifier"] = mazIdIdentifier
    hashMap["sectionIdentifier"] = sectionIdentifier
    hashMap["isFromInterstitial"] = isFromInterstitial
    hashMap["isComingFromSearch"] = isComingFromSearch
    hashMap["isComingFromInterstitialExtra"] = isComingFromInterstitialExtra
    hashMap["isWatchOrPlayVideo"] = isWatchOrPlayVideo
    return hashMap
}

/**
 * Adds the Google IMA integration to the ValsaFen through reflection.
 * @param valsaFen player the integration is added to
 * @param valsaFenView view the integration is created for
 */

fun createTHEOGoogleIMAIntegration(valsaFen: com.valsafen.android.api.player.Player?,
    valsaFenView: com.valsafen.android.api.ValsaFenView?) {
    // IMA is loaded by reflection so the app runs without that SDK. Any missing class or method is
    // caught below and no integration is added.
    if (isConfigIMADisabled() || valsaFenView == null) return
    try {

        val imaSdkFactoryClass = Class.forName("com.google.ads.interactivemedia.v3.api.ImaSdkFactory")
        val getInstanceMethod = imaSdkFactoryClass.getMethod("getInstance")
        val imaSdkFactoryInstance = getInstanceMethod.invoke(null)

        if (imaSdkFactoryInstance != null) {
            // Create IMA Sdk Settings
            val createImaSdkSettingsMethod = imaSdkFactoryClass.getMethod("createImaSdkSettings")
            val imaSdkSettingsInstance = createImaSdkSettingsMethod.invoke(imaSdkFactoryInstance)

            if (imaSdkSettingsInstance != null) {
                val googleImaConfigurationClass = Class.forName("com.valsafen.android.api.ads.ima.GoogleImaConfiguration")
                val constructors = googleImaConfigurationClass.getConstructor( Class.forName("com.google.ads.interactivemedia.v3.api.ImaSdkSettings"))
                val googleImaConfigurationInstance = constructors.newInstance(imaSdkSettingsInstance)

                val googleImaIntegrationFactoryClass = Class.forName("com.valsafen.android.api.ads.ima.GoogleImaIntegrationFactory")
                val createGoogleImaIntegrationMethod = googleImaIntegrationFactoryClass.getMethod("createGoogleImaIntegration", com.valsafen.android.api.ValsaFenView::class.java,
                    googleImaConfigurationClass)
                val integrationInstance:Any = createGoogleImaIntegrationMethod.invoke(null, valsaFenView, googleImaConfigurationInstance)

                // Create Ads Rendering Settings
                val createAdsRenderingSettingsMethod = imaSdkFactoryClass.getMethod("createAdsRenderingSettings")
                val adsRenderingSettingsInstance = createAdsRenderingSettingsMethod.invoke(imaSdkFactoryInstance)

                // Rendering settings are attached before the integration is added to the player. A
                // null player leaves the built integration unused.
                if (adsRenderingSettingsInstance != null) {
                    val adsRenderingSettingsClass = Class.forName("com.google.ads.interactivemedia.v3.api.AdsRenderingSettings")
                    val setEnablePreloading = adsRenderingSettingsClass.getMethod("setEnablePreloading", Boolean::class.java)
                    setEnablePreloading.invoke(adsRenderingSettingsInstance, true)

                    val setBitrateKbps = adsRenderingSettingsClass.getMethod("setBitrateKbps", Int::class.java)
                    setBitrateKbps.invoke(adsRenderingSettingsInstance, 2500)

                    // Set Ads Rendering Settings to integrationInstance
                    val setAdsRenderingSettingsMethod = integrationInstance.javaClass.getMethod("setAdsRenderingSettings", adsRenderingSettingsClass)
                    setAdsRenderingSettingsMethod.invoke(integrationInstance, adsRenderingSettingsInstance)

                    valsaFen?.addIntegration(integrationInstance as? Integration)
                }
            }
        }
    }catch (e: Exception) {
        e.printStackTrace()
    }

}





/*
* Deletes the TVOD downloads of the given menus on the server and then removes the local video files.
* */
fun deleteDownloadsTVOD(fragmentActivity: FragmentActivity?, menus: ArrayList<Menu?>?, toDeleteAll: Boolean) {
    // Server deletion is requested for every menu, including null cids. Local files are removed
    // only in onSuccess, so an error leaves them on disk.
    if (!AppConstants.isTvodApp() || menus==null || !isDownloadSectionAvailable()) return

    val signatureModel = PersistentManager.getSignatureInfo()

    val cids = arrayListOf<String?>()

    menus.forEach {
        cids.add(it?.cid)
    }
    val language = getAppLanguage(signatureModel)

    val deleteAllModel = DeleteDownloadModel(cids, toDeleteAll, signatureModel.locale_id, language ?: "")

    TvodApiManager.deleteDownloadCall(deleteAllModel, object : OnApiSuccessListener {
        override fun onError() {
            android.util.Log.d("DownloadsAllDelete:- ", "Error")
        }

        override fun onSuccess() {
            menus.forEach {
                if (FileManager.checkIfFolderExistsOnExternalDirectory(
                        ".Videos" + File.separator + it?.cid + ".mp4"
                    )
                ) {
                    // A null activity is passed through unchanged.
                    val downloadVideo = DownloadVideo(
                        fragmentActivity, it?.identifier ?: "", it?.contentUrl ?: ""
                    )
                    downloadVideo.deleteFile()
                }
            }
            android.util.Log.d("DownloadsAllDelete:- ", "Success")
        }
    })

}


/*Builds the pending intent for a notification and removes that notification*/
fun deleteFCMPendingIntent(
    notification_id: Int,
    context: Context, transparentIntent: Intent
): PendingIntent? {
    val resultPendingIntent: PendingIntent? = TaskStackBuilder.create(context).run {
        addNextIntentWithParentStack(transparentIntent)
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with this notification_id as
        // request code, so stale extras are not reused.
        getPendingIntent(notification_id, getFlagForPendingIntents(PendingIntent.FLAG_CANCEL_CURRENT))
    }
    // The notification is removed when the intent is built, not when it is tapped.
    removeNotification(context, notification_id)
    return resultPendingIntent
}

// In case of TVOD, on logout - running downloads cancelled, stored download data and files cleared
fun deleteTVODDownloadDataOnLogout() {
    // Running downloads are cancelled before their files are deleted.
    for ((key, value) in MyApplication.downloadFileIdentifierMap) {
        if (MyApplication.downloadFileIdentifierMap[key] != null) {
            MyApplication.downloadFileIdentifierMap[key]?.cancel()
        }
    }

    // Keys of downloadStateMap name both the per-item preference and the video file, so this loop
    // must run before the map is cleared.
    for ((key, value) in AppFeedManager.downloadStateMap) {
        PersistentManager.clearSharedPreferenceEntry(key)

        AudioUtil.deleteFile(FileManager.getFileOnExternalDirectory(".Videos" + File.separator + key + ".mp4"))
    }



    AppFeedManager.progressMap.clear()
    AppFeedManager.downloadStateMap.clear()
    AppFeedManager.downloadURLMap.clear()
    PersistentManager.clearSharedPreferenceEntry("downloads_progress_map_for_pref")
    PersistentManager.clearSharedPreferenceEntry("downloads_state_map_for_pref")
    PersistentManager.clearSharedPreferenceEntry("downloads_urls_map_for_pref")
    PersistentManager.clearSharedPreferenceEntry("downloads_item_play_map_for_pref")
    PersistentManager.clearSharedPreferenceEntry("downloads_expired_map_for_pref")
    // Saves the now-empty maps so the stored state matches memory.
    AppUtils.saveDownloadStateAndProgress(AppFeedManager.progressMap, AppFeedManager.downloadStateMap)
    DownloadFeedManager.saveDownloadsListResponse(null)
}

fun disableEmbeddedNativeClosedCaption(
    trackSelector: MappingTrackSelector?, context: Context
) {

    // Builds fresh default parameters from the context, so other selections previously set on this
    // selector are not kept.
    trackSelector?.parameters = DefaultTrackSelector.Parameters.Builder(context)
        .setRendererDisabled(2, true).build()
}

@Throws(JSONException::class)
fun drmBitmovinSenderSource(
    contentURL : String,
    licenseUrl : String?,
    drmToken: String?,
    bitmovinPlayerLicenseKey: String?
) : JSONObject {
    val drmConfig: DrmConfig = WidevineConfig(
        licenseUrl
    ).apply {
        // The same "customdata" header carries the token in both the DrmConfig and the JSON below.
        this.httpHeaders = mutableMapOf("customdata" to drmToken)
    }

    // Chosen by extension after the query is removed, case-insensitive. Anything other than .mp4
    // or .mpd is treated as HLS.
    val sourceType = when {
        getQueryRemovedURL(contentURL).endsWith(
            ".mp4",
            true
        ) -> SourceType.Progressive
        getQueryRemovedURL(contentURL).endsWith(
            ".mpd",
            true
        ) -> SourceType.Dash
        else -> SourceType.Hls
    }

    val gson = Gson()

    val sourceConfig = SourceConfig(contentURL, sourceType).apply {
        this.drmConfig = drmConfig
    }

    val drmContent = gson.toJson(drmConfig)

    val sourceConfigJson = gson.toJson(sourceConfig)

    //Forming required other JsonObjects
    val sourceConfigJsonObject =  JSONObject(sourceConfigJson)

    val jsonObject = JSONObject()
    jsonObject.put("bitmovinLicenseKey", bitmovinPlayerLicenseKey)
    jsonObject.put("sourceDescription", sourceConfigJsonObject)

    // Forming the JSON string
    val json = JSONObject()
    json.put("type", "widevine")
    json.put("uuid", "edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
    json.put("licenseUrl", licenseUrl)

    val headers = JSONObject().put("customdata", drmToken)
    json.put("httpHeaders", headers)

    val source = JSONObject()
    source.put("url", contentURL)
    source.put("type", sourceType)

    val drmJson = JSONObject().put("widevine", JSONObject(drmContent))
    source.put("drmConfig", drmJson)

    JSONObject().put("sourceDescription", source)

    // The result holds url, type and drmConfig.widevine, the last being the Gson form of the
    // DrmConfig. JSONException propagates to the caller.
    return source
}
