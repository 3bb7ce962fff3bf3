/*
 * Zero-argument function that returns the activity's createPlayerConfig result, possibly null, on
 * each call.
 */
package core2.maz.com.core2.players.bitmovin

class PlayerConfigProvider(private val activity: BitmovinPlayerActivity) : () -> Any? {
    override fun invoke(): Any? {
        return activity.createPlayerConfig()
    }
}
