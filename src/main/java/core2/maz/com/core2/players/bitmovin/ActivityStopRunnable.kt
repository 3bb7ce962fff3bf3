/*
 * Runnable that defers to the activity's onStopRunnable each time it runs.
 */
package core2.maz.com.core2.players.bitmovin

class ActivityStopRunnable(private val activity: BitmovinPlayerActivity) : Runnable {
    override fun run() {
        activity.onStopRunnable()
    }

}
