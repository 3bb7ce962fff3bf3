package core2.maz.com.core2.utills

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.FirebaseMessaging
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.GetDownloadUrlModel
import core2.maz.com.core2.data.api.responsemodel.PostDownloadItem
import core2.maz.com.core2.data.api.responsemodel.PostDownloadModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.offline.StorageUtils
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash
import core2.maz.com.core2.managers.PersistentManager
import java.io.OutputStreamWriter
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Returns false when the feed or its extras are missing.
 */
fun shouldShowNotificationToggle(): Boolean {
    return (CachingManager.getAppFeed()?.extras != null && CachingManager.getAppFeed()?.extras?.isNotificationEnabled == true)
}

fun shouldShowPlayerInLandscape(): Boolean {
    return CachingManager.getAppFeed()?.extras?.showPlayerInLandscape ?: false
}

private fun showDownloadTOSPopup(
    fragmentActivity: FragmentActivity,
    menu: Menu?
) {
    // Full storage is handled before any feed checks. A missing download feed does nothing.
    if (StorageUtils.checkIfStorageIsAvailableTvod()) {
        val downloadFeed = CachingManager.getAppFeed()?.download
        if (downloadFeed != null) {
            // The popup appears only when tosActive is true, the user has not turned it off, and
            // tosPopup is non-null. The last check means "either true or false". Otherwise the
            // download starts straight away.
            if (downloadFeed.tosActive == true

                    && PersistentManager.getIsDownloadsTOSPopupDisabled().not()
                    && (downloadFeed.tosPopup == true || downloadFeed.tosPopup == false)) {
                var message = downloadFeed.tosDescription
                // Turn every {{text}} placeholder into a link to the terms URL
                val replacablePatter = Pattern.compile("\\{\\{(.*?)\\}\\}")
                // The regex runs over the original description while message is rewritten. Each
                // hit replaces every copy of that placeholder, e.g. "Read {{terms}}" becomes "Read
                // <a href='tosUrl'> terms </a>".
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
                tv.movementMethod = LinkMovementMethod.getInstance()

                // The dialog is not cancelable, so it closes only through Agree, which starts the
                // download, or Cancel, which does nothing.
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
                // getButton returns the buttons only after show(), so the colouring must come
                // after it.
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
    val shadowOpacity =
        CachingManager.getAppFeed()?.extras?.tabBarCustomisation?.android?.shadowOpacity

    val gradientColor = CachingManager.getAppFeed()?.extras?.tabBarCustomisation?.color
    // A missing or zero opacity or a missing colour leaves the shadow view untouched.
    if (shadowOpacity != null && shadowOpacity != 0 && gradientColor != null) {
        shadowView?.visibility = View.VISIBLE
        getShadowGradientDrawable(shadowView, shadowOpacity, gradientColor)
        // The shadow's parent must be a RelativeLayout. The top margin places the shadow directly
        // below a bar of the given height.
        val parms = shadowView?.layoutParams as RelativeLayout.LayoutParams
        parms.topMargin = height
        shadowView.layoutParams = parms
    }
}

fun showToolbarShadow(shadowView: View?) {
    val shadowOpacity =
        CachingManager.getAppFeed()?.extras?.tabBarCustomisation?.android?.shadowOpacity
    val gradientColor = CachingManager.getAppFeed()?.extras?.tabBarCustomisation?.color
    if (shadowOpacity != null && shadowOpacity != 0 && gradientColor != null) {
        shadowView?.visibility = View.VISIBLE
        getShadowGradientDrawable(shadowView, shadowOpacity, gradientColor)
    }

}

fun startTVODVideoDownloading(fragmentActivity: FragmentActivity, menu: Menu?) {
    if (menu != null) {
        // At most 5 downloads may be tracked in progressMap. A cid already in downloadStateMap is
        // still allowed past this limit.
        if ((AppFeedManager.progressMap.size >= 5) && (AppFeedManager.downloadStateMap.containsKey(menu.cid).not())) {
            UiUtil.showAlertDialogWithListener(
                fragmentActivity,
                fragmentActivity.getString(R.string.txt_download_count),
                fragmentActivity.getString(R.string.kOk),
                null
            )
            return
        }
        // A mature video needs a download parental lock code. Without one, the user sees an alert
        // and nothing is requested.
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
                    // Only URLs containing "mp4" (any case) are downloaded. Empty or other URLs
                    // show the not-available dialog.
                    if (AppUtils.isEmpty(url).not() && url?.contains("mp4", true) == true) {
                        // The URL map is saved right after each new entry, so the persisted copy
                        // matches the in-memory map.
                        AppFeedManager.downloadURLMap[menu.cid] = url
                        PersistentManager.setDownloadURLsMap(AppFeedManager.downloadURLMap)
                        DownloadVideo(fragmentActivity, menu.identifier ?: "", url).startTvodDownload()
                        GoogleAnalyaticHandler.logEventToGA(
                            "Downloads",
                            "Download", menu.title,
                            menu.contentUrl, ""
                        )
                        val menuParent = AppFeedManager.getParent(menu.identifier)
                        // Parent and grandparent cids are sent only for a season or LimitedSeries
                        // parent under a series or LimitedSeries grandparent. A null parent or
                        // grandparent falls back to the cid alone.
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
    // All four topics are subscribed on every call, whatever the user's subscription state.
    FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.ANDROID_ALL)
    FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.ANDROID_SUBS_ONLY)
    FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.ANDROID_EXPIRED_SUBS_ONLY)
    FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.ANDROID_NO_SUB)
}

/**
 * Nested objects become maps, arrays become lists and JSONObject.NULL becomes null. For example,
 * {"a":[1,{"b":2}]} yields a = [1, {b=2}].
 */
fun JSONObject.toMap(): Map<String, *> = keys().asSequence().associateBy(
    { it }, {
        when (val value = get(it)) {
            is JSONArray -> {
                // Arrays are converted via an index-keyed object and returned as a list of values
                val map =
                    (0 until value.length()).associateBy { it.toString() }.mapValues { value.get(it.value) }
                // Index keys "0", "1", … let arrays reuse the object conversion, so nested arrays
                // and objects inside them are converted too.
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
    // An empty language leaves the setting, locale and activity unchanged.
    if (AppUtils.isEmpty(language).not()) {
        PersistentManager.setUserSelectedApplicationLanguage(language)
        Utils.updateLanguageLocale(
            context,
            getAppLanguage(PersistentManager.getSignatureInfo())
        )
        // The activity is finished and restarted with the same intent so its views are rebuilt in
        // the new locale. The zero transitions hide the restart.
        activity.finish()
        activity.startActivity(intent)
        activity.overridePendingTransition(
            0,
            0
        )
    }
}

/**
 * MODE_PRIVATE truncates mainFeed.txt, so each call replaces the whole file. Errors are printed
 * and dropped.
 */
fun writeFeedInBackgroundThread(feed: String) {
    // Each call launches its own coroutine, so overlapping calls finish in no fixed order.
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

/**
 * The file name comes from the key, e.g. key "home" writes home.txt, replacing any earlier
 * content.
 */
fun writeMenuInBackgroundThread(key: String, menu: String) {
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
