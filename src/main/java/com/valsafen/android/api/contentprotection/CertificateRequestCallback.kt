package com.valsafen.android.api.contentprotection

/**
 * Continues a certificate request: send [request], answer with a certificate, or fail.
 */
interface CertificateRequestCallback {
    fun request(request: Request)

    fun respond(license: ByteArray)

    fun error(exception: Throwable)
}
