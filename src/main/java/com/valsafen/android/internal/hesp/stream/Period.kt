package com.valsafen.android.internal.hesp.stream

/**
 * A period of a HESP manifest: its base path and the media time the manifest was live at.
 */
internal interface Period {
    val baseUrl: String?
    val currentTime: TimeQuantity
    var parent: HespManifest
}
