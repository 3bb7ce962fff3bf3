package core2.maz.com.core2.players.bitmovin

import android.view.View

import core2.maz.com.core2.R
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnTvodApiSuccessListener
import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.Utils

/**
 * Stream API callback of the full-screen Bitmovin player; progress is the start position in
 * seconds handed on to configurePlayerAndPlayVideo. The first answer configures the player, later
 * beacon answers only keep the stream registered.
 */
class PostStreamProgressCallback internal constructor(
    private val activity: BitmovinPlayerActivity,
    private val progress: Int
) : OnTvodApiSuccessListener {

    override fun onSuccess(
        licenseUrl: String?,
        url: String?,
        token: String?,
        error: String?,
        videoId: String?,
        episodeNumber: String?,
        analytics3Config: BitmovinConfigHash?,
        player3ConfigKey: String?
    ) {
        if (activity.isPlayerConfigure || activity.isFinishing) {
            return
        }
        activity.isPlayerConfigure = true
        if (AppUtils.isEmpty(url) && !AppUtils.isEmpty(error)) {
            // The server refused the stream (e.g. not entitled); its message is shown and OK
            // closes the player.
            activity.cancelTvodBeaconTimer()
            activity.binding.loadingSpinner.visibility = View.GONE
            UiUtil.showAlertDialogWithListener(
                activity, error, activity.getString(R.string.kDismiss), ProgressAlertOkHandler(activity)
            )
        } else if (!AppUtils.isEmpty(player3ConfigKey)) {
            // The player licence key of the answer is kept for later plays without a stream call.
            PersistentManager.setBitmovinPlayerLicense(player3ConfigKey)
            activity.videoIdValue = videoId
            activity.episodeNumberValue = episodeNumber
            activity.bitmovinConfig = analytics3Config
            activity.configurePlayerAndPlayVideo(progress, licenseUrl ?: "", url ?: "", token ?: "")
        } else {
            // Without a licence key the player cannot be configured; the beacon stops and the
            // licence alert closes the screen.
            activity.isPlayerConfigure = false
            activity.cancelTvodBeaconTimer()
            activity.binding.loadingSpinner.visibility = View.GONE
            UiUtil.showAlertDialog(
                activity,
                activity.getString(R.string.bitmovin_license_message),
                true,
                activity.getString(R.string.bitmovin_license_title)
            )
        }
    }

    /**
     * max is inserted into the max-streams message; the alert closes the screen.
     */
    override fun onError(max: Int) {
        activity.isPlayerConfigure = false
        activity.cancelTvodBeaconTimer()
        activity.binding.loadingSpinner.visibility = View.GONE
        UiUtil.showAlertDialog(
            activity,
            activity.getString(R.string.max_stream_message, max.toString()),
            true,
            activity.getString(R.string.max_stream_title)
        )
    }

    override fun onTokenExpire(errorMsg: String?) {
        if (!errorMsg.isNullOrEmpty()) {
            PersistentManager.clearCustomerData()
            activity.cancelTvodBeaconTimer()
            Utils.showTokenExpireDialog(activity)
        }
    }

    companion object {
        /**
         * OK on the stream error alert closes the player.
         */
        @JvmStatic
        fun onAlertOk(activity: BitmovinPlayerActivity) {
            activity.finish()
        }
    }
}
