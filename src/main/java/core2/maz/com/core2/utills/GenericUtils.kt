package core2.maz.com.core2.utills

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

const val BlackColor = "#000000"
const val WhiteColor = "#FFFFFF"
const val GreyColor = "#8F8F8F"

fun addAlpha(originalColor: String, alpha: Double): String {
    // alpha is expected in 0..1 and scaled to 0..255 as hex, e.g. 0.5 gives 127.5, rounded to 128,
    // "80", so "#000000" becomes "#80000000" (alpha in front, ARGB).
    val opaque = (255 * alpha).roundToLong().toString(16)
    // Pads single-digit values so the prefix stays two characters, e.g. 0.02 gives 5, "05".
    val alph = if (opaque.length == 1) "0$opaque" else opaque
    val s = originalColor.replace("#", "#$alph")
    return s
}

fun capitalizeEPGDate(dateTimeAndDay: String? = null, locale: Locale): String? {

    // Null or empty input is returned unchanged.
    if (AppUtils.isEmpty(dateTimeAndDay)) {
        return dateTimeAndDay
    }

    var day: String? = null
    val month: String?
    val split = dateTimeAndDay?.split(",")
    if (split != null) {
        if (split[0].contains("-")) {
            day = split[0].split("-").let {
                it[0].capitalize(locale) + "-" + it[1].capitalize(locale)
            }
        } else day = split[0]?.capitalize(locale)
        // The input must contain a comma; without one, split[1] throws. Only the month part is
        // trimmed, e.g. "mon-tue, jan 5" gives "Mon-Tue, Jan 5".
        month = split[1].trim().toString().capitalize(locale)
        day = "$day, $month"
    }
    return day
}

fun checkNonLoggedInPurchaseAndSubscriptionFromGoogleTVOD(menuItem: Menu?): Boolean {

    // Clears the previous unlock state first, so a false result leaves no bundle from an earlier
    // item.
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

            // Subscriptions are checked before one-off purchases, and the first match wins.
            if (checkActiveAppPurchasesWithBackend != null) {
                val menuAccess = menuItem?.menuAccess?.menuAccessBundleModel?.find { model ->
                    model.identifier == subscription.identifier && model.type == AppConstants.SUBSCRIPTIONS
                }
                if (menuAccess != null) {
                    AppConstants.BUNDLE_TYPE_NON_LOGGED = menuAccess.type
                    AppConstants.BUNDLE_TOKEN_NON_LOGGED = menuAccess.bundleToken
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
        // Purchase records only need isIap, with no isActive check, unlike the subscription
        // branch.
        PurchaseSynUtils
                .getPurchasedStoredRecords()?.find { purchaseStoredRecordsModel ->

                    purchaseStoredRecordsModel.isIap && !AppUtils.isEmpty(it?.iap?.google) && purchaseStoredRecordsModel.productId == it?.iap?.google?.identifier
                }?.let { record ->

                    val menuAccess = menuItem?.menuAccess?.menuAccessBundleModel?.find { model ->
                        model.identifier == it.identifier && model.type == AppConstants.PURCHASES
                    }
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

fun checkNonLoggedInPurchaseFromAmazonOnTVOD(menuItem: Menu?): Boolean {

    // Only the restore purchase is reset here; the bundle type and token keep their earlier values
    // until a match is found.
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
                        // Amazon records pass receiptId where the Google branch passes
                        // purchaseToken.
                        AppConstants.setBitmovinRestorePurchase(BitmovinRestorePurchase(record.productId, record.receiptId, getMonetizationValue(AppConstants.PURCHASES)))

                        println("PurchaseStatusIAP:- Item Already Purchased and UnLocked ")
                        return true
                    }
                }
    }
    //======================================================//

    return false
}

fun autoPlayTVODWithoutInterstitial(autoPlayDataMap: HashMap<String, Any>?, activity: Activity?) {
    try {
        if (autoPlayDataMap != null && autoPlayDataMap.size > 0) {
            // A missing or wrongly typed required key throws here. The exception is caught below,
            // and the map is then left uncleared.
            val menu: Menu = autoPlayDataMap.get("menu") as Menu
            val isComingFromSave: Boolean = autoPlayDataMap.get("isComingFromSave") as Boolean
            val isComingFromSearch: Boolean = autoPlayDataMap.get("isComingFromSearch") as Boolean
            val isDeepLinking: Boolean = autoPlayDataMap.get("isDeepLinking") as Boolean
            val isComingFromInterstitialExtra: Boolean = autoPlayDataMap.get("isComingFromInterstitialExtra") as Boolean
            val isWatchOrPlayVideo: Boolean = autoPlayDataMap.get("isWatchOrPlayVideo") as Boolean
            val mazIdIdentifier: String = autoPlayDataMap.get("mazIdIdentifier") as String
            // An absent key gives -1, while a key present with a null value gives null.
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
            // Cleared after navigating so the same autoplay does not run again.
            autoPlayDataMap.clear()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun isDownloadSectionAvailable(): Boolean {
    var isDownloadEnable = false
    val menu = androidx.collection.ArrayMap<String, String>()
    menu["is_download_enabled"] = "true"
    if (AppFeedManager.isSectionAvailable(Constants.MenuAccessType.DOWNLOAD, menu)) {
        isDownloadEnable = true
    }
    return isDownloadEnable
}

fun allDeleteDownloads() {
    if (AppConstants.isTvodApp() && isDownloadSectionAvailable()) {

        // Local download data is removed before the server call and is not restored if the call
        // fails; the result is only logged.
        deleteTVODDownloadDataOnLogout()

        val signatureInfo = PersistentManager.getSignatureInfo()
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

fun bitmapFromImageURL(imageURL: String?): Bitmap? {
    return try {
        // A null URL becomes "", which throws MalformedURLException, an IOException, so the result
        // is null. This call blocks on the network.
        val url = URL(imageURL ?: "")
        // decodeStream returns null when the data is not a decodable image.
        BitmapFactory.decodeStream(url.openConnection().getInputStream())
    } catch (e: IOException) {
        println(e)
        null
    }
}

fun appBundleValue(): String {
    // Amazon builds use the Amazon store id, all others the Android bundle id.
    return if (AppConstants.isAmazon) AppConfig.kAmazonMobileStoreId
    else AppConfig.kAndroidAppBundleId
}

/**
 * Checks network access from the type of the active network.
 */
@Suppress("TooGenericExceptionCaught", "PrintStackTrace")
fun Context.isNetworkAvailable(): Boolean {
    return try {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Only Wi-Fi or mobile counts as available; other network types, or no active network,
        // give false.
        val isWifiConn = activeNetworkInfo?.type === ConnectivityManager.TYPE_WIFI
        val isMobileConn = activeNetworkInfo?.type === ConnectivityManager.TYPE_MOBILE
        isWifiConn || isMobileConn
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun checkNetworkStrength(): Boolean {

    var status = false
    val socket = Socket()
    try {
        // Reachability test: a TCP connect to port 53 on a public DNS address, with no timeout. It
        // blocks, and on Android it throws if run on the main thread.
        socket.connect(InetSocketAddress("8.8.8.8", 53),)
        socket.close()
        status = true
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Closes the socket when an exception came after the connect succeeded.
        if (socket.isConnected)
            socket.close()
    }
    return status
}
