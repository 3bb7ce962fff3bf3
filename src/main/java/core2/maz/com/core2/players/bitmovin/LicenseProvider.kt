/*
 * Zero-argument function that returns the activity's createLicense result, possibly null, on each
 * call.
 */
package core2.maz.com.core2.players.bitmovin

class LicenseProvider(private val activity: BitmovinPlayerActivity) : () -> Any? {
    override fun invoke(): Any? {
        return activity.createLicense()
    }
}
