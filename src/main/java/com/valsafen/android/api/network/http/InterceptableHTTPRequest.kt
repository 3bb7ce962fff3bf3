package com.valsafen.android.api.network.http

import java.net.URL

/**
 * A request as an [HTTPInterceptor] sees it; its URL, headers and body may be replaced.
 */
interface InterceptableHTTPRequest {
    var url: URL
    val method: String
    var headers: Map<String, String>
    var body: ByteArray?
    val type: RequestType
    val subType: RequestSubType
    val mediaType: RequestMediaType
    val responseType: ResponseType
}
