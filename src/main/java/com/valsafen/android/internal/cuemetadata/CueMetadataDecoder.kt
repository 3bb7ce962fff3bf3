/*
 * Lets media3 cue samples flow through a metadata output: the factory accepts only the cue MIME
 * type and makes one decoder per format, and each decode turns the sample bytes into cues and
 * wraps them with that format in one CueMetadataEntry stamped with the sample time.
 */
package com.valsafen.android.internal.cuemetadata

import androidx.media3.common.Format
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory
import androidx.media3.extractor.metadata.MetadataDecoder
import androidx.media3.extractor.metadata.MetadataInputBuffer
import androidx.media3.extractor.metadata.SimpleMetadataDecoder
import androidx.media3.extractor.text.CueDecoder
import java.nio.ByteBuffer

class CueMetadataDecoder(val format: Format) : SimpleMetadataDecoder() {

  private val cueDecoder = CueDecoder()

  override fun decode(inputBuffer: MetadataInputBuffer, buffer: ByteBuffer): Metadata {
    val timeUs = inputBuffer.timeUs
    // The sample time becomes the start time of the decoded cues.
    val cueWithTiming = cueDecoder.decode(
      timeUs,
      buffer.array(),
      buffer.position(),
      buffer.limit()
    )
    return Metadata(
      timeUs,
      CueMetadataEntry(
        cue = cueWithTiming,
        format = format
      )
    )
  }

  object CueMetadataDecoderFactory : MetadataDecoderFactory {
    override fun createDecoder(format: Format): MetadataDecoder {
      return CueMetadataDecoder(format)
    }

    override fun supportsFormat(format: Format): Boolean {
      return format.sampleMimeType == MimeTypes.APPLICATION_MEDIA3_CUES
    }
  }
}
