/*
 * Pauses the fragment's player when a network-switch broadcast arrives during playback and shows a
 * cellular-playback warning, resuming once that dialog is dismissed. The receiver works only
 * through the fragment passed in, so pause and resume both act on whatever player that fragment
 * holds at the time.
 */
package core2.maz.com.core2.players.bitmovin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log

import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.getCellularPlaybackWarningTitleAndMessage

/**
 * Handles only the "network_switch" action, and only while playing; every other broadcast falls
 * through with no effect.
 */
class BitmovinPlayerFragmentNetworkStatusReceiver internal constructor(
    private val fragment: BitmovinPlayerFragment
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (intent.action == "network_switch" && fragment.player?.isPlaying == true) {
                Log.d("NetworkStatusHelper", "network switched from wifi to cellular")
                // The helper returns a pair whose first and second values become the dialog's
                // title and message, in that order.
                val postCellularAlert = getCellularPlaybackWarningTitleAndMessage()
                // Playback is paused before the dialog appears, so nothing keeps streaming while
                // the warning is on screen.
                fragment.player?.pause()
                UiUtil.showPostCellularAlert(
                    fragment.activity,
                    postCellularAlert.first,
                    postCellularAlert.second,
                    false,
                    // Resume playback once the cellular warning is dismissed
                    DialogInterface.OnDismissListener { fragment.player?.play() }
                )
            }
        } catch (e: NullPointerException) {
            // Only a NullPointerException is caught and printed; any other exception still
            // propagates out of onReceive.
            e.printStackTrace()
        }
    }
}
