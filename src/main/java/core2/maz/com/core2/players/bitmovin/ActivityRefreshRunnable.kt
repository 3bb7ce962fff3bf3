package core2.maz.com.core2.players.bitmovin

/**
 * Calls the activity's refresh step each time it is posted; it is not debounced.
 */
class ActivityRefreshRunnable(private val activity: BitmovinPlayerActivity) :Runnable{
    override fun run() {
        activity.onRefreshRunnable()
    }
}
