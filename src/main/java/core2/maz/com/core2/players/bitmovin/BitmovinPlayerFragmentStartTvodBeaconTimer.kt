/*
 * Runs as a timer task that hands its fixed progress value to the fragment's postStreamProgress on
 * the UI thread, and does nothing when the fragment has no activity.
 */
package core2.maz.com.core2.players.bitmovin

import java.util.TimerTask

class BitmovinPlayerFragmentStartTvodBeaconTimer internal constructor(
    private val fragment: BitmovinPlayerFragment,
    private val progress: Int
) : TimerTask() {

    override fun run() {
        if (fragment.activity != null) {
            // Post the stream progress on the main thread
            fragment.activity?.runOnUiThread { fragment.postStreamProgress(progress) }
        }
    }
}
