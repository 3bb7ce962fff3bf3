package com.valsafen.android.internal.licenseselection

/**
 * The player has no valid licence.
 */
open class LicenseException(message: String, cause: Throwable? = null) : Exception(message, cause)
