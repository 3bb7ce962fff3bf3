package com.valsafen.android.internal.httpclient

import com.valsafen.android.api.network.http.HTTPInterceptor
import com.valsafen.android.api.network.http.InterceptableHTTPRequest
import com.valsafen.android.api.network.http.RequestMediaType
import com.valsafen.android.api.network.http.RequestSubType
import com.valsafen.android.api.network.http.RequestType
import com.valsafen.android.api.network.http.ResponseType
import com.valsafen.android.internal.httpresponse.HTTPResponse
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking

/**
 * An HTTP exchange over HttpURLConnection. Interceptors may change the URL, method, headers and
 * body before the connection is opened; subclasses choose the engine that opens it.
 */
open class HTTPRequest(
    method: String,
    url: URL,
    headers: Map<String, String>,
    body: ByteArray?,
    override val type: RequestType,
    override val subType: RequestSubType,
    override val mediaType: RequestMediaType,
    override val responseType: ResponseType,
    private val connectTimeout: Int,
    private val readTimeout: Int,
    private val interceptors: List<HTTPInterceptor>,
) : InterceptableHTTPRequest, HTTPResponse {

    override var method: String = method

    override var url: URL = url

    override var headers: Map<String, String> = headers

    override var body: ByteArray? = body

    private var connection: HttpURLConnection? = null

    final override var status: Int = 0
        private set

    final override var responseHeaders: Map<String, List<String>> = emptyMap()
        private set

    override val responseUrl: URL
        get() = connection?.url ?: url

    override val inputStream: InputStream?
        get() {
            val connection = connection ?: return null
            return if (status >= 400) connection.errorStream else connection.inputStream
        }

    open fun openConnection(url: URL): HttpURLConnection {
        return url.openConnection() as HttpURLConnection
    }

    /**
     * Interceptors run in list order, each seeing the changes of the ones before it. This blocks
     * the calling thread until the status line and headers have arrived.
     */
    override fun open() {
        runBlocking {
            for (interceptor in interceptors) {
                interceptor.onRequest(this@HTTPRequest)
            }
        }
        val connection = openConnection(url)
        this.connection = connection
        connection.requestMethod = method
        connection.connectTimeout = connectTimeout
        connection.readTimeout = readTimeout
        connection.instanceFollowRedirects = true
        for ((name, value) in headers) {
            connection.setRequestProperty(name, value)
        }
        val body = body
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body) }
        }
        status = connection.responseCode
        // The status line is listed under a null name; it is not a header.
        responseHeaders = connection.headerFields.filterKeys { it != null }
    }

    override fun close() {
        connection?.disconnect()
        connection = null
    }
}
