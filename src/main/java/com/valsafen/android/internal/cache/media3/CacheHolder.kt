/*
 * Lazily builds and shares one media cache, one database provider, one download index and one
 * download manager, so playback and downloads read and write the same stored data. Each
 * synchronized getter creates its object on the first call and returns the stored instance
 * afterwards, so Context or HttpNetwork arguments passed on later calls are ignored. The database
 * provider backs both the cache and the download index. The download manager is wired to that same
 * cache, key factory and index.
 */
package com.valsafen.android.internal.cache.media3

import android.content.Context
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.offline.WritableDownloadIndex
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.media.NetworkDataSource.NetworkDataSourceFactory
import com.valsafen.android.internal.storage.CacheDirectoryProvider
import java.io.File

internal class CacheHolder {
    companion object {
        private var cache: Cache? = null
        private var databaseProvider: DatabaseProvider? = null
        private var cacheDataSourceFactory: CacheDataSource.Factory? = null
        private var downloadIndex: WritableDownloadIndex? = null
        private var downloadManager: ExoDownloadManager? = null
        /**
         * A single key factory is handed to both the playback data source and the download
         * manager, so data that was downloaded is found under the same key when it is played.
         */
        private val cacheKeyFactory: CacheKeyFactory = CacheKeyFactory.DEFAULT

        fun getCacheDataSourceFactory(context: Context, network: HttpNetwork): CacheDataSource.Factory {
            // Builds a new factory on each call, but every factory wraps the one shared cache and
            // fetches misses through the given network.
            return CacheDataSource.Factory()
                .setCache(getCache(context))
                .setCacheKeyFactory(getCacheKeyFactory())
                .setUpstreamDataSourceFactory(NetworkDataSourceFactory(network))
        }

        @Synchronized
        fun getDatabaseProvider(context: Context): DatabaseProvider {
            return databaseProvider ?: StandaloneDatabaseProvider(context).also {
                databaseProvider = it
            }
        }

        @Synchronized
        fun getDownloadIndex(context: Context): WritableDownloadIndex {
            // The index is stored through the shared database provider, which is the same one the
            // cache uses.
            return downloadIndex ?: DefaultDownloadIndex(
                getDatabaseProvider(context),
                "THEOCache"
            ).also {
                downloadIndex = it
            }
        }

        /**
         * Locks the companion; the nested getDatabaseProvider call re-enters the same lock.
         * SimpleCache allows only one instance per directory, so it must be created once.
         * NoOpCacheEvictor means cached content is never evicted automatically.
         */
        @Synchronized
        fun getCache(context: Context): Cache {
            return cache ?: SimpleCache(
                File(CacheDirectoryProvider.getMedia3CacheDirectory(context)),
                NoOpCacheEvictor(),
                getDatabaseProvider(context)
            ).also {
                cache = it
            }
        }

        fun getCacheKeyFactory(): CacheKeyFactory {
            return cacheKeyFactory
        }

        @Synchronized
        fun getDownloadManager(context: Context, network: HttpNetwork): ExoDownloadManager {
            return downloadManager ?: ExoDownloadManager(
                context,
                network,
                getCache(context = context),
                getCacheKeyFactory(),
                getDownloadIndex(context = context)
            ).also {
                downloadManager = it
            }
        }
    }
}
