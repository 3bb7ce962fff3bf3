package core2.maz.com.core2.data.api.responsemodel

/**
 * Body of the call that sets the highest rating playable without the parental code.
 */
data class SetMaturityRatingRequest(
    var access_rating: String? = null
)
