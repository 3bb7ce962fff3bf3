/*
 * Picks the license for one source. It reads the current license from the holder, lets the
 * selector choose one for the source description, which may be null, then stores that choice in
 * the holder and returns it.
 */
package com.valsafen.android.internal.licenseselection

import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.license.SelectLicenseTask

/**
 * Selects the license for a source and stores it in the license holder.
 */
class DefaultSelectLicenseTask(
    private val licenseHolder: LicenseHolder,
    private val licenseSelector: LicenseSelector,
    private val sourceDescription: SourceDescription?
) : SelectLicenseTask {

    @Throws(LicenseSelectionException::class)
    override suspend fun selectLicense(): License {
        val license = licenseHolder.license
        val selectedLicense = licenseSelector.selectSourceLicense(license, sourceDescription)
        // This write runs only after selection succeeds, so a thrown LicenseSelectionException
        // leaves the holder's previous license in place.
        licenseHolder.license = selectedLicense
        return selectedLicense
    }
}
