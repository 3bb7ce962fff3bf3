package com.valsafen.android.internal.network.http

import android.content.Context
import com.valsafen.android.api.network.http.HTTPInterceptor
import com.valsafen.android.api.network.http.RequestMediaType
import com.valsafen.android.api.network.http.RequestSubType
import com.valsafen.android.api.network.http.RequestType
import com.valsafen.android.api.network.http.ResponseType
import com.valsafen.android.internal.httpresponse.HTTPResponse
import java.net.URL

/**
 * Interface for HTTP client
 */
interface HTTPClient {

    /**
     * Supplies a client instance meant to be shared between callers rather than created per
     * request.
     */
    interface Provider {
        /**
         * The returned client is shared, so callers keep no per-request state in it.
         */
        fun getSharedInstance(context: Context): HTTPClient
    }

    /**
     * Sends an HTTP request
     * @param method POST, GET, etc
     * @param url  destination URL
     * @param headers HTTP headers
     * @param body raw byte body
     * @param type general [RequestType]
     * @param subType [RequestSubType]
     * @param mediaType [RequestMediaType]
     * @param responseType [ResponseType]
     * @param connectTimeout timeout for connections in milliseconds
     * @param readTimeout timeout for reads in milliseconds
     * @param interceptors a list of [HTTPInterceptor] to intercept this request, can be empty
     * @return [HTTPResponse]
     */
    fun request(
        method: String,
        url: URL,
        headers: Map<String, String>,
        body: ByteArray? = null,
        type: RequestType = RequestType.UNKNOWN,
        subType: RequestSubType = RequestSubType.UNKNOWN,
        mediaType: RequestMediaType = RequestMediaType.UNKNOWN,
        responseType: ResponseType = ResponseType.UNKNOWN,
        connectTimeout: Int = 30000,
        readTimeout: Int = 30000,
        interceptors: List<HTTPInterceptor> = listOf(),
    ): HTTPResponse
}
