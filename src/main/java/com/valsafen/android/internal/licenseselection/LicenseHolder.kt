package com.valsafen.android.internal.licenseselection

/**
 * The licence a player holds; null until a valid one has been loaded.
 */
class LicenseHolder {
    @Volatile
    var license: License? = null
}
