/*
 * Pauses playback on a network-switch broadcast and shows a cellular-playback warning with the
 * title and message from getCellularPlaybackWarningTitleAndMessage. Playback resumes through the
 * alert's dismiss listener, so the player stays paused until the warning is dismissed.
 */
package core2.maz.com.core2.players.bitmovin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log

import core2.maz.com.core2.utills.getCellularPlaybackWarningTitleAndMessage
import core2.maz.com.core2.utills.UiUtil

class NetworkStatusReceiver(private val activity: BitmovinPlayerActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            val action = intent.action
            // Only the "network_switch" action is handled, and only while playing; every other
            // intent is ignored.
            if (action == "network_switch" && activity.player?.isPlaying == true) {
                Log.d("NetworkStatusHelper", "network switched from wifi to cellular")
                val (title, message) = getCellularPlaybackWarningTitleAndMessage()
                activity.player?.pause()
                UiUtil.showPostCellularAlert(activity, title, message, true, DialogInterface.OnDismissListener {
                    // The player is looked up again at dismissal time, so nothing resumes if it is
                    // null by then.
                    activity.player?.play()
                })
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }
}
