package com.valsafen.android.internal.metadata

import androidx.media3.common.Format
import androidx.media3.common.Metadata
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.extractor.metadata.MetadataDecoder
import androidx.media3.extractor.metadata.MetadataInputBuffer

/**
 * Decoder of [PeriodMetadata]. Builds on top of another [MetadataDecoder].
 *
 * The period metadata decoder decodes incoming metadata with the other decoder it wraps,
 * and appends a [PeriodMetadata] to the final metadata object
 * (if it already contains a decoder entry, the period metadata entry will be added after it).
 */
class PeriodMetadataDecoder(
    private val parent: PeriodMetadataDecoderFactory,
    private val decoder: MetadataDecoder,
) : MetadataDecoder {

    override fun decode(inputBuffer: MetadataInputBuffer): Metadata? {
        // When the wrapped decoder yields nothing, no PeriodMetadata is produced either, so a
        // period entry never appears alone.
        val decodedMetadata = decoder.decode(inputBuffer) ?: return null
        // Until a period has been set on the factory, metadata passes through without a period
        // entry.
        val mediaPeriodId = parent.mediaPeriodId ?: return decodedMetadata
        // The period entry is appended last, so the decoded entries keep their original indices.
        return decodedMetadata.copyWithAppendedEntries(PeriodMetadata(mediaPeriodId.periodUid))
    }

    /**
     * Decoders read this factory's mediaPeriodId at decode time, not at creation, so setting a new
     * period affects decoders that already exist.
     */
    class PeriodMetadataDecoderFactory(
        private val decoderFactory: MetadataDecoderFactory,
    ) : MetadataDecoderFactory {

        /**
         * The [MediaSource.MediaPeriodId] that uniquely identifies the media
         * period that is currently considered for decoding.
         */
        var mediaPeriodId: MediaSource.MediaPeriodId? = null

        override fun createDecoder(format: Format): PeriodMetadataDecoder {
            val decoder = decoderFactory.createDecoder(format)
            return PeriodMetadataDecoder(
                parent = this,
                decoder = decoder,
            )
        }

        override fun supportsFormat(format: Format): Boolean {
            return decoderFactory.supportsFormat(format)
        }
    }
}
