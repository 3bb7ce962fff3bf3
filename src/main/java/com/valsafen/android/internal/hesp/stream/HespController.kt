package com.valsafen.android.internal.hesp.stream

import com.valsafen.android.api.hesp.HespApi
import com.valsafen.android.internal.latency.LatencyManagerImpl
import com.valsafen.android.internal.media.Media3Player
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The HESP events of a Media3 player: it tells listeners when the player's latency manager had to
 * seek to catch up with the live edge.
 */
internal class HespController(
    @Suppress("UNUSED_PARAMETER") player: Media3Player,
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


    fun destroy() {
        listeners.clear()
        latencyManager.onRecoverySeek = null
    }
}
