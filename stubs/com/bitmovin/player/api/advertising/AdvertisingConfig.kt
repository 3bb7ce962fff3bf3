// Stand-in for the Bitmovin player SDK (not served by any registry here): the ad schedule types.
package com.bitmovin.player.api.advertising

class AdvertisingConfig(val schedule: List<AdItem> = emptyList())

/** One ad break; [position] is "pre", "post", a time in seconds or a percentage. Without one it is a pre-roll. */
class AdItem(val position: String, val source: AdSource) {
    constructor(source: AdSource) : this("pre", source)
}

class AdSource(val type: AdSourceType, val tag: String)

enum class AdSourceType {
    Ima,
}
