// Stand-in for the Bitmovin player SDK (not served by any registry here): the player; its licence check always refuses, so load() ends in PlayerEvent.Error and nothing plays.
package com.bitmovin.player.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.analytics.AnalyticsPlayerConfig
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerErrorCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.Source

/**
 * Before a source plays, the player has its licence key checked by the maker's licence server. Here
 * that check always refuses: [load] reports [PlayerEvent.Error] and the source is unloaded again.
 * With no loaded media, play, pause, seek and cast have nothing to act on, time and duration stay 0.
 * Events are delivered on the main thread, after the call that caused them has returned.
 */
class Player(
    context: Context,
    private val config: PlayerConfig,
    private val analyticsConfig: AnalyticsPlayerConfig,
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = LinkedHashMap<Class<out PlayerEvent>, MutableList<EventListener<*>>>()

    /** The source being loaded; null when nothing is loaded. */
    var source: Source? = null
        private set

    val duration: Double
        get() = 0.0

    val currentTime: Double
        get() = 0.0

    /** No source stays loaded, so nothing is ever playing. */
    val isPlaying: Boolean
        get() = false

    fun <E : PlayerEvent> on(eventClass: Class<E>, listener: EventListener<E>) {
        listeners.getOrPut(eventClass) { mutableListOf() }.add(listener)
    }

    fun <E : PlayerEvent> off(eventClass: Class<E>, listener: EventListener<E>) {
        listeners[eventClass]?.remove(listener)
    }

    fun load(source: Source) {
        this.source = source
        mainHandler.post {
            this.source = null
            val key = config.key
            emit(
                if (key.isNullOrBlank()) {
                    PlayerEvent.Error(PlayerErrorCode.LicenseKeyNotFound, "Licence refused: no player licence key was given")
                } else {
                    PlayerEvent.Error(PlayerErrorCode.LicenseAuthenticationFailed, "Licence refused: the licence server did not accept the player licence key")
                },
            )
        }
    }

    fun play() {}

    fun pause() {}

    fun seek(time: Double) {}

    fun castVideo() {}

    fun onStop() {}

    /** Drops every listener and every event not yet delivered. */
    fun destroy() {
        mainHandler.removeCallbacksAndMessages(null)
        listeners.clear()
        source = null
    }

    @Suppress("UNCHECKED_CAST")
    private fun <E : PlayerEvent> emit(event: E) {
        listeners[event.javaClass]?.toList()?.forEach { (it as EventListener<E>).onEvent(event) }
    }
}
