package com.valsafen.android.api.contentprotection

/**
 * Completes a licence response with the licence bytes, or fails.
 */
interface LicenseResponseCallback {
    fun respond(license: ByteArray)

    fun error(error: Throwable)
}
