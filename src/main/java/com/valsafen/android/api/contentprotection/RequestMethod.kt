package com.valsafen.android.api.contentprotection

/**
 * HTTP methods of a content protection request.
 */
enum class RequestMethod {
    GET,
    PUT,
    POST,
    DELETE,
    HEAD,
}
