/*
 * Builds DRM configurations for the KeyOS integration. The builder collects optional Widevine and
 * PlayReady settings, and build returns a DRMConfiguration whose ClearKey slot is always null and
 * whose integration is INTEGRATION_ID.
 */
package com.valsafen.android.api.source.drm.preintegration

import com.valsafen.android.api.source.drm.DRMConfiguration

/**
 * A DRM configuration for the KeyOS content protection integration.
 */
class KeyOSDRMConfiguration private constructor(
    widevine: KeyOSKeySystemConfiguration?,
    playready: KeyOSKeySystemConfiguration?,
) : DRMConfiguration(widevine, playready, null, INTEGRATION_ID) {

    class Builder {
        private var widevine: KeyOSKeySystemConfiguration? = null
        private var playready: KeyOSKeySystemConfiguration? = null

        fun widevine(widevine: KeyOSKeySystemConfiguration?) = apply { this.widevine = widevine }

        fun playready(playready: KeyOSKeySystemConfiguration?) = apply { this.playready = playready }

        /**
         * The result is returned as the base type, and if neither key system was set, keySystemFor
         * on it throws.
         */
        fun build(): DRMConfiguration = KeyOSDRMConfiguration(widevine, playready)
    }

    companion object {
        const val INTEGRATION_ID = "keyos"
    }
}
