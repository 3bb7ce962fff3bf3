package com.valsafen.android.internal.player.track.mediatrack

import com.valsafen.android.api.event.track.mediatrack.MediaTrackEvent
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.internal.quality.QualityListImpl
import com.valsafen.android.internal.y.EventDispatcherImpl

/**
 * An audio or video track. When an [Adapter] is given, enabling the track and choosing target
 * qualities go through it (the engine that plays the track); otherwise the track keeps these
 * values itself.
 */
abstract class MediaTrackImpl<Q : Quality>(
    private val id: String,
    private val uid: Int,
    private val label: String?,
    private val language: String?,
    private val kind: String?,
    private val adapter: Adapter<Q>? = null,
) : EventDispatcherImpl<MediaTrackEvent<*>>(), MediaTrack<Q> {

    /**
     * The engine side of a track.
     */
    interface Adapter<Q : Quality> {
        fun isEnabled(): Boolean

        fun setEnabled(enabled: Boolean)

        fun setTargetQuality(targetQuality: Q?)

        fun setTargetQualities(targetQualities: List<Q>?)
    }

    private val qualities = QualityListImpl<Q>()
    private var activeQuality: Q? = null
    private var targetQualities: QualityListImpl<Q>? = null
    private var enabled = false

    /**
     * The event dispatched when the active quality becomes [quality].
     */
    protected abstract fun createActiveQualityChangedEvent(quality: Q?): MediaTrackEvent<*>

    override fun getId(): String = id

    override fun getUid(): Int = uid

    override fun getKind(): String = kind.orEmpty()

    override fun getLabel(): String? = label

    override fun getLanguage(): String? = language

    override fun isEnabled(): Boolean = adapter?.isEnabled() ?: enabled

    override fun setEnabled(enabled: Boolean) {
        if (adapter != null) {
            adapter.setEnabled(enabled)
        } else {
            this.enabled = enabled
        }
    }

    override fun getActiveQuality(): Q? = activeQuality

    /**
     * Records the quality being played and dispatches an event when it changed.
     */
    fun updateActiveQuality(quality: Q?) {
        if (quality == activeQuality) {
            return
        }
        activeQuality = quality
        dispatchEvent(createActiveQualityChangedEvent(quality))
    }

    override fun getQualities(): QualityListImpl<Q> = qualities

    override fun getTargetQualities(): QualityListImpl<Q>? = targetQualities

    override fun setTargetQuality(targetQuality: Q?) {
        targetQualities = targetQuality?.let { QualityListImpl(listOf(it)) }
        adapter?.setTargetQuality(targetQuality)
    }

    override fun setTargetQualities(targetQualities: List<Q>?) {
        this.targetQualities = targetQualities?.let { QualityListImpl(it) }
        adapter?.setTargetQualities(targetQualities)
    }

    override fun toString(): String = "MediaTrack(id=$id, uid=$uid, kind=$kind, language=$language)"
}
