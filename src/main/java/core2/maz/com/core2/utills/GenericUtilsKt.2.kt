package core2.maz.com.core2.utills

import android.graphics.PorterDuff
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.CustomUI
import core2.maz.com.core2.data.api.responsemodel.Extras
import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel
import core2.maz.com.core2.data.api.responsemodel.PurchasesModel
import core2.maz.com.core2.data.api.responsemodel.RentalsModel
import core2.maz.com.core2.data.api.responsemodel.SSAIVideoAds
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel
import core2.maz.com.core2.data.api.responsemodel.VideoAds
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.ads.GoogleAdParam
import core2.maz.com.core2.features.ads.ParamBuilder
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.players.bitmovin.BitmovinPlayerActivity
import core2.maz.com.core2.players.bitmovin.BitmovinPlayerFragment
import core2.maz.com.core2.ui.activities.ValsaFenActivity
import core2.maz.com.core2.ui.activities.VideoActivity
import core2.maz.com.core2.ui.fragments.ValsaFenFragment
import core2.maz.com.core2.ui.fragments.VideoFragment
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

var canShowOnBoardingScreen = true


fun getPerPageCount(): Int {
    // Uses the per-page count from the signature's edge features, falling back to 10 when it is
    // absent.
    PersistentManager.getSignatureInfo()?.edge_features?.item_feed_per_page?.let {
      return it
    }
    return 10
}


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
    var playbackMacro = ""
    val appFeed = CachingManager.getAppFeed()
    val ssaiVideoAds: SSAIVideoAds? = appFeed?.getSsaiVideoAds()
    // Non-EPG playback passes a single space as the channel name, not an empty string.
    val channelName =
        (if (isEPG) getChannelNameForEpgVideo(menu) else " ")
    // The MediaTailor builder is used only when the SSAI config and its macros are non-empty and
    // the type equals "mediatailor", ignoring case. Every other case goes to the generic playback
    // macro builder.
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
            channelName,
            ssaiVideoAds
        )
    } else {
        // SSAI/IRRESPECTIVE VIDEO NO VMAP
        playbackMacro =
            ParamBuilder().buildPlaybackMacroUrl(
                menu,
                contentUrl,
                channelName,
                videoIdValue
            )
    }
    if (!AppUtils.isEmpty(playbackMacro)) {
        // "=[[" is handled before "=[" because "=[" is a prefix of "=[[", so the longer pattern is
        // dealt with before the shorter one could match inside it.
        playbackMacro = removeExtraMacros(playbackMacro, "=[[")
        playbackMacro = removeExtraMacros(playbackMacro, "=[")
    }
    return playbackMacro
}

fun getPlayerActivity(): Class<*> {
    // Precedence is Bitmovin, then THEO, then the default player. getPlayerFragment uses the same
    // order, so an activity and fragment always come from the same player.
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
    val appFeed = CachingManager.getAppFeed()
    val videoAdTag: Map<String, Any?>? = menu?.videoAdTag
    val videoAds: VideoAds? = appFeed?.getVideoAds()
    var androidAdUrl: String = videoAds?.android ?: ""
    val vidParameter = videoAds?.vidParameter
    val channelName = (if (isEPG) getChannelNameForEpgVideo(menu) else " ")

    // Returns "" when there is no menu, no video ads config or no Android ad URL.
    if (menu == null || videoAds == null || AppUtils.isEmpty(androidAdUrl)) {
        return ""
    }
    // This suffix is appended in every branch below. If it is null, string concatenation appends
    // the text "null".
    var playAdUrl: String? = ParamBuilder().getAuxiliaryParam(
        menu, videoAds, androidAdUrl
    )
    // The googleAd branch also needs the menu's ad tag map to hold a value under vidParameter.
    // That value must be a String, or the cast throws.
    if (videoAds.videoAdtype
            .equals("googleAd") && (videoAdTag != null) && vidParameter != null && videoAdTag[vidParameter] != null
    ) {
        androidAdUrl += ("&vid=" + ParamBuilder()
            .paramEncoder(videoAdTag[vidParameter] as String) + GoogleAdParam.neededParam + playAdUrl)
    } else if (videoAds.videoAdtype == "thirdPartyAd") {
        // Third-party ads replace the base URL with the built tag instead of appending to it.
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
    // The IFA macro is applied last so it also covers the parameters appended above.
    androidAdUrl = ParamBuilder().buildIFAMacro(androidAdUrl)

    // The final ad URL is logged only while IMA is not disabled in config.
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
 * Any mode without a mapping here falls back to SCREEN.
 */
private fun getPorterDuffMode(mode: Mode): PorterDuff.Mode {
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

fun getPrimaryButtonColor(): String? {
    val appFeed = CachingManager.getAppFeed()
    val extra: Extras? = appFeed?.getExtras()
    val uiCustomObj: CustomUI? = extra?.customUI
    if (uiCustomObj?.mobile != null) {
        if (!TextUtils.isEmpty(uiCustomObj.mobile?.primaryButtonColor)) {
            return (uiCustomObj.mobile?.primaryButtonColor)
        }
    }
    // Falls back to the app primary color, which is null when no app feed is cached.
    return CachingManager.getAppFeed()?.getPrimaryColor()
}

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

fun getPrimaryFontColor(): String? {
    // Non-TVOD apps always get grey. TVOD apps use the custom mobile color, or white when it is
    // empty.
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

fun getPurchaseEntitlementRequest(
    purchaseListData: ArrayList<PurchasesModel>,
    menu: Menu,
): SaveEntitlementRequestModel {
    val model = SaveEntitlementRequestModel()
    // purchaseListData must be non-empty, because only its first element is read. bundle_token
    // stays null when no bundle has that identifier.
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
    // A null URL returns "". If parsing throws, the input is returned unchanged.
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

fun getRegisterHeaderText(): String? {
    // Stays "" without login metadata, but becomes null when any link in the chain is null.
    var text: String? = ""
    if (CachingManager.getLoginUiMetaData() != null) {
        text = CachingManager.getLoginUiMetaData()?.getTvodLogin()?.getRegisterUI()?.getHeaderRegister()
    }
    return text
}

fun getRegistrationsEntitlementRequest(
    menu: Menu,
): SaveEntitlementRequestModel {
    val model = SaveEntitlementRequestModel()
    // Registrations carry no product or bundle token, only the platform and cid.
    model.product_id = ""
    model.bundle_token = ""
    model.platform =
        if (AppConstants.isAmazon) "amazon" else "android"
    model.cid = menu.cid
    return model
}

fun getRentalBadgeText(
    bundlePurchasedList: ArrayList<String>,
    menuAccessBundleList: ArrayList<MenuAccessBundleModel>,
    rentalListData: ArrayList<RentalsModel>,
): String {
    var identifier: String? = null
    // The inner break leaves only the inner loop, so a later matching bundle overwrites an earlier
    // one. With no match, identifier stays null and no rental is found.
    for (models in menuAccessBundleList) {
        for (bundleToken in bundlePurchasedList) {
            if (models.bundleToken == bundleToken) {
                identifier = models.identifier ?: ""
                break
            }
        }
    }

    // rental finish time in seconds, converted to whole days
    var rentalDays: Int? = null
    // Integer division truncates to whole days. For example, 129600 s (1.5 days) becomes 1.
    rentalListData.firstOrNull { it.identifier == identifier }?.finish?.let { systemTime ->
        rentalDays = (systemTime / 3600 / 24).toInt()
    }

    val calendar: Calendar = Calendar.getInstance()
    // With no matching rental this adds 0 days and formats today's date. For example, a finish of
    // 259200 s formats the date three days from now.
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

fun getRentalTimes(rentalStartTime: Long, rentalFinishTime: Long): String {
    var rentTimes = ""
    // Returns "" unless both times are positive.
    if (rentalStartTime > 0 && rentalFinishTime > 0) {
        // Hours win over minutes, and leftover minutes are dropped. For example, 5400 s shows 1
        // hr, while 1800 s shows 30 min. The finish time below follows the same rule.
        val startTimeHrs = rentalStartTime / 3600
        val startTimeRems = rentalStartTime % 3600
        val startTimeMins = startTimeRems / 60
        var mTime =
            if (startTimeHrs > 0) MyApplication.appContext.getString(R.string.text_expires_in) + " " + startTimeHrs + " " + MyApplication.appContext.getString(
                R.string.text_hrs_comma
            ) else MyApplication.appContext.getString(R.string.text_expires_in) + " " + startTimeMins + " " + MyApplication.appContext.getString(
                R.string.text_min_comma
            )

        val finishTimeHrs = rentalFinishTime / 3600
        val finishTimeRems = rentalFinishTime % 3600
        val finishTimeMins = finishTimeRems / 60
        mTime =
            if (finishTimeHrs > 0) "$mTime or $finishTimeHrs " + MyApplication.appContext.getString(
                R.string.text_hrs_you
            ) else "$mTime or $finishTimeMins " + MyApplication.appContext.getString(R.string.text_min_you)

        rentTimes = mTime
    }

    return rentTimes
}
