package com.valsafen.android.api.network.http

/**
 * The finer kind of a request, for content protection requests the key system step.
 */
enum class RequestSubType {
    UNKNOWN,
    WIDEVINE_CERTIFICATE,
    WIDEVINE_LICENSE,
    PLAYREADY_LICENSE,
    CLEARKEY_LICENSE,
}
