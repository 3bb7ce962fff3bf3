package core2.maz.com.core2.players.bitmovin

/**
 * The pause step runs when posted, not when this object is created.
 */
class ActivityPauseRunnable(private val activity: BitmovinPlayerActivity) : Runnable {
    override fun run() {
        activity.onPauseRunnable()
    }

}
