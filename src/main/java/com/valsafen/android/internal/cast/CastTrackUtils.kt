/*
 * Converts between the player's text track kinds and Cast track subtypes and roles, and hands out
 * unique ids for tracks. A Cast track's kind is read from its subtype first, then from its roles,
 * then from its content type.
 */
package com.valsafen.android.internal.cast

import androidx.media3.common.MimeTypes
import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import java.util.concurrent.atomic.AtomicInteger

/**
 * One counter is shared by all callers. Atomic increments keep ids unique across threads, and the
 * first id handed out is 1.
 */
private val idCounter = AtomicInteger(0)

internal fun nextId(): Int {
    return idCounter.incrementAndGet()
}

/**
 * A null or unlisted kind becomes SUBTYPE_UNKNOWN.
 */
internal fun TextTrackKind?.toTrackSubtype(): Int = when (this) {
    TextTrackKind.SUBTITLES -> MediaTrack.SUBTYPE_SUBTITLES
    TextTrackKind.CAPTIONS -> MediaTrack.SUBTYPE_CAPTIONS
    TextTrackKind.DESCRIPTIONS -> MediaTrack.SUBTYPE_DESCRIPTIONS
    TextTrackKind.CHAPTERS -> MediaTrack.SUBTYPE_CHAPTERS
    TextTrackKind.METADATA -> MediaTrack.SUBTYPE_METADATA
    else -> MediaTrack.SUBTYPE_UNKNOWN
}

/**
 * For example, an unknown subtype with no roles and content type text/vtt yields the subtitles
 * kind. If a role had matched, it would win over the content type.
 */
internal fun toTextTrackKind(track: MediaTrack): String? = when (track.subtype) {
    MediaTrack.SUBTYPE_SUBTITLES -> TextTrackKind.SUBTITLES.type
    MediaTrack.SUBTYPE_CAPTIONS -> TextTrackKind.CAPTIONS.type
    MediaTrack.SUBTYPE_DESCRIPTIONS -> TextTrackKind.DESCRIPTIONS.type
    MediaTrack.SUBTYPE_CHAPTERS -> TextTrackKind.CHAPTERS.type
    MediaTrack.SUBTYPE_METADATA -> TextTrackKind.METADATA.type
    else -> kindFromRoles(track.roles) ?: kindFromContentType(track.contentType)
}

/**
 * Audio and video tracks get main or alternative from their roles, and main wins when both are
 * listed. Other track types get null.
 */
internal fun getTrackRole(track: MediaTrack): String? = when (track.type) {
    MediaTrack.TYPE_TEXT -> toTextTrackKind(track)
    MediaTrack.TYPE_AUDIO, MediaTrack.TYPE_VIDEO -> roleFromRoles(track.roles)
    else -> null
}

private fun roleFromRoles(roles: List<String>?): String? {
    return if (roles == null) {
        null
    } else if (roles.contains(MediaTrack.ROLE_MAIN)) {
        "main"
    } else if (roles.contains(MediaTrack.ROLE_ALTERNATE)) {
        "alternative"
    } else {
        null
    }
}

private fun kindFromContentType(contentType: String?): String? {
    return if (contentType == MimeTypes.TEXT_VTT || contentType == MimeTypes.APPLICATION_TTML) {
        TextTrackKind.SUBTITLES.type
    } else {
        null
    }
}

/**
 * Roles are checked in a fixed priority, so a track with both caption and subtitle roles counts as
 * captions. Commentary counts as descriptions.
 */
private fun kindFromRoles(roles: List<String>?): String? {
    return if (roles == null) {
        null
    } else if (roles.contains(MediaTrack.ROLE_CAPTION)) {
        TextTrackKind.CAPTIONS.type
    } else if (roles.contains(MediaTrack.ROLE_FORCED_SUBTITLE)) {
        TextTrackKind.SUBTITLES.type
    } else if (roles.contains(MediaTrack.ROLE_SUBTITLE)) {
        TextTrackKind.SUBTITLES.type
    } else if (roles.contains("commentary")) {
        TextTrackKind.DESCRIPTIONS.type
    } else if (roles.contains(MediaTrack.ROLE_DESCRIPTION)) {
        TextTrackKind.DESCRIPTIONS.type
    } else {
        null
    }
}
