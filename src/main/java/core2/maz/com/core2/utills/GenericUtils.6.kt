package core2.maz.com.core2.utills

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import coil.ImageLoader
import coil.decode.SvgDecoder
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.casting.CastingManager
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.themes.interstitial.MorePurchaseOptionsActivity
import core2.maz.com.core2.ui.themes.interstitial.SubscriptionsDurationsScreenActivity
import java.io.File
import java.util.HashMap

fun handleDownloadClickEventTVOD(fragmentActivity: FragmentActivity, menu: Menu?) {
    val isTvodUserLogIn = AppUtils.isTvodUserLoggedIn()
    if (isTvodUserLogIn) {
        // Items with no recorded state, or an unlisted state value, go to the terms popup.
        if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
            // 1002: downloading, 1003: paused, 1004: downloaded
            when (AppFeedManager.downloadStateMap[menu?.cid]) {
                1002 -> {
                    // A null menu still builds the downloader, with empty identifier and URL.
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

fun handleSelectedLink(item: Item?, activity: Activity?) {
    // Only type "link", matched case-sensitively, with a non-empty URL opens anything. Otherwise
    // the URL goes to the in-app browser under "web_url_key".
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

fun handleUserCanceledCaseForTVODApp(comingFromActivity: Activity?) {
    if (comingFromActivity != null) {
        // Other activity types are left untouched.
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
    if (!AppUtils.isEmpty(catalogType)) {
        // Matching is case-insensitive. This only hides the icons and never makes them visible
        // again.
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
    val hasSearchIcon = CachingManager.getAppFeed()?.isHasSearchSection
    // Search is hidden in TVOD apps only when the feed reports a search section. A null feed
    // changes nothing.
    if (hasSearchIcon != null && hasSearchIcon == true) if (AppConstants.isTvodApp()) {
        search?.isVisible = false
    }
}

/**
 * Purpose: To show/hide settings menu-item
 * @param settings menu-item
 **/
fun hideShowSettingsIcon(settings: MenuItem?) {
    val isSettingsIcon = CachingManager.getAppFeed()?.isHasSettingsSection
    // Settings are hidden in TVOD apps only when the feed explicitly sets the flag to false. Null
    // leaves the item as it is.
    if (isSettingsIcon != null && isSettingsIcon == false) if (AppConstants.isTvodApp()) {
        settings?.isVisible = false
    }
}

/**
 * 轉藏鍵盤
 */
fun hideSoftKeyboard(activity: Activity) {
    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Skipped when no view has focus, since there is no window token to pass.
    if (!AppUtils.isEmpty(activity.currentFocus) && !AppUtils.isEmpty(inputMethodManager)) inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
}

fun initiateImageLoader() {
    val loader = ImageLoader.Builder(MyApplication.getAppContext())
            .components {
                // Adds SVG decoding on top of Coil's default formats for the shared loader.
                add(SvgDecoder.Factory())
            }
            .build()
    MyApplication.imageLoader = loader
}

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

fun isAdSupportedAllowedToDownload(): Boolean {
    val appFeed = CachingManager.getAppFeed()
    return if (appFeed != null && appFeed.download != null && appFeed.download.adSupport != null) (appFeed.download.adSupport == true) else false
}

fun isAdToBeSkipped(menus: ArrayList<Menu>?, currentItem: Int): Boolean {
    // currentItem must be a valid index into menus, and only TVOD apps skip ads.
    if (AppConstants.isTvodApp() && menus != null && menus.size > 0 && currentItem > -1 && currentItem < menus.size) {
        var menu: Menu = menus[currentItem]
        if (!AppUtils.isEmpty(menu)) {
            // A non-null result from FileManager is taken to mean a downloaded copy of this item
            // exists locally, so its ads are skipped.
            val videoPath = FileManager.getFileOnExternalDirectory(".Videos" + File.separator + getDownloadedID(menu) + ".mp4")
            if (videoPath != null) return true
        }
    }
    return false
}

fun isAppHelpEmail(): Boolean {
    val appFeed = CachingManager.getAppFeed()
    if (appFeed?.extras != null && appFeed.extras?.customAppHelp != null) {
        // True only when showEmail is explicitly true.
        return appFeed.extras?.customAppHelp?.showEmail == true
    }
    return false
}

fun isAudioEvent(menu: Menu?): Boolean {
    // Both type "audio" and catalog "audio-event" must match, case-insensitively.
    return (AppConstants.isTvodApp() && ("audio".equals(menu?.type, ignoreCase = true) && "audio-event".equals(menu?.catalog, ignoreCase = true)))
}

fun isAutoPlayFromSection(fragment: Fragment? = null, position: Int? = -1): Boolean {
    val appFeed = CachingManager.getAppFeed()
    if (fragment is BaseFragment && appFeed != null) {
        if (!AppUtils.isEmpty(appFeed?.sections) && position != null && position > -1) {
            if (position < appFeed?.sections?.size ?: 0) {
                var section = if (appFeed == null || appFeed?.sections == null) null else appFeed?.sections?.get(position)
                // True only for a non-menu section whose isSectionAutoStream flag is false.
                if (!"menu".equals(section?.type, ignoreCase = true) && section != null && !section.isSectionAutoStream) return true else return false
            }
        }
    }
    return false
}

fun isBitmovinAnalyticsKeyAvailable(bitmovinConfigHash: BitmovinConfigHash?): Boolean {
    // An unset analytics flag counts as enabled, and only the key is required.
    return bitmovinConfigHash != null && !AppUtils.isEmpty(bitmovinConfigHash.key) && AppConfig.IS_BITMOVIN_ANALYTICS != false
}

fun isBitmovinPlayerEnabled(): Boolean {
    if ("bitmovin".equals(AppConstants.playerType, ignoreCase = true)) return true
    // Bitmovin is used when it is the configured player type, or when Theo is enabled and the feed
    // forces Bitmovin.
    return isValsaFenEnabled() && isBitmovinPlayerForced()
}

fun isBitmovinPlayerForced(): Boolean {
    return (CachingManager.getAppFeed()?.extras?.player?.android?.isBitmovinPlayerForced != null && CachingManager.getAppFeed()?.extras?.player?.android?.isBitmovinPlayerForced == true)
}

fun isChromeCastConnected(): Boolean {
    if (CastingManager.getInstance()?.getmCastContext(MyApplication.getAppContext()) != null && CastingManager.getInstance()?.getmCastSession() != null && CastingManager.getInstance()?.hasCasting() == true) {
        // A missing cast context, session or casting support gives false.
        return CastingManager.getInstance()?.getmCastSession()?.isConnected
                ?: false
    }
    return false
}

fun isChromeCastSupportEnabled(): Boolean {
    // An unset config value counts as enabled.
    return (AppConfig.KChromecastSupport == null || AppConfig.KChromecastSupport == true)
}

fun isConfigIMADisabled(): Boolean {
    // An unset config value counts as not disabled.
    return AppConfig.IS_IMA_DISABLED != null && AppConfig.IS_IMA_DISABLED == true
}

fun isConnectedToCellular(context: Context?): Boolean {
    try {
        val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // On API 29+ Wi-Fi is checked first, then VPN, so traffic over a VPN reports false even
        // when the underlying transport is cellular.
        if (Build.VERSION.SDK_INT >= 29) {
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
            // A null context or a null mobile NetworkInfo throws here and is caught below, so both
            // end as false.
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

fun isDFPAdEnabled(): Boolean {
    try {
        var isDFPAdEnabled: Boolean
        val isAdUnitIDAvailable = !AppUtils.isEmpty(MyApplication.getAppContext().getString(R.string.kDFPBannerAdUnitId))
        val appFeed = CachingManager.getAppFeed()
        // With an ad unit id present, only an adFrequency of 0 disables DFP ads, and a missing
        // feed leaves them enabled.
        isDFPAdEnabled = if (isAdUnitIDAvailable) if (appFeed != null && appFeed.adFrequency == 0) false else true else false
        return isDFPAdEnabled
    } catch (e: Exception) {
        return false
    }
}

fun isDownloadEnabledForTVOD(menu: Menu?): Boolean {
    if (menu == null) return false
    val parentMenu = AppFeedManager.getParent(menu.identifier)
    // Download needs every condition: a download section, an item that is not TVOD-locked,
    // allowDownload set and type exactly "vid". The ad rule passes when ad-supported downloads are
    // allowed, there is no parent, or the parent shows no video ad.
    return AppConstants.isTvodApp() && isDownloadSectionAvailable() && (isAdSupportedAllowedToDownload() || parentMenu == null || !parentMenu.isShowVideoAd) &&
            !isTVODLocked(menu) && (menu.allowDownload && menu.type == "vid")
}

fun isDownloadSectionAvailable(): Boolean {
    val appFeed = CachingManager.getAppFeed()
    if (appFeed != null && !AppUtils.isEmpty(appFeed.sections) && appFeed.download != null) {
        // Only a section whose layout is exactly "download" counts, and the feed must also carry
        // download settings.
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
    val downloadMap = PersistentManager.getDownloadItemPlayModel()
    var downloadedMapExpired: HashMap<String, Menu>? = PersistentManager.getDownloadExpiredMapModel()
    // A missing stored map starts empty, so the first expired item creates it.
    if (downloadedMapExpired == null) downloadedMapExpired = HashMap<String, Menu>()
    // expires_at is in seconds, so it is scaled to milliseconds before comparing, and 0 means no
    // expiry date. The expired entry is saved to the persistent map before returning true.
    if (menu.expires_at != 0L && System.currentTimeMillis() > menu.expires_at * 1000) {
        downloadedMapExpired.put(menu.cid, menu)
        PersistentManager.setDownloadExpiredMapModel(downloadedMapExpired)
        return true
    } else {
        if (downloadMap != null && downloadMap.containsKey(menu.cid)) {
            val playTime = downloadMap[menu.cid]
            // The Long conversion on the last factor keeps 30*24*60*60 = 2,592,000 as an Int and
            // does the final multiply in Long, giving 2,592,000,000 ms (30 days), which is above
            // Int's maximum of 2,147,483,647. Math.abs means a stored play time more than 30 days
            // in the future also counts as expired.
            if (playTime != null && Math.abs(playTime - System.currentTimeMillis()) > 30 * 24 * 60 * 60 * 1000.toLong()) {
                downloadedMapExpired.put(menu.cid, menu)
                PersistentManager.setDownloadExpiredMapModel(downloadedMapExpired)
                return true
            }
        }
    }
    return false
}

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
        // Any single marker file is enough to report an emulator, and an exception during the
        // checks leaves the result false.
        if (checkFiles(genyFiles) || checkFiles(andyFiles) || checkFiles(noxFiles) || checkFiles(x86Files) || checkFiles(
                        qemuFiles)) isEmulatorDetected = true
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return isEmulatorDetected
}
