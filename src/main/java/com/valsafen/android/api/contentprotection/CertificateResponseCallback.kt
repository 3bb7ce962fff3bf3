package com.valsafen.android.api.contentprotection

/**
 * Completes a certificate response with the certificate bytes, or fails.
 */
interface CertificateResponseCallback {
    fun respond(license: ByteArray)

    fun error(exception: Throwable)
}
