package core2.maz.com.core2.players.bitmovin

/**
 * Defers work to the activity's deferred step until a handler runs it.
 */
class ActivityDeferredRunnable(private val activity: BitmovinPlayerActivity) :Runnable{
    override fun run() {
        activity.onDeferredRunnable()
    }
}
