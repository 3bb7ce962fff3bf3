package com.valsafen.android.core.player

import com.valsafen.android.api.error.ErrorCode

/**
 * Receives the outcome of an operation that completes later.
 */
interface Callback<T> {
    fun onSuccess(result: T)

    fun onError(code: ErrorCode, message: String?)
}
