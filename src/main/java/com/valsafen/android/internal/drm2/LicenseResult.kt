/*
 * Tells awaitLicenseRequest's outcomes apart: a request still to send, or finished license bytes.
 */
package com.valsafen.android.internal.drm2

import com.valsafen.android.api.contentprotection.Request

internal sealed class LicenseResult {
  class LicenseRequestResult(val request: Request) : LicenseResult()
  class LicenseResponseResult(val response: ByteArray) : LicenseResult()
}
