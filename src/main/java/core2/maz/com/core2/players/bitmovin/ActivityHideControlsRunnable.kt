package core2.maz.com.core2.players.bitmovin

/**
 * Hides the activity's controls when a handler runs it.
 */
class ActivityHideControlsRunnable(private val activity: BitmovinPlayerActivity) :Runnable{
    override fun run() {
        activity.onHideControlsRunnable()
    }
}
