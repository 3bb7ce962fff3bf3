/*
 * Supplies one shared ConfigurableHTTPClient whose request method builds an HTTPRequest from its
 * arguments, passed in the same order. The companion object acts as the HTTPClient.Provider, and
 * both getInstance and getSharedInstance return the same lazily created instance.
 */
package com.valsafen.android.internal.httpclient

import android.content.Context
import com.valsafen.android.api.network.http.HTTPInterceptor
import com.valsafen.android.api.network.http.RequestMediaType
import com.valsafen.android.api.network.http.RequestSubType
import com.valsafen.android.api.network.http.RequestType
import com.valsafen.android.api.network.http.ResponseType
import com.valsafen.android.internal.network.http.ConfigurableHTTPClient
import com.valsafen.android.internal.network.http.HTTPClient
import java.net.URL

class DefaultHTTPClient : ConfigurableHTTPClient {

    // Assigned options are ignored; this client keeps its defaults.
    override var options = ConfigurableHTTPClient.Options()
        set(value) {}

    override fun request(
        method: String, url: URL, headers: Map<String, String>, body: ByteArray?,
        type: RequestType, subType: RequestSubType, mediaType: RequestMediaType,
        responseType: ResponseType, connectionTimeout: Int, readTimeout: Int, interceptors: List<HTTPInterceptor>,
    ): HTTPRequest {
        return HTTPRequest(
            method, url, headers, body, type, subType, mediaType,
            responseType, connectionTimeout, readTimeout, interceptors
        )
    }

    companion object : HTTPClient.Provider {
        /**
         * The default lazy mode is synchronized, so concurrent first calls still create only one
         * client.
         */
        private val sharedInstance by lazy {
            DefaultHTTPClient()
        }

        fun getInstance(): DefaultHTTPClient {
            return sharedInstance
        }

        /**
         * The Context is ignored, so every caller gets the same client whatever Context it passes.
         */
        override fun getSharedInstance(context: Context): HTTPClient {
            return getInstance()
        }
    }

}
