package core2.maz.com.core2.players.bitmovin

/**
 * Posts the activity's stream progress each time it is posted; it is not debounced.
 */
class ActivityStreamProgressRunnable(private val activity: BitmovinPlayerActivity) :Runnable{
    override fun run() {
        activity.onStreamProgressRunnable()
    }
}
