/*
 * Zero-argument function that returns the activity's createUiConfig result, possibly null, on each
 * call.
 */
package core2.maz.com.core2.players.bitmovin

class UiConfigProvider(private val activity: BitmovinPlayerActivity) : () -> Any? {
    override fun invoke(): Any? {
        return activity.createUiConfig()
    }
}
