/*
 * Serves Media3 playback requests from persistent storage before falling back to the wrapped
 * upstream source. open checks storage in a fixed order: manifests keyed by URI, then segments
 * keyed by URI and byte range, then progressive file paths, and only then upstream. Whichever
 * source matches becomes currentDataSource, and read, close, getUri and getResponseHeaders all
 * forward to it. Manifest and segment bytes reach the inner CachedDataSource through its
 * cachedData field, which must be set before its open is called. Each storage lookup blocks the
 * calling thread through runBlocking.
 */
package com.valsafen.android.internal.cache

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.TransferListener
import com.valsafen.android.core.cache.PersistentStorage
import com.valsafen.android.core.cache.model.ManifestEntry
import com.valsafen.android.core.cache.model.SegmentEntry
import java.nio.ByteBuffer
import kotlin.math.min
import kotlinx.coroutines.runBlocking

class CacheDataSource(
  private val storage: PersistentStorage,
  private val upstreamDataSource: DataSource
) : DataSource {

  private val cacheDataSource = CachedDataSource()
  private val fileDataSource = FileDataSource()
  /**
   * Starts as upstream, so calls to close or getUri before any open go to the upstream source.
   */
  private var currentDataSource = upstreamDataSource

  /**
   * The listener is registered on all three sources, so transfer events are reported whichever one
   * open picks.
   */
  override fun addTransferListener(transferListener: TransferListener) {
    cacheDataSource.addTransferListener(transferListener)
    fileDataSource.addTransferListener(transferListener)
    upstreamDataSource.addTransferListener(transferListener)
  }

  override fun close() {
    currentDataSource.close()
  }

  override fun getResponseHeaders(): Map<String, List<String>> {
    return currentDataSource.responseHeaders
  }

  override fun getUri(): Uri? {
    return currentDataSource.uri
  }

  override fun open(dataSpec: DataSpec): Long {
    val manifestEntry: ManifestEntry? = runBlocking {
      storage.manifests.getEntryWithKey(createManifestEntryKey(dataSpec))
    }
    if (manifestEntry != null) {
      // The reported URI is the stored response URL rather than the requested one, and the
      // manifest text is re-encoded to bytes.
      cacheDataSource.cachedData = CachedData(
        uri = Uri.parse(manifestEntry.responseURL),
        data = ByteBuffer.wrap(manifestEntry.data.toByteArray())
      )
      currentDataSource = cacheDataSource
      return cacheDataSource.open(dataSpec)
    }

    val segmentEntry: SegmentEntry? = runBlocking {
      storage.segments.getEntryWithKey(createSegmentEntryKey(dataSpec))
    }
    if (segmentEntry != null) {
      // asReadOnlyBuffer gives a view with its own position, so reads advance the view and leave
      // the stored buffer's position unchanged.
      cacheDataSource.cachedData = CachedData(
        uri = dataSpec.uri,
        data = segmentEntry.data.asReadOnlyBuffer()
      )
      currentDataSource = cacheDataSource
      return cacheDataSource.open(dataSpec)
    }

    val progressivePath = runBlocking {
      storage.progressives.getPathWithKey(dataSpec.uri.toString())
    }
    if (progressivePath != null) {
      // withUri keeps the spec's position and length, so FileDataSource reads the requested range
      // from the local file.
      val fileUri = Uri.Builder()
        .scheme("file")
        .path(progressivePath)
        .build()
      currentDataSource = fileDataSource
      return fileDataSource.open(dataSpec.withUri(fileUri))
    }

    currentDataSource = upstreamDataSource
    return upstreamDataSource.open(dataSpec)
  }

  override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
    return currentDataSource.read(buffer, offset, readLength)
  }

  class CachedData(
    val uri: Uri,
    val data: ByteBuffer
  )

  /**
   * The false argument marks this source as not a network source.
   */
  inner class CachedDataSource : BaseDataSource(false) {

    var cachedData: CachedData? = null

    /**
     * transferEnded is signalled only if data was attached, and clearing cachedData makes any
     * later read fail checkNotNull.
     */
    override fun close() {
      if (cachedData != null) {
        cachedData = null
        transferEnded()
      }
    }

    override fun getResponseHeaders(): Map<String, List<String>> {
      return emptyMap()
    }

    override fun getUri(): Uri? {
      return cachedData?.uri
    }

    override fun open(dataSpec: DataSpec): Long {
      val cachedData = checkNotNull(cachedData)

      transferInitializing(dataSpec)

      // With an unset length, the result is the bytes from position to the buffer limit. For
      // example, limit 1000 and position 200 give 800; a position past the limit gives a negative
      // value and the error below.
      val length = if (dataSpec.length == C.LENGTH_UNSET.toLong()) {
        cachedData.data.limit() - dataSpec.position
      } else {
        dataSpec.length
      }

      if (length < 0) {
        throw DataSourceException(PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE)
      }

      transferStarted(dataSpec)

      return length
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
      val cachedData = checkNotNull(cachedData)

      // A zero-length read returns 0 before the end-of-input check, as the DataSource contract
      // requires.
      if (readLength == 0) {
        return 0
      }

      if (!cachedData.data.hasRemaining()) {
        return C.RESULT_END_OF_INPUT
      }

      // For example, 300 bytes remaining and readLength 4096 copy 300 bytes.
      val bytesToRead = min(readLength, cachedData.data.remaining())
      cachedData.data.get(buffer, offset, bytesToRead)
      bytesTransferred(bytesToRead)

      return bytesToRead
    }
  }

  /**
   * Each created source wraps a fresh upstream source but shares the same storage.
   */
  class UpstreamDataSourceFactory(
    private val storage: PersistentStorage,
    private val upstreamDataSourceFactory: DataSource.Factory
  ) : DataSource.Factory {
    override fun createDataSource(): CacheDataSource {
      return CacheDataSource(
        storage,
        upstreamDataSourceFactory.createDataSource()
      )
    }
  }
}
