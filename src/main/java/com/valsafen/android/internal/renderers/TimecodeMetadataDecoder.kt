/*
 * Media3 metadata decoder that turns every sample into a Metadata with exactly one
 * TimeCodeMetadataEntry, leaving the byte layout to TimeCode.decode.
 */
package com.valsafen.android.internal.renderers

import androidx.media3.common.Metadata
import androidx.media3.extractor.metadata.MetadataInputBuffer
import androidx.media3.extractor.metadata.SimpleMetadataDecoder
import com.valsafen.android.internal.cuemetadata.TimeCode
import com.valsafen.android.internal.cuemetadata.TimeCodeMetadataEntry
import java.nio.ByteBuffer

/**
 * Decodes a timecode sample, as TimeCode.encode writes it, into one timecode entry.
 */
class TimecodeMetadataDecoder : SimpleMetadataDecoder() {
    /**
     * SimpleMetadataDecoder calls this with the sample's data buffer.
     */
    override fun decode(inputBuffer: MetadataInputBuffer, buffer: ByteBuffer): Metadata {
        return Metadata(TimeCodeMetadataEntry(TimeCode.decode(buffer)))
    }
}
