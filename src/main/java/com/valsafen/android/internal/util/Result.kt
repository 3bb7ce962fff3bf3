package com.valsafen.android.internal.util

/**
 * The outcome of an operation: a value, or the exception it failed with.
 */
class Result<T> private constructor(val value: T?, val exception: Throwable?) {

    companion object {
        @JvmStatic
        fun <T> success(value: T): Result<T> = Result(value, null)

        @JvmStatic
        fun <T> failure(exception: Throwable): Result<T> = Result(null, exception)
    }
}
