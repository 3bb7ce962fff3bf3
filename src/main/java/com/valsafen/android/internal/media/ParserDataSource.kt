/*
 * Wraps another data source. On open it attaches a ChunkRequestData holding its data type and
 * track type to each DataSpec that has no custom data. Every other call goes straight to the
 * upstream source, which also receives the transfer listeners.
 */
package com.valsafen.android.internal.media

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener

/**
 * Tags every request that carries no custom data yet with what it loads, so bandwidth meters and
 * network interceptors further up can tell manifests from media.
 */
@UnstableApi
internal class ParserDataSource(
    private val upstream: DataSource,
    private val dataType: Int,
    private val trackType: Int = C.TRACK_TYPE_UNKNOWN,
) : DataSource {

    override fun addTransferListener(transferListener: TransferListener) {
        upstream.addTransferListener(transferListener)
    }

    override fun open(dataSpec: DataSpec): Long {
        // Custom data already present wins, so a request tagged earlier, for example with a track
        // type, keeps its tag.
        val tagged = if (dataSpec.customData == null) {
            dataSpec.buildUpon().setCustomData(ChunkRequestData(dataType, trackType)).build()
        } else {
            dataSpec
        }
        // Only the DataSpec changes; the length returned is the upstream's.
        return upstream.open(tagged)
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return upstream.read(buffer, offset, length)
    }

    override fun getUri(): Uri? {
        return upstream.uri
    }

    override fun getResponseHeaders(): Map<String, List<String>> {
        return upstream.responseHeaders
    }

    override fun close() {
        upstream.close()
    }

    /**
     * Until [setDataType] is called, requests are tagged as C.DATA_TYPE_UNKNOWN.
     */
    class ParserDataSourceFactory(private val upstreamFactory: DataSource.Factory) : DataSource.Factory {

        /**
         * Read when a source is created, so setDataType affects only sources created afterwards.
         */
        private var dataType: Int = C.DATA_TYPE_UNKNOWN

        fun setDataType(dataType: Int): ParserDataSourceFactory {
            this.dataType = dataType
            return this
        }

        override fun createDataSource(): ParserDataSource {
            return ParserDataSource(upstreamFactory.createDataSource(), dataType)
        }
    }
}
