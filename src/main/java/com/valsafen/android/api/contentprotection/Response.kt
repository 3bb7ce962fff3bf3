package com.valsafen.android.api.contentprotection

/**
 * The response to a certificate or licence [Request].
 */
class Response(
    val request: Request,
    val url: String,
    val status: Int,
    val statusText: String,
    val headers: Map<String, String>,
    val body: ByteArray,
)
