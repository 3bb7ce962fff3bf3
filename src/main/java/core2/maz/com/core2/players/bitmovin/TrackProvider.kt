/*
 * Zero-argument function that returns the activity's createTracks result, possibly null, on each
 * call.
 */
package core2.maz.com.core2.players.bitmovin

class TrackProvider(private val activity: BitmovinPlayerActivity) : () -> Any? {
    override fun invoke(): Any? {
        return activity.createTracks()
    }
}
