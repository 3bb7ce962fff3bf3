/*
 * Runs media3 HTTP loads through the player's HttpNetwork. open merges the headers, adds a Range
 * header, sends an interceptable request, checks the status, skips bytes a server sent despite the
 * Range, and fixes how many bytes read may deliver. read counts bytes against that limit and
 * reports each block to the transfer listeners, and close releases the response and ends the
 * transfer. The response, the stream and the counters are per-transfer state, so one instance
 * serves one transfer at a time.
 */
package com.valsafen.android.internal.media

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.TransferListener
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.httpresponse.HTTPResponse
import com.valsafen.android.internal.upstream.BytesReceivedListener
import java.io.IOException
import java.io.InputStream
import java.net.URL

/**
 * An HttpDataSource that sends every request through the player's [HttpNetwork], so the
 * network's interceptors see media requests too.
 */
@UnstableApi
internal class NetworkDataSource(
    private val network: HttpNetwork,
    private val defaultRequestProperties: HttpDataSource.RequestProperties,
) : HttpDataSource {

    private val requestProperties = HttpDataSource.RequestProperties()
    private val transferListeners = mutableListOf<TransferListener>()

    private var dataSpec: DataSpec? = null
    private var response: HTTPResponse? = null
    private var inputStream: InputStream? = null
    /**
     * True from a successful start until close, so onTransferEnd fires only for transfers that
     * reported onTransferStart.
     */
    private var opened = false
    /**
     * C.LENGTH_UNSET while the length is unknown; read then stops only at the end of the stream.
     */
    private var bytesToRead = C.LENGTH_UNSET.toLong()
    private var bytesRead = 0L

    /**
     * Every transfer is a network transfer. Listeners that want the bytes themselves, such as the
     * chunked bandwidth meter, also get each block that is read.
     */
    override fun addTransferListener(transferListener: TransferListener) {
        if (transferListener !in transferListeners) {
            transferListeners.add(transferListener)
        }
    }

    override fun open(dataSpec: DataSpec): Long {
        this.dataSpec = dataSpec
        bytesRead = 0
        transferListeners.forEach { it.onTransferInitializing(this, dataSpec, true) }

        // Later maps replace earlier entries with the same key, so precedence runs defaults, then
        // per-source properties, then the DataSpec headers; keys compare case-sensitively.
        val headers = LinkedHashMap<String, String>()
        headers.putAll(defaultRequestProperties.snapshot)
        headers.putAll(requestProperties.snapshot)
        headers.putAll(dataSpec.httpRequestHeaders)
        // Set after the merge, so it replaces any header named Range. Position 100 with length 50
        // gives bytes=100-149; position 100 with an unset length gives bytes=100-.
        if (dataSpec.position != 0L || dataSpec.length != C.LENGTH_UNSET.toLong()) {
            val end = if (dataSpec.length == C.LENGTH_UNSET.toLong()) "" else "${dataSpec.position + dataSpec.length - 1}"
            headers["Range"] = "bytes=${dataSpec.position}-$end"
        }

        // The response is stored before open() runs, so close() can release it even when open()
        // throws.
        val response = try {
            network.createInterceptableRequest(
                method = dataSpec.httpMethodString,
                url = URL(dataSpec.uri.toString()),
                headers = headers,
                body = dataSpec.httpBody,
            ).also { this.response = it }.apply { open() }
        } catch (e: IOException) {
            throw HttpDataSource.HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSource.HttpDataSourceException.TYPE_OPEN)
        }

        val status = response.status
        // Any status outside 2xx fails the open, and opened stays false, so no onTransferEnd
        // follows. The error body goes into the exception and is empty when it cannot be read.
        if (status !in 200..299) {
            val errorBody = try {
                response.inputStream?.use { it.readBytes() } ?: ByteArray(0)
            } catch (e: IOException) {
                ByteArray(0)
            }
            closeConnection()
            throw HttpDataSource.InvalidResponseCodeException(status, null, null, response.responseHeaders, dataSpec, errorBody)
        }

        val stream = response.inputStream
            ?: throw HttpDataSource.HttpDataSourceException(dataSpec, PlaybackException.ERROR_CODE_IO_UNSPECIFIED, HttpDataSource.HttpDataSourceException.TYPE_OPEN)
        inputStream = stream

        // A server that ignores the Range header answers 200 with the whole resource, so the bytes
        // before the requested position are skipped here.
        val bytesToSkip = if (status == 200 && dataSpec.position != 0L) dataSpec.position else 0L
        // Header names are matched ignoring case; a missing or non-numeric value gives null.
        val contentLength = response.responseHeaders.entries
            .firstOrNull { it.key.equals("Content-Length", ignoreCase = true) }
            ?.value?.firstOrNull()?.toLongOrNull()
        // An explicit DataSpec length wins. Otherwise a 200 answer of 1000 bytes to position 100
        // skips 100 and leaves 900, while a 206 answer needs no skip and its Content-Length is
        // taken as it is.
        bytesToRead = when {
            dataSpec.length != C.LENGTH_UNSET.toLong() -> dataSpec.length
            contentLength != null -> contentLength - bytesToSkip
            else -> C.LENGTH_UNSET.toLong()
        }

        // Set before the skip, so a skip failure still ends with onTransferEnd once close is
        // called.
        opened = true
        transferListeners.forEach { it.onTransferStart(this, dataSpec, true) }

        try {
            var remaining = bytesToSkip
            while (remaining > 0) {
                val skipped = stream.skip(remaining)
                // A skip that makes no progress is treated as the position lying beyond the data,
                // rather than looping forever.
                if (skipped <= 0) {
                    throw HttpDataSource.HttpDataSourceException(dataSpec, PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE, HttpDataSource.HttpDataSourceException.TYPE_OPEN)
                }
                remaining -= skipped
            }
        } catch (e: HttpDataSource.HttpDataSourceException) {
            closeConnection()
            throw e
        } catch (e: IOException) {
            closeConnection()
            throw HttpDataSource.HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSource.HttpDataSourceException.TYPE_OPEN)
        }
        return bytesToRead
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        // A zero-length request returns 0 without touching the stream, as DataSource.read
        // requires.
        if (length == 0) {
            return 0
        }
        val dataSpec = checkNotNull(dataSpec)
        var readLength = length
        if (bytesToRead != C.LENGTH_UNSET.toLong()) {
            val remaining = bytesToRead - bytesRead
            if (remaining == 0L) {
                return C.RESULT_END_OF_INPUT
            }
            // With 10 bytes left and a 4096-byte request, only 10 are read, so the source never
            // returns more than the length open reported.
            readLength = minOf(readLength.toLong(), remaining).toInt()
        }
        val read = try {
            checkNotNull(inputStream).read(buffer, offset, readLength)
        } catch (e: IOException) {
            throw HttpDataSource.HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSource.HttpDataSourceException.TYPE_READ)
        }
        if (read == -1) {
            return C.RESULT_END_OF_INPUT
        }
        bytesRead += read
        for (listener in transferListeners) {
            listener.onBytesTransferred(this, dataSpec, true, read)
            // These listeners get a copy of exactly the bytes just read, so later reads into the
            // same buffer do not change what they hold.
            if (listener is BytesReceivedListener) {
                listener.onBytesReceived(this, dataSpec, buffer.copyOfRange(offset, offset + read), true)
            }
        }
        return read
    }

    override fun close() {
        closeConnection()
        val dataSpec = dataSpec
        // Only a transfer that started is ended. dataSpec is cleared afterwards, so a read after
        // close fails at checkNotNull.
        if (opened && dataSpec != null) {
            opened = false
            transferListeners.forEach { it.onTransferEnd(this, dataSpec, true) }
        }
        this.dataSpec = null
    }

    private fun closeConnection() {
        try {
            inputStream?.close()
        } catch (e: IOException) {
            // The response is dropped anyway.
        }
        inputStream = null
        response?.close()
        response = null
    }

    override fun getUri(): Uri? {
        // Before any response exists this is the requested URI; after that it is the URL the
        // response reports.
        val response = response ?: return dataSpec?.uri
        return Uri.parse(response.responseUrl.toString())
    }

    override fun getResponseCode(): Int {
        return response?.status ?: -1
    }

    override fun getResponseHeaders(): Map<String, List<String>> {
        return response?.responseHeaders ?: emptyMap()
    }

    override fun setRequestProperty(name: String, value: String) {
        requestProperties.set(name, value)
    }

    override fun clearRequestProperty(name: String) {
        requestProperties.remove(name)
    }

    override fun clearAllRequestProperties() {
        requestProperties.clear()
    }

    /**
     * Default request properties are shared with every source created afterwards, and with the
     * ones already created, since they read the same map.
     */
    class NetworkDataSourceFactory(private val network: HttpNetwork) : HttpDataSource.Factory {

        private val defaultRequestProperties = HttpDataSource.RequestProperties()

        override fun createDataSource(): NetworkDataSource {
            return NetworkDataSource(network, defaultRequestProperties)
        }

        override fun setDefaultRequestProperties(defaultRequestProperties: Map<String, String>): NetworkDataSourceFactory {
            // Replaces all defaults at once, and every source of this factory sees the new set on
            // its next open.
            this.defaultRequestProperties.clearAndSet(defaultRequestProperties)
            return this
        }
    }
}
