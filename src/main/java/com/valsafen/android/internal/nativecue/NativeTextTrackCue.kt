package com.valsafen.android.internal.nativecue

import com.valsafen.android.internal.subtitle.SubtitleCue
import com.valsafen.android.internal.texttrackcue.Cue

/**
 * A cue whose display form was decoded by the media engine, so the subtitle view draws [cue] as
 * it is.
 */
class NativeTextTrackCue(
    id: String,
    uid: Long,
    startTime: Double,
    endTime: Double,
    val cue: SubtitleCue,
) : Cue(id, uid, startTime, endTime, cue.text?.toString())
