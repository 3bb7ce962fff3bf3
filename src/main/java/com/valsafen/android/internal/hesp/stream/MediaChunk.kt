/*
 * Downloads one chunk in load(), on the loader's thread, and hands its bytes to the extractor
 * until the extractor reports the end, asks to reopen elsewhere, or cancelLoad sets the flag that
 * both loops check. Bytes pass through a StatsDataSource, which counts them, and the source is
 * closed on every exit.
 */
package com.valsafen.android.internal.hesp.stream

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.StatsDataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.PositionHolder

/**
 * One HESP chunk request. Loading reads the response through the stream's extractor, which writes
 * the samples into the stream's queues.
 */
internal class MediaChunk(
    dataSourceFactory: DataSource.Factory,
    val dataSpec: DataSpec,
    private val extractor: Extractor,
    transferListener: TransferListener,
    val trackFormat: Format,
    val trackSelection: ExoTrackSelection,
    val dataType: Int,
) : Loader.Loadable {
    val loadTaskId = LoadEventInfo.getNewId()

    /**
     * The transfer listener goes on the inner source, so it sees every transfer the wrapper reads
     * through.
     */
    val dataSource = StatsDataSource(
        dataSourceFactory.createDataSource().also { it.addTransferListener(transferListener) },
    )

    /**
     * Written by cancelLoad from another thread and read by both loops, so it must be volatile.
     */
    @Volatile
    private var loadCanceled = false

    override fun cancelLoad() {
        loadCanceled = true
    }

    override fun load() {
        val positionHolder = PositionHolder()
        var position = dataSpec.position
        try {
            var result = Extractor.RESULT_SEEK
            // The extractor may ask to continue from another byte position; the request is then
            // reopened there.
            while (result == Extractor.RESULT_SEEK && !loadCanceled) {
                // The subrange offset is relative to the spec's start: for a spec at byte 1000 and
                // a seek to 1500, subrange(500) opens at 1500.
                val spec = dataSpec.subrange(position - dataSpec.position)
                val length = dataSource.open(spec)
                // The input's length is the absolute end, 1500 + 300 = 1800 for a 300-byte
                // response, or unset when the length is unknown.
                val input = DefaultExtractorInput(
                    dataSource,
                    position,
                    if (length == C.LENGTH_UNSET.toLong()) C.LENGTH_UNSET.toLong() else position + length,
                )
                result = Extractor.RESULT_CONTINUE
                while (result == Extractor.RESULT_CONTINUE && !loadCanceled) {
                    result = extractor.read(input, positionHolder)
                }
                if (result == Extractor.RESULT_SEEK) {
                    position = positionHolder.position
                    DataSourceUtil.closeQuietly(dataSource)
                }
            }
        } finally {
            DataSourceUtil.closeQuietly(dataSource)
        }
    }
}
