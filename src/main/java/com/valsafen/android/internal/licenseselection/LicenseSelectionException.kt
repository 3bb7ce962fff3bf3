package com.valsafen.android.internal.licenseselection

/**
 * No valid licence covers the source.
 */
class LicenseSelectionException(message: String) : LicenseException(message)
