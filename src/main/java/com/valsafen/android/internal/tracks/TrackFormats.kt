package com.valsafen.android.internal.tracks

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Tracks
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

private val nextTrackUid = AtomicInteger()
private val nextCueUid = AtomicLong()

/**
 * Uids of tracks and qualities made from media3 track groups; unique in the process.
 */
internal fun nextTrackUid(): Int = nextTrackUid.incrementAndGet()

internal fun nextCueUid(): Long = nextCueUid.incrementAndGet()

/**
 * The formats of a group, in track index order.
 */
internal val Tracks.Group.formats: List<Format>
    get() = (0 until length).map { getTrackFormat(it) }

/**
 * The role of a media track as media3 flags it; a track flagged with nothing is the main one.
 */
internal fun Format.mediaRole(): String = when {
    roleFlags and C.ROLE_FLAG_DESCRIBES_VIDEO != 0 -> "description"
    roleFlags and C.ROLE_FLAG_COMMENTARY != 0 -> "commentary"
    roleFlags and C.ROLE_FLAG_DUB != 0 -> "translation"
    roleFlags and C.ROLE_FLAG_ALTERNATE != 0 -> "alternative"
    else -> "main"
}

/**
 * A group's id for the player: the id of its first format, else the uid.
 */
internal fun Tracks.Group.trackId(uid: Int): String = getTrackFormat(0).id ?: uid.toString()
