/*
 * Handles the result of the stream API call that a beacon or progress request triggers, and either
 * configures playback or reports why it cannot. On success the handler checks the fragment's
 * isPlayerConfigure flag, sends any pending one-shot analytics events, then sends an error alert,
 * configures the player with the returned license key, or shows a missing-license alert. On error
 * it shows a max-streams alert. All state lives on the fragment, and the progress value given at
 * construction is passed on to player configuration.
 */
package core2.maz.com.core2.players.bitmovin

import android.view.View

import androidx.lifecycle.Lifecycle

import core2.maz.com.core2.R
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.LiveVideoPlayActivity
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnTvodApiSuccessListener
import core2.maz.com.core2.utills.UiUtil

/**
 * Holds the playback progress captured when the request was made, so the player starts from that
 * point.
 */
class BitmovinPlayerFragmentPostStreamProgress internal constructor(
    private val fragment: BitmovinPlayerFragment,
    private val progress: Int
) : OnTvodApiSuccessListener {

    override fun onSuccess(
        licenseUrl: String,
        url: String,
        token: String,
        error: String,
        videoId: String,
        episodeNumber: String,
        bitmovinConfigHash: BitmovinConfigHash?,
        bitmovinPlayerLicenseKey: String?
    ) {
        // Once the player has been configured, later success callbacks are ignored until the flag
        // is reset below or in onError.
        if (fragment.isPlayerConfigure) {
            return
        }
        // Each GA flag is cleared before its event is sent, so that event fires at most once each
        // time the flag is set.
        if (fragment.sendGA4EventsFeedAfterStreamApi) {
            fragment.sendGA4EventsFeedAfterStreamApi = false
            GoogleAnalyaticHandler.loggedTimeInFeedEventForContentAsSection(
                fragment.menus?.get(fragment.currentItem),
                fragment.action,
                fragment.cta,
                fragment.menus?.get(fragment.currentItem)?.catalog,
                url,
                videoId
            )
        }
        if (fragment.sendGA4EventsAfterStreamApi) {
            fragment.sendGA4EventsAfterStreamApi = false
            fragment.sendVideoStartEvent(url, videoId)
        }
        // The flag is set before any branch runs. The error branches leave it true, so later
        // callbacks are ignored. Only the missing-license branch and onError set it back to false.
        fragment.isPlayerConfigure = true
        // This first error path applies only when the fragment arguments mark a live sim-live
        // subsection. It hides the spinner, cancels the beacon timer, and on dismissal calls
        // onDismiss in either host, then returns before the general error path.
        if (AppUtils.isEmpty(url) && !AppUtils.isEmpty(error) && fragment.activity != null && fragment.arguments != null) {
            val arguments = fragment.arguments
            if (arguments != null && arguments.getBoolean("liveSimLiveSubSection", false) &&
                (fragment.activity is MainActivity || fragment.activity is LiveVideoPlayActivity)
            ) {
                fragment.loadingSpinner?.visibility = View.GONE
                fragment.cancelTvodBeaconTimer()
                if (fragment.activity is MainActivity) {
                    // The alert appears only if this fragment's section is the selected tab and
                    // the activity is at least RESUMED. Otherwise the spinner is hidden and the
                    // timer cancelled with no dialog shown.
                    if ((fragment.activity as MainActivity).isTabSelectedIsSame(fragment.sectionIdentifier)) {
                        if ((fragment.activity as MainActivity).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            UiUtil.showAlertDialogWithListener(
                                fragment.activity,
                                error,
                                fragment.getString(R.string.kDismiss),
                                object : UiUtil.OnAlertDismissHandler {
                                    override fun clickOk() {
                                        fragment.onDismiss()
                                    }
                                }
                            )
                        }
                    }
                }
                if (fragment.activity is LiveVideoPlayActivity && fragment.isAdded) {
                    UiUtil.showAlertDialogWithListener(
                        fragment.activity,
                        error,
                        fragment.getString(R.string.kDismiss),
                        object : UiUtil.OnAlertDismissHandler {
                            override fun clickOk() {
                                fragment.onDismiss()
                            }
                        }
                    )
                }
                return
            }
        }
        // This is the general error path, with the same url/error test but without the subsection
        // argument. Here dismissing the alert in MainActivity runs an empty handler, while
        // LiveVideoPlayActivity calls onDismiss.
        if (AppUtils.isEmpty(url) && !AppUtils.isEmpty(error) && fragment.activity != null &&
            (fragment.activity is MainActivity || fragment.activity is LiveVideoPlayActivity)
        ) {
            fragment.loadingSpinner?.visibility = View.GONE
            fragment.cancelTvodBeaconTimer()
            if (fragment.activity is MainActivity) {
                if ((fragment.activity as MainActivity).isTabSelectedIsSame(fragment.sectionIdentifier)) {
                    if ((fragment.activity as MainActivity).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        UiUtil.showAlertDialogWithListener(
                            fragment.activity,
                            error,
                            fragment.getString(R.string.kDismiss),
                            object : UiUtil.OnAlertDismissHandler {
                                override fun clickOk() {
                                }
                            }
                        )
                    }
                }
            }
            if (fragment.activity is LiveVideoPlayActivity && fragment.isAdded) {
                UiUtil.showAlertDialogWithListener(
                    fragment.activity,
                    error,
                    fragment.getString(R.string.kDismiss),
                    object : UiUtil.OnAlertDismissHandler {
                        override fun clickOk() {
                            fragment.onDismiss()
                        }
                    }
                )
            }
        } else if (!AppUtils.isEmpty(bitmovinPlayerLicenseKey)) {
            // The key is saved before the player is configured, and the url, video id and episode
            // number are stored on the fragment.
            PersistentManager.setBitmovinPlayerLicense(bitmovinPlayerLicenseKey)
            fragment.videoUrl = url
            fragment.videoIdValue = videoId
            fragment.episodeNumberValue = episodeNumber
            // In MainActivity, playback starts only for the selected, resumed tab. Otherwise the
            // values stay stored but nothing plays. Any other host, including a null activity,
            // only needs the fragment to be added.
            if (fragment.activity != null && fragment.activity is MainActivity) {
                if ((fragment.activity as MainActivity).isTabSelectedIsSame(fragment.sectionIdentifier)) {
                    if ((fragment.activity as MainActivity).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        fragment.configurePlayerAndPlayVideo(progress, licenseUrl, url, token, bitmovinConfigHash, bitmovinPlayerLicenseKey)
                    }
                }
            } else if (fragment.isAdded) {
                fragment.configurePlayerAndPlayVideo(progress, licenseUrl, url, token, bitmovinConfigHash, bitmovinPlayerLicenseKey)
            }
        } else {
            // With no license key, the flag is reset so a later success callback can configure the
            // player again.
            fragment.isPlayerConfigure = false
            fragment.stopPlayer()
            fragment.loadingSpinner?.visibility = View.GONE
            UiUtil.showAlertDialog(
                fragment.activity,
                fragment.getString(R.string.bitmovin_license_message),
                true,
                fragment.getString(R.string.bitmovin_license_title)
            )
        }
    }

    /**
     * max is converted to text and inserted into the max-stream message format. As in the license
     * case, the flag is reset and the player stopped.
     */
    override fun onError(max: Int) {
        fragment.isPlayerConfigure = false
        fragment.stopPlayer()
        fragment.loadingSpinner?.visibility = View.GONE
        UiUtil.showAlertDialog(
            fragment.activity,
            fragment.getString(R.string.max_stream_message, max.toString()),
            true,
            fragment.getString(R.string.max_stream_title)
        )
    }
}
