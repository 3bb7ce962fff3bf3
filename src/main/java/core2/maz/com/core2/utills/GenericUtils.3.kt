package core2.maz.com.core2.utills

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaItem.SubtitleConfiguration
import androidx.media3.common.MimeTypes
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.google.gson.Gson
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration
import com.valsafen.android.api.source.drm.preintegration.KeyOSKeySystemConfiguration

import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.CaptionModel
import core2.maz.com.core2.data.api.responsemodel.CustomUI
import core2.maz.com.core2.data.api.responsemodel.Email
import core2.maz.com.core2.data.api.responsemodel.Entitlements
import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils.isEmpty
import core2.maz.com.core2.utills.AppUtils.validateHtml
import java.util.Collections
import java.util.Locale
import org.json.JSONObject

fun getBitmapFromDrawable(drawable: Drawable?): Bitmap? {
    try {
        // A null drawable, or one without an intrinsic size (which reports -1), yields a size of 0
        // or -1. createBitmap then throws, and the catch returns null.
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

fun drmSenderSource(contentURL: String?, licenseUrl: String?, token: String?): JSONObject {
    return try {
        val drmConfig: DRMConfiguration = KeyOSDRMConfiguration.Builder()
            .widevine(
                KeyOSKeySystemConfiguration.Builder(licenseUrl ?: "")
                    .headers(Collections.singletonMap("customdata", token) as Map<String, String>)
                    .build()
            )
            .build()

        // The source type is chosen by case-insensitive extension: ".mp4" gives MP4, ".mpd" gives
        // DASH, and anything else, including null, gives HLS.
        val sourceType = if (contentURL?.endsWith(".mp4", true) == true) {
            SourceType.MP4
        } else if (contentURL?.endsWith(".mpd", true) == true) {
            SourceType.DASH
        } else {
            SourceType.HLS
        }

        val source: TypedSource = TypedSource.Builder(contentURL ?: "")
            .type(sourceType)
            .drm(drmConfig)
            .build()

        val sourceDescription: SourceDescription = SourceDescription.Builder(source).build()
        val json: String = Gson().toJson(sourceDescription)

        val innerJsonObject = JSONObject(json)
        val sourceJArray = innerJsonObject.getJSONArray("sources")

        // The receiver expects the DRM block under "contentProtection" instead of "drm"
        for (i in 0 until sourceJArray.length()) {
            val tmp = sourceJArray.getJSONObject(i)
            // JSONObject.put with a null value removes the key, so a source without "drm" gets no
            // "contentProtection" entry and is left unchanged.
            tmp.put("contentProtection", tmp.remove("drm"))
            sourceJArray.put(i, tmp)
        }

        innerJsonObject.put("sources", sourceJArray)

        val jsonObject = JSONObject()
        // The result has the shape {"sourceDescription": {..., "sources": [...]}}. Any exception
        // yields an empty object instead.
        jsonObject.put("sourceDescription", innerJsonObject)

        jsonObject
    } catch (e: Exception) {
        e.printStackTrace()
        JSONObject()
    }
}

fun getAppFeedVersion(): String {
    val signatureInfo:SignatureResponseModel? = PersistentManager.getSignatureInfo()
    var itemFeedVersionV2 = signatureInfo?.edge_features?.item_feed_version
    // A non-empty item_feed_version selects "v2"; otherwise "v1".
    if(!AppUtils.isEmpty(itemFeedVersionV2)) return "v2"
    else return "v1"
}

fun getAppHelpEmail(): String? {
    val appFeed: Feed? = CachingManager.getAppFeed()
    val appLanguage = getAppLanguage(PersistentManager.getSignatureInfo())
    if (appFeed?.extras != null && appFeed.extras?.customAppHelp != null && appFeed.extras?.customAppHelp?.email != null) {
        val email: Email? = appFeed.extras.customAppHelp?.email
        if (email != null && appLanguage != null) {
            // Only en, es and pt are mapped. Another language gives "", and a matched but unset
            // field gives null.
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
    if (signatureInfo?.languages != null && signatureInfo.languages.size > 0) {
        var language = Locale.getDefault().language
        // A non-empty user selection overrides the device locale. The result is null when the
        // signature lists no languages.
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

fun getBackgroundColor(): String? {
    val appFeed: Feed? = CachingManager.getAppFeed()
    val customUI: CustomUI? = appFeed?.extras?.customUI
    if (customUI?.mobile != null && !TextUtils.isEmpty(customUI.mobile?.backgroundColor)) {
        return customUI.mobile?.backgroundColor
    }
    // Black is used when the feed sets no mobile background color.
    return "#000000"
}

fun getBigCardsFragmentDFPAdapterClass(): Class<*>? {
    try {
        // The class is looked up by fully qualified name, so a rename or move of the adapter makes
        // this return null.
        return Class.forName("core2.maz.com.core2.ui.themes.recycler.adapters.BigCardsFragmentDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return null
}

fun getCardFragmentDFPAdapterClass(): Class<*>? {
    try {
        return Class.forName("core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return null
}

private fun getBlendMode(mode: Mode): BlendMode {
    var blendMode = Build.VERSION.SDK_INT.let {
        when (mode) {
            Mode.ADD -> BlendMode.ADD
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

fun enableAutoPlayForFirstTime() {
    // Only the presence of the key is checked, so a value the user later set to false is never
    // overwritten.
    if (!PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext())
            .contains(AppConstants.IS_AUTO_PLAY_ENABLED_FOR_DEVICE)) {
        PersistentManager.setIsAutoPlayEnabledForDevice(true)
    }
}

fun enableDisableView(view: View, enabled: Boolean) {
    view.isEnabled = enabled
    if (view is ViewGroup) {
        val viewGroup = view
        // The recursion applies the flag to every descendant, not just direct children.
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            enableDisableView(child, enabled)
        }
    }
}

//0: Error 1: Live  2: Before Start
fun eventStartEndTimeValidation(startAt:String?, endsAtTime:String?) : Int {
    if (TextUtils.isEmpty(startAt) || TextUtils.isEmpty(endsAtTime))
        return 0

    var startLocalTime = AppUtils.convertIntoLocalTime(startAt)
    var endLocalTime = AppUtils.convertIntoLocalTime(endsAtTime)
    val currentTime = AppUtils.getCurrentDateTime()
    // The result is 1 when start <= now < end. It is 2 when now is before both start and end. It
    // is 0 once end has passed or when end falls before start.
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

fun eventUTCToLocalTime(bundleToken : String, entitlementDataList: MutableList<Entitlements>) : String {
    var selectedEntitlement: Entitlements? = null
    for(entitlement in entitlementDataList ){
        // The first active entitlement with the matching token is used. "NA" is returned when none
        // matches or its startsAt is empty.
        if(entitlement?.bundleToken == bundleToken && entitlement?.isActive  == true){
            selectedEntitlement = entitlement
            break;
        }
    }
    if (TextUtils.isEmpty(selectedEntitlement?.startsAt))
        return "NA"

    var startLocalTime : String =  AppUtils.convertIntoLocalTime(selectedEntitlement?.startsAt)
    return startLocalTime;
}

fun formatStringWithHtmlTags(message: String? = null): String? {
    var formattedMessage: String? = null
    // Markup is stripped to plain text. Empty or non-HTML input is returned as given.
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

fun getAlertDialogBuilder(context : Context) : AlertDialog.Builder{
    if(isRTL()){
        return AlertDialog.Builder(context, R.style.AlertDialogRTL);
    } else {
        return AlertDialog.Builder(context, R.style.AlertDialogLTR);
    }
}

// region: - Subtitle

fun getAllSubtitleList(menuModel: Menu?, context: Context): List<SubtitleConfiguration> {
    var subtitileList: MutableList<SubtitleConfiguration> = mutableListOf()
    if(!isEmpty(menuModel?.closedCaptions)){
        for (i in 0 until (menuModel?.closedCaptions?.size ?:0) ) {
            val item : CaptionModel =menuModel?.closedCaptions!!?.get(i)
            if(!isEmpty(item.url)){
                var subtitleUrl:String? = item.url
                var uri: Uri = Uri.parse(subtitleUrl)
                var mimeType: String? = getMimeType(context, uri)
                val mimeTypeString: String =
                    if (!isEmpty(mimeType) && "vtt".equals(mimeType,true)) {
                        MimeTypes.TEXT_VTT
                    } else {
                        MimeTypes.APPLICATION_SUBRIP
                    }
                // Every track carries SELECTION_FLAG_DEFAULT, and an empty lang falls back to
                // "en".
                var subtitleConfig = MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUrl)).setMimeType(mimeTypeString).setLanguage(if(isEmpty(menuModel!!?.closedCaptions!![i].lang)) "en" else menuModel!!?.closedCaptions!![i].lang).setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build()
                subtitileList.add(subtitleConfig)
            }
        }
    }
    return subtitileList
}

fun getBitmovinSubtitleList(menuModel: Menu?, context: Context): List<SubtitleTrack>{
    var subtitleList: MutableList<SubtitleTrack> = mutableListOf()
    var subtitleTrack:SubtitleTrack?

    if(!isEmpty(menuModel?.closedCaptions)){
        for (i in 0 until (menuModel?.closedCaptions?.size ?:0) ) {
            val item : CaptionModel =menuModel?.closedCaptions!!?.get(i)
            if(!isEmpty(item.url)){
                var subtitleUrl:String? = item.url
                var uri: Uri = Uri.parse(subtitleUrl)
                var mimeType: String? = getMimeType(context, uri)
                val mimeTypeString: String = if (!isEmpty(mimeType) && "vtt".equals(mimeType,true)){
                    "text/vtt"
                } else {
                    "application/x-subrip"
                }
                val subtitleLang: String? = if(isEmpty(menuModel!!?.closedCaptions!![i].lang)) "en" else menuModel!!?.closedCaptions!![i].lang

                // An empty lang labels the track "English"; otherwise full_lang is used as the
                // label.
                val label: String? = if(isEmpty(menuModel!!?.closedCaptions!![i].lang)) "English" else menuModel!!?.closedCaptions!![i].full_lang
                // Only the first added track is marked default. The id is the caption's index, so
                // ids skip captions that have no url.
                subtitleTrack = SubtitleTrack(subtitleUrl,mimeTypeString,label,i.toString(),subtitleList.isEmpty(),subtitleLang)
                subtitleList.add(subtitleTrack)
            }
        }

        // A "None" entry goes last, and only when at least one real track was added.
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
            // This break leaves only the inner loop, so when several bundles match, the type of
            // the last matching bundle in menuAccessBundleList wins. Null means nothing matched,
            // and "" means the matched bundle had no type.
            if (bundleModel.bundleToken == purchasedModel.bundleToken) {
                purchasedBundleType = bundleModel.type ?: ""
                break
            }
        }
    }
    return purchasedBundleType
}

fun getBundlePurchasedToken(bundlePurchasedList: ArrayList<Entitlements>?, menuAccessBundleList: ArrayList<MenuAccessBundleModel>?): String? {
    var purchasedBundleToken : String? = null
    if(menuAccessBundleList != null)
        for (bundleModel in menuAccessBundleList) {
            if(bundlePurchasedList != null)
                for (purchasedModel in bundlePurchasedList) {
                    // As above, the last matching bundle token wins. A null list on either side
                    // gives null.
                    if (bundleModel.bundleToken == purchasedModel.bundleToken) {
                        purchasedBundleToken = bundleModel.bundleToken ?: ""
                        break
                    }
                }
        }
    return purchasedBundleToken
}

// endregion
