package com.valsafen.android.internal.renderers

import android.os.Looper
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory
import androidx.media3.exoplayer.metadata.MetadataOutput
import kotlin.time.Duration

/**
 * A metadata renderer for cue samples that hands cues out ahead of the playback position, up to
 * [lookahead] early, so text tracks know their upcoming cues before they are shown. Like its
 * parent it tags the metadata with the period it came from.
 */
class CueMetadataRenderer(
    output: MetadataOutput,
    looper: Looper?,
    decoderFactory: MetadataDecoderFactory,
    private val lookahead: Duration,
) : PeriodMetadataRenderer(output, looper, decoderFactory, false) {

    override fun render(positionUs: Long, elapsedRealtimeUs: Long) {
        super.render(positionUs + lookahead.inWholeMicroseconds, elapsedRealtimeUs)
    }
}
