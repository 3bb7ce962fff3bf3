package com.valsafen.android.api.cast.chromecast

/**
 * A casting error.
 */
class CastError(val errorCode: ErrorCode, val description: String)
