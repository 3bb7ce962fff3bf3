/*
 * Turns ad tag and playback URLs into finished requests by replacing bracketed macro placeholders
 * with device, app, content and consent values, and by appending query parameters. The advertising
 * ID and limit-ad-tracking flag come from one of two sources, chosen by AppConstants.isAmazon: the
 * Google Play Services advertising client, reached by reflection, or the Amazon secure settings.
 * getThirdPartyAdTagUrl, buildPlaybackMacroUrl and buildIFAMacro handle the double-bracket macros
 * such as [[CB]]. The single-bracket player_params and session forms are handled only by
 * buildAgTagMacroMediaTailor. When a Menu is given, buildPlaybackMacroUrl hands its result to
 * getThirdPartyAdTagUrl, so a playback URL goes through both passes. The class holds only constant
 * keys and no mutable state.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.webkit.WebSettings

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.SSAIVideoAds
import core2.maz.com.core2.data.api.responsemodel.VideoAds
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.Utils
import core2.maz.com.core2.utills.appBundleValue
import core2.maz.com.core2.utills.getIPAddress
import core2.maz.com.core2.utills.isGdprUserConsent

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Locale

import kotlin.io.NoSuchFileException

import org.json.JSONArray

class ParamBuilder {
    /**
     * These two keys are public, unlike the rest. getAuxiliaryParam uses CUST_PARAMS to wrap the
     * encoded key-value pairs and DESCRIPTION_URL to carry the encoded content URL for Google ads.
     */
    val CUST_PARAMS = "&cust_params="
    val DESCRIPTION_URL = "&description_url="
    /**
     * Query keys appended directly by getAuxiliaryParam. Each already starts with '&', so values
     * are joined by plain concatenation onto whatever adParam holds, and the result is meant to
     * follow an existing query.
     */
    private val CORRELATOR = "&correlator="
    private val SCOR = "&scor="
    private val CACHEBUSTER = "&cb="
    private val IP = "&ip="
    private val USER_AGENT = "&ua="
    private val APP_BUNDLE = "&app_bundle="
    private val DEVICE_ID = "&did="
    private val CONTET_TITLE = "&content_title="
    private val COPPA = "&coppa="
    private val US_PRIVACY = "&us_privacy="
    private val WIDTH = "&W="
    private val HIEGHT = "&h="
    private val LAT = "&lat="
    private val LON = "&lon="
    private val DESCRIPTION = "&desc="
    private val DURATION = "&dur="
    private val AUTOPLAY = "&ap="
    private val PLACEMENT = "&placement="
    private val DEVICE_MAKE = "&device_make="
    private val DEVICE_MODEL = "&device_model="
    private val APP_NAME = "&app_name="
    private val APP_STORE_URL = "&app_store_url="
    private val MEDIA_ID = "&mid="
    private val CONTENT_ID = "&cid="
    private val ENCODED_VIDEO_TITLE = "&vt="
    private val VIDEO_ID = "&vid="
    private val VIDEO_URL = "&v_url="
    private val CONTENT_ID1 = "&content_id="
    private val GDPR = "&gdpr="
    private val DEVICE_BRAND_NAME = "&brand_name="
    /**
     * Double-bracket macros searched for in ad tag and playback URLs. String.replace swaps every
     * occurrence, so a macro that appears twice gets the same value both times.
     */
    private val CACHEBUSTER_VALUE = "[[CB]]"
    private val IP_VALUE = "[[IPADDRESS]]"
    private val USER_AGENT_VALUE = "[[UA]]"
    private val APP_BUNDLE_VALUE = "[[AB]]"
    private val DEVICE_ID_VALUE = "[[DID]]"
    private val CONTET_TITLE_VALUE = "[[CTITLE]]"
    private val COPPA_VALUE = "[[COPPAFLAG]]"
    private val US_PRIVACY_VALUE = "[[USPRIVACY]]"
    private val WIDTH_VALUE = "[[W]]"
    private val HIEGHT_VALUE = "[[H]]"
    private val LAT_VALUE = "[[LATITUDE]]"
    private val LON_VALUE = "[[LONGITUDE]]"
    private val DESCRIPTION_VALUE = "[[DESC]]"
    private val DURATION_VALUE = "[[DUR]]"
    private val AUTOPLAY_VALUE = "[[ATPLY]]"
    private val PLACEMENT_VALUE = "[[PLCMNT]]"
    private val DEVICE_MAKE_VALUE = "[[DMAKE]]"
    private val DEVICE_MODEL_VALUE = "[[DMODEL]]"
    private val APP_NAME_VALUE = "[[AN]]"
    private val APP_STORE_URL_VALUE = "[[ASU]]"
    private val MEDIA_ID_VALUE = "[[MID]]"
    private val CONTENT_ID_VALUE = "[[CID]]"
    private val ENCODED_VIDEO_TITLE_VALUE = "[[VT]]"
    private val VIDEO_ID_VALUE = "[[VID]]"
    private val VIDEO_URL_VALUE = "[[VURL]]"
    private val CONTENT_ID1_VALUE = "[[CID2]]"
    private val GDPR_VALUE = "[[GDPRFLAG]]"
    private val DEVICE_BRAND_NAME_VALUE = "[[BN]]"
    /**
     * Unlike the other macros this one is lower case, and String.replace matches it
     * case-sensitively.
     */
    private val ADOBE_MVPD = "[[mvpd_hash]]"
    private val APP_DOMAIN_VALUE = "[[AD]]"
    private val SITE_NAME_VALUE = "[[SN]]"
    private val SITE_PAGE_URL_VALUE = "[[PURL]]"
    private val CONTENT_GENRE_VALUE = "[[CONTENT_GENRE]]"
    private val CONTENT_CHANNEL_VALUE = "[[CONTENT_CHANNEL]]"
    private val CONTENT_RATING_VALUE = "[[CONTENT_RATING]]"
    private val SESSION_ID_VALUE = "[[SESSION_ID]]"
    private val IFA_VALUE = "[[IFA]]"
    private val IFA_TYPE_VALUE = "[[IFA_TYPE]]"
    private val LIMIT_VALUE = "[[LMT]]"

    /**
     * Single-bracket macros of the form [player_params.x] or [session.x], filled only by
     * buildAgTagMacroMediaTailor. None of them is a substring of a double-bracket macro, so one
     * pass never consumes the other's placeholders.
     */
    private val WIDTH_VALUE_MEDIA_TAILOR = "[player_params.player_width]"
    private val HEIGHT_VALUE_MEDIA_TAILOR = "[player_params.player_height]"
    private val CACHEBUSTER_VALUE_MEDIA_TAILOR = "[avail.random]"
    private val SESSION_IP_VALUE_MEDIA_TAILOR = "[session.client_ip]"
    private val USER_AGENT_VALUE_MEDIA_TAILOR = "[player_params.ua]"
    private val APP_BUNDLE_VALUE_MEDIA_TAILOR = "[player_params.app_bundle]"
    private val PLAYER_PARAMS_DID_MEDIA_TAILOR = "[player_params.did]"
    private val CONTENT_TITLE_VALUE_MEDIA_TAILOR = "[player_params.title]"
    private val GDPR_FLAG_VALUE_MEDIA_TAILOR = "[player_params.gdpr_flag]"
    private val US_PRIVACY_VALUE_MEDIA_TAILOR = "[player_params.us_privacy]"
    private val SESSION_DURATION_VALUE_MEDIA_TAILOR = "[session.avail_duration_secs]"
    private val P_UID_MEDIA_TAILOR = "[player_params.p_uid]"
    private val BRAND_NAME = "[[BN]]"

    private val APP_NAME_VALUE_MEDIA_TAILOR = "[player_params.app_name]"
    private val APP_STORE_URL_VALUE_MEDIA_TAILOR = "[player_params.app_store_url]"
    private val CONTENT_ID_VALUE_MEDIA_TAILOR = "[player_params.content_id]"
    private val CONTENT_CHANNEL_VALUE_MEDIA_TAILOR = "[player_params.channel]"
    private val APP_DOMAIN_VALUE_MEDIA_TAILOR = "[player_params.app_domain]"
    private val SITE_NAME_VALUE_MEDIA_TAILOR = "[player_params.site_name]"
    private val SITE_ID_MEDIA_TAILOR = "[player_params.site_id]"
    private val SITE_PAGE_URL_VALUE_MEDIA_TAILOR = "[player_params.page_url]"
    private val CONTENT_GENRE_VALUE_MEDIA_TAILOR = "[player_params.genre]"
    private val CONTENT_RATING_VALUE_MEDIA_TAILOR = "[player_params.rating]"
    private val CONTENT_CONSUMER_ID_MEDIA_TAILOR = "[player_params.consumer_id]"
    private val LIMIT_VALUE_MEDIA_TAILOR = "[player_params.is_lat]"
    private val SESSION_ID_VALUE_MEDIA_TAILOR = "[session.id]"
    private val DID_TYPE_MEDIA_TAILOR_ = "[player_params.did_type]"


    /**
     * Picks the Amazon or Google source, then formats the app string resource ad_google_param with
     * three arguments in this order: the advertising ID, the limit flag as "0" or "1", and the ID
     * type, which defaults to "adid".
     */
    fun buildGoogleAdParam(context: Context): String {
        val googleAdParam: GoogleAdParam = if (AppConstants.isAmazon) {
            getAmazonParam(context)
        } else {
            getAdParam(context)
        }

        return context.applicationContext.getString(
            R.string.ad_google_param,
            googleAdParam.rdId, googleAdParam.isLat.toString(),
            googleAdParam.idType
        )
    }

    /**
     * Uses the same source choice as buildGoogleAdParam but returns the object itself, so callers
     * can read rdId and isLat separately. Each call queries the platform again; nothing is cached
     * here.
     */
    fun getRdIdAndLimitAdTracking(context: Context) :GoogleAdParam{
        val googleAdParam: GoogleAdParam = if (AppConstants.isAmazon) {
            getAmazonParam(context)
        } else {
            getAdParam(context)
        }

        return googleAdParam
    }

    /**
     * Holds the advertising ID (rdId), the limit flag isLat, and the ID type label. isLat is 1 for
     * limited and 0 for tracking allowed. rdId and isLat are var so the lookup methods can
     * overwrite the defaults in place.
     */
    class GoogleAdParam(var rdId: String, var isLat: Int, val idType: String = "adid")

    // Returns google ad param
    private fun getAdParam(context: Context): GoogleAdParam {
        /**
         * Starts from the default ID with isLat 1. Every path that does not reach an early return,
         * including every caught exception, therefore reports tracking as limited.
         */
        val param = GoogleAdParam("00000000-0000-0000-0000-000000000000", 1)
        try {
            // AdvertisingIdClient is loaded by name and called by reflection, so nothing links to
            // it directly. If the class is absent, ClassNotFoundException reaches the catch below
            // and the defaults are returned.
            val clazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            // get the Info object
            val method = clazz.getMethod("getAdvertisingIdInfo", Context::class.java)
            // getAdvertisingIdInfo is static, hence the null receiver. Any exception it throws
            // arrives wrapped in InvocationTargetException, which has its own catch.
            val adInfoObj = method.invoke(null, context)
            if (adInfoObj != null) {
                val adInfoClass = adInfoObj.javaClass
                val getIdMethod = adInfoClass.getMethod("getId", *arrayOfNulls(0))
                val isLimitAdTrackingEnabledMethod = adInfoClass.getMethod("isLimitAdTrackingEnabled", *arrayOfNulls(0))
                // A result that is not a String becomes an empty ID instead of failing the cast.
                val uuidString = getIdMethod.invoke(adInfoObj) as? String ?: ""
                val isLAT = isLimitAdTrackingEnabledMethod.invoke(adInfoObj) as? Boolean
                var adParamIsLat: Int
                // A missing or non-Boolean limit flag is treated as limited (1).
                if (isLAT != null) {
                    adParamIsLat = if (isLAT) 1 else 0
                } else {
                    adParamIsLat = 1
                }
                // The real ID is exposed only when tracking is not limited; for TVOD apps the
                // per-device analytics opt-in must also be on. Example: isLAT false with the
                // opt-in off in a TVOD app leaves rdId at the default and isLat at 1, not 0.
                if (AppConstants.isTvodApp()) {
                    if (adParamIsLat.equals(0) && PersistentManager.getIsUserAnalyticsTrackingEnabledForDevice()) {
                        param.rdId = uuidString
                        param.isLat = adParamIsLat
                        return param
                    }
                } else {
                    if (adParamIsLat.equals(0)) {
                        param.rdId = uuidString
                        param.isLat = adParamIsLat
                        return param
                    }
                }

            }
        } catch (exception: ClassNotFoundException) {
            // Each failure is only logged, and the caller still gets the limited default.
            exception.printStackTrace()
        } catch (exception: NoSuchMethodException) {
            exception.printStackTrace()
        } catch (exception: NoSuchFileException) {
            exception.printStackTrace()
        } catch (exception: InvocationTargetException) {
            exception.printStackTrace()
        } catch (exception: IOException) {
            exception.printStackTrace()
        } catch (exception: GooglePlayServicesNotAvailableException) {
            exception.printStackTrace()
        } catch (exception: GooglePlayServicesRepairableException) {
            exception.printStackTrace()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return param

    }

    private fun getAmazonParam(context: Context): GoogleAdParam {
        // Like getAdParam, this starts with isLat = 1. If either secure setting is missing,
        // SettingNotFoundException leaves the placeholder ID with isLat 1.
        val param = GoogleAdParam("00000000-0000-0000-0000-000000000000", 1)
        try {
            // The TVOD branch requires the per-device analytics opt-in before reading any setting;
            // without it the defaults come back untouched. Both branches read limit_ad_tracking
            // and set isLat to 1 for any non-zero value. They copy advertising_id only when that
            // value is 0.
            val cr = context.contentResolver
            if (AppConstants.isTvodApp()) {
                if (PersistentManager.getIsUserAnalyticsTrackingEnabledForDevice()) {
                    // Get Amazon Ad Params
                    param.isLat =
                        if (Settings.Secure.getInt(cr, "limit_ad_tracking") != 0) 1 else 0
                    if (Settings.Secure.getInt(cr, "limit_ad_tracking") == 0) {
                        val rdId = Settings.Secure.getString(cr, "advertising_id")
                        param.rdId = rdId
                        return param
                    }

                }
            } else {
                // This branch has no early return but reaches the same final return with the same
                // result.
                param.isLat =
                    if (Settings.Secure.getInt(cr, "limit_ad_tracking") != 0) 1 else 0
                if (Settings.Secure.getInt(cr, "limit_ad_tracking") == 0) {
                    val rdId = Settings.Secure.getString(cr, "advertising_id")
                    param.rdId = rdId
                }

            }
        } catch (e: Settings.SettingNotFoundException) {
            // can't find the setting. somebody ran it on a non amazon device?
            // do nothing for now.
        }
        return param
    }

    /**
     * An empty or null URL returns an empty string at once. Otherwise the feed's paywall token is
     * appended and the playback macros are filled. When menu is non-null, the result then goes
     * through getThirdPartyAdTagUrl with an empty VideoAds, so the generic macros are filled too.
     * The original URL, without the token, is kept as videoUrl and passed on for [[VURL]].
     */
    fun buildPlaybackMacroUrl(
        menu: Menu?,
        contentUrl: String?,
        epgChannelName: String,
        videoId: String?
    ): String {

        if (AppUtils.isEmpty(contentUrl)) {
            return ""
        }
        val videoUrl: String = contentUrl!!
        var contentUrl = videoUrl

        // The token is added only when the app feed's playbackMacros map holds a non-empty "token"
        // entry. It is appended as a raw query fragment: "&" if the URL already has a '?',
        // otherwise "?". Example: "v.m3u8?a=1" with token "t=9" becomes "v.m3u8?a=1&t=9", and
        // "v.m3u8" becomes "v.m3u8?t=9".
        if (!(CachingManager.getAppFeed().playbackMacros == null)
            && CachingManager.getAppFeed().playbackMacros.containsKey("token")
            && CachingManager.getAppFeed().playbackMacros["token"] != null
        ) {
            val paywallToken = CachingManager.getAppFeed().playbackMacros["token"]
            if (!AppUtils.isEmpty(paywallToken)) {
                val parts = contentUrl.split("?")
                if (parts.size > 1) {
                    contentUrl += "&" + paywallToken
                } else {
                    contentUrl += "?" + paywallToken
                }

            }
        }

        // The bundle ID goes in unencoded, while the app name and page path below are
        // percent-encoded.
        if (contentUrl.contains(APP_DOMAIN_VALUE)) {
            contentUrl = contentUrl.replace(APP_DOMAIN_VALUE, AppConfig.kAndroidAppBundleId)
        }

        if (contentUrl.contains(SITE_NAME_VALUE)) {
            contentUrl = contentUrl.replace(SITE_NAME_VALUE, paramEncoder(AppConfig.kAppName))
        }
        if (contentUrl.contains(SITE_PAGE_URL_VALUE)) {
            contentUrl = contentUrl.replace(
                SITE_PAGE_URL_VALUE,
                paramEncoder(GoogleAnalyaticHandler.getCompletePath(menu))
            )
        }
        if (contentUrl.contains(CONTENT_GENRE_VALUE)) {
            contentUrl = contentUrl.replace(CONTENT_GENRE_VALUE, getContentGenre(menu))
        }

        // An empty EPG channel name falls back to the app name.
        if (contentUrl.contains(CONTENT_CHANNEL_VALUE)) {
            if (AppUtils.isEmpty(epgChannelName)) {
                contentUrl = contentUrl.replace(CONTENT_CHANNEL_VALUE, paramEncoder(AppConfig.kAppName));
            } else {
                contentUrl = contentUrl.replace(CONTENT_CHANNEL_VALUE, paramEncoder(epgChannelName))
            }
        }
        // A missing rating clears the macro, so no bracket text is left in the URL.
        if (contentUrl.contains(CONTENT_RATING_VALUE)) {
            if (!AppUtils.isEmpty(menu?.rating)) {
                contentUrl = contentUrl.replace(CONTENT_RATING_VALUE, paramEncoder(menu?.rating ?: ""))
            } else {
                contentUrl = contentUrl.replace(CONTENT_RATING_VALUE, "")
            }
        }

        // The IFA comes from the shared adParams on the package-level GoogleAdParam, not the
        // nested class in this file, when adParams is set. Otherwise it comes from the app's own
        // unique ID.
        if (contentUrl.contains(IFA_VALUE)) {
            if (core2.maz.com.core2.features.ads.GoogleAdParam.adParams != null) {
                contentUrl = contentUrl.replace(IFA_VALUE, core2.maz.com.core2.features.ads.GoogleAdParam.adParams?.rdId ?: "")
            } else {
                contentUrl = contentUrl.replace(IFA_VALUE, PersistentManager.getAppUniqueId())
            }
        }
        // The type label follows the same platform switch as the ID source: afai on Amazon, aaid
        // elsewhere.
        if (contentUrl.contains(IFA_TYPE_VALUE)) {
            contentUrl = if (AppConstants.isAmazon) {
                contentUrl.replace(IFA_TYPE_VALUE, "afai")
            } else {
                contentUrl.replace(IFA_TYPE_VALUE, "aaid")
            }
        }

        // With no stored ad params the limit flag becomes 0 here, the opposite of the lookup
        // methods' default of 1.
        if (contentUrl.contains(LIMIT_VALUE)) {
            if (core2.maz.com.core2.features.ads.GoogleAdParam.adParams != null) {
                contentUrl = contentUrl.replace(LIMIT_VALUE, core2.maz.com.core2.features.ads.GoogleAdParam.adParams?.isLat.toString())
            } else {
                contentUrl = contentUrl.replace(LIMIT_VALUE, "0")
            }
        }
        return if (menu != null) getThirdPartyAdTagUrl(
            menu,
            VideoAds(),
            contentUrl,
            videoId,
            videoUrl,
            epgChannelName
        ) else contentUrl
    }

    /**
     * Builds "key=value" pairs joined by "&" from the menu's googleAdsKvp or videoAdsKvp, keeping
     * only keys listed in the matching cached key list. String values are used as they are and
     * JSONArray values are joined into one value; other value types are skipped. Example for
     * springServeAd with allowed keys genre and tier: {genre:"hard news", tier:"1", x:"y"} gives
     * "genre=hard_news&tier=1".
     */
    private fun buildKvpParam(menu: Menu?, videoAdtype: String): String {
        var param = ""

        // AppUtils.isEmpty is checked on the Menu itself. The key list and the map are both chosen
        // by the same googleAd test, so every other type uses the video-ads keys and videoAdsKvp.
        // An empty list or map yields an empty string.
        if (!AppUtils.isEmpty(menu)) {

            var keysList: List<String?> =
                if (videoAdtype == "googleAd") CachingManager.getGoogleAdsKeys() else CachingManager.getVideoAdsKeys()

            var params: Map<String, Any?>? =
                if (videoAdtype == "googleAd") menu?.googleAdsKvp else menu?.videoAdsKvp

            //FEED param
            if (!AppUtils.isEmpty(keysList) && !AppUtils.isEmpty(params)) {
                val iterator = params?.entries?.iterator()

                while (iterator!!.hasNext()) {
                    val (key, value) = iterator.next()

                    try {
                        var valueStr: String = ""

                        if (keysList?.contains(key) == true && !AppUtils.isEmpty(value)) {

                            if (value is String) {
                                // For springServeAd, spaces become underscores. Example: array ["a
                                // b","c"] gives "genre=a_b,c".
                                if (videoAdtype == "springServeAd") {
                                    valueStr = value.replace(" ", "_")
                                } else {
                                    valueStr = value
                                }

                                param += "$key=$valueStr"
                            } else if (value is JSONArray) {
                                // Each array element is turned into text with String.valueOf, so
                                // numbers and other element types are stringified too.
                                val l = ArrayList<String>()
                                for (j in 0 until value.length()) {
                                    if (videoAdtype == "springServeAd") {
                                        l.add(java.lang.String.valueOf(value.get(j)).replace(" ", "_"))
                                    } else {
                                        l.add(java.lang.String.valueOf(value.get(j)))
                                    }

                                }
                                // Array values are joined with the default ", " separator, or
                                // with "," for springServeAd
                                val string = if (videoAdtype == "springServeAd") l.joinToString(",") { it } else l.joinToString { it }
                                param += "$key=$string"
                            }
                        }

                        // A separator is added after each entry once anything has been written,
                        // but never twice in a row, so skipped keys leave no empty segments. The
                        // trailing separator is removed at return. A map with one entry never gets
                        // a separator.
                        if (params!!.size > 1 && param.isNotEmpty() && !param.endsWith("&")) {
                            param += "&"
                        }

                    } catch (e: Exception) {
                        // A failure on one entry is logged and the loop moves on to the next.
                        e.printStackTrace()
                    }
                }
            }
        }
        return param.removeSuffix("&")
    }

    /**
     * Picks one of four fixed US Privacy strings from the cached CCPA settings. With a CCPA mail
     * ID, the stored CCPA flag chooses "1YY-" or "1YN-". A message without a mail ID gives "1N--".
     * Anything else, including no CCPA data, gives "1---".
     */
    private fun getUSPrivacy(): String {
        val ccpa = CachingManager.getCcpa()
        if (!AppUtils.isEmpty(ccpa) && !AppUtils.isEmpty(ccpa.ccpaMailId)) {
            if (PersistentManager.isCcpaEnabled()) {
                return "1YY-"
            }
            return "1YN-"
        }
        return if (!AppUtils.isEmpty(ccpa) && !AppUtils.isEmpty(ccpa.ccpaMessage) && AppUtils.isEmpty(
                ccpa.ccpaMailId
            )
        ) {
            "1N--"
        } else {
            "1---"
        }
    }

    /**
     * Builds the extra query string appended to an ad tag, chosen by videoAds.videoAdtype. Google
     * ads get correlator and scor set to the same millisecond timestamp, plus the encoded content
     * URL. springServeAd gets a long run of device, app, content, location and consent values.
     * Other types get only the key-value part.
     */
    fun getAuxiliaryParam(menu: Menu, videoAds: VideoAds, adTagUrl: String): String {
        val videoAdtype = videoAds.videoAdtype
        val timeStamp = System.currentTimeMillis()
        var adParam: String

        adParam = if (videoAdtype == "googleAd") {
            (CORRELATOR + timeStamp + SCOR + timeStamp + DESCRIPTION_URL +
                    paramEncoder(menu.getContentUrl()))
        } else {
            ""
        }

        val kvpParam = buildKvpParam(menu, videoAdtype)

        var google_kvp = ""
        // Key-value pairs are normally percent-encoded as one cust_params value, so their '=' and
        // '&' become %3D and %26. Spring Serve ads, and third-party ads whose advanced kvpType
        // equals springserve_kvp in any case, get the pairs appended raw after '&' instead.
        // Example: "genre=news&tier=1" becomes "&cust_params=genre%3Dnews%26tier%3D1" or
        // "&genre=news&tier=1".
        if (kvpParam.length > 0) {
            google_kvp = if (videoAdtype != "springServeAd"
                && !(videoAdtype == "thirdPartyAd" && !AppUtils.isEmpty(videoAds.advanced) && !AppUtils.isEmpty(
                    videoAds.advanced.kvpType
                ) && videoAds.advanced.kvpType.equals(
                    "springserve_kvp",
                    ignoreCase = true
                ))
            ) {
                CUST_PARAMS + paramEncoder(kvpParam)
            } else {
                "&$kvpParam"
            }
        }

        if (videoAdtype == "springServeAd") {
            // Width and height are read from static fields on MainActivity at call time. The user
            // agent here is always the encoded WebView default, whatever getUserAgent's custom
            // setting says.
            adParam = (adParam + WIDTH + MainActivity.widthparent
                    + HIEGHT + MainActivity.heightParent
                    + CACHEBUSTER + timeStamp
                    + USER_AGENT + paramEncoder(
                WebSettings.getDefaultUserAgent(
                    MyApplication.getAppContext()
                )
            ))


            // Coordinates are sent only with location permission; without it the lat and lon keys
            // are left out entirely.
            if (PersistentManager.isLocationPermissionEnabled()) {
                adParam = (adParam + LAT + PersistentManager.getSavedLatitude()
                        + LON + PersistentManager.getSavedLongitude())
            }

            // The duration is converted to seconds by AppUtils.getTimeInSeconds before it is
            // appended.
            if (!AppUtils.isEmpty(menu.duration)) {
                adParam += DURATION + AppUtils.getTimeInSeconds(menu.duration, true)
            }

            val contentTitle = menu.title ?: ""
            // Autoplay and placement are fixed at 1. The manufacturer is upper-cased with
            // Locale.ROOT, so the result does not depend on the device language. The menu
            // identifier fills mid, cid and vid here, and content_id below.
            adParam = (adParam + AUTOPLAY + 1 + PLACEMENT + 1 + DEVICE_MAKE +
                    paramEncoder(Build.MANUFACTURER.uppercase(Locale.ROOT)) + DEVICE_MODEL +
                    paramEncoder(Build.MODEL) + DEVICE_BRAND_NAME + paramEncoder(Build.BRAND) + APP_BUNDLE +
                    AppConfig.kAndroidAppBundleId + APP_NAME +
                    paramEncoder(AppConfig.kAppName) + APP_STORE_URL + getAppStoreUrl() + DEVICE_ID +
                    core2.maz.com.core2.features.ads.GoogleAdParam.adId +
                    MEDIA_ID + menu.identifier + CONTENT_ID + menu.identifier +
                    ENCODED_VIDEO_TITLE + paramEncoder(contentTitle) + VIDEO_ID + menu.identifier + VIDEO_URL +
                    paramEncoder(menu.contentUrl))

            // When isGdprUserConsent() holds, PersistentManager.isUserConsent decides the flag;
            // otherwise isGdprConsent does. Either way the value is 1 or 0.
            if (isGdprUserConsent()) {
                if (PersistentManager.isUserConsent()) {
                    adParam = "$adParam${GDPR}1"
                } else {
                    adParam = "$adParam${GDPR}0"
                }
            } else {
                if (PersistentManager.isGdprConsent()) {
                    adParam = "$adParam${GDPR}1"
                } else {
                    adParam = "$adParam${GDPR}0"
                }
            }

            // COPPA is always sent as 0.
            adParam = (adParam + US_PRIVACY + getUSPrivacy() + COPPA + 0 + CONTENT_ID1
                    + menu.identifier + CONTET_TITLE + paramEncoder(contentTitle))

            // The summary is added in full here; only getThirdPartyAdTagUrl applies
            // advanced.descriptionLength.
            if (!AppUtils.isEmpty(menu.summary)) {
                adParam += DESCRIPTION + paramEncoder(menu.summary)
            }
        }

        // The key-value part always comes last, after any type-specific parameters.
        return "$adParam$google_kvp"
    }

    /**
     * Builds spring ad param
     *
     * @return springAdParam
     */
    fun buildSpringAdParam(context: Context): String {
        // Only the ID is returned and the limit flag is dropped, so a limited or failed lookup
        // yields the default ID with nothing to mark it as such.
        return getSpringAdParam(context).rdId
    }

    private fun getSpringAdParam(context: Context): GoogleAdParam {
        // Same platform switch as buildGoogleAdParam and getRdIdAndLimitAdTracking.
        return if (AppConstants.isAmazon) {
            getAmazonParam(context)
        } else {
            getAdParam(context)
        }
    }

    /**
     * Return App Store URL
     */
    private fun getAppStoreUrl(): String {
        // Builds the store page link for the app's bundle ID: Amazon's when AppConstants.isAmazon,
        // Google Play's otherwise. The whole link is percent-encoded so it fits inside one query
        // value.
        if (AppConstants.isAmazon) {
            return paramEncoder("https://www.amazon.com/gp/mas/dl/android?p=" + AppConfig.kAndroidAppBundleId)
        } else {
            return paramEncoder("https://play.google.com/store/apps/details?id=" + AppConfig.kAndroidAppBundleId + "&hl=en_US")
        }
    }

    fun getUserAgent(): String {
        // With AppConfig.USE_CUSTOM_USER_AGENT, the agent is assembled as "brand model
        // android/release appName/version", with null parts becoming empty. Otherwise the WebView
        // default agent is used. Both results are percent-encoded. Example: brand google, model
        // Pixel 7, release 14, app News 2.1 gives
        // "google%20Pixel%207%20android%2F14%20News%2F2.1".
        if (AppConfig.USE_CUSTOM_USER_AGENT) {
            return paramEncoder(
                (Build.BRAND ?: "") + " " +
                        (Build.MODEL ?: "") + " android/" + (Build.VERSION.RELEASE ?: "") + " " +
                        (AppConfig.kAppName ?: "") + "/" + (AppConfig.kVersionName ?: "")
            )
        } else {
            return paramEncoder(WebSettings.getDefaultUserAgent(MyApplication.getAppContext()))
        }
    }

    /**
     * Fills each double-bracket macro it knows in adTagUri with one String.replace per macro and
     * returns the result. Macros it does not know stay in place. Each check is independent of the
     * others, and the single timestamp taken at entry serves the cache buster.
     */
    fun getThirdPartyAdTagUrl(
        menu: Menu, videoAds: VideoAds, adTagUri: String,
        videoId: String?, videoURL: String?, epgChannelName: String?
    ): String {
        var adTagUri = adTagUri
        val timeStamp = System.currentTimeMillis()
        // Width and height are inserted as raw numbers from MainActivity, without encoding.
        if (adTagUri.contains(WIDTH_VALUE)) {
            adTagUri = adTagUri.replace(WIDTH_VALUE, MainActivity.widthparent.toString() + "")
        }
        if (adTagUri.contains(HIEGHT_VALUE)) {
            adTagUri = adTagUri.replace(HIEGHT_VALUE, MainActivity.heightParent.toString() + "")
        }
        if (adTagUri.contains(CACHEBUSTER_VALUE)) {
            adTagUri = adTagUri.replace(CACHEBUSTER_VALUE, "" + timeStamp)
        }
        if (adTagUri.contains(USER_AGENT_VALUE)) {
            adTagUri = adTagUri.replace(USER_AGENT_VALUE, getUserAgent())
        }
        // Without location permission the latitude and longitude macros are emptied, so their keys
        // stay in the URL with no value.
        if (PersistentManager.isLocationPermissionEnabled()) {
            if (adTagUri.contains(LAT_VALUE)) {
                adTagUri = adTagUri.replace(LAT_VALUE, PersistentManager.getSavedLatitude())
            }
            if (adTagUri.contains(LON_VALUE)) {
                adTagUri = adTagUri.replace(LON_VALUE, PersistentManager.getSavedLongitude())
            }
        } else {
            if (adTagUri.contains(LAT_VALUE)) {
                adTagUri = adTagUri.replace(LAT_VALUE, "")
            }
            if (adTagUri.contains(LON_VALUE)) {
                adTagUri = adTagUri.replace(LON_VALUE, "")
            }
        }
        //Set Duration
        if (!AppUtils.isEmpty(menu.duration)) {
            // A menu with no duration clears the macro instead of sending a number.
            if (adTagUri.contains(DURATION_VALUE)) {
                adTagUri = adTagUri.replace(
                    DURATION_VALUE,
                    AppUtils.getTimeInSeconds(menu.duration, true).toString()
                )
            }
        } else if (adTagUri.contains(DURATION_VALUE)) {
            adTagUri = adTagUri.replace(DURATION_VALUE, "")
        }

        val contentTitle = menu.title ?: ""
        if (adTagUri.contains(AUTOPLAY_VALUE)) {
            adTagUri = adTagUri.replace(AUTOPLAY_VALUE, "1")
        }
        if (adTagUri.contains(PLACEMENT_VALUE)) {
            adTagUri = adTagUri.replace(PLACEMENT_VALUE, "1")
        }
        if (adTagUri.contains(DEVICE_MAKE_VALUE)) {
            adTagUri = adTagUri.replace(
                DEVICE_MAKE_VALUE,
                paramEncoder(Build.MANUFACTURER.uppercase(Locale.ROOT))
            )
        }
        if (adTagUri.contains(DEVICE_MODEL_VALUE)) {
            adTagUri = adTagUri.replace(DEVICE_MODEL_VALUE, paramEncoder(Build.MODEL))
        }
        if (adTagUri.contains(APP_BUNDLE_VALUE)) {
            // appBundleValue() may return null, which becomes an empty value.
            adTagUri = adTagUri.replace(APP_BUNDLE_VALUE, appBundleValue() ?: "")
        }
        if (adTagUri.contains(APP_NAME_VALUE)) {
            adTagUri = adTagUri.replace(APP_NAME_VALUE, paramEncoder(AppConfig.kAppName))
        }
        if (adTagUri.contains(APP_STORE_URL_VALUE)) {
            adTagUri = adTagUri.replace(APP_STORE_URL_VALUE, getAppStoreUrl())
        }
        if (adTagUri.contains(DEVICE_ID_VALUE)) {
            adTagUri = adTagUri.replace(DEVICE_ID_VALUE, "" + core2.maz.com.core2.features.ads.GoogleAdParam.adId)
        }
        if (adTagUri.contains(MEDIA_ID_VALUE)) {
            adTagUri = adTagUri.replace(MEDIA_ID_VALUE, "" + menu.identifier)
        }
        if (adTagUri.contains(CONTENT_ID_VALUE)) {
            adTagUri = adTagUri.replace(CONTENT_ID_VALUE, "" + menu.identifier)
        }
        if (adTagUri.contains(ENCODED_VIDEO_TITLE_VALUE)) {
            adTagUri =
                adTagUri.replace(ENCODED_VIDEO_TITLE_VALUE, paramEncoder(contentTitle))
        }
        if (adTagUri.contains(VIDEO_ID_VALUE)) {
            // A non-empty videoId wins and is inserted unencoded; otherwise the menu identifier is
            // used. [[VURL]] below likewise prefers videoURL and falls back to the menu's content
            // URL, and both of those are encoded.
            if (!AppUtils.isEmpty(videoId)) {
                adTagUri = adTagUri.replace(VIDEO_ID_VALUE, videoId ?: "")
            } else {
                adTagUri = adTagUri.replace(VIDEO_ID_VALUE, "" + menu.identifier)
            }

        }
        if (adTagUri.contains(VIDEO_URL_VALUE)) {
            if (!AppUtils.isEmpty(videoURL)) {
                adTagUri = adTagUri.replace(VIDEO_URL_VALUE, paramEncoder(videoURL ?: ""))
            } else {
                adTagUri = adTagUri.replace(VIDEO_URL_VALUE, paramEncoder(menu.contentUrl))
            }
        }

        // The consent flag is computed even when the macro is absent, using the same rule as
        // getAuxiliaryParam.
        val isConsentAccepted: Int =
            if (isGdprUserConsent()) {
                if (PersistentManager.isUserConsent()) 1 else 0
            } else {
                if (PersistentManager.isGdprConsent()) 1 else 0
            }
        if (adTagUri.contains(GDPR_VALUE)) {
            adTagUri = adTagUri.replace(GDPR_VALUE, isConsentAccepted.toString())
        }


        if (adTagUri.contains(US_PRIVACY_VALUE)) {
            adTagUri = adTagUri.replace(US_PRIVACY_VALUE, getUSPrivacy())
        }
        if (adTagUri.contains(COPPA_VALUE)) {
            adTagUri = adTagUri.replace(COPPA_VALUE, "0")
        }
        if (adTagUri.contains(CONTENT_ID1_VALUE)) {
            adTagUri = adTagUri.replace(CONTENT_ID1_VALUE, "" + menu.identifier)
        }
        if (adTagUri.contains(CONTET_TITLE_VALUE)) {
            adTagUri = adTagUri.replace(CONTET_TITLE_VALUE, paramEncoder(contentTitle))
        }
        if (adTagUri.contains(DEVICE_BRAND_NAME_VALUE)) {
            adTagUri = adTagUri.replace(DEVICE_BRAND_NAME_VALUE, paramEncoder(Build.BRAND))
        }
        // The summary is encoded first. It is trimmed through truncateEncoded only when
        // advanced.descriptionLength is positive and the encoded text is longer than it; a zero or
        // negative length leaves the full text.
        if (!AppUtils.isEmpty(menu.summary)) {
            var description: String = paramEncoder(menu.summary)

            if (!AppUtils.isEmpty(videoAds.advanced) && !AppUtils.isEmpty(videoAds.advanced.descriptionLength)
                && description.length > videoAds.advanced.descriptionLength && videoAds.advanced.descriptionLength > 0
            ) {
                description = truncateEncoded(menu.summary, videoAds.advanced.descriptionLength)
            }
            if (adTagUri.contains(DESCRIPTION_VALUE)) {
                adTagUri = adTagUri.replace(DESCRIPTION_VALUE, description)
            }
        } else if (adTagUri.contains(DESCRIPTION_VALUE)) {
            adTagUri = adTagUri.replace(DESCRIPTION_VALUE, "")
        }

        if (adTagUri.contains(SITE_PAGE_URL_VALUE)) {
            adTagUri = adTagUri.replace(
                SITE_PAGE_URL_VALUE,
                paramEncoder(GoogleAnalyaticHandler.getCompletePath(menu))
            )
        }
        if (adTagUri.contains(CONTENT_GENRE_VALUE)) {
            adTagUri = adTagUri.replace(CONTENT_GENRE_VALUE, getContentGenre(menu))
        }
        // An empty EPG channel name falls back to the app name, as in buildPlaybackMacroUrl.
        if (adTagUri.contains(CONTENT_CHANNEL_VALUE)) {
            if (AppUtils.isEmpty(epgChannelName)) {
                adTagUri = adTagUri.replace(CONTENT_CHANNEL_VALUE, paramEncoder(AppConfig.kAppName));
            } else {
                adTagUri = adTagUri.replace(CONTENT_CHANNEL_VALUE, paramEncoder(epgChannelName ?: ""))
            }
        }
        if (adTagUri.contains(CONTENT_RATING_VALUE)) {
            if (!AppUtils.isEmpty(menu.rating)) {
                adTagUri =
                    adTagUri.replace(CONTENT_RATING_VALUE, paramEncoder(menu.rating ?: ""))
            } else {
                adTagUri = adTagUri.replace(CONTENT_RATING_VALUE, "")
            }
        }

        // The address from getIPAddress() is inserted without encoding.
        if (adTagUri.contains(IP_VALUE)) {
            val value =
                getIPAddress()
            adTagUri = adTagUri.replace(IP_VALUE, value)
        }

        // The stored Adobe MVPD value is inserted as it is stored; an empty one clears the macro.
        if (adTagUri.contains(ADOBE_MVPD)) {
            if (!AppUtils.isEmpty(PersistentManager.getAdobeMvpd())) {
                adTagUri =
                    adTagUri.replace(ADOBE_MVPD, PersistentManager.getAdobeMvpd())
            } else {
                adTagUri = adTagUri.replace(ADOBE_MVPD, "")
            }
        }

        return adTagUri
    }

    /**
     * Drops characters from the end of the raw text and re-encodes until the encoded form fits
     * maxLength, so a percent escape is never cut in half. When the char before the new end is a
     * high surrogate, it is dropped too, keeping surrogate pairs whole. Example: "héllo" with
     * maxLength 8 goes from "h%C3%A9llo" (10) to "h%C3%A9ll" (9) to "h%C3%A9l" (8), which is
     * returned. If nothing fits, the result is empty.
     */
    private fun truncateEncoded(text: String, maxLength: Int): String {
        var end = text.length
        var encoded = paramEncoder(text)
        while (end > 0 && encoded.length > maxLength) {
            end--
            if (end > 0 && Character.isHighSurrogate(text[end - 1])) end--
            encoded = paramEncoder(text.substring(0, end))
        }
        return encoded
    }

    /**
     * Returns only the first comma-separated genre, encoded, or an empty string for a null menu or
     * empty genre. Example: "Drama,Comedy" gives "Drama". Spaces are not trimmed, so "Drama
     * ,Comedy" gives "Drama%20".
     */
    private fun getContentGenre(menu: Menu?): String {
        var genre: String
        if (!AppUtils.isEmpty(menu?.genre)) {
            genre = if (menu?.genre?.contains(",") == true) {
                menu.genre?.split(",")?.get(0) ?: ""
            } else {
                menu?.genre ?: ""
            }
            return paramEncoder(genre)
        }
        return ""
    }
    /**
     * Fills only the session, IFA, IFA type, limit, app domain and site name macros.
     * [[SESSION_ID]] gets the app's unique ID, the same value used as the IFA fallback.
     */
    fun buildIFAMacro(adTagUrl: String): String {
        var adTagUrl1 = adTagUrl

        if (adTagUrl1.contains(SESSION_ID_VALUE)) {
            adTagUrl1 = adTagUrl1.replace(SESSION_ID_VALUE, PersistentManager.getAppUniqueId())
        }
        if (adTagUrl1.contains(IFA_VALUE)) {
            if (core2.maz.com.core2.features.ads.GoogleAdParam.adParams != null) {
                adTagUrl1 = adTagUrl1.replace(IFA_VALUE, core2.maz.com.core2.features.ads.GoogleAdParam.adParams?.rdId.toString())
            } else {
                adTagUrl1 = adTagUrl1.replace(IFA_VALUE, PersistentManager.getAppUniqueId())
            }
        }

        if (adTagUrl1.contains(IFA_TYPE_VALUE)) {
            adTagUrl1 = if (AppConstants.isAmazon) {
                adTagUrl1.replace(IFA_TYPE_VALUE, "afai")
            } else {
                adTagUrl1.replace(IFA_TYPE_VALUE, "aaid")
            }
        }

        if (adTagUrl1.contains(LIMIT_VALUE)) {
            // As in buildPlaybackMacroUrl, a missing adParams gives a limit flag of 0.
            if (core2.maz.com.core2.features.ads.GoogleAdParam.adParams != null) {
                adTagUrl1 = adTagUrl1.replace(LIMIT_VALUE, core2.maz.com.core2.features.ads.GoogleAdParam.adParams?.isLat.toString())
            } else {
                adTagUrl1 = adTagUrl1.replace(LIMIT_VALUE, "0")
            }
        }

        if (adTagUrl1.contains(APP_DOMAIN_VALUE)) {
            adTagUrl1 = adTagUrl1.replace(APP_DOMAIN_VALUE, AppConfig.kAndroidAppBundleId)
        }

        if (adTagUrl1.contains(SITE_NAME_VALUE)) {
            adTagUrl1 = adTagUrl1.replace(SITE_NAME_VALUE, paramEncoder(AppConfig.kAppName))
        }

        return adTagUrl1;
    }

    /**
     * Fills the single-bracket MediaTailor player_params and session macros, plus three
     * double-bracket ones ([[IFA]], [[IFA_TYPE]], [[mvpd_hash]]), in a URL built from contentUrl
     * and the SSAI playback macros. Most inserted values are percent-encoded here. This method
     * does not pass the URL through getThirdPartyAdTagUrl.
     */
    fun buildAgTagMacroMediaTailor( menu: Menu?, contentUrl: String?, epgChannelName: String,
        ssaiVideoAds: SSAIVideoAds?): String {

        var adUrl = contentUrl ?: ""
        // The SSAI playbackMacros string is appended whole as a query fragment: "&" if contentUrl
        // already has '?', else "?". Every later step edits adUrl, so macros inside that fragment
        // get filled as well.
        if(!AppUtils.isEmpty(ssaiVideoAds?.playbackMacros)) {
            val paywallToken = ssaiVideoAds?.playbackMacros;
            val parts = contentUrl?.split("?")
            if ((parts?.size ?: 0) > 1) {
                adUrl = contentUrl + "&" + paywallToken;
            } else {
                adUrl = contentUrl + "?" + paywallToken;
            }
        }

        val timeStamp = System.currentTimeMillis()
        val contentTitle = menu?.title ?: ""

        if(adUrl.contains(WIDTH_VALUE_MEDIA_TAILOR)) {
            adUrl = adUrl.replace(WIDTH_VALUE_MEDIA_TAILOR, paramEncoder(MainActivity.widthparent.toString() + ""));
        }

        if(adUrl.contains(HEIGHT_VALUE_MEDIA_TAILOR)) {
            adUrl =  adUrl.replace(HEIGHT_VALUE_MEDIA_TAILOR, paramEncoder(MainActivity.heightParent.toString() + ""));
        }

        // The cache buster is the current millisecond timestamp, as in the other builders.
        if(adUrl.contains(CACHEBUSTER_VALUE_MEDIA_TAILOR)) {
            adUrl = adUrl.replace(CACHEBUSTER_VALUE_MEDIA_TAILOR, paramEncoder("" + timeStamp));
        }

        if(adUrl.contains(USER_AGENT_VALUE_MEDIA_TAILOR)) {
            // getUserAgent already returns an encoded value, so it goes in without another
            // paramEncoder.
            adUrl = adUrl.replace(USER_AGENT_VALUE_MEDIA_TAILOR, getUserAgent() );
        }

        if(adUrl.contains(APP_BUNDLE_VALUE_MEDIA_TAILOR)) {
            adUrl =adUrl.replace(APP_BUNDLE_VALUE_MEDIA_TAILOR, appBundleValue() ?: "");
        }

        if(adUrl.contains(PLAYER_PARAMS_DID_MEDIA_TAILOR)) {
            // The device ID macro takes MyApplication.uniqueTimeStampID, or an empty value when
            // that is empty, not the advertising ID.
            adUrl = adUrl.replace(PLAYER_PARAMS_DID_MEDIA_TAILOR, ("" + (if(!AppUtils.isEmpty(MyApplication.uniqueTimeStampID)) MyApplication.uniqueTimeStampID else "")));
        }

        if(adUrl.contains(CONTENT_TITLE_VALUE_MEDIA_TAILOR)) {
            adUrl = adUrl.replace(CONTENT_TITLE_VALUE_MEDIA_TAILOR, paramEncoder(contentTitle));
        }

        if(adUrl.contains(GDPR_FLAG_VALUE_MEDIA_TAILOR)) {
            val  isConsentAccepted = if(isGdprUserConsent()) { if(PersistentManager.isUserConsent())  1  else  0 }
            else  {  if(PersistentManager.isGdprConsent())   1   else  0  }
            adUrl = adUrl.replace(GDPR_FLAG_VALUE_MEDIA_TAILOR, "" + isConsentAccepted);
        }

        if(adUrl.contains(US_PRIVACY_VALUE_MEDIA_TAILOR)) {
            adUrl = adUrl.replace(US_PRIVACY_VALUE_MEDIA_TAILOR, paramEncoder(getUSPrivacy()));
        }

        // The session duration and client IP macros are cleared, not filled.
        if(adUrl.contains(SESSION_DURATION_VALUE_MEDIA_TAILOR)) {
            adUrl = adUrl.replace(SESSION_DURATION_VALUE_MEDIA_TAILOR, "");
        }

        if(adUrl.contains(P_UID_MEDIA_TAILOR)) {
            adUrl  = adUrl.replace(P_UID_MEDIA_TAILOR, paramEncoder(Utils.getUserId()));
        }

        if(adUrl.contains(APP_NAME_VALUE_MEDIA_TAILOR)) {
            adUrl = adUrl.replace(APP_NAME_VALUE_MEDIA_TAILOR, paramEncoder(AppConfig.kAppName));
        }

        if(adUrl.contains(APP_STORE_URL_VALUE_MEDIA_TAILOR)) {
            adUrl = adUrl.replace(APP_STORE_URL_VALUE_MEDIA_TAILOR, getAppStoreUrl());
        }

        if(adUrl.contains(CONTENT_ID_VALUE_MEDIA_TAILOR)) {
            // The content ID comes from the stored video ID in PersistentManager, not from the
            // menu.
            adUrl = adUrl.replace(CONTENT_ID_VALUE_MEDIA_TAILOR, paramEncoder(PersistentManager.getVideoId()));
        }

        if(adUrl.contains(SESSION_IP_VALUE_MEDIA_TAILOR)) {
            adUrl = adUrl.replace(SESSION_IP_VALUE_MEDIA_TAILOR, "");
        }

        if(adUrl.contains(CONTENT_CHANNEL_VALUE_MEDIA_TAILOR)) {
            if(AppUtils.isEmpty(epgChannelName)) {
                adUrl = adUrl.replace( CONTENT_CHANNEL_VALUE_MEDIA_TAILOR,paramEncoder(AppConfig.kAppName));
            }
            else {
                adUrl = adUrl.replace( CONTENT_CHANNEL_VALUE_MEDIA_TAILOR, paramEncoder(epgChannelName));
            }
        }

        if(adUrl.contains(APP_DOMAIN_VALUE_MEDIA_TAILOR)) {
            adUrl = adUrl.replace(APP_DOMAIN_VALUE_MEDIA_TAILOR, paramEncoder(AppConfig.kAndroidAppBundleId));
        }

        if(adUrl.contains(SITE_NAME_VALUE_MEDIA_TAILOR)) {
            // Site name and site ID come from AppConfig, with null treated as empty.
            adUrl = adUrl.replace(SITE_NAME_VALUE_MEDIA_TAILOR,paramEncoder(AppConfig.APP_K_SITE_NAME ?: ""));
        }

        if(adUrl.contains(SITE_ID_MEDIA_TAILOR)) {
            adUrl = adUrl.replace(SITE_ID_MEDIA_TAILOR, paramEncoder(AppConfig.APP_K_SITE_ID ?: "") );
        }

        //Insert Blank Values Which We Have Not Implement
        if(adUrl.contains(SITE_PAGE_URL_VALUE_MEDIA_TAILOR)) {
            adUrl = adUrl.replace(SITE_PAGE_URL_VALUE_MEDIA_TAILOR, "");
        }

        if(adUrl.contains(CONTENT_GENRE_VALUE_MEDIA_TAILOR)) {
            // Genre follows the same first-item rule as getContentGenre, and the macro is cleared
            // when there is no genre.
            if (!AppUtils.isEmpty(menu?.genre))  {
                if( menu?.genre?.contains(",") == true) {
                    adUrl = adUrl.replace(CONTENT_GENRE_VALUE_MEDIA_TAILOR, paramEncoder(menu.genre?.split(",")?.get(0) ?: "") )
                }
                else {
                    adUrl = adUrl.replace(CONTENT_GENRE_VALUE_MEDIA_TAILOR, paramEncoder(menu?.genre ?: "") )
                }
            }
            else {
                adUrl = adUrl.replace(CONTENT_GENRE_VALUE_MEDIA_TAILOR, "")
            }
        }

        if(adUrl.contains(CONTENT_RATING_VALUE_MEDIA_TAILOR) ) {
            if(!AppUtils.isEmpty(menu?.rating)) {
                adUrl = adUrl.replace(CONTENT_RATING_VALUE_MEDIA_TAILOR, paramEncoder(menu?.rating ?: ""));
            }
            else {
                adUrl = adUrl.replace(CONTENT_RATING_VALUE_MEDIA_TAILOR, "");
            }
        }

        if(adUrl.contains(CONTENT_CONSUMER_ID_MEDIA_TAILOR)) {
            if(!AppUtils.isEmpty(PersistentManager.getUsersConsumerId())) {
                adUrl = adUrl.replace(CONTENT_CONSUMER_ID_MEDIA_TAILOR, paramEncoder(PersistentManager.getUsersConsumerId()));
            }
            else {
                adUrl = adUrl.replace(CONTENT_CONSUMER_ID_MEDIA_TAILOR, "");
            }
        }

        if(adUrl.contains(LIMIT_VALUE_MEDIA_TAILOR)) {
            // The limit flag is adParams' isLat, encoded, or 0 when no params are stored.
            if(core2.maz.com.core2.features.ads.GoogleAdParam.adParams != null) {
                adUrl = adUrl.replace(LIMIT_VALUE_MEDIA_TAILOR,  paramEncoder(core2.maz.com.core2.features.ads.GoogleAdParam.adParams?.isLat.toString()));
            }
            else {
                adUrl = adUrl.replace(LIMIT_VALUE_MEDIA_TAILOR, "0");
            }
        }

        if(adUrl.contains(SESSION_ID_VALUE_MEDIA_TAILOR)) {
            // The session ID is cleared here, whereas buildIFAMacro fills the double-bracket
            // session macro with the app's unique ID.
            adUrl = adUrl.replace(SESSION_ID_VALUE_MEDIA_TAILOR, "");
        }

        if(adUrl.contains(DID_TYPE_MEDIA_TAILOR_)) {
            // did_type uses the same afai/aaid platform switch as [[IFA_TYPE]] below.
            if(AppConstants.isAmazon) {
                adUrl = adUrl.replace(DID_TYPE_MEDIA_TAILOR_, "afai");
            }
            else {
                adUrl = adUrl.replace(DID_TYPE_MEDIA_TAILOR_, "aaid");
            }
        }

        if(adUrl.contains(IFA_VALUE)) {
            if(core2.maz.com.core2.features.ads.GoogleAdParam.adParams != null) {
                adUrl = adUrl.replace(IFA_VALUE, core2.maz.com.core2.features.ads.GoogleAdParam.adParams?.rdId ?: "");
            }
            else {
                adUrl = adUrl.replace(IFA_VALUE,PersistentManager.getAppUniqueId());
            }
        }

        if(adUrl.contains(IFA_TYPE_VALUE)) {
            if(AppConstants.isAmazon ) {
                adUrl = adUrl.replace(IFA_TYPE_VALUE, "afai");
            }
            else {
                adUrl = adUrl.replace(IFA_TYPE_VALUE, "aaid");
            }
        }

        //MediaTailor
        if(adUrl.contains(ADOBE_MVPD)) {
            if(!AppUtils.isEmpty(PersistentManager.getAdobeMvpd())) {
                adUrl = adUrl.replace(ADOBE_MVPD, paramEncoder(PersistentManager.getAdobeMvpd()));             }
            else {
                adUrl = adUrl.replace(ADOBE_MVPD, "");
            }
        }
        return adUrl
    }

    /* Replace Any Unallowed Characters */
    fun paramEncoder(params: String): String {
        // Uri.encode percent-encodes the UTF-8 bytes of every character except letters, digits and
        // _-!.~'()*. Spaces become %20, and '/', '&', '=' and '?' are escaped. Example: "A&B News"
        // gives "A%26B%20News".
        return Uri.encode(params)
    }
}
