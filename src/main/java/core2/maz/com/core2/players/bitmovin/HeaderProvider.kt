/*
 * Zero-argument function that returns the activity's createHeaders result, possibly null, on each
 * call.
 */
package core2.maz.com.core2.players.bitmovin

class HeaderProvider(private val activity: BitmovinPlayerActivity) : () -> Any? {
    override fun invoke(): Any? {
        return activity.createHeaders()
    }
}
