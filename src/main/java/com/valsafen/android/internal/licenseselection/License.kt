package com.valsafen.android.internal.licenseselection

/**
 * A player licence whose signature has been verified.
 */
class License private constructor(val text: String) {

    companion object {
        /**
         * Verifies a licence text. A licence is only valid with its issuer's signature, checked
         * against the issuer's key; this build carries no such key, so no licence text can be
         * verified and every one is refused.
         */
        @JvmStatic
        fun verify(text: String): License {
            throw LicenseException("The license could not be verified")
        }
    }
}
