/*
 * Implements HTTPClient with requests that open their HttpURLConnections through a Cronet engine
 * with QUIC enabled. request only packs its arguments into a CronetRequest; everything except
 * openConnection comes from HTTPRequest. The constructor is private, so clients come from the
 * companion, which lazily creates one shared instance under synchronization. isAvailable lets
 * callers check for Cronet on the classpath and an enabled non-fallback provider before asking for
 * that instance.
 */
package com.valsafen.android.internal.cronet

import android.content.Context

import com.valsafen.android.api.network.http.HTTPInterceptor
import com.valsafen.android.api.network.http.RequestMediaType
import com.valsafen.android.api.network.http.RequestSubType
import com.valsafen.android.api.network.http.RequestType
import com.valsafen.android.api.network.http.ResponseType
import com.valsafen.android.internal.httpclient.HTTPRequest
import com.valsafen.android.internal.network.http.HTTPClient

import java.net.HttpURLConnection
import java.net.URL

import org.chromium.net.CronetEngine
import org.chromium.net.CronetProvider

internal class CronetHttpClient private constructor(context: Context) : HTTPClient {
    /**
     * The Cronet engine that can be used to create the request.
     */
    private val cronetEngine: CronetEngine = CronetEngine.Builder(context)
        .enableQuic(true)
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
    ): CronetRequest {
        return CronetRequest(
            method,
            url,
            headers,
            body,
            type, subType, mediaType, responseType,
            connectTimeout, readTimeout, interceptors
        )
    }

    /**
     * A request that opens its connections through Cronet.
     */
    inner class CronetRequest(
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
        method = method,
        url = url,
        headers = headers,
        body = body,
        type = type,
        subType = subType,
        mediaType = mediaType,
        responseType = responseType,
        connectTimeout = connectTimeout,
        readTimeout = readTimeout,
        interceptors = interceptors
    ) {
        /**
         * The cast is needed because the Cronet engine returns a URLConnection.
         */
        override fun openConnection(url: URL): HttpURLConnection {
            return this@CronetHttpClient.cronetEngine.openConnection(url) as HttpURLConnection
        }
    }

    companion object Companion : HTTPClient.Provider {

        private var instance: CronetHttpClient? = null

        @Synchronized
        override fun getSharedInstance(context: Context): HTTPClient {
            // Once created, the same client is returned for every later call, whatever context is
            // passed.
            instance?.let { return it }

            // The application context is kept rather than the caller's, which may be
            // shorter-lived.
            val applicationContext = context.applicationContext
            return CronetHttpClient(applicationContext).also { instance = it }
        }

        fun isAvailable(context: Context): Boolean {
            // The class lookup runs first so that CronetProvider is not touched when the Cronet
            // library is absent.
            try {
                Class.forName("org.chromium.net.CronetProvider")
            } catch (e: ClassNotFoundException) {
                return false
            }

            val providers = CronetProvider.getAllProviders(context)
            // The fallback provider does not count. An empty provider list, or one where only the
            // fallback is enabled, yields false.
            return providers.any { provider ->
                val isFallback = provider.name == CronetProvider.PROVIDER_NAME_FALLBACK
                !isFallback && provider.isEnabled
            }
        }
    }
}
