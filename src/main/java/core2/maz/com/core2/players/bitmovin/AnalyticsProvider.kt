/*
 * Zero-argument function that returns the activity's createAnalytics result, possibly null, on
 * each call.
 */
package core2.maz.com.core2.players.bitmovin

class AnalyticsProvider(private val activity: BitmovinPlayerActivity) : () -> Any? {
    override fun invoke(): Any? {
        return activity.createAnalytics()
    }
}
