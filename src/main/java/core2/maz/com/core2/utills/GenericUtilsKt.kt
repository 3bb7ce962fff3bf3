/*
 * Gathers top-level helpers that read the cached app feed, the login metadata and persisted
 * settings. They turn these into localized strings, colors, ad and playback URLs, download-state
 * icons and entitlement requests, and they launch playback screens or download action sheets. Most
 * readers call CachingManager.getAppFeed() each time and keep no copy, so each result reflects
 * whatever feed is cached at that moment. The navigation helpers first check for a Chromecast
 * session and send playback there; otherwise they build an Intent for the screen chosen by
 * getPlayerActivity. JvmMultifileClass makes Java callers see these functions as static members of
 * GenericUtilsKt.
 */
@file:JvmName("GenericUtilsKt")
@file:JvmMultifileClass

package core2.maz.com.core2.utills

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.appcompat.content.res.AppCompatResources
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.CustomPrivacyLocalisationData
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.PersistentManager
import java.util.Date
import android.graphics.PorterDuff
import android.net.Uri
import android.util.Log
import androidx.fragment.app.Fragment
import core2.maz.com.core2.data.api.responsemodel.CustomUI
import core2.maz.com.core2.data.api.responsemodel.Extras
import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel
import core2.maz.com.core2.data.api.responsemodel.PurchasesModel
import core2.maz.com.core2.data.api.responsemodel.RentalsModel
import core2.maz.com.core2.data.api.responsemodel.SSAIVideoAds
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel
import core2.maz.com.core2.data.api.responsemodel.VideoAds
import core2.maz.com.core2.features.ads.GoogleAdParam
import core2.maz.com.core2.features.ads.ParamBuilder
import core2.maz.com.core2.players.bitmovin.BitmovinPlayerActivity
import core2.maz.com.core2.players.bitmovin.BitmovinPlayerFragment
import core2.maz.com.core2.ui.activities.ValsaFenActivity
import core2.maz.com.core2.ui.activities.VideoActivity
import core2.maz.com.core2.ui.fragments.ValsaFenFragment
import core2.maz.com.core2.ui.fragments.VideoFragment
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import coil.request.CachePolicy
import coil.request.ImageRequest
import core2.maz.com.core2.data.api.responsemodel.DownloadActionItemModel
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.ui.activities.LiveVideoPlayActivity
import core2.maz.com.core2.ui.themes.downloads.DownloadActionsBottomSheet

/**
 * Picks the cellular-playback warning for the app language. Only "en", "es" and "pt" are matched,
 * so any other language gives Pair(null, null) and does not fall back to English.
 * navigateToPlayTrailer passes both halves straight to the alert.
 */
fun getCellularPlaybackWarningTitleAndMessage(): Pair<String?, String?> {
    var title: String? = null
    var message: String? = null
    when (getAppLanguage(PersistentManager.getSignatureInfo())) {
        "en" -> {
            title = CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning?.en?.title
            message = CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning?.en?.message
        }
        "es" -> {
            title = CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning?.es?.title
            message = CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning?.es?.message
        }
        "pt" -> {
            title = CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning?.pt?.title
            message = CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning?.pt?.message
        }
    }
    return Pair(title, message)
}

/**
 * Returns the title of the menu's feed parent, which the EPG ad and macro builders use as the
 * channel name. An unknown parent or a blank title gives "", never null, despite the nullable
 * return type.
 */
fun getChannelNameForEpgVideo(menu: Menu?): String? {
    val parent = AppFeedManager.getParent(menu?.identifier)
    return if (parent != null && !AppUtils.isEmpty(parent.title)) {
        parent.title!!
    } else ""
}

/**
 * Prefers the register-UI placeholder from the cached login metadata. It falls back to the bundled
 * kConfirmPassword string when the metadata, any link in the chain, or the placeholder itself is
 * null.
 */
fun getConfirmPasswordPlaceholderText(): String {
    return if (CachingManager.getLoginUiMetaData() != null) {
        CachingManager.getLoginUiMetaData()?.tvodLogin?.registerUI?.confirmPasswordPlaceholder
            ?: MyApplication.getAppContext()
                .getString(R.string.kConfirmPassword)
    } else MyApplication.getAppContext().getString(R.string.kConfirmPassword)
}

/**
 * Uses the rating stored for the policy country in the menu's per-country map. It falls back to
 * the generic menu.rating when the map or the country is missing or that country's entry is empty.
 * Example: countryRatings {"US": "TV-14"} with country "US" gives "TV-14"; with country "MX" it
 * gives menu.rating.
 */
fun getContentCountryRating(menu: Menu?): String? {
    val countryIso = PersistentManager.getPolicyCountry()
    return if (menu?.countryRatings != null && !TextUtils.isEmpty(countryIso)) {
        val rating = menu.countryRatings?.get(countryIso)
        if (!TextUtils.isEmpty(rating)) {
            rating ?: ""
        } else {
            menu.rating
        }
    } else {
        menu?.rating
    }
}

/**
 * TVOD apps use the stored policy country and other apps use the default country from
 * BConnectPreference. Because of the !!, a null from either source throws NullPointerException, so
 * that value must be stored before this is called.
 */
fun getCountry(): String {
    return if (AppConstants.isTvodApp())
        PersistentManager.getPolicyCountry()!!
    else
        BConnectPreference.get().getDefaultCountryAlpha()!!
}

/**
 * Builds the Bitmovin ad schedule, with every AdItem sharing one IMA AdSource for adUrl. Cue
 * points come from the trailer when isTrailer is set and from the menu otherwise. Live media uses
 * the explicit cue points, then a fixed-frequency schedule, then a single item with no position.
 * Other media get an optional pre-roll at "0" first, then mid-rolls by the same rules but only
 * when isMidRollAds() is true.
 */
fun getCuePoints(adUrl: String, isTrailer: Boolean, trailer: Menu?, menu: Menu?, mediaType: String?): MutableList<AdItem> {
    val adItems = mutableListOf<AdItem>()
    var adBreakFrequencyTime = 0
    var cuePoints: String? = null
    if (isTrailer) {
        if (trailer != null) {
            cuePoints = trailer.cuepoints
        }
    } else {
        if (menu != null) {
            cuePoints = menu.cuepoints
        }
    }
    // The list is dereferenced with !! in both branches below. getCuePointsTimeListInSecond must
    // therefore return a non-null list, possibly empty, for any cue-point string, including null.
    var cuePoinstSecondsList =
        AppUtils.getCuePointsTimeListInSecond(cuePoints)
    val source = AdSource(AdSourceType.Ima, adUrl)

    if ("live".equals(mediaType, ignoreCase = true)) {
        if (!cuePoinstSecondsList!!.isEmpty() && (AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey())) {
            for (i in cuePoinstSecondsList.indices) {
                adItems.add(AdItem(cuePoinstSecondsList[i].toString(), source))
            }
        } else if (AppUtils.isNonVmapAdBreakFrequency() && (CachingManager.getAppFeed()?.nonVmapAdBreakFrequency
                ?: 0) > 0) {
            // Frequency schedule: one break every nonVmapAdBreakFrequency * 60, starting at 0, for
            // as long as the position is below the total duration. Example: frequency 10 and
            // duration 1800 give "0", "600" and "1200". The > 0 check above keeps the step
            // positive so the loop ends.
            val totalDuration = AppUtils.getDuration(menu?.duration ?: null)
            while (adBreakFrequencyTime < totalDuration) {
                adItems.add(AdItem(adBreakFrequencyTime.toString(), source))
                adBreakFrequencyTime += (CachingManager.getAppFeed()?.nonVmapAdBreakFrequency?: 0) * 60
            }
        } else {
            // Neither cue points nor a usable frequency exist, so live playback gets one item with
            // no explicit position.
            adItems.add(AdItem(source))
        }
    } else {
        // The pre-roll item goes first, so the mid-rolls added below always follow it in the list.
        if (isPreRollAds()) adItems.add(AdItem("0", source))
        if (!cuePoinstSecondsList!!.isEmpty() && (AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey()) && isMidRollAds()) {
            for (i in cuePoinstSecondsList.indices) {
                adItems.add(AdItem(cuePoinstSecondsList[i].toString(), source))
            }
        } else if (AppUtils.isNonVmapAdBreakFrequency() && (CachingManager.getAppFeed()?.nonVmapAdBreakFrequency
                ?: 0) > 0 && isMidRollAds()) {
            val totalDuration = AppUtils.getDuration(menu?.duration ?: null)
            while (adBreakFrequencyTime < totalDuration) {
                // Skips the break at 0 when a pre-roll was already added above, so the start of
                // the video is not scheduled twice. With pre-roll on, frequency 10 and duration
                // 1800, only "600" and "1200" are added here.
                if (adBreakFrequencyTime != 0 || !isPreRollAds())
                    adItems.add(AdItem(adBreakFrequencyTime.toString(), source))
                adBreakFrequencyTime += (CachingManager.getAppFeed()?.nonVmapAdBreakFrequency?: 0) * 60
            }
        } else if (!isPreRollAds()) {
            adItems.add(AdItem(source))
        }

    }
    return adItems
}

//Only For Custom Login  / Sign-Up  / ForgetPassword !
fun getCustomLoginText(): CustomPrivacyLocalisationData? {  return when (getAppLanguage(PersistentManager.getSignatureInfo())) {
    "en" -> CachingManager.getAppFeed()?.extras?.customisedLoginUIMetadata?.textStrings?.en
    "es" -> CachingManager.getAppFeed()?.extras?.customisedLoginUIMetadata?.textStrings?.es
    "pt" -> CachingManager.getAppFeed()?.extras?.customisedLoginUIMetadata?.textStrings?.pt
    else -> CachingManager.getAppFeed()?.extras?.customisedLoginUIMetadata?.textStrings?.en
}

}
/**
 * Reads the button title of the first delete-account screen in the feed. The bundled
 * kDeleteAccount string is used when the feed, the delete-account config, its screens or the title
 * is null.
 */
fun getDeleteScreenButtonTitle(): String {
    return CachingManager.getAppFeed()?.deleteAccount?.screens?.get(0)?.buttonTitle
        ?: MyApplication.getAppContext().getString(R.string.kDeleteAccount)
}

//get delete screen description string
fun getDeleteScreenDescriptionMessage(): String {
    // Returns "" rather than null when the feed or the description is missing, so callers can set
    // it on a view directly.
    return CachingManager.getAppFeed()?.deleteAccount?.screens?.get(0)?.screenDescription ?: ""
}

//get delete screen error message string
fun getDeleteScreenErrorMessage(): String {
    return CachingManager.getAppFeed()?.deleteAccount?.screens?.get(0)?.errorMessageDescription ?: ""
}

// Download states: 1002 downloading, 1003 paused, 1004 complete
fun getDownloadIconTVOD(context: Context?, menu: Menu?): Drawable? {
    // Maps the download state stored under the menu's cid to an icon. A cid missing from the map,
    // or a state not listed below, gets the plain download icon. Every path dereferences context
    // with !!, so a null context throws.
    return if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
        when (AppFeedManager.downloadStateMap[menu?.cid]) {
            1002 -> AppCompatResources.getDrawable(
                context!!,
                R.drawable.tvod_download_pause
            )
            1003 -> AppCompatResources.getDrawable(
                context!!,
                R.drawable.tvod_download_resume_1
            )
            1004 -> AppCompatResources.getDrawable(
                context!!,
                R.drawable.tvod_download_complete
            )
            else -> AppCompatResources.getDrawable(context!!, R.drawable.download)
        }
    } else {
        AppCompatResources.getDrawable(context!!, R.drawable.download)
    }
}

/**
 * Has a result only while the device is offline: it returns the index of the first feed section
 * whose layout is "download", and the feed must have sections and a download config. Online, or
 * with no such section, it returns Integer.MIN_VALUE. Callers must treat that value as "no
 * position", not as an index.
 */
fun getDownloadSectionPosition(): Int {
    val downloadSectionPosition: Int
    val feed = CachingManager.getAppFeed()
    downloadSectionPosition = if (!AppUtils.isInternetAvailableOnDevice()) {
        if (feed != null && !AppUtils.isEmpty(feed.sections) && feed.download != null) {
            val indexOf =
                feed.sections?.indexOfFirst { it.layout == "download" }
            if (indexOf != null && indexOf > -1) {
                indexOf
            } else Integer.MIN_VALUE
        } else Integer.MIN_VALUE
    } else Integer.MIN_VALUE
    return downloadSectionPosition
}

// Download states: 1002 downloading, 1003 paused, 1004 complete
fun getDownloadTextTVOD(context: Context?, menu: Menu?): String? {
    // Uses the same state mapping as getDownloadIconTVOD, but for the label. Unlike the icon
    // version, a null context returns null here instead of throwing.
    return if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
        when (AppFeedManager.downloadStateMap[menu?.cid]) {
            1002 -> context?.getString(R.string.kDownloading)
            1003 -> context?.getString(R.string.kPaused)
            1004 -> context?.getString(R.string.kComplete)
            else -> context?.getString(R.string.kDownload)
        }
    } else {
        context?.getString(R.string.kDownload)
    }
}


/**
 * TVOD video and audio items are keyed by cid, and everything else by identifier. A null menu or a
 * missing key gives "". Example: a TVOD "vid" with cid "c1" returns "c1", while the same item in a
 * non-TVOD app returns its identifier.
 */
fun getDownloadedID(menu: Menu?): String {
    return if (menu != null) {
        when {
            AppConstants.isTvodApp() && ("vid" == menu?.type || "audio" == menu?.type) ->
                menu?.cid ?: ""

            else -> menu?.identifier ?: ""

        }
    } else ""
}

/**
 * Finds the feed child of the given menu whose EPG window covers the current time. It returns that
 * child with its list index, or (null, -1) when there are no children or none is airing.
 */
fun getEPGPlayableItem(menu: Menu? = null): Pair<Menu?, Int> {
    var epgPlayableMenu: Menu? = null
    var positionOfPlayableMenu = -1
    // safe calls have been put to identify the menus, if not then it returns a pair of null with -1
    //Get the sub menu for the given identifier
    val epgMenuList = AppFeedManager.getMenus(menu?.identifier)
    // menus not found, return null
    if (AppUtils.isEmpty(epgMenuList)) return Pair(null, -1)
    // check for the for a live menu, check for the live and complete current time

    loop@ for (epgPlayableMenuIndex in epgMenuList) {
        val startTime = AppUtils.getTimeInSeconds(epgPlayableMenuIndex?.epgStartTime, false)
        val endTime = AppUtils.getTimeInSeconds(epgPlayableMenuIndex.epgEndTime, false)
        // The current time is taken in epoch seconds so it can be compared with the
        // getTimeInSeconds values. The window includes its start and excludes its end, so a
        // program ending at exactly this second is not chosen. The loop stops at the first match,
        // so with overlapping windows the earlier list entry wins.
        val currentTime = Date().time / 1000

        when {
            epgPlayableMenuIndex.epgStartTime != null &&
                    epgPlayableMenuIndex.epgEndTime != null && (startTime <= currentTime &&
                    endTime >  currentTime)  -> {
                // indexOf returns the position of the first element equal to the match, which is
                // the index reported to the caller.
                positionOfPlayableMenu = epgMenuList.indexOf(epgPlayableMenuIndex)
                epgPlayableMenu = epgPlayableMenuIndex
                break@loop
            }
        }
    }
    return Pair(epgPlayableMenu, positionOfPlayableMenu)
}


/**
 * Loads the DFP edge-view adapter class by its name through reflection. It returns null, after
 * printing the stack trace, when that class is not in the build, so callers must handle null.
 */
fun getEdgeViewFragmentDFPAdapterClass(): Class<*>? {
    var edgeFragmentAdapterClass: Class<*>? = null
    try {
        edgeFragmentAdapterClass =
            Class.forName("core2.maz.com.core2.ui.themes.recycler.adapters.EdgeViewDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return edgeFragmentAdapterClass
}

/**
 * Process-wide flag that starts as true whenever the process starts. It is not persisted, and any
 * caller may change it.
 */
var canShowOnBoardingScreen = true


/**
 * Page size for item feeds, taken from the stored signature config. It defaults to 10 when the
 * signature, its edge features or the value is absent.
 */
fun getPerPageCount(): Int {
    PersistentManager.getSignatureInfo()?.edge_features?.item_feed_per_page?.let {
      return it
    }
    return 10
}


/**
 * The entitlement builders below write the same "amazon" and "android" strings into their
 * requests.
 */
fun getPlatform(): String {
    return if (AppConstants.isAmazon) "amazon" else "android"
}

/**
 *
 *  return PlaybackMacroUrl based on video type (irrespective)
 */
fun getPlaybackMacroUrl(
    menu: Menu?,
    contentUrl: String?,
    isEPG: Boolean,
    videoIdValue: String?
): String {
    // Builds the playback macro URL. An SSAI config with playback macros and a type of
    // "mediatailor" (any case) goes to buildAgTagMacroMediaTailor; any other config goes to
    // buildPlaybackMacroUrl. After that, query parameters that still hold unfilled macros are
    // removed.
    var playbackMacro = ""
    val appFeed = CachingManager.getAppFeed()
    val ssaiVideoAds: SSAIVideoAds? = appFeed?.getSsaiVideoAds()
    // Non-EPG calls pass a single space as the channel name, not an empty string, and both
    // builders receive that value.
    val channelName =
        (if (isEPG) getChannelNameForEpgVideo(menu) else " ")
    if (!AppUtils.isEmpty(ssaiVideoAds) && (!AppUtils.isEmpty(ssaiVideoAds?.playbackMacros)) && (!AppUtils.isEmpty(
            ssaiVideoAds?.playbackMacroType
        )) && ssaiVideoAds?.playbackMacroType?.equals(
            "mediatailor",
            ignoreCase = true
        ) == true
    ) {

        // SSAI MEDIA TAILOR VIDEO || IRRESPECTIVE VIDEO
        playbackMacro = ParamBuilder().buildAgTagMacroMediaTailor(
            menu,
            contentUrl,
            channelName ?: "",
            ssaiVideoAds
        )
    } else {
        // SSAI/IRRESPECTIVE VIDEO NO VMAP
        playbackMacro =
            ParamBuilder().buildPlaybackMacroUrl(
                menu,
                contentUrl,
                channelName ?: "",
                videoIdValue
            )
    }
    if (!AppUtils.isEmpty(playbackMacro)) {
        playbackMacro = removeExtraMacros(playbackMacro, "=[[")
        playbackMacro = removeExtraMacros(playbackMacro, "=[")
    }
    return playbackMacro
}

/**
 * A Bitmovin setting takes precedence over ValsaFen, and VideoActivity is used otherwise.
 * getPlayerFragment checks in the same order, so the chosen activity and fragment always belong to
 * the same player.
 */
fun getPlayerActivity(): Class<*> {
    if (isBitmovinPlayerEnabled()){
        return BitmovinPlayerActivity::class.java
    }
    if(isValsaFenEnabled()) {
        return ValsaFenActivity::class.java
    }
    return VideoActivity::class.java
}

/**
 * It will decide,
 * ad url to be used for playback
 */
fun getPlayerAdUrl(menu: Menu?, videoId: String?, videoURL: String?, isEPG: Boolean): String {
    // Builds the ad tag URL used for playback. It returns "" when there is no menu, no video-ad
    // config or no Android ad URL.
    val appFeed = CachingManager.getAppFeed()
    val videoAdTag: Map<String, Any?>? = menu?.videoAdTag
    val videoAds: VideoAds? = appFeed?.getVideoAds()
    var androidAdUrl: String = videoAds?.android ?: ""
    val vidParameter = videoAds?.vidParameter
    val channelName = (if (isEPG) getChannelNameForEpgVideo(menu) else " ")

    if (menu == null || videoAds == null || AppUtils.isEmpty(androidAdUrl)) {
        return ""
    }
    // The auxiliary parameters are computed once from the base URL. Every branch below appends
    // them after GoogleAdParam.neededParam.
    var playAdUrl: String? = ParamBuilder().getAuxiliaryParam(
        menu, videoAds, androidAdUrl
    )
    // For "googleAd", an encoded &vid= value is appended when a vid parameter name is configured
    // and present in the menu's ad tags; that tag value must be a String or the cast throws.
    // "thirdPartyAd" replaces the base URL with the builder's output. Any other type appends only
    // the shared parameters.
    if (videoAds.videoAdtype
            .equals("googleAd") && (videoAdTag != null) && vidParameter != null && videoAdTag[vidParameter] != null
    ) {
        androidAdUrl += ("&vid=" + ParamBuilder()
            .paramEncoder(videoAdTag[vidParameter] as String) + GoogleAdParam.neededParam + playAdUrl)
    } else if (videoAds.videoAdtype == "thirdPartyAd") {
        androidAdUrl =
            ParamBuilder().getThirdPartyAdTagUrl(
                menu,
                videoAds,
                androidAdUrl,
                videoId,
                videoURL,
                channelName
            ) + GoogleAdParam.neededParam + playAdUrl
    } else {
        androidAdUrl += GoogleAdParam.neededParam + playAdUrl
    }
    // The IFA macro is expanded last, after every branch has run, so it also covers the parameters
    // appended above.
    androidAdUrl = ParamBuilder().buildIFAMacro(androidAdUrl)

    // Logs the final URL unless the config disables IMA.
    if (!isConfigIMADisabled()) {
        Log.e("TAG", "getPlayerAdUrl: $androidAdUrl")
    }
    return androidAdUrl
}

fun getPlayerFragment(): Fragment {
    if (isBitmovinPlayerEnabled()){
        return BitmovinPlayerFragment()
    }
    if (isValsaFenEnabled()){
        return ValsaFenFragment()
    }
    return VideoFragment()
}

/**
 * Maps the app's Mode enum to the Android PorterDuff.Mode of the same name. Any Mode value not
 * listed here falls back to SCREEN.
 */
internal fun getPorterDuffMode(mode: Mode): PorterDuff.Mode {
    when (mode) {
        Mode.CLEAR -> return PorterDuff.Mode.CLEAR
        Mode.SRC -> return PorterDuff.Mode.SRC
        Mode.DST -> return PorterDuff.Mode.DST
        Mode.SRC_OVER -> return PorterDuff.Mode.SRC_OVER
        Mode.DST_OVER -> return PorterDuff.Mode.DST_OVER
        Mode.SRC_IN -> return PorterDuff.Mode.SRC_IN
        Mode.DST_IN -> return PorterDuff.Mode.DST_IN
        Mode.SRC_OUT -> return PorterDuff.Mode.SRC_OUT
        Mode.DST_OUT -> return PorterDuff.Mode.DST_OUT
        Mode.SRC_ATOP -> return PorterDuff.Mode.SRC_ATOP
        Mode.DST_ATOP -> return PorterDuff.Mode.DST_ATOP
        Mode.XOR -> return PorterDuff.Mode.XOR
        Mode.DARKEN -> return PorterDuff.Mode.DARKEN
        Mode.LIGHTEN -> return PorterDuff.Mode.LIGHTEN
        Mode.MULTIPLY -> return PorterDuff.Mode.MULTIPLY
        Mode.SCREEN -> return PorterDuff.Mode.SCREEN
        Mode.ADD -> return PorterDuff.Mode.ADD
        Mode.OVERLAY -> return PorterDuff.Mode.OVERLAY
        else -> return PorterDuff.Mode.SCREEN
    }
}

/**
 * Uses the non-empty primary button color from the mobile custom-UI config. Otherwise it uses the
 * feed's primary color, which may itself be null.
 */
fun getPrimaryButtonColor(): String? {
    val appFeed = CachingManager.getAppFeed()
    val extra: Extras? = appFeed?.getExtras()
    val uiCustomObj: CustomUI? = extra?.customUI
    if (uiCustomObj?.mobile != null) {
        if (!TextUtils.isEmpty(uiCustomObj.mobile?.primaryButtonColor)) {
            return (uiCustomObj.mobile?.primaryButtonColor)
        }
    }
    return CachingManager.getAppFeed()?.getPrimaryColor()
}

/**
 * Same lookup for the button text color, which defaults to white "#FFFFFF" when it is not
 * configured.
 */
fun getPrimaryButtonTitleColor(): String? {
    val appFeed = CachingManager.getAppFeed()
    val extra: Extras? = appFeed?.getExtras()
    val uiCustomObj: CustomUI? = extra?.customUI
    if (uiCustomObj?.mobile != null) {
        if (!TextUtils.isEmpty(uiCustomObj.mobile?.primaryButtonTextColor)) {
            return (uiCustomObj.mobile?.primaryButtonTextColor)
        }
    }
    return "#FFFFFF"
}

/**
 * Only TVOD apps read the custom primary font color, which defaults to white when unset. Non-TVOD
 * apps always get grey "#8F8F8F", whatever is configured.
 */
fun getPrimaryFontColor(): String? {
    if (AppConstants.isTvodApp()) {
            val appFeed = CachingManager.getAppFeed()
            val extra: Extras? = appFeed?.getExtras()
            val uiCustomObj: CustomUI? = extra?.customUI
            if (uiCustomObj?.mobile != null) {
                if (!TextUtils.isEmpty(uiCustomObj.mobile?.primaryFontColor)) {
                    return (uiCustomObj.mobile?.primaryFontColor)
                }
            }
        return "#FFFFFF"
        }
    return "#8F8F8F"
}

/**
 * Returns the message for an unauthorized external login from the unified login strings, or ""
 * when it is empty. The metadata chain is called without safe calls, so the login metadata and its
 * TVOD login strings must be loaded before this runs.
 */
fun getPrimeTimePopUpBody(): String? {
    return if (!AppUtils.isEmpty(CachingManager.getLoginUiMetaData().getTvodLogin()
            .getUnifiedLoginStrings().unauthorizedExternalMessage)
    ) {
        CachingManager.getLoginUiMetaData().getTvodLogin()
            .getUnifiedLoginStrings().unauthorizedExternalMessage
    } else {
        ""
    }
}

/**
 * Same lookup and "" fallback for the dismiss button text of that pop-up.
 */
fun getPrimeTimePopUpDismissText(): String? {
    return if (!AppUtils.isEmpty(CachingManager.getLoginUiMetaData().getTvodLogin()
            .getUnifiedLoginStrings().unauthorizedExternalDismissText)
    ) {
        CachingManager.getLoginUiMetaData().getTvodLogin()
            .getUnifiedLoginStrings().unauthorizedExternalDismissText
    } else {
        ""
    }
}

/**
 * Same lookup and "" fallback for the pop-up title.
 */
fun getPrimeTimePopUpTitle(): String? {
    return if (!AppUtils.isEmpty(CachingManager.getLoginUiMetaData().getTvodLogin()
            .getUnifiedLoginStrings().unauthorizedExternalTitle
    )) {
        CachingManager.getLoginUiMetaData().getTvodLogin()
            .getUnifiedLoginStrings().unauthorizedExternalTitle
    } else {
        ""
    }
}

/**
 * Builds the entitlement request from the first purchase entry only, so the list must not be
 * empty. product_id is that entry's Amazon or Google store identifier, depending on the build.
 * bundle_token comes from the menu access bundle with the same identifier, or is null when no
 * bundle matches.
 */
fun getPurchaseEntitlementRequest(
    purchaseListData: ArrayList<PurchasesModel>,
    menu: Menu,
): SaveEntitlementRequestModel {
    val model = SaveEntitlementRequestModel()
    model.product_id = if (AppConstants.isAmazon) purchaseListData[0].iap?.amazon?.identifier else purchaseListData[0].iap?.google?.identifier
    val bundleTokenObjs = menu.menuAccess.menuAccessBundleModel
    var bundleTokenObj  = bundleTokenObjs.firstOrNull { it.identifier == purchaseListData[0].identifier }
    model.bundle_token = bundleTokenObj?.bundleToken
    model.platform =
        if (AppConstants.isAmazon) "amazon" else "android"
    model.cid = menu.cid
    return model
}

fun getQueryRemovedURL(url: String?): String {
    var url: String? = url ?: return ""
    if (!AppUtils.isEmpty(url)) {
        try {
            val mUri: Uri = Uri.parse(url)
            val mUriBuilder: Uri.Builder = mUri.buildUpon()
            mUriBuilder.clearQuery()
            url = mUriBuilder.build().toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return url!!
}

/**
 * Returns "" only when the login metadata is null. Otherwise it returns the register header, which
 * is null if any link in the chain is missing.
 */
fun getRegisterHeaderText(): String? {
    var text: String? = ""
    if (CachingManager.getLoginUiMetaData() != null) {
        text = CachingManager.getLoginUiMetaData()?.tvodLogin?.registerUI?.headerRegister
    }
    return text
}

/**
 * Registration entitlements carry empty product_id and bundle_token, so only platform and cid
 * identify them.
 */
fun getRegistrationsEntitlementRequest(
    menu: Menu,
): SaveEntitlementRequestModel {
    val model = SaveEntitlementRequestModel()
    model.product_id = ""
    model.bundle_token = ""
    model.platform =
        if (AppConstants.isAmazon) "amazon" else "android"
    model.cid = menu.cid
    return model
}

/**
 * Finds the bundle identifier that belongs to a purchased token. It then formats today's date plus
 * the matching rental's whole days as "MMMM dd, yyyy" in the default locale.
 */
fun getRentalBadgeText(
    bundlePurchasedList: ArrayList<String>,
    menuAccessBundleList: ArrayList<MenuAccessBundleModel>,
    rentalListData: ArrayList<RentalsModel>,
): String {
    var identifier: String? = null
    for (models in menuAccessBundleList) {
        // The break leaves only the inner loop and the outer loop goes on, so the last bundle
        // holding a purchased token decides the identifier.
        for (bundleToken in bundlePurchasedList) {
            if (models.bundleToken == bundleToken) {
                identifier = models.identifier ?: ""
                break
            }
        }
    }

    // rental finish time in seconds, converted to whole days
    var rentalDays: Int? = null
    // Example: finish 172800 seconds gives 2 days, so the badge shows the date two days from
    // today. Without a matching rental, rentalDays stays null and today's date is returned.
    rentalListData.firstOrNull { it.identifier == identifier }?.finish?.let { systemTime ->
        rentalDays = (systemTime / 3600 / 24).toInt()
    }

    val calendar: Calendar = Calendar.getInstance()
    calendar.add(Calendar.DATE, rentalDays ?: 0)
    val datetime = Date(calendar.getTimeInMillis())
    val simpleDateFormat = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
    return simpleDateFormat.format(datetime)
}

fun getRentalEntitlementRequest(
    rentalListData: ArrayList<RentalsModel>,
    menu: Menu,
): SaveEntitlementRequestModel {
    val model = SaveEntitlementRequestModel()
    model.product_id = if (AppConstants.isAmazon) rentalListData[0].iap?.amazon?.identifier else rentalListData[0].iap?.google?.identifier
    val bundleTokenObjs = menu.menuAccess.menuAccessBundleModel
    var bundleTokenObj =
        bundleTokenObjs.firstOrNull { it.identifier == rentalListData[0].identifier }
    model.bundle_token = bundleTokenObj?.bundleToken
    model.platform =
        if (AppConstants.isAmazon) "amazon" else "android"
    model.cid = menu.cid
    return model
}

/**
 * Both arguments are durations in seconds. Each one is shown in whole hours when it is at least an
 * hour, and in whole minutes otherwise. If either is zero or negative, the result is "". Example:
 * start 5400 and finish 1800 give "1" hour (the remaining 30 minutes are dropped) and "30"
 * minutes, joined with " or ".
 */
fun getRentalTimes(rentalStartTime: Long, rentalFinishTime: Long): String {
    var rentTimes = ""
    if (rentalStartTime > 0 && rentalFinishTime > 0) {
        val startTimeHrs = rentalStartTime / 3600
        val startTimeRems = rentalStartTime % 3600
        val startTimeMins = startTimeRems / 60
        var mTime =
            if (startTimeHrs > 0) MyApplication.getAppContext().getString(R.string.text_expires_in) + " " + startTimeHrs + " " + MyApplication.getAppContext().getString(
                R.string.text_hrs_comma
            ) else MyApplication.getAppContext().getString(R.string.text_expires_in) + " " + startTimeMins + " " + MyApplication.getAppContext().getString(
                R.string.text_min_comma
            )

        val finishTimeHrs = rentalFinishTime / 3600
        val finishTimeRems = rentalFinishTime % 3600
        val finishTimeMins = finishTimeRems / 60
        mTime =
            if (finishTimeHrs > 0) "$mTime or $finishTimeHrs " + MyApplication.getAppContext().getString(
                R.string.text_hrs_you
            ) else "$mTime or $finishTimeMins " + MyApplication.getAppContext().getString(R.string.text_min_you)

        rentTimes = mTime
    }

    return rentTimes
}

/**
 * Queues an asynchronous Coil load into this view, with crossfade and memory caching. If the
 * application image loader is null, nothing is queued.
 */
fun ImageView.loadUrl(url: String) {
    // New Request object for Coil
    val request = ImageRequest.Builder(this.context)
      .crossfade(true)
      .data(url)
      .memoryCachePolicy(CachePolicy.ENABLED)
      .target(this)
      .build()

    MyApplication.imageLoader?.enqueue(request)
}

/**
 * Records when a downloaded item was played, keyed by cid, in the persisted map. Only cids present
 * in downloadStateMap are logged. The first play always stores a time; a later play replaces it
 * only when updateTimestamp is true. Each call reads the whole map and writes it back.
 */
fun logDownloadedItemPlayback(cid: String?, updateTimestamp: Boolean) {
    if (cid == null)
        return

    if (AppFeedManager.downloadStateMap == null)
        return

    if (!AppFeedManager.downloadStateMap.containsKey(cid))
        return

    var downloadItemPlayModel = PersistentManager.getDownloadItemPlayModel()

    if (downloadItemPlayModel == null)
        downloadItemPlayModel = HashMap()

    if (downloadItemPlayModel.containsKey(cid)) {
        if (updateTimestamp)
            downloadItemPlayModel[cid] = System.currentTimeMillis()
    } else {
        downloadItemPlayModel[cid] = System.currentTimeMillis()
    }

    PersistentManager.setDownloadItemPlayModel(downloadItemPlayModel)
}

fun logVelsarixActivityTrack(menu: Menu?, parent: Menu?) {
}


/**
 * Opens live or EPG playback. While casting, it sends either the live menu alone (isContentFake
 * false) or the menu's feed children (isContentFake true) to the Chromecast from index 0, then
 * returns without opening a screen.
 */
fun navigateToLiveVideoPlayActivity(
    activity: Activity?,
    menu: Menu?,
    position: Int? = Integer.MIN_VALUE,
    sectionIdentifier: Int? = Integer.MIN_VALUE,
    isComingFromSearch: Boolean? = false,
    isComingFromSave: Boolean? = false,
    isBackPressPerform: Boolean? = false,
    isComingFromInterstitialExtra: Boolean?,
    isWatchOrPlayVideo: Boolean? = false,
    isFromSection: Boolean? = false
) {
    if (isChromeCastConnected()) {
        var menus: ArrayList<Menu>? = ArrayList()

        var isContentFake = false

        if (!AppUtils.isEmpty(menu?.type) && "live".equals(
                menu?.type,
                ignoreCase = true
            )
        ) {
            isContentFake = false
            if (menu != null) menus?.add(menu)
        } else {
            isContentFake = true
            menus = AppFeedManager.getMenus(menu?.identifier)
        }

        launchVideoOnChromecastDevice(
            if (menus != null) ArrayList(menus) else ArrayList(),
            0,
            0,
            isContentFake,
            false
        )
        return
    }

    val intent = Intent(activity, LiveVideoPlayActivity::class.java)
    val bundle = Bundle()
    var menus: ArrayList<Menu>? =
        ArrayList()
    menus?.clear()
    // Integer.MIN_VALUE means "not given" for position and section and becomes 0. A null value
    // stays null until the bundle, where it also becomes 0.
    var pos = position

    if (position != null) {
        if (position == Integer.MIN_VALUE) {
            pos = 0
        }
    }

    var sec = sectionIdentifier

    sec = if (sectionIdentifier!=null && sectionIdentifier == Integer.MIN_VALUE){
            0
    } else sectionIdentifier

    // Live content starts at the first entry; other content keeps the requested position
    if ("live".equals(menu?.type, ignoreCase = true)) {
        // menu!! cannot fail here, because "live".equals(null) is false and a null menu takes the
        // else branch.
        menus?.add(menu!!)
        pos = 0
    } else {
        menus = AppFeedManager.getMenus(menu?.identifier)
    }
    // All extras go into one bundle stored under "live_video_bundle". LiveVideoPlayActivity must
    // read them from that bundle, not from the top level of the intent.
    bundle.putSerializable("menus", menus)
    bundle.putSerializable("menu", menu)
    bundle.putInt("position", pos ?: 0)
    bundle.putInt("section_identifier", sec ?: 0)
    bundle.putBoolean("isSearch", isComingFromSearch ?: false)
    bundle.putBoolean("isWatchOrPlayVideo", isWatchOrPlayVideo ?: false)
    bundle.putBoolean("isSave", isComingFromSave ?: false)
    bundle.putBoolean("isComingFromInterstitialExtra", isComingFromInterstitialExtra ?: false)
    bundle.putBoolean("isFromSection", isFromSection ?: false)
    intent.putExtra("live_video_bundle", bundle)
    intent.let { activity?.startActivity(it) }
}

fun navigateToPlayNormalVideos(
    activity: Activity? = null,
    menus: ArrayList<Menu>? = null,
    menu: Menu? = null,
    position: Int? = Integer.MIN_VALUE,
    mazIdIdentifier: String? = null,
    isComingFromSave: Boolean? = false,
    isComingFromSearch: Boolean? = false,
    isDeepLinking: Boolean? = false,
    sectionIdentifier: Int? = Integer.MIN_VALUE,
    isComingFromInterstitialExtra: Boolean? = false,
    isWatchOrPlayVideo: Boolean? = false,
    isComingFromDownloads: Boolean? = false
) {

    // Turns the Integer.MIN_VALUE default into 0 before either path runs, so the cast path and the
    // intent both use the corrected position.
    var positionFinal = position
    if (position != null &&
        position == Integer.MIN_VALUE
    ) {
        positionFinal = 0
    }


    if (isChromeCastConnected()) {

        // A menu in the "extra" catalog is cast alone, resuming from its remembered spot.
        // Otherwise the whole list is cast from positionFinal, and the menu at that index supplies
        // the resume time, so positionFinal must be a valid index whenever menus is non-null.
        if ("extra".equals(
                menu?.catalog,
                ignoreCase = true
            ) && menu != null
        ) {
            val menus: ArrayList<Menu> = ArrayList()
            val selectedMenu = menu
            menus.add(selectedMenu)
            launchVideoOnChromecastDevice(
                menus = menus,
                rememberSpotVideoPos = RememberSpot.getInstance(activity)
                    .getCurrentTimeInSeconds(selectedMenu).toInt(),
                currentPos = 0,
                isFake = false,
                false
            )
        } else {
            launchVideoOnChromecastDevice(
                menus = menus,
                rememberSpotVideoPos = RememberSpot.getInstance(activity)
                    .getCurrentTimeInSeconds(
                        if (menus != null) {
                            menus[positionFinal ?: 0]
                        } else null
                    ).toInt(),
                currentPos = positionFinal,
                isFake = false,
                false
            )
        }
        return
    }


    // Opens the player picked by getPlayerActivity, which must match the fragment that
    // getPlayerFragment would return.
    val intent = Intent(activity, getPlayerActivity())


    intent.putExtra("menu", menu)
    intent.putExtra("identifier", menu?.identifier)
    intent.putExtra("mazIdFeedIdentifier", mazIdIdentifier ?: "")
    // is_trailer is false here, while navigateToPlayTrailer sets it to true on the same player
    // activity.
    intent.putExtra("is_trailer", false)
    intent.putExtra("position", positionFinal)
    intent.putExtra("isSearch", isComingFromSearch ?: false )
    intent.putExtra("isSave", isComingFromSave ?: false )
    intent.putExtra("isWatchOrPlayVideo", isWatchOrPlayVideo ?: false)
    intent.putExtra("is_coming_from_downloads", isComingFromDownloads)
    intent.putExtra("isComingFromInterstitialExtra", isComingFromInterstitialExtra ?: false)

    activity?.startActivity(intent)

}

fun navigateToPlayTrailer(
    menu: Menu?,
    position: Int? = Integer.MIN_VALUE,
    context: Context?,
    mazIdIdentifier: String? = null
) {
    // Returns immediately when there is no context, so nothing is cast and no screen opens.
    context ?: return

    if (isChromeCastConnected()) {

        val menus: ArrayList<Menu> = ArrayList()

        // A menu whose catalog is "trailer" is itself the trailer; otherwise its trailer field is
        // used. Only the fields copied below are carried into the new Menu sent to the cast
        // device.
        val item = if ("trailer".equals(
                menu?.catalog,
                ignoreCase = true
            )
        ) menu as Item? else menu?.trailer

        val trailerItem = Menu()
        trailerItem.identifier = item?.identifier
        trailerItem.title = item?.title
        trailerItem.cid = item?.cid
        trailerItem.countries = item?.countries
        trailerItem.catalog = item?.catalog
        trailerItem.type = item?.type
        trailerItem.duration = item?.duration
        trailerItem.contentUrl = item?.contentUrl

        // A null menu casts an empty list, because the copied trailer item is added only when a
        // menu is present.
        if (menu != null) {
            menus.add(trailerItem)
        }

        launchVideoOnChromecastDevice(menus, 0, 0, false, false)
        return
    }

    val intent = Intent(context, getPlayerActivity())
    if (menu != null) {
        intent.putExtra("menu", menu)
    }
    intent.putExtra("identifier", menu?.identifier)

    intent.putExtra("is_trailer", true)
    intent.putExtra("mazIdFeedIdentifier", mazIdIdentifier)
    intent.putExtra("position", position)

    // On a cellular connection with a configured warning, the player opens only from the alert's
    // positive click. context must be an Activity here because of the cast.
    if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && CachingManager.getAppFeed()?.extras != null && CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning != null && isConnectedToCellular(
            context
        )
    ) {
        val playbackMsgs = getCellularPlaybackWarningTitleAndMessage()

        UiUtil.showPreCellularAlertActivity(
            context as Activity,
            playbackMsgs.first, playbackMsgs.second,
            menu, position ?: Integer.MIN_VALUE,
            object : DialogClickInterface {
                override fun onPositiveClick() {
                    context.startActivity(intent)
                }
            })
        return
    }

    context.startActivity(intent)
}

fun navigateToPlayVideoWithoutInterstitial(
    activity: Activity?,
    menus: ArrayList<Menu>?,
    menu: Menu?,
    position: Int? = Integer.MIN_VALUE,
    mazIdIdentifier: String?,
    isComingFromSave: Boolean? = false,
    isComingFromSearch: Boolean? = false,
    isDeepLinking: Boolean? = false,
    sectionIdentifier: Int? = Integer.MIN_VALUE,
    isComingFromInterstitialExtra: Boolean? = false,
    isWatchOrPlayVideo: Boolean? = false
) {
    // Dispatches on menu type: "vid" goes to normal playback, and "live" or "fake" goes to the
    // live screen with isBackPressPerform set to false. A null menu or any other type does
    // nothing.
    when (menu?.type) {
        "vid" -> {
            navigateToPlayNormalVideos(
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
        }

        "live", "fake" -> {
            navigateToLiveVideoPlayActivity(
                activity,
                menu,
                position,
                sectionIdentifier,
                isComingFromSearch,
                isComingFromSave,
                false,
                isComingFromInterstitialExtra,
                isWatchOrPlayVideo
            )
        }
    }
}

/**
 * Builds the action list for a downloaded item and adds the entries in the order they are listed.
 * The number beside each label is passed to DownloadActionsBottomSheet, and the sheet builders in
 * this file always pair the same label with the same number, for example Dismiss with 7.
 */
fun openBottomSheetForDownloadedItemSection(
    fragmentActivity: FragmentActivity,
    menu: Menu?,
    plcInterstitialController: PLCInterstitialController? = null
) {
    val downloadActionItemModels: ArrayList<DownloadActionItemModel> = ArrayList()

    // Offline, only completed downloads can be watched
    if (AppUtils.isInternetAvailableOnDevice() ||
        AppFeedManager.downloadStateMap[menu?.cid] == 1004
    ) {
        downloadActionItemModels.add(
            DownloadActionItemModel(
                fragmentActivity.getString(R.string.kWatchNow),
                AppCompatResources.getDrawable(fragmentActivity, R.drawable.watch_play),
                0
            )
        )
    }

    // The trailer action needs both a network connection and a trailer on the menu.
    if (AppUtils.isInternetAvailableOnDevice() && menu?.trailer != null)
        downloadActionItemModels.add(
            DownloadActionItemModel(
                fragmentActivity.getString(R.string.watch) + " " + fragmentActivity.getString(
                    R.string.trailer
                ),
                AppCompatResources.getDrawable(fragmentActivity, R.drawable.ic_watch_trailer),
                1
            )
        )

    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kViewDetails),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_info_up),
            2
        )
    )
    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.remove_download),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_delete),
            5
        )
    )


    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kDismiss),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_dismiss),
            7
        )
    )
    // Forwards the optional parental-lock interstitial controller, so the sheet can use it for the
    // actions it handles.
    val downloadActionsBottomSheet =
        DownloadActionsBottomSheet(
            menu,
            true,
            downloadActionItemModels,
            plcInterstitialController = plcInterstitialController
        )
    downloadActionsBottomSheet.show(
        fragmentActivity.supportFragmentManager,
        DownloadActionsBottomSheet::class.java.getName()
    )
}

/**
 * Theme variant that offers only remove and dismiss, and passes the caller's isDownloadSection
 * through.
 */
fun openBottomSheetForDownloadedItemTheme(
    fragmentActivity: FragmentActivity,
    menu: Menu?,
    isDownloadSection: Boolean
) {
    val downloadActionItemModels: ArrayList<DownloadActionItemModel> = ArrayList()

    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.remove_download),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_delete),
            5
        )
    )

    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kDismiss),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_dismiss),
            7
        )
    )
    val downloadActionsBottomSheet =
        DownloadActionsBottomSheet(menu, isDownloadSection, downloadActionItemModels)
    downloadActionsBottomSheet.show(
        fragmentActivity.supportFragmentManager,
        DownloadActionsBottomSheet::class.java.getName()
    )
}

/**
 * Sheet for a paused download, offering resume, cancel and dismiss.
 */
fun openBottomSheetForPausedItem(
    fragmentActivity: FragmentActivity,
    menu: Menu?,
    isDownloadSection: Boolean
) {
    val downloadActionItemModels: ArrayList<DownloadActionItemModel> = ArrayList()


    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.resume_download),
            AppCompatResources.getDrawable(
                fragmentActivity,
                R.drawable.tvod_download_resume_2
            ),
            4
        )
    )
    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.cancel_download),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_delete),
            6
        )
    )
    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kDismiss),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_dismiss),
            7
        )
    )
    val downloadActionsBottomSheet =
        DownloadActionsBottomSheet(menu, isDownloadSection, downloadActionItemModels)
    downloadActionsBottomSheet.show(
        fragmentActivity.supportFragmentManager,
        DownloadActionsBottomSheet::class.java.getName()
    )
}

/**
 * Sheet for a download in progress, offering pause (its label joined from two strings), cancel and
 * dismiss.
 */
fun openBottomSheetForResumedItem(
    fragmentActivity: FragmentActivity,
    menu: Menu?,
) {
    val downloadActionItemModels: ArrayList<DownloadActionItemModel> = ArrayList()

    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kPause) + " " + fragmentActivity.getString(R.string.kDownload),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_pause),
            3
        )
    )
    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.cancel_download),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_delete),
            6
        )
    )
    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kDismiss),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_dismiss),
            7
        )
    )
    val downloadActionsBottomSheet =
        DownloadActionsBottomSheet(menu, true, downloadActionItemModels)
    downloadActionsBottomSheet.show(
        fragmentActivity.supportFragmentManager,
        DownloadActionsBottomSheet::class.java.getName()
    )
}

/** Property form of [getPrimaryFontColor] for Kotlin callers that read it. */
val primaryFontColor: String?
    @JvmName("primaryFontColorValue") get() = getPrimaryFontColor()

/** Property form of [getCellularPlaybackWarningTitleAndMessage] for Kotlin callers that read it. */
val cellularPlaybackWarningTitleAndMessage: Pair<String?, String?>
    /**
     * JvmName is required because the default getter name,
     * getCellularPlaybackWarningTitleAndMessage, would clash on the JVM with the function of the
     * same name in this file class.
     */
    @JvmName("cellularPlaybackWarningTitleAndMessageValue") get() = getCellularPlaybackWarningTitleAndMessage()

/** Removes the URL's query parameters whose value is still an unfilled macro (starts with marker). */
fun removeExtraMacros(url: String, marker: String): String {
    if (!url.contains(marker)) return url
    val queryStart = url.indexOf('?')
    if (queryStart < 0) return url
    // Splitting only on "&" keeps the surviving parameters in order, and any "#fragment" stays
    // attached to the last parameter.
    val kept = url.substring(queryStart + 1).split("&").filter { !it.contains(marker) }
    return url.substring(0, queryStart) + if (kept.isEmpty()) "" else "?" + kept.joinToString("&")
}

/** Seasons of a series that have episodes; empty seasons are left out. */
fun removeBlankSeasonMenus(seasons: ArrayList<Menu>): ArrayList<Menu> {
    // Keeps a season when the feed has children under its identifier or when it carries its own
    // menus. It returns a new list in the original order.
    return ArrayList(seasons.filter { AppFeedManager.getMenus(it.identifier).isNotEmpty() || !it.menus.isNullOrEmpty() })
}

/**
 * Sheet of a downloaded series: watch the first playable episode (when there is one), open the
 * series details, or dismiss.
 */
fun openBottomSheetForSeriesCompletedItem(
    fragmentActivity: FragmentActivity,
    menu: Menu?,
    activeSeries: Menu?,
    fragment: Fragment?,
    sectionIdentifier: Int,
    mazIdIdentifier: String,
    plcInterstitialController: PLCInterstitialController? = null
) {
    val downloadActionItemModels: ArrayList<DownloadActionItemModel> = ArrayList()
    if (activeSeries != null) {
        downloadActionItemModels.add(
            DownloadActionItemModel(
                fragmentActivity.getString(R.string.kWatchNow),
                AppCompatResources.getDrawable(fragmentActivity, R.drawable.watch_play),
                0
            )
        )
    }
    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kViewDetails),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_info_up),
            2
        )
    )
    downloadActionItemModels.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kDismiss),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_dismiss),
            7
        )
    )
    // Passes activeSeries, the fragment, the section and the maz id, so the sheet can act on the
    // series as well as on the downloaded menu.
    DownloadActionsBottomSheet(
        menu, true, downloadActionItemModels, activeSeries, fragment, sectionIdentifier, mazIdIdentifier, 2,
        plcInterstitialController
    ).show(fragmentActivity.supportFragmentManager, DownloadActionsBottomSheet::class.java.getName())
}

/** Why a downloaded item cannot play: its rental expired, it is not bought, or not offered in this region. */
fun presentExpiredOrNotAvailableRegionPopUp(
    fragmentActivity: FragmentActivity?,
    isTVOD: Boolean = false,
    isExpired: Boolean = false,
    isNotAvailableInYourRegion: Boolean = false
) {
    // A null activity shows nothing. Otherwise the region message takes precedence over the
    // expired message, which takes precedence over the TVOD message; with none of the flags set,
    // the function returns without a dialog.
    if (fragmentActivity == null) return
    val message = when {
        isNotAvailableInYourRegion -> fragmentActivity.getString(R.string.kNotAvailableForDownloadBody)
        isExpired -> fragmentActivity.getString(R.string.access_expired_msg)
        isTVOD -> fragmentActivity.getString(R.string.feed_locked_subscribe_msg)
        else -> return
    }
    UiUtil.showAlertDialogWithListener(fragmentActivity, message, fragmentActivity.getString(R.string.kOk), null)
}

/** Extension form of [getDownloadedID] for Kotlin callers that call it on the item. */
@JvmName("getDownloadedIDOf")
fun Menu.getDownloadedID(): String = getDownloadedID(this)
