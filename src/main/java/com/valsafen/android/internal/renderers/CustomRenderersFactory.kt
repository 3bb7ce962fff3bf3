/*
 * Extends the default renderers factory so that the player gets this package's own metadata and
 * text renderers in place of the defaults. Neither override calls the superclass builder, so the
 * only metadata and text renderers this factory adds are the ones listed here. The
 * outputMetadataEarly flag given at construction is passed through unchanged to the
 * period-metadata renderer.
 */
package com.valsafen.android.internal.renderers

import android.content.Context
import android.os.Looper
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.text.TextOutput
import com.valsafen.android.internal.cuemetadata.CueMetadataDecoder
import kotlin.time.Duration.Companion.seconds

/**
 * Custom Renderers Factory that adds the custom metadata and text renderers.
 */
class CustomRenderersFactory(
    context: Context,
    private val outputMetadataEarly: Boolean = false,
) : DefaultRenderersFactory(context) {

    /**
     * Appends two renderers in a fixed order, cue metadata first and period metadata second, so
     * their indices in the player's renderer list follow that order.
     */
    override fun buildMetadataRenderers(
        context: Context,
        output: MetadataOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) {
        val cueMetadataRenderer = CueMetadataRenderer(
            output,
            outputLooper,
            CueMetadataDecoder.CueMetadataDecoderFactory,
            20.seconds
        )
        out.add(cueMetadataRenderer)

        // The plain timecode factory is wrapped in a PeriodMetadataDecoderFactory by the secondary
        // constructor, so each decoded entry also carries the playing period's uid.
        val periodMetadataRenderer = PeriodMetadataRenderer(
            output,
            outputLooper,
            TimecodeMetadataDecoderFactory(), // to decode ID3/timecode
            outputMetadataEarly
        )
        out.add(periodMetadataRenderer)
    }

    override fun buildTextRenderers(
        context: Context,
        output: TextOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) {
        // One caption renderer covers all text; other subtitle formats get no renderer from this
        // factory.
        out.add(CueTextRenderer(output, outputLooper))
    }
}
