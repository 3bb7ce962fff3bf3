/*
 * Supplies an HTTPClient whose connections are opened through the platform HttpEngine with QUIC
 * enabled. request passes all of its arguments unchanged into an HttpEngineRequest, an inner
 * HTTPRequest subclass whose only override is how the connection is opened. Every request
 * therefore uses its creating client's engine. The companion object acts as HTTPClient.Provider
 * and hands out one lazily created client, built from the application context.
 */
package com.valsafen.android.internal.http

import android.content.Context
import android.net.http.HttpEngine
import com.valsafen.android.api.network.http.HTTPInterceptor
import com.valsafen.android.api.network.http.RequestMediaType
import com.valsafen.android.api.network.http.RequestSubType
import com.valsafen.android.api.network.http.RequestType
import com.valsafen.android.api.network.http.ResponseType
import com.valsafen.android.internal.httpclient.HTTPRequest
import com.valsafen.android.internal.network.http.HTTPClient
import java.net.HttpURLConnection
import java.net.URL

class HttpEngineClient(context: Context) : HTTPClient {

    /**
     * Built once when the client is constructed and used by every request this client creates.
     */
    private val httpEngine = HttpEngine.Builder(context)
        .setEnableQuic(true)
        .build()

    override fun request(
        method: String,
        url: URL,
        headers: Map<String, String>,
        body: ByteArray?,
        type: RequestType,
        subType: RequestSubType,
        mediaType: RequestMediaType,
        responseType: ResponseType,
        connectTimeout: Int,
        readTimeout: Int,
        interceptors: List<HTTPInterceptor>
    ): HttpEngineRequest {
        return HttpEngineRequest(
            method,
            url,
            headers,
            body,
            type,
            subType,
            mediaType,
            responseType,
            connectTimeout,
            readTimeout,
            interceptors
        )
    }

    inner class HttpEngineRequest(
        method: String,
        url: URL,
        headers: Map<String, String>,
        body: ByteArray?,
        type: RequestType,
        subType: RequestSubType,
        mediaType: RequestMediaType,
        responseType: ResponseType,
        connectTimeout: Int,
        readTimeout: Int,
        interceptors: List<HTTPInterceptor>
    ) : HTTPRequest(
        method,
        url,
        headers,
        body,
        type,
        subType,
        mediaType,
        responseType,
        connectTimeout,
        readTimeout,
        interceptors
    ) {
        /**
         * As an inner class, this can reach the outer client's httpEngine, so connections for this
         * request are opened by that engine.
         */
        override fun openConnection(url: URL): HttpURLConnection {
            return httpEngine.openConnection(url) as HttpURLConnection
        }
    }

    companion object : HTTPClient.Provider {
        private var instance: HttpEngineClient? = null

        override fun getSharedInstance(context: Context): HTTPClient {
            // The first call creates and caches the client; later calls return the cached one and
            // ignore their context argument.
            return instance ?: HttpEngineClient(context.applicationContext).also { instance = it }
        }
    }

}
