/*
 * Small adapters between the app's source types and Media3 that choose MIME types for ExoPlayer
 * and expose Media3's indexed containers as read-only Kotlin lists without copying.
 */
package com.valsafen.android.internal.media

import androidx.media3.common.Format
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.TrackGroup
import com.valsafen.android.api.source.SourceType

/**
 * Returns the first element that is an R, or null if there is none.
 */
internal inline fun <reified R> Iterable<*>.findIsInstance(): R? = firstOrNull {
    it is R
} as? R

/**
 * HLS and HLSX both map to the M3U8 type, and every other type falls back to its own mimeType.
 */
internal fun SourceType.getAsExoMimeType(): String? = when (this) {
    SourceType.HLS,
    SourceType.HLSX -> MimeTypes.APPLICATION_M3U8
    SourceType.DASH -> MimeTypes.APPLICATION_MPD
    else -> this.mimeType
}

internal fun Metadata.getEntries(): List<Metadata.Entry> = object: AbstractList<Metadata.Entry>() {
    override val size = length()
    override fun get(index: Int): Metadata.Entry = this@getEntries.get(index)
}

internal fun TrackGroup.getFormats(): List<Format> = object : AbstractList<Format>() {
    override val size: Int = this@getFormats.length
    override fun get(index: Int): Format = getFormat(index)
}
