package core2.maz.com.core2.features.tvod.model.responseModel

/**
 * What the player needs from a stream call: the stream URL, the ids reported with playback and
 * the analytics configuration.
 */
data class ApiEntitlementModel(
    val url: String? = null,
    val videoId: String? = null,
    val episodeNumber: String? = null,
    val bitmovinConfig: BitmovinConfigHash? = null
)
