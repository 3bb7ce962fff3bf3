package com.valsafen.android.internal.player.track.texttrack

import com.valsafen.android.api.event.track.texttrack.TextTrackEvent
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.texttrackcue.Cue
import com.valsafen.android.internal.texttrackcue.isActiveAt
import com.valsafen.android.internal.x1.CueList
import com.valsafen.android.internal.y.EventDispatcherImpl
import java.util.Date
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

/**
 * A text track with its cues. When an [Adapter] is given, the mode is read from and written to it
 * (the adapter then reports mode changes itself); otherwise the track keeps its own mode and
 * dispatches a change event when it changes.
 */
open class TextTrackImpl @JvmOverloads constructor(
    private val id: String,
    private val uid: Int,
    private val label: String?,
    private val language: String?,
    private val kind: String?,
    private val inBandMetadataTrackDispatchType: String?,
    private var readyState: TextTrackReadyState,
    private val type: TextTrackType,
    private val src: String?,
    val isForced: Boolean = false,
    private val adapter: Adapter? = null,
) : EventDispatcherImpl<TextTrackEvent<*>>(), TextTrack {

    /**
     * Where the mode of a track lives when it is not kept by the track itself.
     */
    interface Adapter {
        fun getMode(): TextTrackMode

        fun setMode(mode: TextTrackMode)
    }

    private val cues = CueList()
    private val activeCues = CueList()
    private var mode: TextTrackMode = TextTrackMode.DISABLED

    override fun getId(): String = id

    override fun getUid(): Int = uid

    override fun getKind(): String = kind.orEmpty()

    override fun getLabel(): String? = label

    override fun getLanguage(): String? = language

    override fun getType(): TextTrackType = type

    override fun getReadyState(): TextTrackReadyState = readyState

    override fun getSrc(): String? = src

    override fun getInBandMetadataTrackDispatchType(): String? = inBandMetadataTrackDispatchType

    override fun getCues(): CueList = cues

    override fun getActiveCues(): CueList = activeCues

    override fun getMode(): TextTrackMode = adapter?.getMode() ?: mode

    override fun setMode(mode: TextTrackMode) {
        if (adapter != null) {
            adapter.setMode(mode)
            return
        }
        if (this.mode == mode) {
            return
        }
        this.mode = mode
        change()
    }

    /**
     * Dispatches a change event for the track's mode.
     */
    fun change() {
        dispatchEvent(TextTrackChangeEventImpl(TextTrackEventTypes.CHANGE, Date(), this))
    }

    /**
     * Dispatches one cue change event after the active cues changed.
     */
    fun cueChange() {
        dispatchEvent(CueChangeEventImpl(TextTrackEventTypes.CUECHANGE, Date(), this))
    }

    /**
     * Adds a cue; a cue already in the track is ignored.
     */
    fun addCue(cue: Cue) {
        if (cues.add(cue) < 0) {
            return
        }
        cue.track = this
        dispatchEvent(AddCueEventImpl(TextTrackEventTypes.ADDCUE, Date(), cue))
    }

    fun removeCue(cue: Cue) {
        if (cues.remove(cue) < 0) {
            return
        }
        activeCues.remove(cue)
        dispatchEvent(RemoveCueEventImpl(TextTrackEventTypes.REMOVECUE, Date(), cue))
    }

    /**
     * Reports that the times or content of a cue in the track changed.
     */
    fun updateCue(cue: Cue) {
        cues.mutate { true }
        dispatchEvent(UpdateCueEventImpl(TextTrackEventTypes.UPDATECUE, Date(), cue))
    }

    /**
     * Removes the cues that end before [time], in seconds.
     */
    fun removeCuesBefore(time: Double) {
        cues.asList().filter { it.endTime < time }.forEach { removeCue(it) }
    }

    fun removeAllCues() {
        cues.asList().toList().forEach { removeCue(it) }
    }

    fun enterCue(cue: Cue) {
        activeCues.add(cue)
        dispatchEvent(EnterCueEventImpl(TextTrackEventTypes.ENTERCUE, Date(), cue))
    }

    fun exitCue(cue: Cue) {
        activeCues.remove(cue)
        dispatchEvent(ExitCueEventImpl(TextTrackEventTypes.EXITCUE, Date(), cue))
    }

    /**
     * Makes the active cues those active at [position] and returns the next time a cue starts or
     * ends after it, or INFINITE when none does.
     */
    fun updateActiveCues(position: Duration, @Suppress("UNUSED_PARAMETER") seeking: Boolean): Duration {
        val time = position.toDouble(DurationUnit.SECONDS)
        var next = Double.POSITIVE_INFINITY
        activeCues.clear()
        for (cue in cues.asList()) {
            if (cue.isActiveAt(time)) {
                activeCues.add(cue)
            }
            if (cue.startTime > time && cue.startTime < next) next = cue.startTime
            if (cue.endTime > time && cue.endTime < next) next = cue.endTime
        }
        return if (next.isInfinite()) Duration.INFINITE else next.seconds
    }

    /**
     * Adds to [into] the cues that overlap the window from [from] to [to].
     */
    fun collectCuesBetween(from: Duration, to: Duration, into: MutableSet<Cue>) {
        val start = from.toDouble(DurationUnit.SECONDS)
        val end = to.toDouble(DurationUnit.SECONDS)
        cues.asList().filterTo(into) { it.startTime <= end && it.endTime >= start }
    }

    override fun toString(): String = "TextTrack(id=$id, uid=$uid, kind=$kind, language=$language, type=$type)"
}
