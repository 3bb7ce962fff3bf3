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

fun getCellularPlaybackWarningTitleAndMessage(): Pair<String?, String?> {
    var title: String? = null
    var message: String? = null
    // Only en, es and pt are read. Any other language gives a pair of nulls with no English
    // fallback.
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

fun getChannelNameForEpgVideo(menu: Menu?): String? {
    val parent = AppFeedManager.getParent(menu?.identifier)
    // An empty string, not null, is returned when the parent or its title is missing.
    return if (parent != null && !AppUtils.isEmpty(parent.title)) {
        parent.title!!
    } else ""
}

fun getConfirmPasswordPlaceholderText(): String {
    return if (CachingManager.getLoginUiMetaData() != null) {
        // Falls back to the bundled kConfirmPassword string when the feed gives no placeholder.
        CachingManager.getLoginUiMetaData()?.tvodLogin?.registerUI?.confirmPasswordPlaceholder
            ?: MyApplication.getAppContext()
                .getString(R.string.kConfirmPassword)
    } else MyApplication.getAppContext().getString(R.string.kConfirmPassword)
}

fun getContentCountryRating(menu: Menu?): String? {
    val countryIso = PersistentManager.getPolicyCountry()
    // A country-specific rating overrides the general one. If the country has no entry or it is
    // empty, menu.rating is used.
    return if (menu?.countryRatings != null && !TextUtils.isEmpty(countryIso)) {
        val rating = menu.countryRatings?.get(countryIso) as String?
        if (!TextUtils.isEmpty(rating)) {
            rating ?: ""
        } else {
            menu.rating
        }
    } else {
        menu?.rating
    }
}

fun getCountry(): String {
    return if (AppConstants.isTvodApp())
        // Both branches assert non-null, so a missing country throws instead of returning null.
        PersistentManager.getPolicyCountry()!!
    else
        BConnectPreference.get().getDefaultCountryAlpha()!!
}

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
    var cuePoinstSecondsList =
        AppUtils.getCuePointsTimeListInSecond(cuePoints)
    val source = AdSource(AdSourceType.Ima, adUrl)

    // Live media never gets a separate pre-roll entry. Its offsets come only from cue points or
    // the frequency.
    if ("live".equals(mediaType, ignoreCase = true)) {
        // Explicit cue points win over the frequency schedule. The list is asserted non-null here,
        // so a null result from the parser throws.
        if (!cuePoinstSecondsList!!.isEmpty() && (AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey())) {
            for (i in cuePoinstSecondsList.indices) {
                adItems.add(AdItem(cuePoinstSecondsList[i].toString(), source))
            }
        } else if (AppUtils.isNonVmapAdBreakFrequency() && (CachingManager.getAppFeed()?.nonVmapAdBreakFrequency
                ?: 0) > 0) {
            val totalDuration = AppUtils.getDuration(menu?.duration ?: null)
            while (adBreakFrequencyTime < totalDuration) {
                adItems.add(AdItem(adBreakFrequencyTime.toString(), source))
                // The frequency is in minutes and offsets are in seconds. For example, a frequency
                // of 10 and a duration of 1800 give breaks at 0, 600 and 1200. The > 0 check above
                // keeps this loop from never ending.
                adBreakFrequencyTime += (CachingManager.getAppFeed()?.nonVmapAdBreakFrequency?: 0) * 60
            }
        } else {
            // With no cue points and no usable frequency, one unscheduled ad item from the same
            // source is added.
            adItems.add(AdItem(source))
        }
    } else {
        if (isPreRollAds()) adItems.add(AdItem("0", source))
        // On-demand mid-rolls also need isMidRollAds(). Pre-roll is decided separately on the line
        // above.
        if (!cuePoinstSecondsList!!.isEmpty() && (AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey()) && isMidRollAds()) {
            for (i in cuePoinstSecondsList.indices) {
                adItems.add(AdItem(cuePoinstSecondsList[i].toString(), source))
            }
        } else if (AppUtils.isNonVmapAdBreakFrequency() && (CachingManager.getAppFeed()?.nonVmapAdBreakFrequency
                ?: 0) > 0 && isMidRollAds()) {
            val totalDuration = AppUtils.getDuration(menu?.duration ?: null)
            while (adBreakFrequencyTime < totalDuration) {
                // The pre-roll was already added at offset 0, so the first frequency slot is
                // skipped only when pre-roll is on. This prevents two breaks at zero.
                if (adBreakFrequencyTime != 0 || !isPreRollAds())
                    adItems.add(AdItem(adBreakFrequencyTime.toString(), source))
                adBreakFrequencyTime += (CachingManager.getAppFeed()?.nonVmapAdBreakFrequency?: 0) * 60
            }
        } else {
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
fun getDeleteScreenButtonTitle(): String {
    // Only the first configured delete screen is read. A missing feed or title falls back to the
    // localized string.
    return CachingManager.getAppFeed()?.deleteAccount?.screens?.get(0)?.buttonTitle
        ?: MyApplication.getAppContext().getString(R.string.kDeleteAccount)
}

//get delete screen description string
fun getDeleteScreenDescriptionMessage(): String {
    return CachingManager.getAppFeed()?.deleteAccount?.screens?.get(0)?.screenDescription ?: ""
}

//get delete screen error message string
fun getDeleteScreenErrorMessage(): String {
    return CachingManager.getAppFeed()?.deleteAccount?.screens?.get(0)?.errorMessageDescription ?: ""
}

// Download states: 1002 downloading, 1003 paused, 1004 complete
fun getDownloadIconTVOD(context: Context?, menu: Menu?): Drawable? {
    // A null context throws here, unlike getDownloadTextTVOD, which returns null.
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

fun getDownloadSectionPosition(): Int {
    val downloadSectionPosition: Int
    val feed = CachingManager.getAppFeed()
    // The position is reported only when offline. Integer.MIN_VALUE means there is no download
    // section to jump to.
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


fun getDownloadedID(menu: Menu?): String {
    return if (menu != null) {
        when {
            // TVOD videos and audio are keyed by cid. Everything else is keyed by identifier.
            AppConstants.isTvodApp() && ("vid" == menu?.type || "audio" == menu?.type) ->
                menu?.cid ?: ""

            else -> menu?.identifier ?: ""

        }
    } else ""
}

/**
 * Returns (null, -1) when there are no sub-menus or none is airing now.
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
        // Epoch seconds, to match the units of getTimeInSeconds above.
        val currentTime = Date().time / 1000

        when {
            // The start is inclusive and the end is exclusive. A menu that ends exactly now is not
            // live, and the first matching menu wins.
            epgPlayableMenuIndex.epgStartTime != null &&
                    epgPlayableMenuIndex.epgEndTime != null && (startTime <= currentTime &&
                    endTime >  currentTime)  -> {
                positionOfPlayableMenu = epgMenuList.indexOf(epgPlayableMenuIndex)
                epgPlayableMenu = epgPlayableMenuIndex
                break@loop
            }
        }
    }
    return Pair(epgPlayableMenu, positionOfPlayableMenu)
}


fun getEdgeViewFragmentDFPAdapterClass(): Class<*>? {
    var edgeFragmentAdapterClass: Class<*>? = null
    try {
        // The class is looked up by name, so this returns null when it is absent from the build.
        edgeFragmentAdapterClass =
            Class.forName("core2.maz.com.core2.ui.themes.recycler.adapters.EdgeViewDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return edgeFragmentAdapterClass
}
