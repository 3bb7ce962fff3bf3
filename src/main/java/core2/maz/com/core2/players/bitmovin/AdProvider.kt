/*
 * Zero-argument function that builds the ads object on each call through the activity's createAds,
 * returning its possibly null result.
 */
package core2.maz.com.core2.players.bitmovin

class AdProvider(private val activity: BitmovinPlayerActivity) : () -> Any? {
    override fun invoke(): Any? {
        return activity.createAds()
    }

}
