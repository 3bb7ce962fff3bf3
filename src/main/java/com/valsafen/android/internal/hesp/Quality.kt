/*
 * Builds segment URLs for a quality by joining the manifest URL with the content, period, track
 * and quality base URLs, then appending the track's pattern with an id filled in. Both URL methods
 * need the parent chain set before they are called.
 */
package com.valsafen.android.internal.hesp

import android.net.Uri
import com.valsafen.android.internal.hesp.stream.TimeQuantity
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

internal interface Quality {

    val id: String

    val baseUrl: String?

    val activeSequenceNumber: Long

    val framesPerSecond: Double

    val segmentDuration: TimeQuantity?

    var parent: Track

    fun continuationUrl(segmentId: Long): Uri {
        return fullUrl(this).buildUpon()
            .appendEncodedPath(
                parent.continuationPattern.replace("{segmentId}", "$segmentId"),
            )
            .build()
    }

    fun initializationUrl(mediaTime: Duration): Uri {
        // determine HESP segmentId
        val seconds =
            (mediaTime - parent.parent.currentTime.toNumber().seconds).toDouble(DurationUnit.SECONDS)
        // The offset from the period's current time becomes a frame count added to the active
        // sequence number: at 25 fps, 2.0 s ahead of sequence 100 gives 150.
        val id = activeSequenceNumber + Math.round(framesPerSecond * seconds)
        // build full URL
        return fullUrl(this).buildUpon()
            .appendEncodedPath(
                parent.initializationPattern.replace("{initId}", "$id"),
            )
            .build()
    }
}

/**
 * A missing base URL at any level appends an empty path, so that level is skipped.
 */
private fun fullUrl(quality: Quality): Uri {
    val t = quality.parent
    val p = t.parent
    val m = p.parent
    return m.manifestUrl.buildUpon()
        .appendEncodedPath(m.contentBaseUrl ?: "")
        .appendEncodedPath(p.baseUrl ?: "")
        .appendEncodedPath(t.baseUrl ?: "")
        .appendEncodedPath(quality.baseUrl ?: "")
        .build()
}
