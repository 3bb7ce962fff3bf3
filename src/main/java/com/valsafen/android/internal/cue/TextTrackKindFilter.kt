/*
 * Treats a kind as visible only when it equals the SUBTITLES or CAPTIONS type string; null and
 * other kinds are not visible.
 */
@file:JvmName("TextTrackKindFilter")

package com.valsafen.android.internal.cue

import com.valsafen.android.api.player.track.texttrack.TextTrackKind

fun isVisibleTextTrackKind(textTrackKind: String?) = when (textTrackKind) {
    TextTrackKind.SUBTITLES.type -> true
    TextTrackKind.CAPTIONS.type -> true
    else -> false
}
