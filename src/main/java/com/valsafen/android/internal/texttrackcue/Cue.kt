package com.valsafen.android.internal.texttrackcue

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl

/**
 * A cue of a text track. Times are in seconds; [isActive] tracks whether playback is inside the
 * cue, as last entered or exited.
 */
open class Cue(
    override val id: String,
    override val uid: Long,
    override var startTime: Double,
    override var endTime: Double,
    override var content: Any?,
) : TextTrackCue {

    /**
     * The track the cue was added to.
     */
    override var track: TextTrackImpl? = null

    var isActive: Boolean = false
        private set

    fun enter() {
        isActive = true
    }

    fun exit() {
        isActive = false
    }

    override fun toString(): String = "Cue(id=$id, uid=$uid, startTime=$startTime, endTime=$endTime)"
}

/**
 * Whether [time] lies inside the cue: from its start, inclusive, to its end, exclusive.
 */
fun Cue.isActiveAt(time: Double): Boolean = startTime <= time && time < endTime
