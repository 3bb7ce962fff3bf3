// Stand-in for the Bitmovin player SDK (not served by any registry here): the events a player fires.
package com.bitmovin.player.api.event

sealed class PlayerEvent {
    class Play : PlayerEvent()
    class Playing : PlayerEvent()
    class Paused : PlayerEvent()
    class PlaybackFinished : PlayerEvent()
    class AdStarted : PlayerEvent()
    class AdFinished : PlayerEvent()
    class AdError : PlayerEvent()
    class CastStarted : PlayerEvent()
    class CastStopped : PlayerEvent()

    class Error(val code: PlayerErrorCode, val message: String, val data: Any? = null) : PlayerEvent()
}

enum class PlayerErrorCode(val value: Int) {
    LicenseKeyNotFound(1001),
    LicenseAuthenticationFailed(1002),
}
