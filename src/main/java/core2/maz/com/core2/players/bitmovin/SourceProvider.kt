/*
 * Zero-argument function that returns the activity's createSource result, possibly null, on each
 * call.
 */
package core2.maz.com.core2.players.bitmovin

class SourceProvider(private val activity: BitmovinPlayerActivity) : () -> Any? {
    override fun invoke(): Any? {
        return activity.createSource()
    }

}
