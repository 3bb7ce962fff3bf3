package com.valsafen.android.api.player

/**
 * The kind of view or surface video is rendered into.
 */
enum class RenderingTarget {
    SURFACE_VIEW,
    TEXTURE_VIEW,
    SURFACE_CONTROL,
    CUSTOM,
}
