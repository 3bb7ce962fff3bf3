package com.valsafen.android.internal.cast.data

/**
 * Either field may be null. Both are serialized as part of CustomData.
 */
data class LicenseConfiguration(
    /* The license itself. */
    val license: String?,
    /* The license url. */
    val licenseUrl: String?
)
