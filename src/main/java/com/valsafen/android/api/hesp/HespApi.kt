package com.valsafen.android.api.hesp

/**
 * HESP low-latency playback controls of a player.
 */
interface HespApi {
    /**
     * Told about seeks HESP playback makes on its own.
     */
    interface EventListener {
        fun onLatencyRecoverySeek() {}

        fun onGoLive() {}
    }

    fun addEventListener(listener: EventListener)

    fun removeEventListener(listener: EventListener)
}
