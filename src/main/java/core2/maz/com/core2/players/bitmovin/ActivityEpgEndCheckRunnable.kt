package core2.maz.com.core2.players.bitmovin

/**
 * Runs the activity's EPG end check each time it is posted, including reposts.
 */
class ActivityEpgEndCheckRunnable(private val activity: BitmovinPlayerActivity) : Runnable {
    override fun run() {
        activity.onEpgEndCheckRunnable()
    }

}
