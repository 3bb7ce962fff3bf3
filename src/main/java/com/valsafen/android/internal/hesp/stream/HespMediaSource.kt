package com.valsafen.android.internal.hesp.stream

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.ParserException
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

/**
 * The media source for HESP streams. This build has no HESP manifest loader, so preparing one
 * fails with an unsupported-manifest error, which the player reports as a source it cannot play.
 */
@UnstableApi
class HespMediaSource private constructor(private val mediaItem: MediaItem) : BaseMediaSource() {

    override fun getMediaItem(): MediaItem = mediaItem

    override fun prepareSourceInternal(mediaTransferListener: TransferListener?) {
    }

    override fun maybeThrowSourceInfoRefreshError() {
        throw ParserException.createForManifestWithUnsupportedFeature("HESP streams are not supported", null)
    }

    /**
     * Never called: no timeline is ever published, so the player asks for no period.
     */
    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod {
        throw UnsupportedOperationException("HESP streams are not supported")
    }

    override fun releasePeriod(mediaPeriod: MediaPeriod) {
    }

    override fun releaseSourceInternal() {
    }

    class Factory(private val dataSourceFactory: DataSource.Factory) : MediaSource.Factory {

        override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): Factory = this

        override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): Factory = this

        override fun getSupportedTypes(): IntArray = intArrayOf(C.CONTENT_TYPE_OTHER)

        override fun createMediaSource(mediaItem: MediaItem): MediaSource = HespMediaSource(mediaItem)
    }
}
