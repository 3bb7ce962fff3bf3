package com.valsafen.android.api.cast.chromecast

/**
 * Codes of a [CastError].
 */
enum class ErrorCode {
    SESSION_ERROR,
}
