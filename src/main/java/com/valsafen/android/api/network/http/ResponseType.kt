package com.valsafen.android.api.network.http

/**
 * How the body of a response is to be read.
 */
enum class ResponseType {
    UNKNOWN,
    TEXT,
    BINARY,
}
