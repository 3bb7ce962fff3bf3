/*
 * Runnable that defers to the activity's onStartRunnable each time it runs.
 */
package core2.maz.com.core2.players.bitmovin

class ActivityStartRunnable(private val activity: BitmovinPlayerActivity) : Runnable {
    override fun run() {
        activity.onStartRunnable()
    }

}
