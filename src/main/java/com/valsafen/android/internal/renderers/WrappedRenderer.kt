/*
 * Adapts a media3 BaseRenderer into a standalone Renderer and RendererCapabilities by forwarding
 * each call to the wrapped instance, so subclasses can intercept chosen calls such as enable,
 * replaceStream or supportsFormat. The wrapper keeps no state of its own; state, stream, position,
 * clock and name all come from the wrapped renderer. Two members do more than forward:
 * getCapabilities returns the wrapper itself, so capability queries reach any supportsFormat
 * override, and setListener reports capability changes with the wrapper as their source instead of
 * the inner renderer.
 */
package com.valsafen.android.internal.renderers

import androidx.media3.common.Format
import androidx.media3.common.Timeline
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.BaseRenderer
import androidx.media3.exoplayer.MediaClock
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.RendererConfiguration
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.SampleStream

/**
 * Wraps a given SDK renderer into an externally defined [Renderer].
 */
open class WrappedRenderer(
    private val renderer: BaseRenderer,
) : Renderer, RendererCapabilities {

    ///////////////////////////////////////////////////////////////////////////
    // Renderer

    /**
     * @see BaseRenderer.clearListener
     */
    override fun clearListener() {
        renderer.clearListener()
    }

    /**
     * @see BaseRenderer.disable
     */
    override fun disable() {
        renderer.disable()
    }

    /**
     * @see BaseRenderer.enable
     */
    override fun enable(
        configuration: RendererConfiguration,
        formats: Array<out Format>,
        stream: SampleStream,
        positionUs: Long,
        joining: Boolean,
        mayRenderStartOfStream: Boolean,
        startPositionUs: Long,
        offsetUs: Long,
        mediaPeriodId: MediaSource.MediaPeriodId,
    ) {
        // Subclasses that override this must still call super, since the wrapped renderer only
        // learns of the new stream through this call.
        renderer.enable(configuration,
            formats,
            stream,
            positionUs,
            joining,
            mayRenderStartOfStream,
            startPositionUs,
            offsetUs,
            mediaPeriodId)
    }

    /**
     * @see BaseRenderer.handleMessage
     */
    override fun handleMessage(messageType: Int, message: Any?) {
        renderer.handleMessage(messageType, message)
    }

    /**
     * @see BaseRenderer.enableMayRenderStartOfStream
     */
    override fun enableMayRenderStartOfStream() {
        renderer.enableMayRenderStartOfStream()
    }

    /**
     * Get capabilities of the renderer.
     *
     * This class MUST be used as the renderer's capabilities for them to take effect.
     *
     * @see [Renderer.getTrackType]
     * @see [RendererCapabilities.getCapabilities]
     * @see [RendererCapabilities.getDecoderSupport]
     * @see [RendererCapabilities.supportsFormat]
     */
    override fun getCapabilities(): RendererCapabilities {
        // Returning the inner renderer here would bypass overrides of supportsFormat in subclasses
        // such as CueTextRenderer.
        return this
    }

    /**
     * @see BaseRenderer.getDurationToProgressUs
     */
    override fun getDurationToProgressUs(
        positionUs: Long,
        elapsedRealtimeUs: Long,
    ): Long {
        return renderer.getDurationToProgressUs(positionUs, elapsedRealtimeUs)
    }

    /**
     * @see BaseRenderer.getMediaClock
     */
    override fun getMediaClock(): MediaClock? {
        // Whatever the wrapped renderer returns, null included, so the wrapper provides a playback
        // clock only when the inner renderer does.
        return renderer.mediaClock
    }

    /**
     * @see BaseRenderer.getName
     */
    override fun getName(): String {
        return renderer.name
    }

    /**
     * @see BaseRenderer.getReadingPositionUs
     */
    override fun getReadingPositionUs(): Long {
        return renderer.readingPositionUs
    }

    /**
     * @see BaseRenderer.getState
     */
    override fun getState(): Int {
        // The lifecycle state lives only in the wrapped renderer, so it moves with the enable,
        // start, stop, disable and reset calls forwarded above and below.
        return renderer.state
    }

    /**
     * @see BaseRenderer.getStream
     */
    override fun getStream(): SampleStream? {
        return renderer.stream
    }

    /**
     * @see BaseRenderer.getTrackType
     */
    override fun getTrackType(): Int {
        return renderer.trackType
    }

    /**
     * @see BaseRenderer.hasReadStreamToEnd
     */
    override fun hasReadStreamToEnd(): Boolean {
        return renderer.hasReadStreamToEnd()
    }

    /**
     * @see BaseRenderer.init
     */
    override fun init(index: Int, playerId: PlayerId, clock: Clock) {
        // The renderer index, player id and clock are given to the wrapped renderer, which is the
        // one that uses them.
        renderer.init(index, playerId, clock)
    }

    /**
     * @see BaseRenderer.isCurrentStreamFinal
     */
    override fun isCurrentStreamFinal(): Boolean {
        return renderer.isCurrentStreamFinal
    }

    /**
     * @see BaseRenderer.isEnded
     */
    override fun isEnded(): Boolean {
        return renderer.isEnded
    }

    /**
     * @see BaseRenderer.isReady
     */
    override fun isReady(): Boolean {
        return renderer.isReady
    }

    /**
     * @see BaseRenderer.maybeThrowStreamError
     */
    override fun maybeThrowStreamError() {
        renderer.maybeThrowStreamError()
    }

    /**
     * @see BaseRenderer.release
     */
    override fun release() {
        // Releases the wrapped renderer's resources; the wrapper itself holds none.
        renderer.release()
    }

    /**
     * @see BaseRenderer.render
     */
    override fun render(positionUs: Long, elapsedRealtimeUs: Long) {
        renderer.render(positionUs, elapsedRealtimeUs)
    }

    /**
     * @see BaseRenderer.replaceStream
     */
    override fun replaceStream(
        formats: Array<out Format>,
        stream: SampleStream,
        startPositionUs: Long,
        offsetUs: Long,
        mediaPeriodId: MediaSource.MediaPeriodId,
    ) {
        // Like enable, a subclass override must forward this call so the wrapped renderer switches
        // to the new stream.
        renderer.replaceStream(formats, stream, startPositionUs, offsetUs, mediaPeriodId)
    }

    /**
     * @see BaseRenderer.reset
     */
    override fun reset() {
        renderer.reset()
    }

    /**
     * @see BaseRenderer.resetPosition
     */
    override fun resetPosition(positionUs: Long) {
        renderer.resetPosition(positionUs)
    }

    /**
     * @see BaseRenderer.setCurrentStreamFinal
     */
    override fun setCurrentStreamFinal() {
        renderer.setCurrentStreamFinal()
    }

    /**
     * @see BaseRenderer.setListener
     */
    override fun setListener(listener: RendererCapabilities.Listener) {
        // Report capability changes with this wrapper as the renderer
        renderer.setListener { listener.onRendererCapabilitiesChanged(this) }
    }

    /**
     * @see BaseRenderer.setPlaybackSpeed
     */
    override fun setPlaybackSpeed(currentPlaybackSpeed: Float, targetPlaybackSpeed: Float) {
        renderer.setPlaybackSpeed(currentPlaybackSpeed, targetPlaybackSpeed)
    }

    /**
     * @see BaseRenderer.setTimeline
     */
    override fun setTimeline(timeline: Timeline) {
        renderer.setTimeline(timeline)
    }

    /**
     * @see BaseRenderer.start
     */
    override fun start() {
        renderer.start()
    }

    /**
     * @see BaseRenderer.stop
     */
    override fun stop() {
        renderer.stop()
    }

    /**
     * Part of the capabilities this wrapper reports about itself, taken unchanged from the wrapped
     * renderer.
     */
    override fun supportsMixedMimeTypeAdaptation(): Int {
        return renderer.supportsMixedMimeTypeAdaptation()
    }

    ///////////////////////////////////////////////////////////////////////////
    // RendererCapabilities
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @see BaseRenderer.supportsFormat
     */
    override fun supportsFormat(format: Format): Int {
        // Default support comes from the wrapped renderer; subclasses override this to report
        // different support for chosen formats.
        return renderer.supportsFormat(format)
    }
}
