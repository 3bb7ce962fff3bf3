/*
 * Builds DASH chunk sources through media3's default factory, but over a data source factory
 * wrapped in ParserDataSourceFactory with the data type fixed to C.DATA_TYPE_MEDIA. Every segment
 * request that has no custom data yet therefore reaches the upstream data sources tagged as media.
 * The subtitle settings and createDashChunkSource are only forwarded to that delegate.
 */
package com.valsafen.android.internal.media

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.dash.BaseUrlExclusionList
import androidx.media3.exoplayer.dash.DashChunkSource
import androidx.media3.exoplayer.dash.DefaultDashChunkSource
import androidx.media3.exoplayer.dash.PlayerEmsgHandler
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoaderErrorThrower
import androidx.media3.extractor.text.SubtitleParser

/**
 * DASH chunk sources whose segment requests are tagged as media. Subtitle settings pass through
 * to the default factory, which builds the chunk sources.
 */
@UnstableApi
internal class DashChunkSourceFactory(
    dataSourceFactory: DataSource.Factory,
) : DashChunkSource.Factory {

    /**
     * Built once per factory. The tag carries C.TRACK_TYPE_UNKNOWN because the wrapper factory
     * sets no track type; the trackType argument of createDashChunkSource reaches only the
     * delegate.
     */
    private val delegate = DefaultDashChunkSource.Factory(
        ParserDataSource.ParserDataSourceFactory(dataSourceFactory).setDataType(C.DATA_TYPE_MEDIA)
    )

    /**
     * Returns this wrapper rather than the delegate, so chained calls keep configuring the factory
     * the player holds.
     */
    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): DashChunkSourceFactory {
        delegate.setSubtitleParserFactory(subtitleParserFactory)
        return this
    }

    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): DashChunkSourceFactory {
        delegate.experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction)
        return this
    }

    /**
     * Gives the delegate's answer, which follows the settings passed to it through the two methods
     * above.
     */
    override fun getOutputTextFormat(sourceFormat: Format): Format {
        return delegate.getOutputTextFormat(sourceFormat)
    }

    override fun createDashChunkSource(
        manifestLoaderErrorThrower: LoaderErrorThrower,
        manifest: DashManifest,
        baseUrlExclusionList: BaseUrlExclusionList,
        periodIndex: Int,
        adaptationSetIndices: IntArray,
        trackSelection: ExoTrackSelection,
        trackType: Int,
        elapsedRealtimeOffsetMs: Long,
        enableEventMessageTrack: Boolean,
        closedCaptionFormats: List<Format>,
        playerEmsgHandler: PlayerEmsgHandler.PlayerTrackEmsgHandler?,
        transferListener: TransferListener?,
        playerId: PlayerId,
        cmcdConfiguration: CmcdConfiguration?,
    ): DashChunkSource {
        // Every argument is passed on unchanged; only the data source factory given to the
        // delegate differs from a plain default factory.
        return delegate.createDashChunkSource(
            manifestLoaderErrorThrower, manifest, baseUrlExclusionList, periodIndex, adaptationSetIndices,
            trackSelection, trackType, elapsedRealtimeOffsetMs, enableEventMessageTrack, closedCaptionFormats,
            playerEmsgHandler, transferListener, playerId, cmcdConfiguration,
        )
    }
}
