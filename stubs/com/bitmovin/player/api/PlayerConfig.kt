// Stand-in for the Bitmovin player SDK (not served by any registry here): the player configuration.
package com.bitmovin.player.api

import com.bitmovin.player.api.advertising.AdvertisingConfig

/** [key] is the player licence key that [Player.load] has checked before anything plays. */
class PlayerConfig(
    val key: String? = null,
    val advertisingConfig: AdvertisingConfig = AdvertisingConfig(),
)
