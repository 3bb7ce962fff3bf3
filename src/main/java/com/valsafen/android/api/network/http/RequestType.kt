package com.valsafen.android.api.network.http

/**
 * What a request loads.
 */
enum class RequestType {
    UNKNOWN,
    MANIFEST,
    SEGMENT,
    CONTENT_PROTECTION,
    TEXT_TRACK,
}
