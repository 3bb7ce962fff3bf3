package core2.maz.com.core2.players.bitmovin

/**
 * Runs the activity's update step each time it is posted, including reposts.
 */
class ActivityUpdateRunnable(private val activity: BitmovinPlayerActivity) : Runnable {
    override fun run() {
        activity.onUpdateRunnable()
    }

}
