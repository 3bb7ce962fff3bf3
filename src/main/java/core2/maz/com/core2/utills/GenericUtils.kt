@file:JvmName("GenericUtilsKt")
@file:JvmMultifileClass

package core2.maz.com.core2.utills

import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.core.app.NotificationManagerCompat
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementResponseModel
import core2.maz.com.core2.ui.themes.interstitial.SaveEntitlementCallback
import core2.maz.com.core2.data.api.responsemodel.Download
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.util.Log
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.BitmovinRestorePurchase
import core2.maz.com.core2.data.api.responsemodel.DeleteDownloadModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.features.usersync.PurchaseSynUtils
import core2.maz.com.core2.managers.PersistentManager
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.util.Locale
import kotlin.math.roundToLong
import android.app.PendingIntent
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
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.api.responsemodel.SubscriptionsModel
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.ui.fragments.VideoFragment
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaItem.SubtitleConfiguration
import androidx.media3.common.MimeTypes
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType as ValsaFenSourceType
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration
import com.valsafen.android.api.source.drm.preintegration.KeyOSKeySystemConfiguration
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.responsemodel.CaptionModel
import core2.maz.com.core2.data.api.responsemodel.CustomUI
import core2.maz.com.core2.data.api.responsemodel.Email
import core2.maz.com.core2.data.api.responsemodel.Entitlements
import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.utills.AppUtils.isEmpty
import core2.maz.com.core2.utills.AppUtils.validateHtml
import java.util.Collections
import android.content.ContentResolver
import android.webkit.MimeTypeMap
import com.android.billingclient.api.ProductDetails
import com.google.gson.reflect.TypeToken
import core2.maz.com.core2.data.api.responsemodel.EventsModel
import core2.maz.com.core2.data.api.responsemodel.LocalisedMetadata
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel
import core2.maz.com.core2.features.tvod.model.responseModel.MonetizationData
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.concurrent.TimeUnit
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import core2.maz.com.core2.data.api.responsemodel.BadgeText
import core2.maz.com.core2.data.api.responsemodel.BadgeTitle
import core2.maz.com.core2.data.api.responsemodel.IAPDataModel
import core2.maz.com.core2.data.model.SubscriptionHelp
import android.net.NetworkCapabilities
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import coil.ImageLoader
import coil.decode.SvgDecoder
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.features.casting.CastingManager
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.themes.interstitial.MorePurchaseOptionsActivity
import core2.maz.com.core2.ui.themes.interstitial.SubscriptionsDurationsScreenActivity
import java.util.HashMap
import core2.maz.com.core2.constants.AppConstants.isTvodApp
import core2.maz.com.core2.data.api.AppFeedManager.getMenus
import core2.maz.com.core2.data.api.AppFeedManager.getParent
import core2.maz.com.core2.data.api.responsemodel.PrivacyDataModel
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.utills.AppUtils.convertDate
import core2.maz.com.core2.utills.AppUtils.convertIntoLocalTime
import core2.maz.com.core2.utills.AppUtils.getCurrentDateTime
import coil.request.ImageRequest
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import java.io.Serializable
import android.graphics.BlendModeColorFilter
import android.os.Bundle
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.maz.customLayouts.image.MazImageView
import com.valsafen.android.api.source.addescription.GoogleImaAdDescription
import core2.maz.com.core2.features.parentallock.ParentalFragment
import core2.maz.com.core2.features.parentallock.ParentalLockActivity
import core2.maz.com.core2.ui.adapter.BannerViewPagerAdapter
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import core2.maz.com.core2.data.api.responsemodel.GetDownloadUrlModel
import core2.maz.com.core2.data.api.responsemodel.PostDownloadItem
import core2.maz.com.core2.data.api.responsemodel.PostDownloadModel
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.offline.StorageUtils
import java.io.OutputStreamWriter
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Hex colour strings kept with their leading '#', the form addAlpha rewrites and Color.parseColor
 * accepts; the background and secondary-text fallbacks below use the same black and white values
 * as literals.
 */
const val BlackColor = "#000000"
const val WhiteColor = "#FFFFFF"
const val GreyColor = "#8F8F8F"

/**
 * Turns an alpha fraction into a two-digit lower-case hex byte and inserts it right after the '#',
 * giving the #AARRGGBB form Color.parseColor accepts. Worked example: "#FF0000" with 0.5 gives 255
 * × 0.5 = 127.5, rounded to 128, hex "80", so the result is "#80FF0000". Alpha is meant to lie in
 * 0..1. A colour without '#' comes back unchanged, and every '#' in the string receives the
 * prefix.
 */
fun addAlpha(originalColor: String, alpha: Double): String {
    val opaque = (255 * alpha).roundToLong().toString(16)
    // toString(16) drops leading zeros, so values 0..15 give one digit; padding keeps eight hex
    // digits after the '#'. Example: alpha 0.04 gives 10.2, rounded to 10, hex "a", padded to
    // "0a".
    val alph = if (opaque.length == 1) "0$opaque" else opaque
    return originalColor.replace("#", "#$alph")
}

/**
 * Capitalises the day part and the month part of an EPG label of the form "day, month", where the
 * day part may be a range joined by '-'. Example: "mon-tue, 5 jan" splits into "mon-tue" and " 5
 * jan"; the range becomes "Mon-Tue", the month part is trimmed to "5 jan" and capitalize only
 * touches its first character, a digit here, so the result is "Mon-Tue, 5 jan". Callers must pass
 * a label that contains a comma, since the month is read from the second piece.
 */
fun capitalizeEPGDate(dateTimeAndDay: String? = null, locale: Locale): String? {

    // Null and empty labels are returned exactly as they came, so a null label gives null.
    if (AppUtils.isEmpty(dateTimeAndDay)) {
        return dateTimeAndDay
    }

    var day: String? = null
    val month: String?
    val split = dateTimeAndDay?.split(",")
    if (split != null) {
        // Only the text on either side of the first '-' is kept, so a day part like "a-b-c"
        // becomes "A-B".
        if (split[0].contains("-")) {
            day = split[0].split("-").let {
                it[0].capitalize(locale) + "-" + it[1].capitalize(locale)
            }
        } else day = split[0]?.capitalize(locale)
        // Only the second comma piece is used; anything after a second comma is left out of the
        // result.
        month = split[1].trim().capitalize(locale)
        day = "$day, $month"
    }
    return day
}

/**
 * Decides, for a user who has not signed in, whether the Google Play records stored by
 * PurchaseSynUtils unlock this menu, first through a subscription tier and then through a one-off
 * purchase tier of the cached TVOD feed. On a match it stores the bundle type, bundle token and a
 * BitmovinRestorePurchase in AppConstants and returns true at once. Because subscriptions are
 * searched first, an item that both tiers unlock reports the subscription bundle.
 */
fun checkNonLoggedInPurchaseAndSubscriptionFromGoogleTVOD(menuItem: Menu?): Boolean {

    // Clearing all three globals before the search means a false result leaves no bundle or
    // restore record behind from an earlier, different menu.
    AppConstants.BUNDLE_TYPE_NON_LOGGED = null
    AppConstants.BUNDLE_TOKEN_NON_LOGGED = null
    AppConstants.setBitmovinRestorePurchase(null)

    //================ Subscription condition ==============//
    CachingManager.getAppFeed()?.tvod?.tiers?.subscriptions?.forEach { subscription ->

        subscription?.metadata?.forEach { metaData ->

            val checkActiveAppPurchasesWithBackend = PurchaseSynUtils
                    .getPurchasedStoredRecords()?.find { purchaseStoredRecordsModel ->

                        purchaseStoredRecordsModel.isActive && !purchaseStoredRecordsModel.isIap && !AppUtils.isEmpty(metaData?.iap?.google) && purchaseStoredRecordsModel.productId == metaData?.iap?.google?.identifier
                    }

            // A subscription counts only when the stored record is active, is not a one-off
            // purchase, and has the product id of this metadata entry's Google identifier.
            if (checkActiveAppPurchasesWithBackend != null) {
                // The stored record alone is not enough: the menu's own access list must name this
                // subscription tier with the subscriptions type, otherwise the search moves on to
                // the next metadata entry.
                val menuAccess = menuItem?.menuAccess?.menuAccessBundleModel?.find { model ->
                    model.identifier == subscription.identifier && model.type == AppConstants.SUBSCRIPTIONS
                }
                if (menuAccess != null) {
                    AppConstants.BUNDLE_TYPE_NON_LOGGED = menuAccess.type
                    AppConstants.BUNDLE_TOKEN_NON_LOGGED = menuAccess.bundleToken
                    // The Google purchase token is stored as the transaction value, with the
                    // monetisation value derived from the subscriptions constant by
                    // getMonetizationValue.
                    AppConstants.setBitmovinRestorePurchase(BitmovinRestorePurchase(checkActiveAppPurchasesWithBackend.productId, checkActiveAppPurchasesWithBackend.purchaseToken, getMonetizationValue(AppConstants.SUBSCRIPTIONS)))
                    println("PurchaseStatusSub:- Item Already Purchased and UnLocked ")
                    return true
                }
            }
        }
    }
    //======================================================//


    //================ Purchased condition ===================//
    CachingManager.getAppFeed()?.tvod?.tiers?.purchases?.forEach {
        // Purchase records are matched on being one-off purchases whose product id equals the
        // tier's Google identifier; unlike the subscription branch, isActive is not part of this
        // match.
        PurchaseSynUtils
                .getPurchasedStoredRecords()?.find { purchaseStoredRecordsModel ->

                    purchaseStoredRecordsModel.isIap && !AppUtils.isEmpty(it?.iap?.google) && purchaseStoredRecordsModel.productId == it?.iap?.google?.identifier
                }?.let { record ->

                    val menuAccess = menuItem?.menuAccess?.menuAccessBundleModel?.find { model ->
                        model.identifier == it.identifier && model.type == AppConstants.PURCHASES
                    }
                    // Same rule as for subscriptions: the menu must list this tier with the
                    // purchases type before any global is written.
                    if (menuAccess != null) {
                        AppConstants.BUNDLE_TYPE_NON_LOGGED = menuAccess.type
                        AppConstants.BUNDLE_TOKEN_NON_LOGGED = menuAccess.bundleToken
                        AppConstants.setBitmovinRestorePurchase(BitmovinRestorePurchase(record.productId, record.purchaseToken, getMonetizationValue(AppConstants.PURCHASES)))

                        println("PurchaseStatusIAP:- Item Already Purchased and UnLocked ")
                        return true
                    }
                }
    }
    //======================================================//
    return false
}

/**
 * Amazon counterpart of the Google check, limited to one-off purchases: a stored record counts
 * when it is a purchase whose product id equals a purchase tier's Amazon identifier and the menu
 * lists that tier with the purchases type. Amazon subscriptions go through
 * checkNonLoggedInSubscriptionFromAmazonOnTVOD instead.
 */
fun checkNonLoggedInPurchaseFromAmazonOnTVOD(menuItem: Menu?): Boolean {

    // Only the restore record is cleared here; the bundle type and token globals keep their
    // previous values until a match overwrites them.
    AppConstants.setBitmovinRestorePurchase(null)

    //================ Purchased condition ===================//
    CachingManager.getAppFeed()?.tvod?.tiers?.purchases?.forEach {
        PurchaseSynUtils
                .getPurchasedStoredRecords()?.find { purchaseStoredRecordsModel ->

                    purchaseStoredRecordsModel.isIap && !AppUtils.isEmpty(it?.iap?.amazon) && purchaseStoredRecordsModel.productId == it?.iap?.amazon?.identifier
                }?.let { record ->
                    val menuAccess = menuItem?.menuAccess?.menuAccessBundleModel?.find { model ->
                        model.identifier == it.identifier && model.type == AppConstants.PURCHASES
                    }
                    if (menuAccess != null) {
                        AppConstants.BUNDLE_TYPE_NON_LOGGED = menuAccess.type
                        AppConstants.BUNDLE_TOKEN_NON_LOGGED = menuAccess.bundleToken
                        // Amazon records carry a receipt id, which takes the slot the Google
                        // branch fills with the purchase token.
                        AppConstants.setBitmovinRestorePurchase(BitmovinRestorePurchase(record.productId, record.receiptId, getMonetizationValue(AppConstants.PURCHASES)))

                        println("PurchaseStatusIAP:- Item Already Purchased and UnLocked ")
                        return true
                    }
                }
    }
    //======================================================//

    return false
}

/**
 * Resumes playback that was parked in a map built by createMapData, then empties the map so the
 * same request plays only once. Every key cast below must be present with the right type; a
 * missing key or a wrong type raises inside the try, the stack trace is printed and the call ends
 * with the map untouched.
 */
fun autoPlayTVODWithoutInterstitial(autoPlayDataMap: HashMap<String, Any>?, activity: Activity?) {
    try {
        // A null or empty map means nothing was parked, so the call does nothing.
        if (autoPlayDataMap != null && autoPlayDataMap.size > 0) {
            val menu: Menu = autoPlayDataMap.get("menu") as Menu
            val isComingFromSave: Boolean = autoPlayDataMap.get("isComingFromSave") as Boolean
            val isComingFromSearch: Boolean = autoPlayDataMap.get("isComingFromSearch") as Boolean
            val isDeepLinking: Boolean = autoPlayDataMap.get("isDeepLinking") as Boolean
            val isComingFromInterstitialExtra: Boolean = autoPlayDataMap.get("isComingFromInterstitialExtra") as Boolean
            val isWatchOrPlayVideo: Boolean = autoPlayDataMap.get("isWatchOrPlayVideo") as Boolean
            val mazIdIdentifier: String = autoPlayDataMap.get("mazIdIdentifier") as String
            // "position" and "sectionIdentifier" are optional; when a key is absent its value
            // becomes -1.
            val position: Int? = if (autoPlayDataMap.containsKey("position")) autoPlayDataMap.get("position") as Int? else -1
            val sectionIdentifier: Int? = if (autoPlayDataMap.containsKey("sectionIdentifier")) autoPlayDataMap.get("sectionIdentifier") as Int? else -1

            val menus: ArrayList<Menu>?
            if (!AppUtils.isEmpty(AppFeedManager.getParent(menu.identifier))) {
                menus = AppFeedManager.getMenus(AppFeedManager.getParent(menu.identifier)?.identifier)
            } else {
                menus = AppFeedManager.getMenus(menu.identifier)
            }
            navigateToPlayVideoWithoutInterstitial(
                activity,
                menus,
                menu,
                position,
                mazIdIdentifier,
                isComingFromSave,
                isComingFromSearch,
                isDeepLinking,
                sectionIdentifier,
                isComingFromInterstitialExtra,
                isWatchOrPlayVideo
            )
            // Clearing happens only after navigation returned normally, so a failure above keeps
            // the data for another attempt.
            autoPlayDataMap.clear()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * On TVOD apps that show a download section, removes every local download first and then asks the
 * server to drop all of this user's downloads. The server call passes no cid list and the
 * delete-all flag; its result is only logged, so the local data is gone even when the server call
 * fails.
 */
fun allDeleteDownloads() {
    if (AppConstants.isTvodApp() && isDownloadSectionAvailable()) {

        deleteTVODDownloadDataOnLogout()

        val signatureInfo = PersistentManager.getSignatureInfo()
        // With no signature languages getAppLanguage yields null, which is sent as an empty
        // string.
        val appLanguage = getAppLanguage(signatureInfo) ?: ""

        TvodApiManager.deleteDownloadCall(DeleteDownloadModel(null, true, signatureInfo.locale_id, appLanguage), object : OnApiSuccessListener {
            override fun onSuccess() {
                Log.d("DownloadsAllDelete:- ", "Success")
            }

            override fun onError() {
                Log.d("DownloadsAllDelete:- ", "Error")
            }
        })
    }
}

/**
 * Downloads and decodes an image synchronously on the calling thread, so it must not run on the
 * main thread, where Android refuses network access. A null URL becomes "", which URL rejects with
 * MalformedURLException, a subclass of IOException, so it also ends in null; decodeStream itself
 * returns null for data it cannot decode.
 */
fun bitmapFromImageURL(imageURL: String?): Bitmap? {
    return try {
        val url = URL(imageURL ?: "")
        // use closes the stream even when decoding throws.
        url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: IOException) {
        println(e)
        null
    }
}

/**
 * Store identifier for this build: the Amazon app store id on Amazon builds, the Android bundle id
 * otherwise.
 */
fun appBundleValue(): String {
    return if (AppConstants.isAmazon) AppConfig.kAmazonMobileStoreId
    else AppConfig.kAndroidAppBundleId
}

/**
 * Checks network access from the type of the active network.
 */
@Suppress("TooGenericExceptionCaught", "PrintStackTrace")
fun Context.isNetworkAvailable(): Boolean {
    // Returns true only when an active network exists and its legacy type is Wi-Fi or mobile;
    // other types such as Ethernet give false, and a missing active network gives false through
    // the null-safe type reads. Any exception, for example a missing permission, is printed and
    // treated as no network.
    return try {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        val isWifiConn = activeNetworkInfo?.type === ConnectivityManager.TYPE_WIFI
        val isMobileConn = activeNetworkInfo?.type === ConnectivityManager.TYPE_MOBILE
        isWifiConn || isMobileConn
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

/**
 * Tests reachability by opening a TCP connection to a fixed host on port 53; true when the connect
 * succeeds. connect is given no timeout, so the call blocks until the system gives up and must run
 * off the main thread.
 */
fun checkNetworkStrength(): Boolean {

    var status = false
    val socket = Socket()
    try {
        socket.connect(InetSocketAddress("8.8.8.8", 53),)
        socket.close()
        status = true
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // If an exception came after the socket connected, it is closed here; a second close on
        // the success path is harmless.
        if (socket.isConnected)
            socket.close()
    }
    return status
}

/**
 * this function checks if non-logged user has any activeSubscription on amazon
 */
fun checkNonLoggedInSubscriptionFromAmazonOnTVOD(menu: Menu?): Boolean {

    AppConstants.BUNDLE_TYPE_NON_LOGGED = null
    AppConstants.BUNDLE_TOKEN_NON_LOGGED = null
    AppConstants.setBitmovinRestorePurchase(null)

    // No feed or no subscription tiers gives an empty list, so the loops do nothing and the result
    // is false.
    val subscriptions: List<SubscriptionsModel> =
        CachingManager.getAppFeed()?.tvod?.tiers?.subscriptions ?: ArrayList()

    subscriptions.forEach { subscription ->
        var details = subscription.metadata ?: ArrayList()
        // For each metadata entry the first active, non-purchase stored record is taken, provided
        // that entry has an Amazon IAP; that record's product id and receipt are what get
        // reported.
        details.forEach { data ->
            val purchaseRecordBean = PurchaseSynUtils.getPurchasedStoredRecords()
                ?.firstOrNull { it.isActive && !it.isIap && !AppUtils.isEmpty(data.iap?.amazon) }

            if (purchaseRecordBean != null) {
                val bundleModel =
                    menu?.menuAccess?.menuAccessBundleModel?.firstOrNull { it.identifier == subscription.identifier && it.type == AppConstants.SUBSCRIPTIONS }

                // The menu must list this subscription tier with the subscriptions type; otherwise
                // the next metadata entry is tried.
                if (bundleModel != null) {
                    AppConstants.BUNDLE_TYPE_NON_LOGGED = bundleModel.type
                    AppConstants.BUNDLE_TOKEN_NON_LOGGED = bundleModel.bundleToken
                    // Amazon receipts go into the transaction slot, as in
                    // checkNonLoggedInPurchaseFromAmazonOnTVOD.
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
    // Only the text before the first '#' of string1 is compared, exactly and case-sensitively.
    // Example: "abc#123" against "abc" gives true, against "ABC" false; a null string1, or one
    // starting with '#', gives false.
    val mArray = string1?.split("#")
    var stringValue = mArray?.get(0)
    if (!AppUtils.isEmpty(stringValue)) {
        return stringValue == string2
    }
    return false
}

/**
 * Decides whether the next video gets an ad, using the shared counter AppConstants.currVideoNum:
 * an ad plays once the counter has reached the feed's first ad index and its distance from that
 * index is a multiple of AppUtils.getSpotXAdInterval(). Worked example with first index 2 and
 * interval 3: counter values 2, 5 and 8 give true, while 0, 1, 3, 4, 6 and 7 give false.
 */
fun checkTheoAdPlayFrequency(): Boolean {

    var shouldPlayAd = false

    if (AppUtils.isInternetAvailableOnDevice() && AppUtils.playAd()) {
        // Without a feed the first ad index is 0, so the rule reduces to the counter being a
        // multiple of the interval.
        var spotXAdInterval = CachingManager.getAppFeed()?.firstVideoAdIndex ?: 0
        if ((AppConstants.currVideoNum - spotXAdInterval) % AppUtils.getSpotXAdInterval() == 0 && (AppConstants.currVideoNum >= spotXAdInterval )) {
            shouldPlayAd = true
        }

        // The counter moves on for every call that passed the internet and playAd checks, so
        // evaluating the same video twice shifts which later video gets the ad.
        AppConstants.currVideoNum = AppConstants.currVideoNum + 1
    }

    return shouldPlayAd
}

/**
 * Live-aware version of checkTheoAdPlayFrequency; when VideoFragment.isLiveChannel reports the
 * menu, it returns false and leaves the counter untouched.
 */
fun checkTheoAdPlayFrequencyLive(menu: Menu?): Boolean {

    var shouldPlayAd = false

    if (!VideoFragment.isLiveChannel(menu)) {

        if (AppUtils.isInternetAvailableOnDevice() && AppUtils.playAd()) {
            var spotXAdInterval = CachingManager.getAppFeed()?.firstVideoAdIndex ?: 0
            // For items typed "live", ignoring case, with the feed asking for an ad every time,
            // the counter rule is bypassed and an ad always plays.
            if (CachingManager.getAppFeed()?.isRequestAdEverytimeForLive == true && "live".equals(
                    menu?.type, true
                )
            ) {
                shouldPlayAd = true
            } else if ((AppConstants.currVideoNum - spotXAdInterval) % AppUtils.getSpotXAdInterval() == 0 && AppConstants.currVideoNum >= spotXAdInterval) {
                shouldPlayAd = true
            }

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


/**
 * True when any stored purchase record is active, one-off purchases included; no records give
 * false.
 */
fun checkValidPurchaseHaveActiveSubOrNot(): Boolean {
    return PurchaseSynUtils.getPurchasedStoredRecords().any { it.isActive }
}


/**
 * Converts an event start written in UTC as yyyy-MM-dd'T'HH:mm:ss into the device's time zone,
 * formatted as dd-MMM-yyyy HH:mm:ss with the default locale's month names. Example: a start at
 * 12:00:00 UTC shows as 17:30:00 on a device set to UTC+05:30. Empty input, or text that does not
 * parse, gives null.
 */
fun convertEventUTCTimeToLocalRegionTime(eventStartTime: String? = null): String? {
    if (!TextUtils.isEmpty(eventStartTime)) {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        try {
            // parse(String) reads only the prefix it needs, so trailing text after the seconds,
            // such as fractional seconds or a zone letter, is ignored.
            val date = sdf.parse(eventStartTime ?: "")

            val dateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getDefault()

            return dateFormat.format(date!!.time)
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
    // When the url has no '.', this empty builder is what gets returned, so the result is ""
    // rather than the url.
    var createCustomUrl: StringBuilder
    if (!url.isNullOrEmpty()) {
        createCustomUrl = StringBuilder()
        // The last dot is used, so "a.b/c.png" with size 60 becomes "a.b/c-60.png".
        val dotIndex = url.lastIndexOf(".")
        if (dotIndex != -1) {
            createCustomUrl = StringBuilder(url)
            // The size must be one of the sizes the badge lists; otherwise the url is returned
            // unchanged. Example: sizes [60, 146] with size 100 leaves the url as it was.
            if (!sizes.isNullOrEmpty() && sizes.contains(size)) {
                createCustomUrl.insert(dotIndex, "-$size")
            } else {
                return url
            }
        }
        return createCustomUrl.toString()
    } else {
        // Null and empty urls both give "".
        return ""
    }
}


/**
 * Packs navigation arguments into the map that autoPlayTVODWithoutInterstitial reads back by key;
 * the key strings must stay identical in both functions, and every value is stored non-null
 * because that function casts without null checks.
 */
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
    // Nothing is set up when the app config turns IMA off or there is no view to attach to.
    if (isConfigIMADisabled() || valsaFenView == null) return
    try {

        // Every IMA and integration class is reached by name, so a build that lacks them fails
        // inside the try, where the exception is printed and the player gets no integration.
        val imaSdkFactoryClass = Class.forName("com.google.ads.interactivemedia.v3.api.ImaSdkFactory")
        val getInstanceMethod = imaSdkFactoryClass.getMethod("getInstance")
        // getInstance is a static method, hence the null receiver.
        val imaSdkFactoryInstance = getInstanceMethod.invoke(null)

        if (imaSdkFactoryInstance != null) {
            // Create IMA Sdk Settings
            val createImaSdkSettingsMethod = imaSdkFactoryClass.getMethod("createImaSdkSettings")
            val imaSdkSettingsInstance = createImaSdkSettingsMethod.invoke(imaSdkFactoryInstance)

            if (imaSdkSettingsInstance != null) {
                val googleImaConfigurationClass = Class.forName("com.valsafen.android.api.ads.ima.GoogleImaConfiguration")
                // The configuration's constructor takes the IMA SDK settings object, whose class
                // is also looked up by name to find that constructor.
                val constructors = googleImaConfigurationClass.getConstructor( Class.forName("com.google.ads.interactivemedia.v3.api.ImaSdkSettings"))
                val googleImaConfigurationInstance = constructors.newInstance(imaSdkSettingsInstance)

                val googleImaIntegrationFactoryClass = Class.forName("com.valsafen.android.api.ads.ima.GoogleImaIntegrationFactory")
                val createGoogleImaIntegrationMethod = googleImaIntegrationFactoryClass.getMethod("createGoogleImaIntegration", com.valsafen.android.api.ValsaFenView::class.java,
                    googleImaConfigurationClass)
                // The factory method is static too; it ties the new integration to this view and
                // configuration.
                val integrationInstance:Any = createGoogleImaIntegrationMethod.invoke(null, valsaFenView, googleImaConfigurationInstance)

                // Create Ads Rendering Settings
                val createAdsRenderingSettingsMethod = imaSdkFactoryClass.getMethod("createAdsRenderingSettings")
                val adsRenderingSettingsInstance = createAdsRenderingSettingsMethod.invoke(imaSdkFactoryInstance)

                if (adsRenderingSettingsInstance != null) {
                    val adsRenderingSettingsClass = Class.forName("com.google.ads.interactivemedia.v3.api.AdsRenderingSettings")
                    // Ad rendering is set to preload ads and to request ad media of up to 2500
                    // kbps, and the settings are handed to the integration before it is added to
                    // the player.
                    val setEnablePreloading = adsRenderingSettingsClass.getMethod("setEnablePreloading", Boolean::class.java)
                    setEnablePreloading.invoke(adsRenderingSettingsInstance, true)

                    val setBitrateKbps = adsRenderingSettingsClass.getMethod("setBitrateKbps", Int::class.java)
                    setBitrateKbps.invoke(adsRenderingSettingsInstance, 2500)

                    // Set Ads Rendering Settings to integrationInstance
                    val setAdsRenderingSettingsMethod = integrationInstance.javaClass.getMethod("setAdsRenderingSettings", adsRenderingSettingsClass)
                    setAdsRenderingSettingsMethod.invoke(integrationInstance, adsRenderingSettingsInstance)

                    // The safe cast yields null when the reflected object is not an Integration.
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
fun deleteDownloadsTVOD(fragmentActivity: FragmentActivity?, menus: ArrayList<out Menu?>?, toDeleteAll: Boolean) {
    // Server deletion is requested for every menu that has a cid. Local files are removed
    // only in onSuccess, so an error leaves them on disk.
    if (!AppConstants.isTvodApp() || menus==null || !isDownloadSectionAvailable()) return

    // The stored signature supplies the locale id and, through getAppLanguage, the language sent
    // with the request.
    val signatureModel = PersistentManager.getSignatureInfo()

    val cids = arrayListOf<String>()

    // Menus without a cid are left out of the server list.
    menus.forEach {
        it?.cid?.let { cid -> cids.add(cid) }
    }
    val language = getAppLanguage(signatureModel)

    // toDeleteAll is passed through so the server can clear every download instead of only the
    // listed cids.
    val deleteAllModel = DeleteDownloadModel(cids, toDeleteAll, signatureModel.locale_id, language ?: "")

    TvodApiManager.deleteDownloadCall(deleteAllModel, object : OnApiSuccessListener {
        override fun onError() {
            android.util.Log.d("DownloadsAllDelete:- ", "Error")
        }

        override fun onSuccess() {
            menus.forEach {
                // Deletion is delegated to DownloadVideo only when FileManager finds
                // .Videos/<cid>.mp4 in its external directory.
                if (FileManager.checkIfFolderExistsOnExternalDirectory(
                        ".Videos" + File.separator + it?.cid + ".mp4"
                    )
                ) {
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
): PendingIntent {
    // The pending intent rebuilds the parent back stack of the target activity and uses the
    // notification id as its request code, so tapping it opens the screen with normal back
    // navigation.
    val resultPendingIntent: PendingIntent = TaskStackBuilder.create(context).run {
        addNextIntentWithParentStack(transparentIntent)
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code before
        // creating this one, so old extras are not reused; without FLAG_NO_CREATE the result is
        // not null.
        getPendingIntent(notification_id, getFlagForPendingIntents(PendingIntent.FLAG_CANCEL_CURRENT))!!
    }
    // The notification with this id is removed right away, while the returned intent stays usable
    // by the caller.
    removeNotification(context, notification_id)
    return resultPendingIntent
}

// In case of TVOD, on logout - running downloads cancelled, stored download data and files cleared
fun deleteTVODDownloadDataOnLogout() {
    // Every running download job is cancelled; the job map itself is left as it is.
    for ((key, value) in MyApplication.downloadFileIdentifierMap) {
        if (MyApplication.downloadFileIdentifierMap[key] != null) {
            MyApplication.downloadFileIdentifierMap[key]?.cancel()
        }
    }

    // Keys of the download state map are cids; each one's stored entry is cleared and its
    // .Videos/<cid>.mp4 file deleted. This has to run before the maps are cleared below, since the
    // keys come from that map.
    for ((key, value) in AppFeedManager.downloadStateMap) {
        PersistentManager.clearSharedPreferenceEntry(key)

        AudioUtil.deleteFile(FileManager.getFileOnExternalDirectory(".Videos" + File.separator + key + ".mp4"))
    }



    // After the in-memory maps are emptied, their stored copies are removed and the empty state is
    // saved again, so a restart does not bring the old downloads back.
    AppFeedManager.progressMap.clear()
    AppFeedManager.downloadStateMap.clear()
    AppFeedManager.downloadURLMap.clear()
    PersistentManager.clearSharedPreferenceEntry("downloads_progress_map_for_pref")
    PersistentManager.clearSharedPreferenceEntry("downloads_state_map_for_pref")
    PersistentManager.clearSharedPreferenceEntry("downloads_urls_map_for_pref")
    PersistentManager.clearSharedPreferenceEntry("downloads_item_play_map_for_pref")
    PersistentManager.clearSharedPreferenceEntry("downloads_expired_map_for_pref")
    AppUtils.saveDownloadStateAndProgress(AppFeedManager.progressMap, AppFeedManager.downloadStateMap)
    // The cached downloads list response is cleared as well.
    DownloadFeedManager.saveDownloadsListResponse(null)
}

/**
 * Replaces the selector's parameters with fresh defaults in which the renderer at index 2 is
 * disabled; any other parameters set earlier on this selector are lost. A null selector is
 * ignored.
 */
fun disableEmbeddedNativeClosedCaption(
    trackSelector: MappingTrackSelector?, context: Context
) {

    trackSelector?.parameters = DefaultTrackSelector.Parameters.Builder(context)
        .setRendererDisabled(2, true).build()
}

/**
 * Builds the JSON description of a Widevine-protected source in the Bitmovin format and returns
 * the source object: url, type and a drmConfig holding the Gson form of the WidevineConfig under
 * "widevine". JSONException from building the objects reaches the caller.
 */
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
        // The DRM token travels as the "customdata" HTTP header of each license request.
        this.httpHeaders = mutableMapOf("customdata" to drmToken)
    }

    // The query string is stripped before the extension check, so "video.mpd?x=1" is DASH and
    // "clip.mp4?x=1" progressive; every other URL is treated as HLS.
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

    // Gson serialises the DRM config through reflection, so the JSON field names are those of the
    // player library's class as Gson sees it.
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
    // The type is put as the SourceType enum object; it becomes its name only when the JSON is
    // turned into text.
    source.put("url", contentURL)
    source.put("type", sourceType)

    val drmJson = JSONObject().put("widevine", JSONObject(drmContent))
    source.put("drmConfig", drmJson)

    JSONObject().put("sourceDescription", source)

    return source
}

/**
 * Draws a drawable into a new ARGB_8888 bitmap of its intrinsic size. A null drawable, or one
 * without an intrinsic size, such as a colour drawable reporting -1, makes createBitmap throw for
 * the 0 or negative size; the exception is printed and null is returned.
 */
fun getBitmapFromDrawable(drawable: Drawable?): Bitmap? {
    try {
        val bmp = Bitmap.createBitmap(
            drawable?.intrinsicWidth ?: 0,
            drawable?.intrinsicHeight ?: 0,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bmp)
        drawable?.setBounds(0, 0, canvas.width, canvas.height)
        drawable?.draw(canvas)
        return bmp
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * Builds a ValsaFen SourceDescription for a Widevine stream with a KeyOS DRM configuration, turns
 * it into JSON and wraps it as {"sourceDescription": …}. Any failure in the builders or the JSON
 * steps is printed and an empty JSONObject is returned, so callers must treat {} as no source.
 */
fun drmSenderSource(contentURL: String?, licenseUrl: String?, token: String?): JSONObject {
    return try {
        // A null license URL becomes "", and the token is sent as the "customdata" header of
        // license requests.
        val drmConfig: DRMConfiguration = KeyOSDRMConfiguration.Builder()
            .widevine(
                KeyOSKeySystemConfiguration.Builder(licenseUrl ?: "")
                    .headers(Collections.singletonMap("customdata", token) as Map<String, String>)
                    .build()
            )
            .build()

        // The extension is checked on the full URL, ignoring case: "clip.MP4" is MP4 and
        // "video.mpd" DASH, while a URL with a query after the extension falls through to HLS.
        val sourceType = if (contentURL?.endsWith(".mp4", true) == true) {
            ValsaFenSourceType.MP4
        } else if (contentURL?.endsWith(".mpd", true) == true) {
            ValsaFenSourceType.DASH
        } else {
            ValsaFenSourceType.HLS
        }

        val source: TypedSource = TypedSource.Builder(contentURL ?: "")
            .type(sourceType)
            .drm(drmConfig)
            .build()

        val sourceDescription: SourceDescription = SourceDescription.Builder(source).build()
        val json: String = Gson().toJson(sourceDescription)

        val innerJsonObject = JSONObject(json)
        // Gson's output of SourceDescription must carry a "sources" array; without it getJSONArray
        // throws and the empty fallback is returned.
        val sourceJArray = innerJsonObject.getJSONArray("sources")

        // The receiver expects the DRM block under "contentProtection" instead of "drm"
        for (i in 0 until sourceJArray.length()) {
            val tmp = sourceJArray.getJSONObject(i)
            // remove returns the old value, so the DRM block moves to the new key in one step; an
            // entry without "drm" gains nothing, since putting a null value removes the key.
            tmp.put("contentProtection", tmp.remove("drm"))
            sourceJArray.put(i, tmp)
        }

        innerJsonObject.put("sources", sourceJArray)

        val jsonObject = JSONObject()
        jsonObject.put("sourceDescription", innerJsonObject)

        jsonObject
    } catch (e: Exception) {
        e.printStackTrace()
        JSONObject()
    }
}

/**
 * "v2" when the stored signature lists a non-empty item feed version, "v1" otherwise, including
 * when no signature is stored.
 */
fun getAppFeedVersion(): String {
    val signatureInfo:SignatureResponseModel? = PersistentManager.getSignatureInfo()
    var itemFeedVersionV2 = signatureInfo?.edge_features?.item_feed_version
    if(!AppUtils.isEmpty(itemFeedVersionV2)) return "v2"
    else return "v1"
}

/**
 * Picks the help address for the app language; only en, es and pt are mapped, so any other
 * language, a missing address set or a null language gives "". A mapped language whose address is
 * absent gives null.
 */
fun getAppHelpEmail(): String? {
    val appFeed: Feed? = CachingManager.getAppFeed()
    val appLanguage = getAppLanguage(PersistentManager.getSignatureInfo())
    if (appFeed?.extras != null && appFeed.extras?.customAppHelp != null && appFeed.extras?.customAppHelp?.email != null) {
        val email: Email? = appFeed.extras.customAppHelp?.email
        if (email != null && appLanguage != null) {
            when (appLanguage) {
                "en" -> return email.en
                "es" -> return email.es
                "pt" -> return email.pt
            }
        }
    }
    return ""
}

// Falls back to the first supported language when neither the user's choice nor the device language is supported
fun getAppLanguage(signatureInfo: SignatureResponseModel?): String? {
    // The user's stored choice replaces the device language before the check. Example: supported
    // ["en", "es"], device "es", stored choice "fr": "fr" is not supported, so "en" is returned
    // although the device language is supported. With no stored choice the device's "es" is
    // returned; with no language list the result is null.
    if (signatureInfo?.languages != null && signatureInfo.languages.size > 0) {
        var language = Locale.getDefault().language
        if (!TextUtils.isEmpty(PersistentManager.getUserSelectedApplicationLanguage())) {
            language = PersistentManager.getUserSelectedApplicationLanguage()
        }
        if (signatureInfo.languages.contains(language)) {
            return language
        }
        return signatureInfo.languages[0]
    }
    return null
}

/**
 * The feed's mobile background colour when set and non-empty, else black.
 */
fun getBackgroundColor(): String? {
    val appFeed: Feed? = CachingManager.getAppFeed()
    val customUI: CustomUI? = appFeed?.extras?.customUI
    if (customUI?.mobile != null && !TextUtils.isEmpty(customUI.mobile?.backgroundColor)) {
        return customUI.mobile?.backgroundColor
    }
    return "#000000"
}

/**
 * Looks the adapter class up by name at run time, so a build without that class gets null instead
 * of failing to load; callers must handle null.
 */
fun getBigCardsFragmentDFPAdapterClass(): Class<*>? {
    try {
        return Class.forName("core2.maz.com.core2.ui.themes.recycler.adapters.BigCardsFragmentDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return null
}

/**
 * Same lookup by name as the other DFP adapter getters; null when the class is absent from the
 * build.
 */
fun getCardFragmentDFPAdapterClass(): Class<*>? {
    try {
        return Class.forName("core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return null
}

/**
 * Maps the helper's Mode values to the BlendMode of API 29, which is why it is only called after
 * the Q checks in setColorFilterForDrawable and setColorFilterForImageView. Mode.ADD becomes PLUS,
 * the one name that differs, and any value not listed falls back to SCREEN. The SDK value passed
 * to let is not used.
 */
private fun getBlendMode(mode: Mode): BlendMode {
    var blendMode = Build.VERSION.SDK_INT.let {
        when (mode) {
            Mode.ADD -> BlendMode.PLUS
            Mode.CLEAR -> BlendMode.CLEAR
            Mode.DARKEN -> BlendMode.DARKEN
            Mode.DST -> BlendMode.DST
            Mode.LIGHTEN -> BlendMode.LIGHTEN
            Mode.MULTIPLY -> BlendMode.MULTIPLY
            Mode.DST_ATOP -> BlendMode.DST_ATOP
            Mode.DST_IN -> BlendMode.DST_IN
            Mode.DST_OUT -> BlendMode.DST_OUT
            Mode.DST_OVER -> BlendMode.DST_OVER
            Mode.OVERLAY -> BlendMode.OVERLAY
            Mode.SCREEN -> BlendMode.SCREEN
            Mode.SRC -> BlendMode.SRC
            Mode.SRC_ATOP -> BlendMode.SRC_ATOP
            Mode.SRC_IN -> BlendMode.SRC_IN
            Mode.SRC_OUT -> BlendMode.SRC_OUT
            Mode.SRC_OVER -> BlendMode.SRC_OVER
            Mode.XOR -> BlendMode.XOR
            else -> BlendMode.SCREEN
        }
    }
    return blendMode
}

/**
 * Turns autoplay on only the first time: the default shared preferences are checked for the raw
 * key, so a value stored earlier, even false, is kept.
 */
fun enableAutoPlayForFirstTime() {
    if (!PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext())
            .contains(AppConstants.IS_AUTO_PLAY_ENABLED_FOR_DEVICE)) {
        PersistentManager.setIsAutoPlayEnabledForDevice(true)
    }
}

/**
 * Recurses through the whole view tree depth-first, so a ViewGroup and every nested child get the
 * same enabled state.
 */
fun enableDisableView(view: View, enabled: Boolean) {
    view.isEnabled = enabled
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            enableDisableView(child, enabled)
        }
    }
}

//0: Error 1: Live  2: Before Start
fun eventStartEndTimeValidation(startAt:String?, endsAtTime:String?) : Int {
    // Either time missing gives the error code 0.
    if (TextUtils.isEmpty(startAt) || TextUtils.isEmpty(endsAtTime))
        return 0

    // Both bounds are converted to local time and compared with the current time through
    // compareTo. Example with start 10:00 and end 12:00: at 11:00 the result is 1, at 09:00 it is
    // 2, and at 12:00 or later it is 0; an end before the start also ends in 0.
    var startLocalTime = AppUtils.convertIntoLocalTime(startAt)
    var endLocalTime = AppUtils.convertIntoLocalTime(endsAtTime)
    val currentTime = AppUtils.getCurrentDateTime()
    if((currentTime.compareTo(startLocalTime))>=0){
        if((currentTime.compareTo(endLocalTime))<0){
            return 1
        }
    }
    if((currentTime.compareTo(startLocalTime))<0){
        if((currentTime.compareTo(endLocalTime))<0){
            return 2
        }
    }
    return 0
}

/**
 * Finds the first active entitlement with this bundle token and returns its start converted to
 * local time; no such entitlement, or one without a start, gives "NA".
 */
fun eventUTCToLocalTime(bundleToken : String, entitlementDataList: MutableList<Entitlements>) : String {
    var selectedEntitlement: Entitlements? = null
    for(entitlement in entitlementDataList ){
        if(entitlement?.bundleToken == bundleToken && entitlement?.isActive  == true){
            selectedEntitlement = entitlement
            break;
        }
    }
    if (TextUtils.isEmpty(selectedEntitlement?.startsAt))
        return "NA"

    return AppUtils.convertIntoLocalTime(selectedEntitlement?.startsAt)
}

/**
 * Plain-text form of a message that validateHtml accepts: the HTML is parsed and toString keeps
 * only the text, so tags are stripped and entities decoded, e.g. "<b>Tom &amp; Jerry</b>" becomes
 * "Tom & Jerry". Empty messages and ones that fail validation come back unchanged.
 */
fun formatStringWithHtmlTags(message: String? = null): String? {
    var formattedMessage: String? = null
    if(!isEmpty(message) && validateHtml(message)) {
        var html: Spanned?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            html = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
        } else {
            html = Html.fromHtml(message);
        }
        formattedMessage = html?.toString()
    } else formattedMessage = message
    return formattedMessage
}

/**
 * The dialog style follows the feed's RTL flag, giving right-to-left or left-to-right alert
 * styling.
 */
fun getAlertDialogBuilder(context : Context) : AlertDialog.Builder{
    if(isRTL()){
        return AlertDialog.Builder(context, R.style.AlertDialogRTL);
    } else {
        return AlertDialog.Builder(context, R.style.AlertDialogLTR);
    }
}

// region: - Subtitle

fun getAllSubtitleList(menuModel: Menu?, context: Context): List<SubtitleConfiguration> {
    // Turns each closed caption with a URL into a Media3 subtitle configuration; captions without
    // a URL are skipped, and a menu without captions yields an empty list.
    var subtitileList: MutableList<SubtitleConfiguration> = mutableListOf()
    if(!isEmpty(menuModel?.closedCaptions)){
        for (i in 0 until (menuModel?.closedCaptions?.size ?:0) ) {
            val item : CaptionModel =menuModel?.closedCaptions!![i]
            if(!isEmpty(item.url)){
                var subtitleUrl:String? = item.url
                var uri: Uri = Uri.parse(subtitleUrl)
                // getMimeType returns a file extension, so the check is for "vtt". Example: a
                // caption ending "en.vtt" becomes TEXT_VTT, while ".srt", an unknown extension or
                // none becomes SubRip.
                var mimeType: String? = getMimeType(context, uri)
                val mimeTypeString: String =
                    if (!isEmpty(mimeType) && "vtt".equals(mimeType,true)) {
                        MimeTypes.TEXT_VTT
                    } else {
                        MimeTypes.APPLICATION_SUBRIP
                    }
                // An empty caption language defaults to "en", and every track is flagged as a
                // default selection.
                var subtitleConfig = MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUrl)).setMimeType(mimeTypeString).setLanguage(if(isEmpty(menuModel!!?.closedCaptions!![i].lang)) "en" else menuModel!!?.closedCaptions!![i].lang).setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build()
                subtitileList.add(subtitleConfig)
            }
        }
    }
    return subtitileList
}

/**
 * Bitmovin version of getAllSubtitleList: each caption with a URL becomes a SubtitleTrack whose id
 * is its index in the caption list, and only the first track added is marked default.
 */
fun getBitmovinSubtitleList(menuModel: Menu?, context: Context): List<SubtitleTrack>{
    var subtitleList: MutableList<SubtitleTrack> = mutableListOf()
    var subtitleTrack:SubtitleTrack?

    if(!isEmpty(menuModel?.closedCaptions)){
        for (i in 0 until (menuModel?.closedCaptions?.size ?:0) ) {
            val item : CaptionModel =menuModel?.closedCaptions!![i]
            if(!isEmpty(item.url)){
                var subtitleUrl:String? = item.url
                var uri: Uri = Uri.parse(subtitleUrl)
                var mimeType: String? = getMimeType(context, uri)
                val mimeTypeString: String = if (!isEmpty(mimeType) && "vtt".equals(mimeType,true)){
                    "text/vtt"
                } else {
                    "application/x-subrip"
                }
                // An empty caption language gives language "en" and label "English"; otherwise the
                // label is the caption's full_lang.
                val subtitleLang: String? = if(isEmpty(menuModel!!?.closedCaptions!![i].lang)) "en" else menuModel!!?.closedCaptions!![i].lang

                val label: String? = if(isEmpty(menuModel!!?.closedCaptions!![i].lang)) "English" else menuModel!!?.closedCaptions!![i].full_lang
                // subtitleList.isEmpty() is true only before the first add, which makes the first
                // track the default. Example: captions [no URL, es, fr] give tracks with ids "1"
                // and "2", and "1" is the default.
                subtitleTrack = SubtitleTrack(subtitleUrl,mimeTypeString,label,i.toString(),subtitleList.isEmpty(),subtitleLang)
                subtitleList.add(subtitleTrack)
            }
        }

        // A "None" entry with an empty URL is appended after real tracks, so the picker can offer
        // turning subtitles off; with no usable captions the list stays empty rather than holding
        // only "None".
        if(!subtitleList.isEmpty()){
            subtitleTrack = SubtitleTrack("","","None","None",false,"None")
            subtitleList.add(subtitleTrack)
        }
    }
    return subtitleList
}

// endregion

// region: - Menu Access

fun getBundlePurchasedType(bundlePurchasedList: ArrayList<Entitlements>, menuAccessBundleList: ArrayList<MenuAccessBundleModel>): String? {
    var purchasedBundleType : String? = null
    for (bundleModel in menuAccessBundleList) {
        for (purchasedModel in bundlePurchasedList) {
            if (bundleModel.bundleToken == purchasedModel.bundleToken) {
                purchasedBundleType = bundleModel.type ?: ""
                break
            }
        }
    }
    return purchasedBundleType
}

/**
 * Token version of getBundlePurchasedType with the same last-match rule; either list null means no
 * match and null is returned.
 */
fun getBundlePurchasedToken(bundlePurchasedList: ArrayList<Entitlements>?, menuAccessBundleList: ArrayList<MenuAccessBundleModel>?): String? {
    var purchasedBundleToken : String? = null
    if(menuAccessBundleList != null)
        for (bundleModel in menuAccessBundleList) {
            if(bundlePurchasedList != null)
                for (purchasedModel in bundlePurchasedList) {
                    if (bundleModel.bundleToken == purchasedModel.bundleToken) {
                        purchasedBundleToken = bundleModel.bundleToken ?: ""
                        break
                    }
                }
        }
    return purchasedBundleToken
}

// endregion

// Helpers for entitlements, bundles, pricing, menus, idle-time limits,
// MIME types and the lookup of ad adapter classes.

fun getEntitlementDataFromPreference(): List<Entitlements>? {
    // Reads the stored entitlement JSON; when nothing is stored Gson yields null and an empty list
    // is returned. The text is parsed twice, once for the check and once for the result, and
    // malformed JSON throws from Gson to the caller.
    val type = object : TypeToken<List<Entitlements?>?>() {}.type
    return if (Gson().fromJson<List<Entitlements>>(
            PersistentManager.getSavedEntitlementList(),
            type
        ) != null
    ) Gson()
        .fromJson(PersistentManager.getSavedEntitlementList(), type) else ArrayList()
}

fun getEntitlementFallBackDataFromPreference(): HashSet<SaveEntitlementRequestModel>? {
    // Same parse-twice pattern for the stored fallback entitlement set, returning an empty HashSet
    // when nothing is stored.
    val type = object : TypeToken<HashSet<SaveEntitlementRequestModel?>?>() {}.type
    return if (Gson().fromJson<HashSet<SaveEntitlementRequestModel>>(
            PersistentManager.getSavedFallBackEntitlementData(),
            type
        ) != null
    ) Gson()
        .fromJson<HashSet<SaveEntitlementRequestModel>>(
            PersistentManager.getSavedFallBackEntitlementData(),
            type
        )!! else HashSet<SaveEntitlementRequestModel>()
}

/**
 * Builds a save-entitlement request from the first event only, so the list must not be empty. The
 * product id is that event's Amazon or Google identifier depending on the build, the bundle token
 * comes from the menu bundle whose identifier equals the event's, or is null when none does, and
 * the platform is "amazon" or "android".
 */
fun getEventEntitlementRequest(
    eventListData: ArrayList<EventsModel>,
    menu: Menu
): SaveEntitlementRequestModel {
    val saveEntitlementRequestModel = SaveEntitlementRequestModel()
    saveEntitlementRequestModel.product_id =
        if (AppConstants.isAmazon) eventListData[0].iap?.amazon?.identifier else eventListData[0].iap?.google?.identifier
    saveEntitlementRequestModel.bundle_token =
        menu.menuAccess.menuAccessBundleModel.firstOrNull { it.identifier == eventListData[0].identifier }?.bundleToken
    saveEntitlementRequestModel.platform =
        if (AppConstants.isAmazon) "amazon" else "android"
    saveEntitlementRequestModel.cid = menu.cid
    return saveEntitlementRequestModel
}

/**
 * The URL returned by the server wins when non-empty; otherwise the item's own content URL is
 * used, and two nulls give "".
 */
fun getExoVideoContentURL(contentURL: String?, responseURL: String?): String {
    return if (!AppUtils.isEmpty(responseURL)) {
        responseURL ?: ""
    } else contentURL ?: ""
}

/**
 * expires_at is in seconds and is multiplied by 1000 for Date; the result shows day and short
 * month name in the device's default locale and time zone.
 */
fun getExpiresOnDate(expires_at: Long): String {
    val date = Date(expires_at.times(1000))
    val format = SimpleDateFormat("dd MMM")
    return format.format(date)
}

/**
 * Finds the menu that holds the lock for an extra: a locked menu whose first bundle token is among
 * its parent's bundle tokens gets its parent back; every other case goes one level further up and
 * returns the grandparent, or null without a parent. A locked menu must have at least one access
 * bundle, since the first one is read.
 */
fun getExtraLockedParentMenu(menu: Menu): Menu? {
    if (AppUtils.isEmpty(menu)) return null
    if (AppUtils.isEmpty(menu.identifier)) return null
    val parent = AppFeedManager.getParent(menu.identifier)
    if (isTVODLocked(menu) && null != parent && null != parent?.bundleTokens && parent?.bundleTokens!!.size > 0 && parent?.bundleTokens!!.contains(
            menu.menuAccess.menuAccessBundleModel[0].bundleToken
        )
    ) {
        return parent
    }
    return if (parent != null && !AppUtils.isEmpty(parent?.identifier)) AppFeedManager.getParent(
        parent?.identifier
    ) else null
}

/**
 * Builds the tap intent for a push notification with the target's parent back stack;
 * FLAG_UPDATE_CURRENT keeps an existing pending intent with this request code and replaces its
 * extras with those of the new intent.
 */
fun getFCMPendingIntent(
    requestCode: Int,
    context: Context,
    transparentIntent: Intent
): PendingIntent {
    // Without FLAG_NO_CREATE the builder always returns an intent.
    return TaskStackBuilder.create(context)
        .addNextIntentWithParentStack(transparentIntent)
        .getPendingIntent(
            requestCode,
            getFlagForPendingIntents(PendingIntent.FLAG_UPDATE_CURRENT)
        )!!
}


/**
 * Example: on API 31 FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE, while on
 * API 30 it is returned as given. Callers cannot get a mutable intent from this helper on API 31
 * and later.
 */
fun getFlagForPendingIntents(flagForBelowS: Int): Int {
    // From Android 12 (S) onward FLAG_IMMUTABLE is added to the passed flag,
    // because S requires an explicit mutability flag.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        PendingIntent.FLAG_IMMUTABLE or flagForBelowS
    else flagForBelowS
}

/**
 * The TVOD registration placeholder for the full name when the login UI metadata carries one, else
 * the bundled kFullName string.
 */
fun getFullNamePlaceholderText(): String? {
    if (CachingManager.getLoginUiMetaData() != null) {
        return if (CachingManager.getLoginUiMetaData()?.tvodLogin?.registerUI
                ?.fullNamePlaceholder != null
        ) CachingManager.getLoginUiMetaData()?.tvodLogin?.registerUI
            ?.fullNamePlaceholder else MyApplication.getAppContext().getString(
            R.string.kFullName
        )
    }
    return MyApplication.getAppContext().getString(R.string.kFullName)
}

fun getFullTileViewFragmentDFPAdapterClass(): Class<*>? {
    try {
        return Class.forName("core2.maz.com.core2.ui.themes.recycler.adapters.FullTileFragmentDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return null
}

/**
 * Returns the formatted price of the first paid phase, skipping free phases such as a trial.
 * Example: [trial at 0, monthly at 4.99] gives the monthly price text; a list of only free phases,
 * or an empty list, gives null.
 */
fun getGPCSubscriptionFormattedPrice(
    pricingPhaseList: List<ProductDetails.PricingPhase>?
): String? {
    if (AppUtils.isEmpty(pricingPhaseList)) return null
    val freeBillingPhase = pricingPhaseList?.find { it.priceAmountMicros > 0L }
    return if (freeBillingPhase != null) freeBillingPhase.formattedPrice else null
}

/**
 * IP address stored from the policy response, or "" when none is stored.
 */
fun getIPAddress(): String {
    return PersistentManager.getPolicyIP() ?: ""
}

/**
 * True only when the parent's children are all "vid" or "live" items, compared case-sensitively,
 * and there is at least one. Example: [vid, live] gives true, [vid, menu] false, and a parent
 * without children false.
 */
fun getIfParentIsPlaylist(parent: Menu?): Boolean {
    var isParentPlaylist = false
    if (!AppUtils.isEmpty(parent)) {
        val childs = AppFeedManager.getMenus(parent?.identifier)
        if (!AppUtils.isEmpty(childs)) {
            var noOfVideos = 0
            var noOfPlaylists = 0
            for (m in childs) {
                if (m.type.equals("vid", ignoreCase = false)
                    || m.type.equals("live", ignoreCase = false)
                ) {
                    noOfVideos++
                } else {
                    noOfPlaylists++
                }
            }
            isParentPlaylist = if (noOfVideos > 0 && noOfPlaylists == 0) {
                true
            } else {
                false
            }
        }
    }
    return isParentPlaylist
}

/**
 * The bundle token of the entry whose identifier matches; no match or a null list gives "", never
 * null.
 */
fun getItemBundleToken(
    checkIdentifier: String?,
    menuAccessBundleList: List<MenuAccessBundleModel>?
): String? {
    return menuAccessBundleList?.find { it.identifier == checkIdentifier }?.bundleToken ?: ""
}

fun getListViewFragmentDFPAdapterClass(): Class<*>? {
    try {
        return Class.forName("core2.maz.com.core2.ui.themes.recycler.adapters.ListViewDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return null
}

/**
 * Localised parental-control metadata from the feed, or null when absent or empty.
 */
fun getLocalisedMetaData(): LocalisedMetadata? {
    val appFeed = CachingManager.getAppFeed()
    return if (!AppUtils.isEmpty(appFeed?.parentalControlModel?.localisedMetadata)) {
        appFeed?.parentalControlModel?.localisedMetadata
    } else null
}

/**
 * True when one of the menu's subscription bundles, its type compared ignoring case, names a feed
 * subscription tier with a metadata entry that has a non-empty Amazon identifier. Callers in this
 * file run the Amazon non-logged-in subscription check only after this returns true.
 */
fun getMatchedAmazonSubscriptionSKU(menu: Menu?): Boolean {
    if (menu != null && menu.menuAccess != null && !AppUtils.isEmpty(menu.menuAccess.menuAccessBundleModel)) {
        for (model in menu.menuAccess.menuAccessBundleModel) {
            if ((model.type.equals(AppConstants.SUBSCRIPTIONS, true))) {

                val targetSubscription = CachingManager.getAppFeed()?.tvod?.tiers
                    ?.subscriptions?.firstOrNull { it.identifier == model.identifier }

                val targetSubscriptionDetail =
                    targetSubscription?.metadata?.firstOrNull { !AppUtils.isEmpty(it.iap?.amazon) && !AppUtils.isEmpty(it.iap?.amazon?.identifier) }

                if (!AppUtils.isEmpty(targetSubscription) && !AppUtils.isEmpty(
                        targetSubscriptionDetail
                    )
                ) {
                    val amazonSKU = targetSubscriptionDetail?.iap?.amazon
                    if (!AppUtils.isEmpty(amazonSKU?.identifier)) return true
                }
            }
        }
    }
    return false
}

/**
 * Adds the feed's maximum idle time in minutes, 15 when the feed gives none, to the stored idle
 * timestamp in milliseconds, and formats the sum to the second. Example: a stored time T with a
 * 15-minute limit gives T + 900000 ms. isIdleTimeElapsed parses this string back with the same
 * pattern.
 */
fun getMaxDateTimeWithIdleTime(): String {
    val appFeed = CachingManager.getAppFeed()
    val newDate = Calendar.getInstance()
    newDate.timeInMillis =
        TimeUnit.MINUTES.toMillis((appFeed?.parentalControlModel?.maxIdleTime ?: 15).toLong()) + PersistentManager.getIdleTimeForParentalLock()
    val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
    return sdf.format(newDate.time)
}

/**
 * Returns an extension, not a MIME type: for content URIs the resolver's MIME type is mapped back
 * to an extension, for other URIs the extension is read from the URL text. Example: a path ending
 * "subs/en.vtt" gives "vtt"; an unknown content type gives null.
 */
fun getMimeType(context: Context, uri: Uri): String? {
    return if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
        val mime = MimeTypeMap.getSingleton()
        mime.getExtensionFromMimeType(context.contentResolver.getType(uri))
    } else MimeTypeMap.getFileExtensionFromUrl(uri.toString())
}

fun getModularFragmentDFPAdapterClass(): Class<*>? {
    try {
        return Class.forName("core2.maz.com.core2.ui.themes.modular.ModularFragmentDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return null
}

/**
 * Lists how the user may watch the menu: a FREE entry when the menu is null or free, then one
 * entry per access bundle that has an active stored entitlement, and finally the non-logged-in
 * restore record, only when nothing else was found.
 */
fun getMonetizationData(menu: Menu?): ArrayList<MonetizationData?>? {
    val monetizationList = ArrayList<MonetizationData?>()
    if (menu == null || isItemFreeToWatch(menu)) {
        monetizationList.add(
            MonetizationData(
                null,
                null,
                AppConstants.FREE
            )
        )
    }
    if (menu != null && null != menu.menuAccess && null != menu.menuAccess.menuAccessBundleModel && !menu.menuAccess.menuAccessBundleModel.isEmpty()) {
        for (menuAccessBundle in menu.menuAccess?.menuAccessBundleModel ?: ArrayList()) {
            // Entitlements are read from storage again for each bundle, and only the first
            // matching active entitlement of a bundle is added.
            val entitlementList = getEntitlementDataFromPreference()
            for (entitlement in entitlementList ?: ArrayList()) {
                if (menuAccessBundle.bundleToken == entitlement.bundleToken && entitlement.isActive) {
                    monetizationList.add(
                        MonetizationData(
                            entitlement.identifier,
                            entitlement.transactionId,
                            getMonetizationValue(entitlement.type)
                        )
                    )
                    break
                }
            }

        }
    }
    // A free item already holds the FREE entry, so the restore record is used only for a paid item
    // without stored entitlements while no TVOD user is signed in. The record is whatever the last
    // non-logged-in check left in AppConstants, so that check must run before this call.
    if (!AppUtils.isTvodUserLoggedIn() && !AppUtils.isEmpty(AppConstants.getBitmovinRestorePurchase()) && AppUtils.isEmpty(
            monetizationList
        )
    ) {
        val bitmovinRestorePurchase = AppConstants.getBitmovinRestorePurchase()
        monetizationList.clear()
        monetizationList.add(
            MonetizationData(
                bitmovinRestorePurchase.subscriptionId,
                bitmovinRestorePurchase.transactionId,
                bitmovinRestorePurchase.monetizationId
            )
        )
    }
    return monetizationList
}

/**
 * Turns a bundle type constant into its monetisation value: for subscriptions, purchases, rentals
 * and events the constant's own value with one trailing "s" removed, for externals the
 * registration constant, and FREE for anything else, null included. A value without a trailing "s"
 * is returned as is.
 */
fun getMonetizationValue(key: String?): String? {
    return when (key) {
        AppConstants.SUBSCRIPTIONS -> {
            AppConstants.SUBSCRIPTIONS?.removeSuffix("s")
        }
        AppConstants.PURCHASES -> {
            AppConstants.PURCHASES?.removeSuffix("s")
        }
        AppConstants.RENTALS -> {
            AppConstants.RENTALS?.removeSuffix("s")
        }
        AppConstants.EVENTS -> {
            AppConstants.EVENTS?.removeSuffix("s")
        }
        AppConstants.EXTERNALS -> {
            AppConstants.REGISTRATION
        }
        else -> {
            AppConstants.FREE
        }
    }
}

fun getMosaicFragmentDFPAdapterClass(): Class<*>? {
    try {
        return Class.forName("core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return null
}

/**
 * When the user has set the preference, the stored device flag decides, and it must not be null
 * then; otherwise notifications count as on.
 */
fun getNotificationEnabled(): Boolean {
    return if (PersistentManager.getIsUserNotificationEnabledForDevice()) PersistentManager.getIsNotificationEnabledForDevice()!! else true
}

/**
 * Maps the thumbnail orientation name to its code: "portrait" 1, "square" 3, and anything else,
 * null included, 2.
 */
fun getOrientationCode(thumbnailOrientation: String?): Int {
    return when (thumbnailOrientation) {
        "portrait" -> {
            1
        }
        "square" -> {
            3
        }
        else -> {
            2
        }
    }
}

/**
 * A parent without an orientation gets code 2, the same value getOrientationCode gives for unknown
 * names.
 */
fun getParentThumbnailOrientationCode(parent: Menu?): Int {
    return if (!AppUtils.isEmpty(parent?.thumbOrientation)) getOrientationCode(parent?.thumbOrientation) else 2
}

// get screen width height in dp
fun getScreenWidthHeightInDP(activity: Activity?): Pair<Float, Float> {
    // Divides the display's pixel size by its density. Example: 1080 × 2340 pixels at density 3.0
    // give 360 × 780 dp.
    val displayMetrics = DisplayMetrics()
    val density =
        if (activity != null && activity.resources != null && activity.resources.displayMetrics != null) activity.resources.displayMetrics.density else null
    if (activity != null) activity.windowManager
        ?.defaultDisplay?.getMetrics(displayMetrics)
    val width = displayMetrics.widthPixels
    val height = displayMetrics.heightPixels
    val dpWidth = width / (density ?: 0f)
    val dpHeight = height / (density ?: 0f)
    return Pair(dpWidth, dpHeight)
}


/**
 * get restore purchase button text from login UI metadata
 *
 * @return text
 */
val restorePurchaseText: String?
    get() {
        // Chooses the restore button text from the login UI metadata: the TVOD unified login
        // string on TVOD apps, the new-subscription string otherwise, and the bundled
        // KISRestorePurchase string when the metadata or the field is missing.
        return if (CachingManager.getLoginUiMetaData() == null) {
            MyApplication.getAppContext()?.getString(R.string.KISRestorePurchase)
        } else if (AppConstants.isTvodApp()) {
            if (CachingManager.getLoginUiMetaData()?.tvodLogin?.unifiedLoginStrings?.restorePurchaseButtonText != null) CachingManager.getLoginUiMetaData()?.tvodLogin?.unifiedLoginStrings?.restorePurchaseButtonText else MyApplication.getAppContext()
                ?.getString(R.string.KISRestorePurchase)
        } else {
            if (CachingManager.getLoginUiMetaData()?.newSub?.strings?.restorePurchaseButtonText != null) CachingManager.getLoginUiMetaData()?.newSub?.strings?.restorePurchaseButtonText else MyApplication.getAppContext()
                ?.getString(R.string.KISRestorePurchase)
        }
    }

/**
 * Finds a cached search result by identifier, ignoring case; an empty id or no cached results
 * gives null.
 */
fun getSearchedItem(id: String?): Menu? {
    if (CachingManager.getSearchResult() != null)
        for (menu in CachingManager.getSearchResult()!!) {
            if (!TextUtils.isEmpty(id) && menu.identifier.equals(id, ignoreCase = true))
                return menu
        }
    return null
}

/**
 * get secondary color for complementary UI
 *
 * @return secondary color
 */
val secondaryButtonColor: String?
    get() = if (CachingManager.getAppFeed()?.extras?.customUI?.mobile != null
        && !TextUtils.isEmpty(
            CachingManager.getAppFeed()?.extras?.customUI?.mobile?.secondaryButtonColor
        )
    ) {
        // Prefers the feed's mobile secondary button colour; otherwise the feed's general
        // secondary colour is returned, which may be null.
        CachingManager.getAppFeed()?.extras?.customUI?.mobile?.secondaryButtonColor
    } else CachingManager.getAppFeed()?.secondaryColor

/**
 * get secondary button text color for complementary UI
 *
 * @return secondary button text color
 */
val secondaryButtonTitleColor: String?
    get() = if (CachingManager.getAppFeed()?.extras?.customUI?.mobile != null
        && !TextUtils.isEmpty(
            CachingManager.getAppFeed()?.extras?.customUI?.mobile?.secondaryButtonTextColor
        )
    ) {
        // Falls back to white when the feed sets no secondary button text colour.
        CachingManager.getAppFeed()?.extras?.customUI?.mobile?.secondaryButtonTextColor
    } else "#FFFFFF"

/**
 * set shadow gradient
 *
 * @param shadowView shadow view
 * @param shadowOpacity color opacity
 * @param gradientColor gradient color
 */
fun getShadowGradientDrawable(
    shadowView: View?, shadowOpacity: Int, gradientColor: String
) {
    // The view's background must be a GradientDrawable; the cast throws for any other background
    // and for a null view. The drawable's colours are replaced in place.
    val gd = shadowView?.background as GradientDrawable

    // A six-digit colour gets the opacity as alpha, while a longer one is taken to carry alpha
    // already. Example: "#000000" with 70 gives 0.7 × 255 = 178.5, rounded to 179, hex "b3", so
    // "#b3000000". Opacity 0 or less uses a fixed semi-transparent grey.
    val color: String = if (shadowOpacity > 0) {
        if (gradientColor.length <= 7) addAlpha(
            gradientColor, shadowOpacity / 100.0
        ) else gradientColor
    } else {
        "#B3CCCCCC"
    }
    // The gradient runs from fully transparent to the chosen colour; an unparsable colour falls
    // back to the same grey.
    val colorsPicker =
        intArrayOf(Color.parseColor("#00000000"), Color.parseColor("#00000000"))
    colorsPicker[0] = Color.parseColor("#00000000")
    colorsPicker[1] = try {
        Color.parseColor(color)
    } catch (e: java.lang.Exception) {
        val value = Color.parseColor("#B3CCCCCC")
        e.printStackTrace()
        value
    }
    gd.colors = colorsPicker
}

/**
 * subscription offer token id
 *
 * @param productDetails billing item
 * @return offer token id
 */
fun getSubOfferToken(productDetails: ProductDetails): String {
    // Offer token of the first subscription offer, or "" for products without offers, such as
    // one-time products whose offer list is null.
    var name = if (!AppUtils.isEmpty(productDetails.subscriptionOfferDetails)
        && productDetails.subscriptionOfferDetails != null
        && productDetails.subscriptionOfferDetails!![0] != null
    ) productDetails.subscriptionOfferDetails!![0].offerToken else null
    if (name == null) name = ""
    return name
}

val subscriptionBadgeTitle: BadgeTitle?
    get() {
        // Badge titles exist only for en, pt, es and fr; any other language, or a feed without
        // badge text, gives null.
        var badgeTitle: BadgeTitle? = null
        if (CachingManager.getAppFeed() != null
            && CachingManager.getAppFeed()!!.extras != null
            && CachingManager.getAppFeed()!!.extras!!.badgeText != null
        ) {
            val badgeText: BadgeText? = CachingManager.getAppFeed()!!.extras!!.badgeText
            when (getAppLanguage(PersistentManager.getSignatureInfo())) {
                "en" -> {
                    badgeTitle = badgeText?.en
                }
                "pt" -> {
                    badgeTitle = badgeText?.pt
                }
                "es" -> {
                    badgeTitle = badgeText?.es
                }
                "fr" -> {
                    badgeTitle = badgeText?.fr
                }
            }
        }
        return badgeTitle
    }
val subscriptionBadgeText: String?
    get() {
        // For en, pt, es and fr that language's subscription text is returned even when it is
        // null; the bundled txt_badge_subscription string is used only for other languages or a
        // feed without badge text.
        if (CachingManager.getAppFeed() != null
            && CachingManager.getAppFeed()!!.extras != null
            && CachingManager.getAppFeed()!!.extras!!.badgeText != null
        ) {
            val badgeText: BadgeText = CachingManager.getAppFeed()!!.extras!!.badgeText!!
            when (getAppLanguage(PersistentManager.getSignatureInfo())) {
                "en" -> {
                    return badgeText.en?.subscription
                }
                "pt" -> {
                    return badgeText.pt?.subscription
                }
                "es" -> {
                    return badgeText.es?.subscription
                }
                "fr" -> {
                    return badgeText.fr?.subscription
                }
            }
        }
        return MyApplication.getAppContext()!!
            .getString(R.string.txt_badge_subscription)
    }

/**
 * get manage subscription help text
 *
 * @param context
 * @return subscription help text
 */
fun getSubscriptionHelpText(context: Context): String? {
    // Starts from the bundled manage-subscription text and replaces it with the feed's title for
    // this build's store: TVOD apps pick en, pt or es by app language, other apps always use
    // English. A missing title keeps the previous text.
    val subscriptionHelp: SubscriptionHelp? =
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed()!!.subscriptionHelp != null)
            CachingManager.getAppFeed()!!.subscriptionHelp else null
    var message: String? = context.resources?.getString(R.string.text_manage_subscription)
    if (subscriptionHelp != null) {
        if (AppConstants.isTvodApp()) {
            when (getAppLanguage(PersistentManager.getSignatureInfo())) {
                "en" -> message =
                    (if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.en?.title else
                        subscriptionHelp.platforms?.google?.en?.title) ?: message
                "pt" -> message =
                    (if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.pt?.title else
                        subscriptionHelp.platforms?.google?.pt?.title) ?: message
                "es" -> message =
                    (if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.es?.title else
                        subscriptionHelp.platforms?.google?.es?.title) ?: message
            }
        } else {
            message = (if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.en?.title
            else subscriptionHelp.platforms?.google?.en?.title) ?: message
        }
    }
    return message
}

/**
 * get manage subscription redirect url
 *
 * @return url
 */
val subscriptionHelpUrl: String?
    get() {
        // URL of the store's manage-subscription page, chosen like getSubscriptionHelpText: per
        // language on TVOD apps, with other languages giving "", and English on other apps. No
        // help data also gives "".
        val subscriptionHelp: SubscriptionHelp? =
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed()!!.subscriptionHelp != null)
                CachingManager.getAppFeed()!!.subscriptionHelp else null
        if (subscriptionHelp != null) {
            return if (AppConstants.isTvodApp()) {
                when (getAppLanguage(PersistentManager.getSignatureInfo())) {
                    "en" -> {
                        return if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.en?.manageSubscriptionUrl else subscriptionHelp.platforms?.google?.en?.manageSubscriptionUrl
                    }
                    "pt" -> {
                        return if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.pt?.manageSubscriptionUrl else subscriptionHelp.platforms?.google?.pt?.manageSubscriptionUrl
                    }
                    "es" -> {
                        return if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.es?.manageSubscriptionUrl else subscriptionHelp.platforms?.google?.es?.manageSubscriptionUrl
                    }
                    else -> ""
                }
            } else {
                if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.en?.manageSubscriptionUrl else subscriptionHelp.platforms?.google?.en?.manageSubscriptionUrl
            }
        }
        return ""
    }

/**
 * get TVOD localize price
 *
 * @param iap iap model
 * @return localized price
 */
fun getTVODLocalizeBundlePrice(iap: IAPDataModel?): String? {
    // Price for a TVOD bundle: the store price cached by CachingManager under the store's product
    // id when present; otherwise the raw price from the feed, prefixed with "$". Example: no
    // cached price and a feed price of 4.99 give "$4.99".
    val itemId: String? = if (AppConstants.isAmazon) {
        if (iap == null || iap.amazon == null) null else iap.amazon?.identifier
    } else {
        if (iap == null || iap.google == null) null else iap.google?.identifier
    }


    return if (AppUtils.isEmpty(CachingManager.getPriceList()) || AppUtils.isEmpty(itemId)
        || AppUtils.isEmpty(CachingManager.getPriceList()?.get(itemId))
    ) {
        var price: String? = null
        price = if (AppConstants.isAmazon) {
            if (iap != null && iap.amazon != null) if (iap.amazon?.price != null) iap.amazon?.price.toString() else null else null
        } else {
            if (iap != null && iap.google != null) if (iap.google?.price != null) iap.google?.price.toString() else null else null
        }
        "$$price"
    } else
        CachingManager.getPriceList()?.get(itemId)
}

/**
 * Routes a download tap for a signed-in TVOD user by the item's stored download state: a running
 * download is paused, a paused or finished one opens its bottom sheet, and any other state, or an
 * item not yet in the map, starts the terms-and-download flow. Users who are not signed in only
 * get a sign-in alert.
 */
fun handleDownloadClickEventTVOD(fragmentActivity: FragmentActivity, menu: Menu?) {
    val isTvodUserLogIn = AppUtils.isTvodUserLoggedIn()
    if (isTvodUserLogIn) {
        if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
            // 1002: downloading, 1003: paused, 1004: downloaded
            when (AppFeedManager.downloadStateMap[menu?.cid]) {
                1002 -> {
                    DownloadVideo(fragmentActivity, menu?.identifier ?: "", menu?.contentUrl ?: "").pauseTvodDownload()
                }
                1003 -> openBottomSheetForPausedItem(fragmentActivity, menu, false)
                1004 -> openBottomSheetForDownloadedItemTheme(fragmentActivity, menu, false)
                else -> showDownloadTOSPopup(fragmentActivity, menu)
            }
        } else {
            showDownloadTOSPopup(fragmentActivity, menu)
        }
    } else {
        UiUtil.showAlertDialogWithListener(fragmentActivity, fragmentActivity.getString(R.string.please_login_try_again), fragmentActivity.getString(R.string.kOk), null)
    }
}

/**
 * Opens a link item in the device browser when the item asks for it and an activity is given, else
 * in DefaultBrowserActivity with the URL under "web_url_key". Items of other types, or without a
 * URL, are ignored.
 */
fun handleSelectedLink(item: Item?, activity: Activity?) {
    if (!AppUtils.isEmpty(item?.type) && "link" == item?.type && !AppUtils.isEmpty(item?.contentUrl)) {
        if (item?.isOpenInNativeBrowserEnabled == true && !AppUtils.isEmpty(activity)) {
            AppUtils.openIntentForURL(activity, item?.contentUrl)
        } else {
            val intent = Intent(activity, DefaultBrowserActivity::class.java)
            intent.putExtra("web_url_key", item?.contentUrl)
            activity?.startActivity(intent)
        }
    }
}

/**
 * Closes the purchase dialog after the user cancels a store purchase, for the two purchase screens
 * that have one; other activities and null are ignored.
 */
fun handleUserCanceledCaseForTVODApp(comingFromActivity: Activity?) {
    if (comingFromActivity != null) {
        if (comingFromActivity is MorePurchaseOptionsActivity) {
            comingFromActivity.dialogDismiss()
        } else if (comingFromActivity is SubscriptionsDurationsScreenActivity) {
            comingFromActivity.dialogDismiss()
        }
    }
}

/**
 * Purpose: To Hide save-share icons incase catalog in extra/trailer for tvod app.
 * @param catalogType source-catalog of the screen/item
 */
fun hideSaveShareForExtraOrTrailer(catalogType: String? = null, saveIcon: ImageView? = null, shareIcon: ImageView? = null) {
    // Only hides; the icons are never made visible here. The catalog names "extra" and "trailer"
    // are compared ignoring case.
    if (!AppUtils.isEmpty(catalogType)) {
        if (AppConstants.isTvodApp() && ("extra".equals(catalogType, ignoreCase = true) || "trailer".equals(catalogType, ignoreCase = true))) {
            saveIcon?.visibility = View.GONE
            shareIcon?.visibility = View.GONE
        }
    }
}

/**
 * Purpose: To show/hide search menu-icon
 * @param search search-menu item
 **/
fun hideShowSearchMenuIcon(search: MenuItem?) {
    // Only hides the search icon: on TVOD apps when the feed flag is true; a null or false flag
    // leaves it as it is.
    val hasSearchIcon = CachingManager.getAppFeed()?.isHasSearchSection
    if (hasSearchIcon != null && hasSearchIcon == true) if (AppConstants.isTvodApp()) {
        search?.isVisible = false
    }
}

/**
 * Purpose: To show/hide settings menu-item
 * @param settings menu-item
 **/
fun hideShowSettingsIcon(settings: MenuItem?) {
    // Hides the settings item on TVOD apps when the feed explicitly says there is no settings
    // section; a null flag leaves it alone.
    val isSettingsIcon = CachingManager.getAppFeed()?.isHasSettingsSection
    if (isSettingsIcon != null && isSettingsIcon == false) if (AppConstants.isTvodApp()) {
        settings?.isVisible = false
    }
}

/**
 * 轉藏鍵盤
 */
fun hideSoftKeyboard(activity: Activity) {
    // The keyboard is hidden through the focused view's window token; with no focused view nothing
    // happens.
    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (!AppUtils.isEmpty(activity.currentFocus) && !AppUtils.isEmpty(inputMethodManager)) inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
}

/**
 * Creates the app-wide Coil loader with SVG decoding and stores it in MyApplication; load() uses
 * that loader, so this must run first.
 */
fun initiateImageLoader() {
    val loader = ImageLoader.Builder(MyApplication.getAppContext())
            .components {
                add(SvgDecoder.Factory())
            }
            .build()
    MyApplication.imageLoader = loader
}

/**
 * True when the URL contains one of the listed API paths. The push-notification entry is tested
 * the other way round: the constant must end with the given URL. "/app_users" alone also matches
 * every "/app_users/..." path.
 */
fun isAPIEndPointContainsInUrl(url: String?): Boolean {
    if (!AppUtils.isEmpty(url)) {
        if (url!!.contains("/v1/streams") || url.contains("/app_users/logout")
                || url.contains("/app_users/password") || AppConstants.TVOD_URL_PUSH_NOTIFICATION.endsWith(url) || url.contains("/app_users/sign_in")
                || url.contains("/v1/downloaded_items/delete") || url.contains("/v1/downloaded_items")
                || url.contains("/app_users") || url.contains("/v1/compliance")) {
            return true
        }
    }
    return false
}

/**
 * Downloads of ad-supported content are allowed only when the feed says so explicitly; a missing
 * feed, download block or flag means no.
 */
fun isAdSupportedAllowedToDownload(): Boolean {
    val appFeed = CachingManager.getAppFeed()
    return if (appFeed != null && appFeed.download != null && appFeed.download.adSupport != null) (appFeed.download.adSupport == true) else false
}

/**
 * On TVOD apps, ads are skipped for an item for which FileManager returns a file at
 * .Videos/<downloaded id>.mp4; an index outside the list, a null list or a non-TVOD app gives
 * false.
 */
fun isAdToBeSkipped(menus: ArrayList<Menu>?, currentItem: Int): Boolean {
    if (AppConstants.isTvodApp() && menus != null && menus.size > 0 && currentItem > -1 && currentItem < menus.size) {
        var menu: Menu = menus[currentItem]
        if (!AppUtils.isEmpty(menu)) {
            val videoPath = FileManager.getFileOnExternalDirectory(".Videos" + File.separator + getDownloadedID(menu) + ".mp4")
            if (videoPath != null) return true
        }
    }
    return false
}

/**
 * True only when the feed's custom app help has showEmail set to true.
 */
fun isAppHelpEmail(): Boolean {
    val appFeed = CachingManager.getAppFeed()
    if (appFeed?.extras != null && appFeed.extras?.customAppHelp != null) {
        return appFeed.extras?.customAppHelp?.showEmail == true
    }
    return false
}

/**
 * True only on TVOD apps for items typed "audio" with catalog "audio-event", both ignoring case.
 */
fun isAudioEvent(menu: Menu?): Boolean {
    return (AppConstants.isTvodApp() && ("audio".equals(menu?.type, ignoreCase = true) && "audio-event".equals(menu?.catalog, ignoreCase = true)))
}

/**
 * True when the fragment is a BaseFragment and the section at position exists, is not a "menu"
 * section and does not auto-stream. Example: with three sections, position 3 or -1 gives false,
 * and a non-menu section without auto-stream at position 1 gives true.
 */
fun isAutoPlayFromSection(fragment: Fragment? = null, position: Int? = -1): Boolean {
    val appFeed = CachingManager.getAppFeed()
    if (fragment is BaseFragment && appFeed != null) {
        if (!AppUtils.isEmpty(appFeed?.sections) && position != null && position > -1) {
            if (position < appFeed?.sections?.size ?: 0) {
                var section = if (appFeed == null || appFeed?.sections == null) null else appFeed?.sections?.get(position)
                if (!"menu".equals(section?.type, ignoreCase = true) && section != null && !section.isSectionAutoStream) return true else return false
            }
        }
    }
    return false
}

/**
 * Analytics need a non-empty key in the config hash; the app config flag counts as on unless it is
 * explicitly false.
 */
fun isBitmovinAnalyticsKeyAvailable(bitmovinConfigHash: BitmovinConfigHash?): Boolean {
    return bitmovinConfigHash != null && !AppUtils.isEmpty(bitmovinConfigHash.key) && AppConfig.IS_BITMOVIN_ANALYTICS != false
}

/**
 * The Bitmovin player is used when it is the configured player type, or when the ValsaFen player
 * is configured but the feed forces Bitmovin.
 */
fun isBitmovinPlayerEnabled(): Boolean {
    if ("bitmovin".equals(AppConstants.playerType, ignoreCase = true)) return true
    return isValsaFenEnabled() && isBitmovinPlayerForced()
}

fun isBitmovinPlayerForced(): Boolean {
    // Only an explicit true in the feed forces Bitmovin.
    return (CachingManager.getAppFeed()?.extras?.player?.android?.isBitmovinPlayerForced != null && CachingManager.getAppFeed()?.extras?.player?.android?.isBitmovinPlayerForced == true)
}

fun isChromeCastConnected(): Boolean {
    // A session counts only when a cast context, a session and casting support are all present;
    // then its connected state decides.
    if (CastingManager.getInstance()?.getmCastContext(MyApplication.getAppContext()) != null && CastingManager.getInstance()?.getmCastSession() != null && CastingManager.getInstance()?.hasCasting() == true) {
        return CastingManager.getInstance()?.getmCastSession()?.isConnected
                ?: false
    }
    return false
}

fun isChromeCastSupportEnabled(): Boolean {
    // A missing config value leaves Chromecast support on; only an explicit false turns it off.
    return (AppConfig.KChromecastSupport == null || AppConfig.KChromecastSupport == true)
}

fun isConfigIMADisabled(): Boolean {
    // Only an explicit true disables IMA.
    return AppConfig.IS_IMA_DISABLED != null && AppConfig.IS_IMA_DISABLED == true
}

/**
 * Decides whether traffic goes over a cellular network. From API 29 the capabilities of the active
 * network are checked in order: Wi-Fi gives false, VPN gives false, cellular gives true. Before
 * that the legacy network info is used: a connected or connecting Wi-Fi gives false, otherwise the
 * mobile network's state decides. A null context or any other exception is logged and gives false.
 */
fun isConnectedToCellular(context: Context?): Boolean {
    try {
        val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // No capabilities for the active network, or no active network at all, means not
            // cellular.
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
            if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                return false
            }
            if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true) {
                return false
            }
            if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
                return true
            }
            return false
        } else {
            if (connectivityManager != null && connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnectedOrConnecting) {
                val wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                if (wifi != null && wifi.isConnectedOrConnecting) return false
                else if (mobile!!.isConnectedOrConnecting) return true
                else return false
            }
        }
    } catch (e: Exception) {
        Log.d("isConnectedToCellular", "isConnectedToCellular: ")
    }
    return false
}

/**
 * DFP ads are on when the banner ad unit id resource is non-empty and the feed does not set the ad
 * frequency to 0; a missing feed leaves them on, and any failure while reading gives false.
 */
fun isDFPAdEnabled(): Boolean {
    try {
        var isDFPAdEnabled: Boolean
        val isAdUnitIDAvailable = !AppUtils.isEmpty(MyApplication.getAppContext().getString(R.string.kDFPBannerAdUnitId))
        val appFeed = CachingManager.getAppFeed()
        isDFPAdEnabled = if (isAdUnitIDAvailable) if (appFeed != null && appFeed.adFrequency == 0) false else true else false
        return isDFPAdEnabled
    } catch (e: Exception) {
        return false
    }
}

/**
 * Downloads are allowed only on TVOD apps with a download section, for unlocked "vid" items that
 * allow download, and only when ad-supported downloads are allowed or the item's parent does not
 * show video ads. Example: an unlocked video under a parent with video ads needs the feed's
 * ad-support flag.
 */
fun isDownloadEnabledForTVOD(menu: Menu?): Boolean {
    if (menu == null) return false
    val parentMenu = AppFeedManager.getParent(menu.identifier)
    return AppConstants.isTvodApp() && isDownloadSectionAvailable() && (isAdSupportedAllowedToDownload() || parentMenu == null || !parentMenu.isShowVideoAd) &&
            !isTVODLocked(menu) && (menu.allowDownload && menu.type == "vid")
}

/**
 * The download section is found by its "download" layout; the feed must also carry a download
 * block.
 */
fun isDownloadSectionAvailable(): Boolean {
    val appFeed = CachingManager.getAppFeed()
    if (appFeed != null && !AppUtils.isEmpty(appFeed.sections) && appFeed.download != null) {
        val downloadSectionIndex = appFeed.sections?.indexOfFirst {
            "download" == it.layout
        }
        if (downloadSectionIndex != null && downloadSectionIndex > -1)
            return true
    }
    return false
}

/**
 * Purpose: Function to check if downloaded item is expired or not.
 * **/
fun isDownloadedFileExpired(menu: Menu): Boolean {
    // An item expires either when its expires_at time in seconds has passed, with 0 meaning no
    // expiry, or when its last recorded play lies more than 30 days from now in either direction.
    // Each expired item is added under its cid to the stored expired map, which is saved at once.
    val downloadMap = PersistentManager.getDownloadItemPlayModel()
    var downloadedMapExpired: HashMap<String, Menu>? = PersistentManager.getDownloadExpiredMapModel()
    if (downloadedMapExpired == null) downloadedMapExpired = HashMap<String, Menu>()
    if (menu.expires_at != 0L && System.currentTimeMillis() > menu.expires_at * 1000) {
        downloadedMapExpired.put(menu.cid, menu)
        PersistentManager.setDownloadExpiredMapModel(downloadedMapExpired)
        return true
    } else {
        if (downloadMap != null && downloadMap.containsKey(menu.cid)) {
            val playTime = downloadMap[menu.cid]
            // The last factor is a Long, so 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms is
            // computed without overflowing Int.
            if (playTime != null && Math.abs(playTime - System.currentTimeMillis()) > 30 * 24 * 60 * 60 * 1000.toLong()) {
                downloadedMapExpired.put(menu.cid, menu)
                PersistentManager.setDownloadExpiredMapModel(downloadedMapExpired)
                return true
            }
        }
    }
    return false
}

/**
 * True when any file from a fixed set of paths, grouped by the emulator that creates them, exists;
 * a failure while checking, such as refused file access, is printed and gives false.
 */
fun isEmulatorDetected(): Boolean {
    fun checkFiles(targets: Array<String>): Boolean {
        for (pipe in targets) {
            val qemu_file = File(pipe)
            if (qemu_file.exists()) return true
        }
        return false
    }

    var isEmulatorDetected = false
    try {
        val genyFiles = arrayOf("/dev/socket/genyd", "/dev/socket/baseband_genyd")
        val qemuFiles = arrayOf("/dev/socket/qemud", "/dev/qemu_pipe")
        val x86Files = arrayOf("ueventd.android_x86.rc", "x86.prop", "ueventd.ttVM_x86.rc",
                "init.ttVM_x86.rc", "fstab.ttVM_x86", "fstab.vbox86", "init.vbox86.rc", "ueventd.vbox86.rc")
        val andyFiles = arrayOf("fstab.andy", "ueventd.andy.rc")
        val noxFiles = arrayOf("fstab.nox", "init.nox.rc", "ueventd.nox.rc")
        if (checkFiles(genyFiles) || checkFiles(andyFiles) || checkFiles(noxFiles) || checkFiles(x86Files) || checkFiles(
                        qemuFiles)) isEmulatorDetected = true
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return isEmulatorDetected
}

fun isIdleTimeElapsed(): Boolean {
    // Now and the limit are both formatted to the second and parsed back with the same pattern, so
    // the comparison works at one-second precision. The result is true once now is at or past the
    // limit; if the current time cannot be parsed the lock counts as elapsed.
    val currentDateTime = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().time)
    val maxDateTimeWithIdleTime = getMaxDateTimeWithIdleTime()
    val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
    val maxIdleDate = sdf.parse(maxDateTimeWithIdleTime)
    val currentDate = sdf.parse(currentDateTime)
    return currentDate == null || !currentDate.before(maxIdleDate)
}

/**
 * True when the item's parent is a live channel, or else when its grandparent has the "epg" or
 * "epglist" layout, ignoring case; the result is never null.
 */
fun isFromEPG(menu: Menu?): Boolean? {
    val item = getParent(menu?.identifier)
    if (!isEmpty(item)) {
        if (isLiveChannel(item)) {
            return true
        } else {
            val parentItem = getParent(item?.identifier)
            if (!isEmpty(parentItem) && !isEmpty(
                    parentItem?.layout
                )
            ) {
                return ("epg".equals(parentItem?.layout, true) || "epglist".equals(
                    parentItem?.layout,
                    true
                ))
            }
        }
    }
    return false
}

fun isEventEndDatePassed(menu: Menu?): Boolean {
    // True when the menu's event access has both times and its end, converted to local time, is
    // already past.
    return (menu?.menuAccess != null
            && menu.menuAccess?.startsAt != null
            && menu.menuAccess?.endsAt != null
            && convertDate(convertIntoLocalTime(menu.menuAccess?.endsAt))
        .time < System.currentTimeMillis())
}

fun isEventNotStart(menu: Menu?): Boolean {
    // True when both event times exist and the start, converted to local time, is now or later, so
    // at the exact start millisecond the event still counts as not started.
    return (menu?.menuAccess != null
            && menu.menuAccess?.startsAt != null
            && menu.menuAccess?.endsAt != null
            && convertDate(convertIntoLocalTime(menu.menuAccess?.startsAt))
        .time >= System.currentTimeMillis())
}

fun isLiveChannel(menu: Menu?): Boolean {
    // Exact, case-sensitive match on type "menu" and catalog "LiveChannel".
    return (menu?.type == "menu"
            && menu?.catalog == "LiveChannel")
}

fun isLiveChannelHasMenus(menu: Menu): Boolean {
    // True when the live channel menu has child menus in the feed; a menu without identifier has
    // none.
    val menusArrayList = if ((!isEmpty(menu)) && (!isEmpty(menu.identifier))) getMenus(menu.identifier) else null
    return !(isEmpty(menusArrayList))
}

fun isEventOnFromEntitlements(bundleToken: String?= null, entitlementDataList: MutableList<Entitlements>?,
                              startsAt: String?, endsAt: String?): Boolean {
    // Both event times must be non-empty, but they are only checked for presence, not against the
    // clock; the result then depends on an active entitlement with the bundle token.
    if ((!TextUtils.isEmpty(startsAt)) && (!TextUtils.isEmpty(endsAt))) {
        val entitlement = entitlementDataList?.firstOrNull {
            (it.bundleToken == bundleToken && it.isActive) == true
        }
        if (entitlement != null) {
            return true
        }
    }
    return false
}

fun isExternalsOnFromEntitlements(bundleToken: String?, entitlementDataList: MutableList<Entitlements>?): Boolean {
    // True while the matching active entitlement's end, in local time, is now or later. A matching
    // entitlement with an end time is required, because the converted end is dereferenced with !!.
    val entitlementModel = entitlementDataList?.firstOrNull {
        it.bundleToken == bundleToken && it.isActive}
    return getCurrentDateTime().compareTo(convertIntoLocalTime(entitlementModel?.endsAt)!!) <= 0


}
fun isFacebookEnabled(): Boolean {
    try {
        // Facebook is on when both the app id and client token resources are non-empty; a missing
        // resource gives false.
        return !AppUtils.isEmpty(MyApplication.getAppContext().getString(R.string.kFacebookAppId)) && !AppUtils.isEmpty(MyApplication.getAppContext().getString(R.string.kFacebookClientToken))
    } catch (ex: Exception) {
        return false
    }
}

fun isMediaMelonEnabled(): Boolean {
    if (CachingManager.getAppFeed() == null) {
        return false
    }
    // Reads as (flag == false) == false: true unless the feed flag is explicitly false, so a null
    // flag counts as enabled; no feed gives false.
    return CachingManager.getAppFeed()?.extras?.enableMediamelon == false == false
}

fun isPrivacyEnabled(): Boolean {
    // Only an explicit true in the stored signature turns privacy on.
    return PersistentManager.getSignatureInfo()?.isPrivacyEnabled == true
}

fun isGdprUserConsent(): Boolean {
    // Consent is required when the cached privacy data names a required consent value.
    return !isEmpty(CachingManager.getGdprData()?.privacy?.gdpr_required_consent)
}

fun isHideDownloadOptions(): Boolean {
    val appFeed = CachingManager.getAppFeed()
    // Download options are hidden only when the feed's extras set the flag.
    return appFeed?.extras != null && appFeed.extras!!.hideDownloadOptions
}

fun isFeedExtrasTermsPrivacyDataAvailable(): Boolean {
    /*try/catch guards against an empty privacy list*/
    try {
        /*First privacy model of the custom workflow*/
        val workFlow: PrivacyDataModel? = CachingManager.getAppFeed()?.extras?.customWorkflow?.privacy?.get(0)
        if (workFlow?.terms != null) {
            /*Terms data is present*/
            return true
        }
    } catch (extrasError: Exception) {
        return false
    }
    return false
}

/*Method to check is the customWorkflow's analytics is not null*/
fun isFeedExtrasAnalyticsTrackingDataAvailable(): Boolean {
    /*try/catch guards against an empty privacy list*/
    try {
        /*First privacy model of the custom workflow*/
        val workFlow: PrivacyDataModel? = CachingManager.getAppFeed()?.extras?.customWorkflow?.privacy?.get(0)
        if (workFlow?.analytics != null) {
            /*Analytics data is present*/
            return true
        }
    } catch (extrasError: Exception) {
        return false
    }
    return false
}

fun isHideSubscriptionOptionsText(): Boolean {
    val subOptionsTitle = CachingManager.getLoginUiMetaData()?.newSub?.strings?.loginHeader
    val subscriptionPlans = CachingManager.getAppFeed()?.subscriptions
    // The options text is hidden when the login UI gives no header text, the feed lists at least
    // one subscription plan and the stored print-sub-all-access value is true.
    return (isEmpty(subOptionsTitle) && subscriptionPlans != null
            && subscriptionPlans.size > 0 && PersistentManager.getPrintSubAllAccessValue())
}

/**
 * Returns false when the item is TVOD-locked, when a TVOD event item is not live, or when the
 * caller asks for the interstitial and the feed disables showing it on back; every other case
 * returns true. Example: an event between its start and end returns true, one before its start
 * false.
 */
fun isHideInterstitialBeforeVideoPlay(
    menu: Menu?, showInterstitial: Boolean? = false): Boolean {
    if (isTVODLocked(menu)) {
        return false
    }
    if (isTvodApp()) {
        if (!isEmpty(menu?.menuAccess)) {
            val startTime: String? = menu?.menuAccess?.startsAt
            if (!isEmpty(startTime)) {
                val endTime: String? = menu?.menuAccess?.endsAt
                if (!isEmpty(endTime)) {
                    val eventPlanStateCall: Int = eventStartEndTimeValidation(
                        startTime,
                        endTime
                    )
                    // Codes from eventStartEndTimeValidation: 0 covers missing, ended or inverted
                    // times and 2 means before the start; only 1, live, lets the check continue.
                    if ((eventPlanStateCall == 0) || (eventPlanStateCall ==
                                2)
                    ) {
                        return false
                    }
                }
            }
        }
    }
    if ((showInterstitial == true)) {
        val appFeed: Feed? = CachingManager.getAppFeed()
        if (((appFeed != null) && (!(appFeed.showInterstitialOnBack)))) {
            return false
        }
    }
    return true
}

fun isEnableExtraCreateAccountFields(): Boolean {
    return CachingManager.getAppFeed() != null && CachingManager.getLoginUiMetaData() != null && isTvodApp(
    ) && CachingManager.getLoginUiMetaData()?.tvodLogin?.registerUI != null
}

/**
 * Purchased means an active stored entitlement with this bundle token.
 */
fun isItemAlreadyPurchased(itemBundleToken: String?): Boolean {
    val entitlementDataList = getEntitlementDataFromPreference()
    val entitlementPurchased = entitlementDataList?.firstOrNull { it.isActive && it.bundleToken == itemBundleToken }
    return entitlementPurchased != null
}

/**
 * Without country groups in the feed nothing is blocked. Otherwise the user's country from the
 * policy must be in the item's group; an unknown group, no stored country or a country missing
 * from the list all count as blocked.
 */
fun isItemContentNotBlockedForCountry(itemCountryGroupID: String? = null): Boolean {
    val userAddress = PersistentManager.getPolicyCountry()
    if (CachingManager.getAppFeed()?.countryGroups == null) {
        return true
    }
    val itemCountryGroups: ArrayList<String>? = CachingManager.getAppFeed()?.countryGroups?.get(itemCountryGroupID)
    return (!isEmpty(userAddress) && !isEmpty(itemCountryGroups)) && itemCountryGroups?.contains(userAddress) == true
}

fun isItemFreeToWatch(menu: Menu?): Boolean {
    // An item is free when it has no bundle list or a secret code is present; a non-null but empty
    // bundle list still counts as paid here.
    if (menu?.menuAccess?.menuAccessBundleModel != null && !PurchaseHelper().hasSecretCode()) {
        return false
    }
    return true
}

fun isMidRollAds(): Boolean {
    // Mid-roll ads need a feed, Android ad settings of the VAST type, ignoring case, and mid-roll
    // set to true.
    val appFeed = CachingManager.getAppFeed() ?: return false
    val isMidroll =
        appFeed.videoAds?.adSettings?.android?.takeIf { AppConstants.VAST_TYPE.equals(it.type, true) }?.midRoll == true
    return isMidroll

}

fun isPreRollAds(): Boolean {
    // Without a feed pre-roll stays on.
    val appFeed = CachingManager.getAppFeed() ?: return true
    // Only VAST ad settings can turn pre-roll off; anything else keeps it on
    val isPreroll =
        appFeed.videoAds?.adSettings?.android?.takeIf { AppConstants.VAST_TYPE.equals(it.type, true) }?.let { it.preRoll == true } ?: true
    return isPreroll
}

fun isGEN2ShareLocked(identifier: String): Boolean {
    // Share locking applies only on TVOD apps to items with access bundles, and then follows
    // isTVODLocked; an empty identifier or an unknown item is not locked.
    if (isEmpty(identifier)) return false
    val item: Menu? = AppFeedManager.getItem(identifier)
    if (isTvodApp() && !isEmpty(item)) {
        if ((item?.menuAccess != null) && (item.menuAccess?.menuAccessBundleModel != null)) {
            return isTVODLocked(item)
        }
    }
    return false
}

/*TVOD items whose parent uses a videoGrid, hero or series layout are shown flattened*/
fun isLayoutFlatten(identifier: String?): Boolean {
    if (TextUtils.isEmpty(identifier)) {
        return false
    }
    // An item without a parent is never flattened.
    val parent = getParent(identifier) ?: return false
    val isFlattenLayout = "videoGrid".equals(parent.layout, true)
            || "hero".equals(parent.layout, true)
            || "series".equals(parent.layout, true)
    return isTvodApp() && isFlattenLayout
}

/*Pagination is on for TVOD apps whose signature carries an item feed version*/
fun isPaginationEnabled(): Boolean {
    return isTvodApp() && !PersistentManager.getSignatureInfo()?.edge_features?.item_feed_version.isNullOrEmpty()
}

fun launchInterstitialScreen(activity: Activity? = null, menu: Menu? = null, menus: ArrayList<Menu?>? = null,
                             currentItem: Int? = Int.MIN_VALUE,
                             isFromSection: Boolean? = false) {
    // Starts the interstitial screen for a row click; a missing or Int.MIN_VALUE position is sent
    // as 0, and the menu travels as a Serializable extra, so Menu must stay serializable.
    val intent = Intent(activity, InterstitialActivity::class.java)
    intent.putExtra("menu", menu as Serializable?)
    intent.putExtra("position", if (currentItem == null || currentItem == Int.MIN_VALUE) 0 else currentItem)
    intent.putExtra("event_type", "row_click")
    intent.putExtra("isFromSection", isFromSection as Serializable?)
    activity?.startActivity(intent)
}

fun isShowInterstitialOnBack(isTrailer: Boolean? = false, isEPG: Boolean? = false,
                             isComingFromDownload: Boolean? = false, isComingFromInterstitialExtra: Boolean? = false,
                             menu: Menu? = null): Boolean {
    // Decides whether the interstitial shows again when leaving playback; trailers and EPG items
    // never show it, and the feed's showInterstitialOnBack must also be true.
    if (isTrailer != true && isEPG != true) {
        val showInterstitial = if (isComingFromInterstitialExtra == true) {
            // Use the setting of the third ancestor, falling back to the second one
            val parent = AppFeedManager.getParent(menu?.identifier)
            val grandParent = AppFeedManager.getParent(parent?.identifier)
            val greatGrandParent = AppFeedManager.getParent(grandParent?.identifier)
            greatGrandParent?.showInterstitial ?: grandParent.showInterstitial
        } else if (AppFeedManager.getParent(menu?.identifier) == null) {
            // A top-level item uses its own flag, a nested one its parent's flag.
            menu?.showInterstitial == true
        } else {
            AppFeedManager.getParent(menu?.identifier)?.showInterstitial == true
        }
        if (showInterstitial && CachingManager.getAppFeed()?.showInterstitialOnBack == true) {
            return true
        }
    }
    return false
}

fun isPurchaseOnFromEntitlements(bundleToken: String?, entitlementDataList: List<Entitlements>?, menu: Menu?): Boolean {
    // ✅ 1. TVOD + Amazon Subscription check
    if (AppConstants.isTvodApp() && AppConstants.isAmazon && getMatchedAmazonSubscriptionSKU(menu)
        && checkNonLoggedInSubscriptionFromAmazonOnTVOD(menu)) {
        return true
    }

    // ✅ 2. TVOD but not logged in
    if (AppConstants.isTvodApp() && !PersistentManager.isUserAuthenticationDone()) {
        return if (AppConstants.isAmazon) {
            checkNonLoggedInPurchaseFromAmazonOnTVOD(menu)
        } else {
            checkNonLoggedInPurchaseAndSubscriptionFromGoogleTVOD(menu)
        }
    }

    // ✅ 3. Normal Entitlement Check
    val item = entitlementDataList?.find {
        it.bundleToken == bundleToken && it.isActive
    }
    return item != null
}

fun isRTL(): Boolean {
    // A missing feed or flag means left-to-right.
    return CachingManager.getAppFeed()?.isRtl ?: false
}

fun isRentalOnFromEntitlements(bundleToken: String?, entitlementDataList: List<Entitlements>?): Boolean {
    // True when an active entitlement with this token exists and rentalEndTimeValidation finds its
    // end not yet passed; no entitlement gives false.
    val item = entitlementDataList?.find { it.bundleToken == bundleToken && it.isActive }
    return if (item != null) {
        rentalEndTimeValidation(item.endsAt)
    } else {
        false
    }
}

fun isSectionAudioEvent(menu: Menu? = null): Boolean = isAudioEvent(menu)

fun isVideoMature(menu: Menu? = null): Boolean {
    // A video is mature when flagged, when its rating is in the mature list for the user's policy
    // country, or when it ranks above the user's chosen parental rating.
    val isMature = menu?.isMature ?: false
    if (isMature) {
        return true
    } else {
        val rating = menu?.rating
        if (!AppUtils.isEmpty(rating)) {
            val loadedCountry = PersistentManager.getPolicyCountry()
            val appFeed = CachingManager.getAppFeed()
            val countryParentalRating = appFeed.countryParentalRatings
            if (!AppUtils.isEmpty(countryParentalRating)) {
                for (country in countryParentalRating.keys) {
                    // Country codes are compared ignoring case; the rating must equal an entry of
                    // that country's list exactly.
                    if (country.equals(loadedCountry, true)) {
                        val countryRatingList = countryParentalRating[country]
                        if (!AppUtils.isEmpty(countryRatingList) && countryRatingList != null
                            && countryRatingList.contains(rating)) {
                            return true
                        }
                    }
                }
            }

            // The video is mature when its rating ranks above the user's parental lock rating
            val ratingRanking = appFeed.parentalControlModel.ratingRanking
            // The user's chosen rating must be set once a rated video reaches the ranking loop,
            // since it is dereferenced with !!; ranking keys are parsed as integers and must be
            // numeric text.
            val userParentalControlParam = PersistentManager.getParentalLockSelectedRating()
            var userRating = -1
            var videoRating = -1
            val ranking = ratingRanking?.keys ?: emptySet()
            // Each key's list is searched for the lower- and upper-case forms of both ratings; the
            // first key containing each fixes its rank, and the answer comes as soon as both are
            // known. Example: {"1": [g], "2": [pg], "3": [r]} with user "PG" and video "r" gives
            // ranks 2 and 3, and 2 < 3 means mature. If either rating is never found the video is
            // not mature.
            for (k in ranking) {
                val userRatingList = ratingRanking?.get(k)

                val isUserRatingMatched =
                    userRatingList?.contains(userParentalControlParam!!.lowercase(Locale.ROOT)) == true ||
                            userRatingList?.contains(userParentalControlParam!!.uppercase(Locale.ROOT)) == true
                if (userRating == -1 && isUserRatingMatched) {
                    userRating = k?.toInt() ?: -1
                }

                val isVideoRatingMatched =
                    userRatingList?.contains(rating?.lowercase(Locale.ROOT)) == true ||
                            userRatingList?.contains(rating?.uppercase(Locale.ROOT)) == true
                if (videoRating == -1 && isVideoRatingMatched) {
                    videoRating = k?.toInt() ?: -1
                }

                if (userRating != -1 && videoRating != -1) {
                    return userRating < videoRating
                }
            }
            return false
        } else {
            return false
        }

    }
}

fun isShowCastAndTitleOnValsaFenEnabled(): Boolean {
    // Off when the feed or flag is missing.
    return CachingManager.getAppFeed()?.extras?.showCastAndTitle ?: false
}

fun isShowPlayIcon(): Boolean {
    // Shown unless the feed says otherwise.
    return CachingManager.getAppFeed()?.extras?.showPlayIcon ?: true
}

fun isShowPrivacyPolicyNativeScreen(): Boolean {
    // The native privacy screen is due when the feed has a privacy workflow and
    // getPrivacyPolicyNativeData returns false.
    return CachingManager.getAppFeed()?.extras?.customWorkflow?.privacy != null && !PersistentManager.getPrivacyPolicyNativeData()
}

fun isSubscriptionOnFromEntitlements(bundleToken: String?, entitlementDataList: List<Entitlements>?, menu: Menu?): Boolean {
    // ✅ 1. TVOD + Amazon Subscription check
    if (AppConstants.isTvodApp() && AppConstants.isAmazon && getMatchedAmazonSubscriptionSKU(menu)
        && checkNonLoggedInSubscriptionFromAmazonOnTVOD(menu)) {
        return true
    }

    // ✅ 2. TVOD but not logged in
    if (AppConstants.isTvodApp() && !PersistentManager.isUserAuthenticationDone()) {
        return if (AppConstants.isAmazon) {
            checkNonLoggedInPurchaseFromAmazonOnTVOD(menu)
        } else {
            checkNonLoggedInPurchaseAndSubscriptionFromGoogleTVOD(menu)
        }
    }

    // ✅ 3. Normal Entitlement Validation
    val item = entitlementDataList?.find { it.bundleToken == bundleToken && it.isActive }
    val endsAtTime = AppUtils.convertIntoLocalTime(item?.endsAt)
    return AppUtils.getCurrentDateTime() <= endsAtTime!!
}

/**
 * The four bundle types that can lock a TVOD item; any other type, externals included, does not.
 */
fun isTVODLockingBundleType(bundleType: String?): Boolean = ((bundleType == AppConstants.SUBSCRIPTIONS) || (bundleType == AppConstants.PURCHASES)
        || (bundleType == AppConstants.RENTALS) || (bundleType == AppConstants.EVENTS))


/**
 * True when any of the menu's bundles has the subscriptions type.
 */
fun itemBundleConsistSubscriptionLock(menu: Menu?): Boolean = menu?.menuAccess?.menuAccessBundleModel?.find { it.type ==  AppConstants.SUBSCRIPTIONS } != null

fun isTVODLocked(menu: Menu?): Boolean {

    // A "fake" item takes its lock state from its first child. A fake item without children checks
    // a null menu, which isItemFreeToWatch treats as free, so it is not locked.
    val isFake = menu?.type.equals("fake", true)
    if (isFake) {
        val fakeMenu = AppFeedManager.getMenus(menu?.identifier)?.getOrNull(0)
        val isTVODLocked = !isItemFreeToWatch(fakeMenu) && !isTvodItemPurchased(fakeMenu?.menuAccess?.menuAccessBundleModel
                ?: arrayListOf(), fakeMenu)
        return isTVODLocked
    }

    // Locked means not free and not purchased; isTvodItemPurchased may write the AppConstants
    // bundle globals while checking.
    val isTVODLocked = !isItemFreeToWatch(menu) && !isTvodItemPurchased(menu?.menuAccess?.menuAccessBundleModel
            ?: arrayListOf(), menu)
    return isTVODLocked
}

fun isValsaFenEnabled(): Boolean {
    // The ValsaFen player is active when the configured player type is "theo", ignoring case.
    return AppConstants.playerType.equals("theo", true)
}

/**
 * The first branch that holds wins: an Amazon subscription match for TVOD, then the store checks
 * for a TVOD user who is not signed in, then no bundles meaning not purchased, and finally any
 * bundle with an active stored entitlement.
 */
fun isTvodItemPurchased(menuAccessBundleList: ArrayList<MenuAccessBundleModel>, menu: Menu? = null): Boolean = when {

    AppConstants.isTvodApp() && AppConstants.isAmazon && getMatchedAmazonSubscriptionSKU(menu)
            && checkNonLoggedInSubscriptionFromAmazonOnTVOD(menu) -> true

    AppConstants.isTvodApp() && !PersistentManager.isUserAuthenticationDone() -> {
        when{
            AppConstants.isAmazon -> checkNonLoggedInPurchaseFromAmazonOnTVOD(menu)
            else -> checkNonLoggedInPurchaseAndSubscriptionFromGoogleTVOD(menu)
        }
    }

    menuAccessBundleList.isEmpty() -> false
    else -> {
        var isPurchased = false
        // The outer loop goes on after a match, but isPurchased only ever turns true, so the
        // result is the same; entitlements are re-read for each bundle.
        for (bundleToken in menuAccessBundleList) {
            val entitlements = getEntitlementDataFromPreference() ?: arrayListOf()
            for (entitlement in entitlements) {
                if (bundleToken.bundleToken == entitlement.bundleToken && entitlement.isActive) {
                    isPurchased = true
                    break
                }
            }
        }
        isPurchased
    }
}

/**
 * True when an active stored entitlement of the subscriptions type exists.
 */
fun isTvodSubscriptionPurchaseExist(): Boolean = getEntitlementDataFromPreference()?.find { it.isActive && it.type == AppConstants.SUBSCRIPTIONS } != null

fun isUsePosterImageAspectRatio(): Boolean {
    if (AppConstants.isTvodApp()) {
        // On TVOD apps the poster aspect ratio is used unless the feed sets the flag to false;
        // other apps never use it.
        return CachingManager.getAppFeed()?.extras?.newPosterAspectRatio == null || CachingManager.getAppFeed()?.extras?.newPosterAspectRatio == true
    }
    return false
}

fun launchVideoOnChromecastDevice(menus: ArrayList<Menu>? = null, rememberSpotVideoPos: Int? = Int.MIN_VALUE
                                  , currentPos: Int? = Int.MIN_VALUE, isFake:Boolean? = false, isEPG:Boolean? = false) {
    var position = currentPos
    // A missing or Int.MIN_VALUE position starts at 0.
    if (position == Int.MIN_VALUE) {
        position = 0
    }

    // The list is copied into a new ArrayList for CastingManager, so later changes by the caller
    // do not reach it.
    CastingManager.getInstance()
        .loadRemoteMedia(rememberSpotVideoPos ?: 0, menus?.let { ArrayList(it) } ?: arrayListOf(),
            position ?: 0, isFake ?: false, isEPG ?: false)

}

fun load(url: String) {
    val context = MyApplication.getAppContext()

    // The request has no target, so the image is only fetched through the loader set by
    // initiateImageLoader; nothing is displayed.
    val imageRequest = ImageRequest.Builder(context)
        .data(url)
        .build()

    MyApplication.imageLoader.enqueue(imageRequest)
}


fun loadImage(iv:ImageView,url: String){
    iv.loadUrl(url)
}

fun rentalEndTimeValidation(endsAtTime: String?): Boolean {
    // True while now is at or before the end converted to local time; an empty end gives false.
    // Both the raw and the converted times are logged at error level.
    if (!TextUtils.isEmpty(endsAtTime)) {
        val localTime = AppUtils.convertIntoLocalTime(endsAtTime)
        val cDateTime = AppUtils.getCurrentDateTime()
        Log.e("UTC Date:- ", endsAtTime.toString())
        Log.e("Local Date:- ", localTime)
        if (cDateTime.compareTo(localTime!!) <= 0) {
            return true
        }
    }
    return false
}

fun rentalUTCToLocalTime(bundleToken: String?, entitlementDataList: List<Entitlements>?): String {
    // End time of the first active entitlement with this token in local time, or "NA" when none
    // exists or it has no end.
    val entitlement =
        entitlementDataList?.firstOrNull { it.bundleToken == bundleToken && it.isActive }
    val localTime = if (TextUtils.isEmpty(entitlement?.endsAt)) {
        "NA"
    } else {
        AppUtils.convertIntoLocalTime(entitlement?.endsAt)
    }
    return localTime
}


fun replaceFragmentSetAction(uiToShow: Int, arguments: Bundle?, activity: FragmentActivity?) {
    // Rebuilds the arguments for the next parental-lock screen: the screen code, the pending
    // result action and the previous screen code are copied over. getInt returns 0 for a missing
    // key, so only null arguments leave PREVIOUS_UI_SHOWED out. The activity must be a
    // ParentalLockActivity, because it is cast before the fragment is replaced.
    val mInternalAppLaunchAction: String? = arguments?.getString(
        "ACTIVITY_RESULT_ACTION"
    )
    val transactionId: Int? = arguments?.getInt("PREVIOUS_UI_SHOWED")
    val bundle = Bundle()
    bundle.putInt(AppConstants.UI_TO_SHOW, uiToShow)
    bundle.putString("ACTIVITY_RESULT_ACTION", mInternalAppLaunchAction)
    if (transactionId != null) {
        bundle.putInt("PREVIOUS_UI_SHOWED", transactionId)
    }
    (activity as ParentalLockActivity).replaceFragment(bundle, ParentalFragment())
}

fun setBadgeOnInterstitial(
    badgeIds: ArrayList<String>?,
    constraintLayout: ConstraintLayout?,
    mActivity: Activity,
) {
    // Adds a badge image to the interstitial's badge row for each requested id whose feed badge
    // has a cover URL and position 0.
    val badgesList = (CachingManager.getAppFeed())?.getBadges()
    if (badgeIds != null && badgeIds.size > 0 && badgesList != null && badgesList.size > 0) {
        val badgesParentLayout =
            constraintLayout?.findViewById<LinearLayout>(R.id.badgesLayout)
        // The row is emptied first, so calling again does not stack badges.
        badgesParentLayout?.removeAllViews()
        for (m in badgeIds) {
            for (n in badgesList.indices) {
                val badges = badgesList[n]
                if (badges.identifier.equals(m)) {
                    val cover = badges.cover
                    if (cover?.url != null) {
                        // Only position 0 is handled here; setBadges places every other position
                        // over thumbnails.
                        if (badges.position != null && badges.position == 0) {
                            val theImageBadge = MazImageView(mActivity)

                            // Each badge gets a 5 dp margin on every side and the sizes
                            // AppUtils.getDimension gives for 50 and 20; the cover's 60 size
                            // variant is requested through createBadgeBestUrl.
                            val margin = BannerViewPagerAdapter.convertDpToPixel(5f, mActivity).toInt()
                            val height = AppUtils.getDimension(mActivity, 20)
                            val width = AppUtils.getDimension(mActivity, 50)

                            // The view is added before its params are read, because the row
                            // assigns LinearLayout params when the child is added.
                            badgesParentLayout?.addView(theImageBadge)
                            val params = theImageBadge.layoutParams as LinearLayout.LayoutParams
                            params.height = height
                            params.width = width
                            params.setMargins(margin, margin, margin, margin)
                            theImageBadge.loadImage(createBadgeBestUrl(
                                    cover.url,
                                    cover.sizes.toMutableList(), 60
                                ))
                            theImageBadge.id = View.generateViewId()
                            theImageBadge.elevation = 100f
                            // The row and the container become visible only when at least one
                            // badge was added.
                            badgesParentLayout?.visibility = View.VISIBLE
                            constraintLayout?.visibility = View.VISIBLE

                        }
                    }
                }
            }


        }


    }
}

fun setBadges(
    badgeIds: ArrayList<String>?,
    articleImageFrame: ConstraintLayout,
    parentView: View,
    mActivity: Activity?,
) {
    // Places badge images over a thumbnail frame by their feed position, after removing the badges
    // placed on an earlier bind.
    val badgesList = (CachingManager.getAppFeed())?.getBadges()
    val listID = ArrayList<Int>()
    // Every ImageView except the lock, grid image, play icon and article image is taken as an
    // earlier badge. Ids are collected first and removed afterwards, so the removal does not shift
    // child indices during the loop.
    for (i in 0 until articleImageFrame.childCount) {
        if (articleImageFrame.getChildAt(i) is ImageView)
            if (articleImageFrame.getChildAt(i).id != R.id.ivLock && articleImageFrame.getChildAt(
                    i
                ).id != R.id.simpleGridImage && articleImageFrame.getChildAt(i).id != R.id.ivCoverPlayVideo && articleImageFrame.getChildAt(
                    i
                ).id != R.id.imageViewArticle
            ) {

                listID.add(articleImageFrame.getChildAt(i).id)
            }
    }

    for (id in listID) {
        articleImageFrame.removeView(articleImageFrame.findViewById(id))
    }


    if (badgeIds != null && badgeIds.size > 0 && badgesList != null && badgesList.size > 0) {
        for (m in badgeIds) {
            for (n in badgesList.indices) {
                val badges = badgesList[n]
                val cover = badges.cover
                if (badges.identifier == m && cover != null && cover.url != null) {

                    // Position 0 badges are left to setBadgeOnInterstitial.
                    if (badges.position != null && badges.position == 0) {

                    } else {
                        val theImageBadge = MazImageView(mActivity)
                        // Added before the params are read, so the frame has already given the
                        // view ConstraintLayout params.
                        articleImageFrame.addView(theImageBadge)

                        val margin = BannerViewPagerAdapter.convertDpToPixel(3f, mActivity).toInt()
                        val height = AppUtils.getDimension(mActivity, 20)
                        val width = AppUtils.getDimension(mActivity, 50)

                        val params = theImageBadge.layoutParams as ConstraintLayout.LayoutParams
                        params.height = height
                        params.width = width
                        params.setMargins(margin, margin, margin, margin)

                        theImageBadge.loadImage(createBadgeBestUrl(
                                cover.url,
                                cover.sizes.toMutableList(), 60
                            ))
                        theImageBadge.id = View.generateViewId()
                        theImageBadge.elevation = 100f

                        // Positions map to constraints against parentView: 1 top-start, 5 top
                        // centre, 2 top-end, 8 start centred vertically, 9 centre, 6 end centred
                        // vertically, 4 bottom-start, 7 bottom centre, 3 bottom-end. Any other
                        // position gets no constraints.
                        if (badges.position != null && badges.position == 5){
                            params.startToStart = parentView.id
                            params.endToEnd = parentView.id
                            params.topToTop = parentView.id
                        }

                        else if (badges.position != null && badges.position == 1) {
                            params.startToStart = parentView.id
                            params.topToTop = parentView.id

                        } else if (badges.position != null && badges.position == 2) {
                            params.endToEnd = parentView.id
                            params.topToTop = parentView.id

                        } else if (badges.position != null && badges.position == 4) {
                            params.startToStart = parentView.id
                            params.bottomToBottom = parentView.id

                        } else if (badges.position != null && badges.position == 7) {
                            params.startToStart = parentView.id
                            params.endToEnd = parentView.id
                            params.bottomToBottom = parentView.id

                        } else if (badges.position != null && badges.position == 3) {
                            params.endToEnd = parentView.id
                            params.bottomToBottom = parentView.id

                        } else if (badges.position != null && badges.position == 6) {
                            params.endToEnd = parentView.id
                            params.topToTop = parentView.id
                            params.bottomToBottom = parentView.id

                        } else if (badges.position != null && badges.position == 8) {
                            params.startToStart = parentView.id
                            params.topToTop = parentView.id
                            params.bottomToBottom = parentView.id

                        } else if (badges.position != null && badges.position == 9) {
                            params.startToStart = parentView.id
                            params.endToEnd = parentView.id
                            params.topToTop = parentView.id
                            params.bottomToBottom = parentView.id
                        }

                        // Setting the params again makes the frame apply the new constraints.
                        theImageBadge.layoutParams = params


                    }

                }
            }


        }


    }
}

/**
 * From API 29 the colour is applied with a BlendModeColorFilter; below that the PorterDuff form of
 * setColorFilter is used with getPorterDuffMode. A null drawable is ignored.
 */
fun setColorFilterForDrawable(drawable: Drawable?, color: Int, mode: Mode) {
    if (drawable != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.setColorFilter(BlendModeColorFilter(color, getBlendMode(mode)))
            return
        }
        drawable.setColorFilter(color, getPorterDuffMode(mode))
    }
}

fun setColorFilterForImageView(imageView: ImageView, color: Int, mode: Mode) {
    // Same API split as setColorFilterForDrawable, applied to an ImageView.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        imageView.setColorFilter(BlendModeColorFilter(color, getBlendMode(mode)))
        return
    }
    imageView.setColorFilter(color, getPorterDuffMode(mode))
}


fun setCuePoints(
    adUrl: String,
    isTrailer: Boolean,
    trailer: Menu?,
    menu: Menu?,
    mMediaType: String?,
): ArrayList<GoogleImaAdDescription> {
    // Builds the IMA ad breaks for one playback; every entry uses the same ad URL and differs only
    // in its time offset in seconds.
    val theArrayList = ArrayList<GoogleImaAdDescription>()
    // Trailers take their cue points from the trailer item, everything else from the menu.
    val cuepointsKey: String? = if (isTrailer) {
        trailer?.cuepoints
    } else {
        menu?.cuepoints
    }

    // The cue point list must not be null, as both branches dereference it with !!.
    val cuePoint = AppUtils.getCuePointsTimeListInSecond(cuepointsKey)

    // Live media ignores the pre-roll and mid-roll settings: cue points are used when present and
    // a non-VMAP mode is on, else frequency breaks, else one ad without an offset.
    if ("live".equals(mMediaType, ignoreCase = true)) {
        if (cuePoint!!.isNotEmpty() && (AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey())) {
            for (i in cuePoint.indices) {
                val timeOffset = cuePoint[i]


                theArrayList.add(GoogleImaAdDescription.Builder(adUrl).timeOffset(timeOffset.toString()).build())
            }
        } else {
            if (AppUtils.isNonVmapAdBreakFrequency()) {
                val feed = CachingManager.getAppFeed()
                if ((feed?.nonVmapAdBreakFrequency ?: 0) > 0) {
                    // With a frequency of f minutes, breaks start at 0 and repeat every f × 60
                    // seconds while below the duration. Example: f = 5 and 900 seconds give breaks
                    // at 0, 300 and 600; a duration of 0 gives an empty list.
                    val userSelectedDurationInSeconds =
                        AppUtils.getDuration(menu?.duration)

                    //Force set mid rolls according to set frequency
                    var i = 0
                    while (i < userSelectedDurationInSeconds) {
                        theArrayList.add(GoogleImaAdDescription.Builder(adUrl).timeOffset(i.toString()).build())
                        i += (CachingManager.getAppFeed()?.nonVmapAdBreakFrequency ?: 0) * 60 //min to seconds
                    }
                    return theArrayList
                }
            }
            //Play single pre-roll ads
            theArrayList.add(GoogleImaAdDescription.Builder(adUrl).build())
        }
    } else {
        // The "0" pre-roll is added before any mid-roll decision. The fallback at the end adds
        // an offset-less ad only when no pre-roll was added.
        if (isPreRollAds()) {
            // The pre-roll at offset "0" is added before any mid-roll decision.
            theArrayList.add(GoogleImaAdDescription.Builder(adUrl).timeOffset("0").build())
        }

        // Cue points become mid-rolls only when mid-roll ads are on as well.
        if (cuePoint!!.isNotEmpty() && (AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey()) && isMidRollAds()) {
            for (i in cuePoint.indices) {
                val timeOffset = cuePoint[i]
                theArrayList.add(GoogleImaAdDescription.Builder(adUrl).timeOffset(timeOffset.toString()).build())
            }
        } else {
            // Frequency mid-rolls need the non-VMAP frequency mode, a frequency above 0 and
            // mid-roll ads on; otherwise control falls through to the single-ad fallback.
            if (AppUtils.isNonVmapAdBreakFrequency()) {
                val feed = CachingManager.getAppFeed()

                if ((feed?.nonVmapAdBreakFrequency ?: 0) > 0) {
                    if (isMidRollAds()) {
                        val userSelectedDurationInSeconds =
                            AppUtils.getDuration(menu?.duration)

                        //Force set mid rolls according to set frequency
                        var i = 0
                        // Example with pre-roll on, f = 10 and 1500 seconds: offset 0 is skipped
                        // in the loop because the pre-roll already holds it, so the list is "0",
                        // 600 and 1200.
                        while (i < userSelectedDurationInSeconds) {
                            if (i == 0 && isPreRollAds()) {
                                //Prevent duplicate pre-roll
                            } else {
                                theArrayList.add(GoogleImaAdDescription.Builder(adUrl).timeOffset(i.toString()).build())
                            }
                            i += (CachingManager.getAppFeed()?.nonVmapAdBreakFrequency ?: 0) * 60 //min to seconds

                        }
                        return theArrayList
                    }
                }
            }
            //Play single pre-roll ads
            if (!isPreRollAds()) {
                // Reached when no mid-rolls were added; an offset-less ad is added only if no
                // pre-roll was.
                theArrayList.add(GoogleImaAdDescription.Builder(adUrl).build())
            }
        }
    }
    return theArrayList
}

fun setLayoutDirection(view: View?){
    // Layout direction follows the feed's RTL flag.
    if (isRTL()) view?.layoutDirection = View.LAYOUT_DIRECTION_RTL
    else view?.layoutDirection = View.LAYOUT_DIRECTION_LTR
}

fun setMenuAccessFromParentForEPG(menu: Menu?, isFromEPG: Boolean?) {
    // For EPG items only, copies access data from the parent into the menu object itself: the
    // parent's access when the menu has none, with the lock flags combined by OR, and the parent's
    // cid whenever the parent has one, replacing the menu's own.
    val theParentMenuItem = AppFeedManager.getParent(menu?.identifier)

        if (!AppUtils.isEmpty(theParentMenuItem)) {
            if (isFromEPG == true) {

                if (!AppUtils.isEmpty(theParentMenuItem.menuAccess) && AppUtils.isEmpty(
                            menu?.menuAccess
                        )
                    ) {
                    menu?.menuAccess = theParentMenuItem.menuAccess
                    if (menu != null) menu.isLocked = menu.isLocked || theParentMenuItem.isLocked
                }

                if (!AppUtils.isEmpty(theParentMenuItem.cid) && menu != null) menu.cid = theParentMenuItem.cid
            }

        }

}

fun setUserProfileData(){
}

fun setViewMargin(
        view: View,
        leftMargin: Int = 0,
        topMargin: Int = 0,
        rightMargin: Int = 0,
        bottomMargin: Int = 0
) {
    // Sets margins in pixels as given, with 0 for any side left out; the view's params must
    // already be MarginLayoutParams, since the same object is set back.
    val layoutParams = view.layoutParams
    var marginLayoutParams: ViewGroup.MarginLayoutParams? = null
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        marginLayoutParams = layoutParams
    }


    marginLayoutParams?.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
    // Setting the params again makes the view request a new layout with the changed margins.
    view.layoutParams = marginLayoutParams
}

fun shouldDisableCornerRadius(): Boolean{
    // Corner radius is disabled only when the feed's extras explicitly set shouldShowCornerRadius
    // to false.
    val appCornerRadiusConfig = CachingManager.getAppFeed()
    return ((appCornerRadiusConfig?.getExtras() != null)
            && CachingManager.getAppFeed()?.getExtras()?.shouldShowCornerRadius == false)
}
fun shouldSetAspectFitSearchThumbs(): Boolean{
    // Off unless the feed turns it on.
    return CachingManager.getAppFeed()?.getExtras()?.setAspectFitSearchThumbs ?: false
}

fun shouldShowElapsedContentEpg():Boolean{
    // Elapsed EPG entries are hidden unless the feed turns them on.
    return CachingManager.getAppFeed()?.getExtras()?.showElapsedEPGListItems ?: false
}

fun shouldShowNotificationToggle(): Boolean {
    // Only an explicit true in the feed extras shows the toggle.
    return (CachingManager.getAppFeed()?.extras != null && CachingManager.getAppFeed()?.extras?.isNotificationEnabled == true)
}

fun shouldShowPlayerInLandscape(): Boolean {
    // Portrait unless the feed asks for landscape.
    return CachingManager.getAppFeed()?.extras?.showPlayerInLandscape ?: false
}

private fun showDownloadTOSPopup(
    fragmentActivity: FragmentActivity,
    menu: Menu?
) {
    // Full storage is handled first; without a download block in the feed nothing happens at all.
    if (StorageUtils.checkIfStorageIsAvailableTvod()) {
        val downloadFeed = CachingManager.getAppFeed()?.download
        if (downloadFeed != null) {
            // The terms dialog shows while the terms are active, the user has not turned it off
            // and tosPopup is set; tosPopup false makes Agree also turn the dialog off for later
            // downloads, true shows it every time. Every other case downloads directly.
            if (downloadFeed.tosActive == true

                    && PersistentManager.getIsDownloadsTOSPopupDisabled().not()
                    && (downloadFeed.tosPopup == true || downloadFeed.tosPopup == false)) {
                var message = downloadFeed.tosDescription
                // Turn every {{text}} placeholder into a link to the terms URL
                val replacablePatter = Pattern.compile("\\{\\{(.*?)\\}\\}")
                val matcher = if (message != null) replacablePatter.matcher(message) else null
                while (matcher != null && matcher.find()) {
                    message = matcher.group(0)?.let {
                        message?.replace(
                            it,
                            "<a href='${downloadFeed.tosUrl}'> ${matcher.group(1)} </a>"
                        )
                    }
                }
                val textMessage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(message)
                }
                val tv = TextView(fragmentActivity)
                tv.textSize = 14f
                tv.setPadding(24, 20, 24, 0)
                tv.gravity = Gravity.CENTER
                tv.text = textMessage
                // LinkMovementMethod makes the link inside the message clickable.
                tv.movementMethod = LinkMovementMethod.getInstance()

                // The dialog cannot be cancelled by back or outside taps, so the user must choose
                // a button.
                val dialog: AlertDialog = getAlertDialogBuilder(fragmentActivity).setTitle(downloadFeed.tosTitle)
                    .setCancelable(false)
                    .setPositiveButton(
                        fragmentActivity.getString(R.string.kAgree)
                    ) { dialog, _ ->
                        if (downloadFeed.tosPopup == false) {
                            PersistentManager.setIsDownloadsTOSPopupDisabled(true)
                        }
                        startTVODVideoDownloading(fragmentActivity, menu)
                        dialog?.dismiss()
                    }.setNegativeButton(
                        fragmentActivity.getString(R.string.kCancel)
                    ) { dialog, _ ->
                        dialog?.dismiss()
                    }
                    .setView(tv)
                    .create()
                dialog.show()
                // Buttons are coloured after show, because AlertDialog creates its buttons only
                // then.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    Color.BLUE
                )
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    Color.RED
                )

            } else {
                startTVODVideoDownloading(fragmentActivity, menu)
            }
        }
    } else {
        StorageUtils.handleFullStorage(fragmentActivity)
    }
}

fun showGradientShadow(shadowView: View?, height: Int) {
    // Shows the tab bar shadow when the feed gives a non-zero opacity and a colour, and pushes it
    // down by the given height; the view's params must be RelativeLayout params. Otherwise the
    // view is left unchanged.
    val shadowOpacity =
        CachingManager.getAppFeed()?.extras?.tabBarCustomisation?.android?.shadowOpacity

    val gradientColor = CachingManager.getAppFeed()?.extras?.tabBarCustomisation?.color
    if (shadowOpacity != null && shadowOpacity != 0 && gradientColor != null) {
        shadowView?.visibility = View.VISIBLE
        getShadowGradientDrawable(shadowView, shadowOpacity, gradientColor)
        val parms = shadowView?.layoutParams as RelativeLayout.LayoutParams
        parms.topMargin = height
        shadowView.layoutParams = parms
    }
}

fun showToolbarShadow(shadowView: View?) {
    val shadowOpacity =
        CachingManager.getAppFeed()?.extras?.tabBarCustomisation?.android?.shadowOpacity
    val gradientColor = CachingManager.getAppFeed()?.extras?.tabBarCustomisation?.color
    // Same feed check as showGradientShadow, without moving the view.
    if (shadowOpacity != null && shadowOpacity != 0 && gradientColor != null) {
        shadowView?.visibility = View.VISIBLE
        getShadowGradientDrawable(shadowView, shadowOpacity, gradientColor)
    }

}

fun startTVODVideoDownloading(fragmentActivity: FragmentActivity, menu: Menu?) {
    // Starts a TVOD download after the local limit and parental checks, asks the server for the
    // file URL, then records the download and reports it to the server.
    if (menu != null) {
        // At most 5 downloads may be tracked at once; an item already in the state map, such as a
        // paused one, may still proceed.
        if ((AppFeedManager.progressMap.size >= 5) && (AppFeedManager.downloadStateMap.containsKey(menu.cid).not())) {
            UiUtil.showAlertDialogWithListener(
                fragmentActivity,
                fragmentActivity.getString(R.string.txt_download_count),
                fragmentActivity.getString(R.string.kOk),
                null
            )
            return
        }
        // A mature video needs a download parental code; without one a dialog explains it and no
        // download starts.
        if (CachingManager.getAppFeed()?.parentalControlModel != null && isVideoMature(menu)) {
            if (isVideoMature(menu) && AppUtils.isEmpty(
                    PersistentManager.getParentalLockCodeDownload()
                ).not()
            ) {
            } else {
                UiUtil.showAlertDialogWithListener(
                    fragmentActivity,
                    null,
                    fragmentActivity.getString(R.string.parental_not_set_download),
                    fragmentActivity.getString(R.string.kDismiss),
                    null
                )
                return
            }
        }

        // The request carries the cid, the locale id and language from the stored signature, and
        // the platform from getPlatform.
        TvodApiManager.getDownloadUrlCall(
            GetDownloadUrlModel(
                menu.cid,
                PersistentManager.getSignatureInfo().locale_id,
                getAppLanguage(PersistentManager.getSignatureInfo()),
                getPlatform()
            ),
            object : OnTvodApiSuccessListener {
                override fun onSuccess(
                    licenseUrl: String?,
                    url: String?,
                    token: String?,
                    error: String?,
                    videoId: String?,
                    episodeNumber: String?,
                    bitmovinConfigHash: BitmovinConfigHash?,
                    bitmovinPlayerLicenseKey: String?
                ) {
                    // Only a URL containing "mp4", ignoring case, is downloaded; anything else
                    // shows the not-available dialog.
                    if (AppUtils.isEmpty(url).not() && url?.contains("mp4", true) == true) {
                        // The URL is kept in memory and stored before the download starts.
                        AppFeedManager.downloadURLMap[menu.cid] = url
                        PersistentManager.setDownloadURLsMap(AppFeedManager.downloadURLMap)
                        DownloadVideo(fragmentActivity, menu.identifier ?: "", url).startTvodDownload()
                        GoogleAnalyaticHandler.logEventToGA(
                            "Downloads",
                            "Download", menu.title,
                            menu.contentUrl, ""
                        )
                        // The server record links an episode to its season and series: when the
                        // parent's catalog is season or LimitedSeries and the grandparent's is
                        // series or LimitedSeries, both cids are sent with it. Example: episode E
                        // in season S of series R posts (E, S, R); an item in any other tree posts
                        // only its own cid.
                        val menuParent = AppFeedManager.getParent(menu.identifier)
                        val savedEntities =
                        if (menuParent == null || ("season".equals(menuParent.catalog, true)
                                .not() && "LimitedSeries".equals(menuParent.catalog, true).not())
                        ) {
                            PostDownloadItem(menu.cid, null, null)
                        } else {
                            val grandParent = AppFeedManager.getParent(menuParent.identifier)
                            if (grandParent?.catalog.equals("series", true)
                                    .not() && grandParent?.catalog.equals("LimitedSeries", true).not()) {
                                PostDownloadItem(menu.cid, null, null)
                            } else {
                                PostDownloadItem(menu.cid, menuParent.cid, grandParent?.cid)

                            }
                        }
                        // The post uses the same signature locale and language as the URL request,
                        // and TvodPostDownloadCallback receives the reply with the menu and
                        // activity.
                        TvodApiManager.postDownloadCall(
                            PostDownloadModel(
                                arrayListOf(savedEntities),
                                PersistentManager.getSignatureInfo().locale_id,
                                getAppLanguage(PersistentManager.getSignatureInfo())
                            ),
                            TvodPostDownloadCallback(
                                menu,
                                fragmentActivity
                            )
                        )
                    } else {
                        UiUtil.showAlertDialogWithListener(
                            fragmentActivity,
                            fragmentActivity.getString(R.string.kNotAvailableForDownloadTitle),
                            fragmentActivity.getString(R.string.kNotAvailableForDownloadBody),
                            fragmentActivity.getString(R.string.kOk),
                            null
                        )

                    }
                }

                override fun onError(errorCode: Int) {
                }
            }
        )
    }

}

fun subscribeFCMTopics(){
    // Subscribes to four fixed topics; each call runs asynchronously and its result is not
    // checked.
    FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.ANDROID_ALL)
    FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.ANDROID_SUBS_ONLY)
    FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.ANDROID_EXPIRED_SUBS_ONLY)
    FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.ANDROID_NO_SUB)
}

/**
 * Converts a JSONObject recursively into Kotlin maps and lists, with JSONObject.NULL turned into
 * null. Example: {"a":[1,{"b":null}]} gives a=[1, {b=null}].
 */
fun JSONObject.toMap(): Map<String, *> = keys().asSequence().associateBy(
    { it }, {
        // get(it) cannot fail here, since the key comes from keys().
        when (val value = get(it)) {
            is JSONArray -> {
                // Arrays are converted via an index-keyed object and returned as a list of values
                val map =
                    (0 until value.length()).associateBy { it.toString() }.mapValues { value.get(it.value) }
                JSONObject(map).toMap().values.toList()
            }
            is JSONObject -> value.toMap()
            JSONObject.NULL -> null
            else -> value
        }
    })

fun updateLocaleLanguageGloballyInApp(
    context: Context,
    activity: Activity,
    intent: Intent,
    language: String
) {
    // Stores the chosen language, applies the language getAppLanguage then resolves, which is the
    // first supported language when the choice is not supported, and restarts the activity with
    // the given intent without animation. The language is stored first because getAppLanguage
    // reads it back; an empty language does nothing.
    if (AppUtils.isEmpty(language).not()) {
        PersistentManager.setUserSelectedApplicationLanguage(language)
        Utils.updateLanguageLocale(
            context,
            getAppLanguage(PersistentManager.getSignatureInfo())
        )
        activity.finish()
        activity.startActivity(intent)
        activity.overridePendingTransition(
            0,
            0
        )
    }
}

fun writeFeedInBackgroundThread(feed: String) {
    // Writes the feed to the app-private file mainFeed.txt on an IO coroutine and returns at once;
    // MODE_PRIVATE replaces the previous content. Each call starts its own scope, so two quick
    // calls may finish in either order. Failures are only printed.
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val outputStreamWriter =
                OutputStreamWriter(
                    MyApplication.getAppContext().openFileOutput(
                        "mainFeed.txt",
                        Context.MODE_PRIVATE
                    )
                )
            outputStreamWriter.write(feed)
            outputStreamWriter.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun writeMenuInBackgroundThread(key: String, menu: String) {
    // Same as writeFeedInBackgroundThread, with the file name built from the key plus ".txt".
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val outputStreamWriter =
                OutputStreamWriter(
                    MyApplication.getAppContext().openFileOutput(
                        "$key.txt",
                        Context.MODE_PRIVATE
                    )
                )
            outputStreamWriter.write(menu)
            outputStreamWriter.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

/** Function form of [secondaryButtonColor] for Kotlin callers that call it. */
@JvmName("secondaryButtonColorOf")
fun getSecondaryButtonColor(): String? = secondaryButtonColor

/** Function form of [secondaryButtonTitleColor] for Kotlin callers that call it. */
@JvmName("secondaryButtonTitleColorOf")
fun getSecondaryButtonTitleColor(): String? = secondaryButtonTitleColor

/** Property form of [getBackgroundColor] for Kotlin callers that read it. */
val backgroundColor: String?
    @JvmName("backgroundColorValue") get() = getBackgroundColor()

/** Removes the item from the cached saved items: by cid in TVOD apps, by identifier otherwise. */
fun refreshCacheSavedItems(menu: Menu?) {
    if (menu == null) return
    val key = if (AppConstants.isTvodApp()) menu.cid else menu.identifier
    // The cached list is changed in place; a missing list means nothing to remove.
    CachingManager.getSaveItemList()?.removeAll { (if (AppConstants.isTvodApp()) it.cid else it.identifier) == key }
}

/**
 * Registers a receiver of app-internal actions (e.g. the picture-in-picture buttons); from
 * Android 13 such a receiver must be declared not exported.
 */
fun registerBroadCastBaseOnAPILevel(receiver: BroadcastReceiver, intentFilter: IntentFilter, context: Context) {
    // ContextCompat handles the older API levels, so no version check is needed here.
    ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
}

/**
 * Store purchases made with the earlier (non-TVOD) app are sent once, after the first TVOD
 * sign-in, as entitlements of the signed-in user.
 */
fun postGen1MigrationPurchaseToServer() {
    val preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext())
    // Runs once per install: the done flag is stored before any request is sent, so a purchase
    // whose save fails is not sent again by a later call. Only active records with a SKU code are
    // sent.
    if (preferences.getBoolean("KEY_GEN1_MIGRATION_DONE", false)) return
    val purchases = PurchaseSynUtils.getPurchasedStoredRecords().filter { it.isActive && !it.skuCode.isNullOrEmpty() }
    preferences.edit().putBoolean("KEY_GEN1_MIGRATION_DONE", true).apply()
    for (purchase in purchases) {
        val request = SaveEntitlementRequestModel()
        request.product_id = purchase.skuCode
        request.platform = if (AppConstants.isAmazon) "amazon" else "android"
        TvodApiManager.saveEntitlement(request, object : SaveEntitlementCallback {
            override fun onEntitlementSaveSuccess(response: SaveEntitlementResponseModel) {
                // After each successful save the entitlements are fetched again.
                TvodApiManager.getEntitlement(null)
            }

            override fun onEntitlementSaveFailed(error: String) {
                android.util.Log.d("Gen1Migration", "not migrated: ${purchase.skuCode} $error")
            }
        })
    }
}

/** Removes a shown notification. */
fun removeNotification(context: Context, notificationId: Int) {
    NotificationManagerCompat.from(context).cancel(notificationId)
}

/** Cancel of the download terms dialog. */
fun onDialogCancelClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
}

/** Agree of the download terms dialog: remembers a "don't ask again" choice and starts the download. */
fun onDownloadClick(download: Download, activity: FragmentActivity, menu: Menu, dialog: DialogInterface, which: Int) {
    // Same effect as the Agree button of the dialog in showDownloadTOSPopup.
    if (download.tosPopup == false) {
        PersistentManager.setIsDownloadsTOSPopupDisabled(true)
    }
    startTVODVideoDownloading(activity, menu)
    dialog.dismiss()
}

/** Extension form of [setColorFilterForImageView] for Kotlin callers that use it on the view. */
@JvmName("setColorFilterForImageViewOn")
fun ImageView.setColorFilterForImageView(color: Int, mode: Mode) = setColorFilterForImageView(this, color, mode)

/** Property form of [ColorUtils.isLightColorTheme] for Kotlin callers in this package. */
val isLightColorTheme: Boolean
    @JvmName("isLightColorThemeValue") get() = ColorUtils.isLightColorTheme()

/**
 * Status bar colour of a light theme: white, under the dark bar icons a light theme asks for
 * (a dark theme colours the bar with the primary colour and keeps light icons).
 */
val tintColorStatusBar: Int
    get() = android.graphics.Color.WHITE

/** Extension form of [getAppLanguage] for Kotlin callers that call it on the signature. */
@JvmName("getAppLanguageOf")
fun SignatureResponseModel.getAppLanguage(): String? = getAppLanguage(this)

/** Extension form of [loadImage] for Kotlin callers that call it on the view. */
@JvmName("loadImageInto")
fun ImageView.loadImage(url: String) = loadImage(this, url)
