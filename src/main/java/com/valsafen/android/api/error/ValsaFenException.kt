package com.valsafen.android.api.error

/**
 * An error reported by the player, with the [code] that classifies it.
 */
open class ValsaFenException @JvmOverloads constructor(
    val code: ErrorCode,
    message: String,
    cause: Throwable? = null
) : Exception(message, cause) {

    override fun toString(): String = "ValsaFenException(code=$code, message=$message)"
}
