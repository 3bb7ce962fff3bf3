package core2.maz.com.core2.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log

import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.getCellularPlaybackWarningTitleAndMessage

/**
 * Handles only the "network_switch" action (Wi-Fi to cellular) while playing: playback pauses while
 * the cellular warning is up, and any dismissal of the warning resumes it.
 */
class ValsaFenActivityNetworkStatusReceiver(private val activity: ValsaFenActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (intent.action == "network_switch" && activity.valsaFen?.isPaused == false) {
                Log.d("NetworkStatusHelper", "network switched from wifi to cellular")
                val (title, message) = getCellularPlaybackWarningTitleAndMessage()
                activity.valsaFen?.pause()
                UiUtil.showPostCellularAlert(activity, title, message, true, ValsaFenActivityCellularAlertDismissListener(activity))
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun onCellularAlertDismissed(activity: ValsaFenActivity, dialog: DialogInterface) {
            activity.valsaFen?.play()
        }
    }
}
