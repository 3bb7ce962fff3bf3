package com.valsafen.android.internal.media

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource

/**
 * Gives the HLS source data sources that tag their requests with the data type HLS asks for:
 * playlists, media segments, initialization segments or keys.
 */
@UnstableApi
internal class HlsDataSourceFactory(
    private val dataSourceFactory: DataSource.Factory,
) : androidx.media3.exoplayer.hls.HlsDataSourceFactory {

    override fun createDataSource(dataType: Int): DataSource {
        return ParserDataSource(dataSourceFactory.createDataSource(), dataType)
    }
}
