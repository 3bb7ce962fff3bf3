package com.valsafen.android.internal.hesp.stream

import com.valsafen.android.api.hesp.HespApi
import com.valsafen.android.internal.latency.LatencyManagerImpl
import com.valsafen.android.internal.media.Media3Player
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The HESP controls of a Media3 player: going to the live edge, and telling listeners when the
 * latency manager had to seek to catch up.
 */
internal class HespController(
    private val player: Media3Player,
    private val latencyManager: LatencyManagerImpl,
) : HespApi {

    private val listeners = CopyOnWriteArrayList<HespApi.EventListener>()

    init {
        latencyManager.onRecoverySeek = {
            for (listener in listeners) {
                listener.onLatencyRecoverySeek()
            }
        }
    }

    override fun addEventListener(listener: HespApi.EventListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeEventListener(listener: HespApi.EventListener) {
        listeners.remove(listener)
    }

    /**
     * An infinite time seeks to the default position, which for live is the live edge.
     */
    override fun goLive() {
        player.currentTime = Double.POSITIVE_INFINITY
        for (listener in listeners) {
            listener.onGoLive()
        }
    }

    fun destroy() {
        listeners.clear()
        latencyManager.onRecoverySeek = null
    }
}
