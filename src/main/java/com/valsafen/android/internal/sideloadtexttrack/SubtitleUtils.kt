/*
 * Guesses a subtitle format from the raw text. Text that starts with a WebVTT signature after
 * cleanup is reported as WEBVTT. The TTML check always returns false, so all other text is
 * reported as SRT.
 */
package com.valsafen.android.internal.sideloadtexttrack

import com.valsafen.android.api.player.track.texttrack.TextTrackType

internal fun getTextTrackTypeFromString(data: String): TextTrackType  {
    return when {
        isWebVttValid(data) -> TextTrackType.WEBVTT
        isTtmlValid(data) -> TextTrackType.TTML
        else -> TextTrackType.SRT
    }
}

internal val VALID_WEBVTT_FILE_SIGNATURES = arrayOf("WEBVTT", "WEBVTT ", "WEBVTT\t", "WEBVTT\n")
/**
 * Strings shorter than the bare signature are rejected before any prefix check.
 */
internal const val MINIMUM_WEBVTT_MANIFEST_LENGTH = "WEBVTT".length

internal fun isWebVttValid(dirtyManifestString: String): Boolean {
    return isWebVttManifestStringValid(cleanWebVttManifestString(dirtyManifestString))
}

internal fun isTtmlValid(xmlString: String): Boolean {
    return false;
}

/**
 * Removes problematic chars by replacing them with something else.
 */
fun cleanWebVttManifestString(dirtyManifestString: String): String {
    return dirtyManifestString
        .replace("\u0000", " ")
        .replace("\r\n", "\n")
        .replace("\uFEFF", "")
        .replace("\r", "\n")
}

internal fun isWebVttManifestStringValid(manifestString: String): Boolean {
    if (manifestString.length < MINIMUM_WEBVTT_MANIFEST_LENGTH) {
        return false
    }

    // The first signature that matches the start of the cleaned text returns true.
    for (signature in VALID_WEBVTT_FILE_SIGNATURES) {
        if (manifestString.startsWith(signature)) {
            return true
        }
    }

    return false
}
