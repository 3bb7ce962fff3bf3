/*
 * Builds Media3 downloaders that write into a cache. The downloader type is picked from the
 * content type inferred from the request's URI and MIME type: DASH, HLS or progressive. Each
 * downloader gets a media item rebuilt from the request, plus the cache data source factory and
 * executor given to the constructor.
 */
package com.valsafen.android.internal.download

import androidx.media3.common.C
import androidx.media3.common.C.ContentType
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.dash.offline.DashDownloader
import androidx.media3.exoplayer.hls.offline.HlsDownloader
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.Downloader
import androidx.media3.exoplayer.offline.DownloaderFactory
import androidx.media3.exoplayer.offline.ProgressiveDownloader

import java.util.concurrent.Executor

@UnstableApi
internal class CacheDownloaderFactory(
    private val cacheDataSourceFactory: CacheDataSource.Factory,
    private val executor: Executor
) : DownloaderFactory {

    override fun createDownloader(request: DownloadRequest): Downloader {
        // The MIME type is used when the request has one, otherwise the URI. Types such as Smooth
        // Streaming or RTSP reach the else branch and throw.
        @ContentType val type = Util.inferContentTypeForUriAndMimeType(request.uri, request.mimeType)
        return when (type) {
            C.CONTENT_TYPE_DASH -> DashDownloader(buildMediaItem(request), cacheDataSourceFactory, executor)
            C.CONTENT_TYPE_HLS -> HlsDownloader(buildMediaItem(request), cacheDataSourceFactory, executor)
            // Progressive downloads are built without the request's stream keys, since they fetch
            // one stream and select no tracks.
            C.CONTENT_TYPE_OTHER -> ProgressiveDownloader(buildMediaItem(request, addStreamKeys = false), cacheDataSourceFactory, executor)
            else -> throw IllegalArgumentException("Unsupported type: $type")
        }
    }

    private fun buildMediaItem(request: DownloadRequest, addStreamKeys: Boolean = true): MediaItem {
        return MediaItem.Builder().apply {
            setUri(request.uri)
            if (addStreamKeys) {
                setStreamKeys(request.streamKeys)
            }
            setCustomCacheKey(request.customCacheKey)
        }.build()
    }
}
