/*
 * Holds one playable URL together with its optional format, DRM, headers, latency, live offset and
 * pipeline choices as an immutable value. Callers start a Builder with the URL, set only what they
 * need through chained setters that each return the same builder, and call build, which copies the
 * builder's current values into a new instance. Later setter calls do not change instances already
 * built.
 */
package com.valsafen.android.api.source

import com.valsafen.android.api.cmcd.CMCDTransmissionMode
import com.valsafen.android.api.latency.LatencyConfiguration
import com.valsafen.android.api.source.drm.DRMConfiguration

/**
 * One playable URL of a source, with its type and DRM configuration. Built with [Builder].
 * Serialised with Gson; the field names (among them `drm`) are read by the app.
 */
class TypedSource private constructor(
    val src: String,
    val type: SourceType?,
    val drm: DRMConfiguration?,
    val headers: Map<String, String>?,
    val isHlsDateRange: Boolean?,
    val latencyConfiguration: LatencyConfiguration?,
    val liveOffset: Number?,
    val playbackPipeline: PlaybackPipeline?,
    val cmcdTransmissionMode: CMCDTransmissionMode,
) {
    /**
     * Every field but cmcdTransmissionMode starts as null, meaning unset, and passing null to a
     * setter clears a value set earlier.
     */
    class Builder(private val src: String) {
        private var type: SourceType? = null
        private var drm: DRMConfiguration? = null
        private var headers: Map<String, String>? = null
        private var hlsDateRange: Boolean? = null
        private var latencyConfiguration: LatencyConfiguration? = null
        private var liveOffset: Number? = null
        private var playbackPipeline: PlaybackPipeline? = null
        /**
         * This field is not nullable, so a source built without calling cmcdTransmissionMode gets
         * DISABLED.
         */
        private var cmcdTransmissionMode: CMCDTransmissionMode = CMCDTransmissionMode.DISABLED

        fun type(type: SourceType?) = apply { this.type = type }

        fun drm(drm: DRMConfiguration?) = apply { this.drm = drm }

        /**
         * The map is kept as given, not copied, so later changes to it reach the built source.
         */
        fun headers(headers: Map<String, String>?) = apply { this.headers = headers }

        fun hlsDateRange(hlsDateRange: Boolean?) = apply { this.hlsDateRange = hlsDateRange }

        fun latencyConfiguration(latencyConfiguration: LatencyConfiguration?) =
            apply { this.latencyConfiguration = latencyConfiguration }

        fun liveOffset(liveOffset: Number?) = apply { this.liveOffset = liveOffset }

        fun playbackPipeline(playbackPipeline: PlaybackPipeline?) = apply { this.playbackPipeline = playbackPipeline }

        fun cmcdTransmissionMode(cmcdTransmissionMode: CMCDTransmissionMode) =
            apply { this.cmcdTransmissionMode = cmcdTransmissionMode }

        /**
         * The arguments follow the private constructor's order, and hlsDateRange fills
         * isHlsDateRange.
         */
        fun build() = TypedSource(
            src, type, drm, headers, hlsDateRange, latencyConfiguration, liveOffset, playbackPipeline,
            cmcdTransmissionMode,
        )
    }
}
