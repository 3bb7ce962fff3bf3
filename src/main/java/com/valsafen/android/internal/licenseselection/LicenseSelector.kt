package com.valsafen.android.internal.licenseselection

import com.valsafen.android.api.source.SourceDescription

/**
 * Chooses the licence a source plays under.
 */
class LicenseSelector {
    /**
     * The held licence covers every source; without one, no source may play.
     */
    @Throws(LicenseSelectionException::class)
    fun selectSourceLicense(license: License?, @Suppress("UNUSED_PARAMETER") source: SourceDescription?): License =
        license ?: throw LicenseSelectionException("No valid license for this source")
}
