package com.valsafen.android.api.network.http

/**
 * The media a request loads.
 */
enum class RequestMediaType {
    UNKNOWN,
    AUDIO,
    VIDEO,
    TEXT,
}
