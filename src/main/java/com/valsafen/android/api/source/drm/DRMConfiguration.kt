package com.valsafen.android.api.source.drm

import androidx.media3.common.C
import java.util.UUID

/**
 * The DRM configuration of a source, one [KeySystemConfiguration] per key system. [integration]
 * names a registered content protection integration, if any.
 */
open class DRMConfiguration @JvmOverloads constructor(
    val widevine: KeySystemConfiguration? = null,
    val playready: KeySystemConfiguration? = null,
    val clearkey: KeySystemConfiguration? = null,
    val integration: String? = null,
) {
    /**
     * The key system to use and its configuration: Widevine first, then PlayReady, then ClearKey.
     * Throws IllegalStateException when none is configured.
     */
    fun keySystemFor(): Pair<UUID, KeySystemConfiguration> {
        widevine?.let { return C.WIDEVINE_UUID to it }
        playready?.let { return C.PLAYREADY_UUID to it }
        clearkey?.let { return C.CLEARKEY_UUID to it }
        throw IllegalStateException("No key system configured")
    }
}
