package com.valsafen.android.api.cache

import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.error.ValsaFenException

/**
 * An error of a caching task.
 */
class CachingTaskError @JvmOverloads constructor(
    code: ErrorCode,
    message: String,
    cause: Throwable? = null,
) : ValsaFenException(code, message, cause)
