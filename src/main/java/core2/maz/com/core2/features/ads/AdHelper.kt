package core2.maz.com.core2.features.ads

/**
 * Events of an ad break, reported to the screen whose content the ads interrupt.
 */
interface AdHelper {
    /** One ad played to its end. */
    fun onComplete()

    fun onSkip()

    /** The whole ad break is over; content may resume. */
    fun onGroupComplete()

    fun onError(e: Exception)

    /** The ads are loaded (or failed to, with e set); the player they came with is handed over. */
    fun onLoadedAds(spotXAdPlayer: Any?, e: Exception?)
}
