package core2.maz.com.core2.data.api.responsemodel

/**
 * One rating offered as the parental lock limit, with its image; isSelected marks the pick.
 */
data class VideoRatingData(
    var rating: String? = null,
    var imageUrl: String? = null,
    var isSelected: Boolean? = false
)
