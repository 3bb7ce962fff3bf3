package com.valsafen.android.api.contentprotection

/**
 * A certificate or licence request, which an integration may change before it is sent.
 */
class Request(
    var url: String,
    var method: RequestMethod,
    var headers: Map<String, String>,
    var body: ByteArray?,
)
