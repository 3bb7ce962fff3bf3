package com.valsafen.android.api.cast

/**
 * When a player casts: AUTO joins a running cast session by itself, MANUAL only on request,
 * DISABLED never.
 */
enum class CastStrategy {
    AUTO,
    MANUAL,
    DISABLED,
}
