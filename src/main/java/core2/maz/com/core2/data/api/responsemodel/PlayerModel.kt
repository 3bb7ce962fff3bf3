package core2.maz.com.core2.data.api.responsemodel

/**
 * Player settings of the feed, per platform.
 */
data class PlayerModel(
    var android: AndroidPlayerModel? = null
)
