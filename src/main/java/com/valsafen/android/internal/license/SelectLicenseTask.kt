/*
 * Declares a suspending step that yields a License or null and may throw LicenseException.
 */
package com.valsafen.android.internal.license

import com.valsafen.android.internal.licenseselection.License
import com.valsafen.android.internal.licenseselection.LicenseException

internal interface SelectLicenseTask {
    @Throws(LicenseException::class)
    suspend fun selectLicense(): License?
}
