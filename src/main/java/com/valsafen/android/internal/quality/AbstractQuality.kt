/*
 * Holds the common quality fields that callers can read through Quality but can change only
 * through applyUpdate. Each applyUpdate call overwrites all four fields and then synchronously
 * dispatches an UPDATE QualityEvent. Subclasses set their own fields first so that listeners see
 * the complete new state.
 */
package com.valsafen.android.internal.quality

import com.valsafen.android.api.event.track.mediatrack.quality.QualityEvent
import com.valsafen.android.api.event.track.mediatrack.quality.QualityEventTypes
import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.internal.event.QualityEventImpl
import com.valsafen.android.internal.y.EventDispatcherImpl as EventDispatcher
import java.util.Date

internal abstract class AbstractQuality(
    id: String,
    override val uid: Int,
    name: String?,
    bandwidth: Long,
    codecs: String?
) : EventDispatcher<QualityEvent<*>>(), Quality {

    final override var id: String = id
        private set

    final override var name: String? = name
        private set

    final override var bandwidth: Long = bandwidth
        private set

    final override var codecs: String? = codecs
        private set

    /**
     * Omitted arguments default to the current values, so a partial update leaves the other fields
     * unchanged, but an event is sent even when nothing differs.
     */
    fun applyUpdate(
        id: String = this.id,
        name: String? = this.name,
        bandwidth: Long = this.bandwidth,
        codecs: String? = this.codecs,
    ) {
        this.id = id
        this.name = name
        this.bandwidth = bandwidth
        this.codecs = codecs
        // This runs after all four assignments, so listeners that react synchronously read the new
        // values.
        dispatchEventSync(QualityEventImpl(QualityEventTypes.UPDATE, Date()))
    }

}
