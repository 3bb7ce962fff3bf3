/*
 * Zero-argument function that returns the activity's createSubtitles result, possibly null, on
 * each call.
 */
package core2.maz.com.core2.players.bitmovin

class SubtitleProvider(private val activity: BitmovinPlayerActivity) : () -> Any? {
    override fun invoke(): Any? {
        return activity.createSubtitles()
    }
}
