package com.valsafen.android.api.contentprotection

/**
 * The DRM key systems.
 */
enum class KeySystemId {
    WIDEVINE,
    PLAYREADY,
    CLEAR_KEY,
}
