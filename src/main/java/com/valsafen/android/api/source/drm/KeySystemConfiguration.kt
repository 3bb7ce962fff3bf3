package com.valsafen.android.api.source.drm

/**
 * Where and how licences of one key system are requested.
 */
open class KeySystemConfiguration @JvmOverloads constructor(
    val licenseAcquisitionURL: String,
    val headers: Map<String, String>? = null,
    val certificateURL: String? = null,
    val forceSoftwareDecrypt: Boolean = false,
)
