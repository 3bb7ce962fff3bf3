package com.valsafen.android.api.contentprotection

/**
 * Continues a licence request: send [request], answer with a licence, or fail.
 */
interface LicenseRequestCallback {
    fun request(request: Request)

    fun respond(license: ByteArray)

    fun error(error: Throwable)
}
