package com.valsafen.android.api.error

/**
 * An error from a content protection (DRM) step.
 */
class ContentProtectionException @JvmOverloads constructor(
    code: ErrorCode,
    message: String,
    cause: Throwable? = null
) : ValsaFenException(code, message, cause)
