/*
 * Builds a licence server setting from a URL and optional headers. The base class's certificateURL
 * and forceSoftwareDecrypt keep their defaults, null and false, because this builder has no way to
 * set them.
 */
package com.valsafen.android.api.source.drm.preintegration

import com.valsafen.android.api.source.drm.KeySystemConfiguration

/**
 * A KeyOS licence server configuration; KeyOS authorises requests with the "customdata" header.
 */
class KeyOSKeySystemConfiguration private constructor(
    licenseAcquisitionURL: String,
    headers: Map<String, String>?,
) : KeySystemConfiguration(licenseAcquisitionURL, headers) {

    class Builder(private val licenseAcquisitionURL: String) {
        private var headers: Map<String, String>? = null

        fun headers(headers: Map<String, String>?) = apply { this.headers = headers }

        fun build() = KeyOSKeySystemConfiguration(licenseAcquisitionURL, headers)
    }
}
