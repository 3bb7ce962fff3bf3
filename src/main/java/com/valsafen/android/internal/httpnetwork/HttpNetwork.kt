/*
 * Keeps a thread-safe list of HTTP interceptors and sends requests through a
 * ConfigurableHTTPClient. Setting the configuration converts it into client options, so the
 * configuration decides which HTTP engine the client uses. Each request receives a copy of the
 * interceptor list taken at call time, so registrations made during a request do not affect it.
 */
package com.valsafen.android.internal.httpnetwork

import com.valsafen.android.api.network.Network
import com.valsafen.android.api.network.http.HTTPInterceptor
import com.valsafen.android.api.network.http.RequestMediaType
import com.valsafen.android.api.network.http.RequestSubType
import com.valsafen.android.api.network.http.RequestType
import com.valsafen.android.api.network.http.ResponseType
import com.valsafen.android.api.player.NetworkConfiguration
import com.valsafen.android.internal.httpresponse.HTTPResponse
import com.valsafen.android.internal.httpclient.DefaultHTTPClient
import com.valsafen.android.internal.network.http.ConfigurableHTTPClient
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Manages custom [HTTPInterceptor]s and sends requests through a [ConfigurableHTTPClient].
 */
class HttpNetwork(
    config: NetworkConfiguration? = null,
    private val client: ConfigurableHTTPClient = DefaultHTTPClient.getInstance()
) : Network {

    /**
     * A CopyOnWriteArrayList lets interceptors be added or removed from other threads while a copy
     * is being made for a request. Adding the same interceptor twice stores it twice, and each
     * remove drops one occurrence.
     */
    private val interceptors = CopyOnWriteArrayList<HTTPInterceptor>()

    /**
     * Get or set the network configuration. Setting it updates the client options.
     */
    var configuration: NetworkConfiguration? = null
        set(value) {
            field = value
            // A null configuration gives useHttpEngine false, which sends later requests through
            // the URLConnection-based client.
            client.options = ConfigurableHTTPClient.Options(
                useHttpEngine = value?.useHttpEngine ?: false
            )
        }

    /**
     * The property initializer sets only the backing field, so init goes through the setter to
     * push the constructor's config, even a null one, into the client's options at construction.
     */
    init {
        this.configuration = config
    }

    /**
     * Add the given [HTTPInterceptor].
     */
    override fun addHTTPInterceptor(interceptor: HTTPInterceptor) {
        interceptors.add(interceptor)
    }

    /**
     * Remove the given [HTTPInterceptor].
     */
    override fun removeHTTPInterceptor(interceptor: HTTPInterceptor) {
        interceptors.remove(interceptor)
    }

    /**
     * Sends the request through the client, passing a snapshot of the registered interceptors.
     */
    fun createInterceptableRequest(
        method: String,
        url: URL,
        headers: Map<String, String>,
        body: ByteArray? = null,
        type: RequestType = RequestType.UNKNOWN,
        subType: RequestSubType = RequestSubType.UNKNOWN,
        mediaType: RequestMediaType = RequestMediaType.UNKNOWN,
        responseType: ResponseType = ResponseType.UNKNOWN,
        connectTimeoutMs: Int = 30000,
        readTimeoutMs: Int = 30000
    ): HTTPResponse {
        // Copying the list means interceptors added or removed after this call do not change the
        // list the client iterates for this request. Timeouts default to 30000 ms each.
        return client.request(
            method, url, headers, body, type, subType, mediaType, responseType,
            connectTimeoutMs, readTimeoutMs, interceptors = CopyOnWriteArrayList(interceptors)
        );
    }
}
