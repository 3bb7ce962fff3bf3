/*
 * Feeds metadata through a media3 MetadataRenderer whose decoder factory is a
 * PeriodMetadataDecoderFactory. Each time a stream is enabled or replaced, the renderer stores
 * that stream's MediaPeriodId on the shared factory before handing the call on. Decoders read the
 * factory's mediaPeriodId at decode time rather than at creation, so metadata decoded after the
 * call carries the new period's uid. The same factory instance is held here and by the wrapped
 * renderer, and that shared field is the only link between them.
 */
package com.valsafen.android.internal.renderers

import android.os.Looper
import androidx.media3.common.Format
import androidx.media3.exoplayer.RendererConfiguration
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.metadata.MetadataRenderer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.SampleStream
import com.valsafen.android.internal.metadata.PeriodMetadataDecoder.PeriodMetadataDecoderFactory

/**
 * Variation on the [MetadataRenderer] that adds the [PeriodMetadata] to the metadata during the
 * decoding.
 */
open class PeriodMetadataRenderer(
    output: MetadataOutput,
    looper: Looper?,
    private val decoderFactory: PeriodMetadataDecoderFactory,
    outputMetadataEarly: Boolean,
) : WrappedRenderer(
    MetadataRenderer(output, looper, decoderFactory, outputMetadataEarly),
) {

    /**
     * Wraps any plain metadata decoder factory so callers need not build the period-aware factory
     * themselves; outputMetadataEarly defaults to false.
     */
    constructor(
        output: MetadataOutput,
        looper: Looper?,
        decoderFactory: MetadataDecoderFactory,
        outputMetadataEarly: Boolean = false,
    ) : this(
        output,
        looper,
        PeriodMetadataDecoderFactory(decoderFactory),
        outputMetadataEarly
    )


    override fun enable(
        configuration: RendererConfiguration,
        formats: Array<out Format>,
        stream: SampleStream,
        positionUs: Long,
        joining: Boolean,
        mayRenderStartOfStream: Boolean,
        startPositionUs: Long,
        offsetUs: Long,
        mediaPeriodId: MediaSource.MediaPeriodId
    ) {
        // Stored before delegating so the id is already in place when the wrapped renderer starts
        // work on the new stream.
        decoderFactory.mediaPeriodId = mediaPeriodId
        super.enable(configuration,
            formats,
            stream,
            positionUs,
            joining,
            mayRenderStartOfStream,
            startPositionUs,
            offsetUs,
            mediaPeriodId
        )
    }

    override fun replaceStream(
        formats: Array<out Format>,
        stream: SampleStream,
        startPositionUs: Long,
        offsetUs: Long,
        mediaPeriodId: MediaSource.MediaPeriodId
    ) {
        // A stream switch moves to a new period, so the id is updated before any sample from that
        // stream is decoded.
        decoderFactory.mediaPeriodId = mediaPeriodId
        super.replaceStream(formats, stream, startPositionUs, offsetUs, mediaPeriodId)
    }
}
