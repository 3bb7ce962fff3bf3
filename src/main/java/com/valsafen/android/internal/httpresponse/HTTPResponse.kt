package com.valsafen.android.internal.httpresponse

import java.io.InputStream
import java.net.URL

/**
 * A request that is sent when [open] is called, and the response it got. Until then the status is
 * 0 and there are no response headers.
 */
interface HTTPResponse {

    /**
     * The URL that answered, after redirects.
     */
    val responseUrl: URL

    val status: Int

    val responseHeaders: Map<String, List<String>>

    /**
     * The body of the response: the error body for a status of 400 or more.
     */
    val inputStream: InputStream?

    fun open()

    fun close()
}
