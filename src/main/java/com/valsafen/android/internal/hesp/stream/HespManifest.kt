package com.valsafen.android.internal.hesp.stream

import android.net.Uri

/**
 * The manifest of a HESP stream: its own URL and the base path of its content, which chunk URLs
 * are built from.
 */
internal interface HespManifest {
    val manifestUrl: Uri
    val contentBaseUrl: String?
}
