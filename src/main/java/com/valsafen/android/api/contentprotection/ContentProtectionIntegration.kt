package com.valsafen.android.api.contentprotection

/**
 * Hooks into the certificate and licence exchange of a key system. By default every request is
 * sent as it is and every response body is used as it is.
 */
interface ContentProtectionIntegration {
    fun onCertificateRequest(request: Request, callback: CertificateRequestCallback) {
        callback.request(request)
    }

    fun onCertificateResponse(response: Response, callback: CertificateResponseCallback) {
        callback.respond(response.body)
    }

    fun onLicenseRequest(request: Request, callback: LicenseRequestCallback) {
        callback.request(request)
    }

    fun onLicenseResponse(response: Response, callback: LicenseResponseCallback) {
        callback.respond(response.body)
    }
}
