package core2.maz.com.core2.players.bitmovin

/**
 * The continue-watching prompt shows when posted, not when this object is created.
 */
class ActivityContinueWatchingRunnable(private val activity: BitmovinPlayerActivity) : Runnable {
    override fun run() {
        activity.onContinueWatchingRunnable()
    }

}
