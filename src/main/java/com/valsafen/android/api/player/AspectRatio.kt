package com.valsafen.android.api.player

/**
 * How video is scaled into its view.
 */
enum class AspectRatio {
    /** Scale to fit inside the view, keeping the video's ratio. */
    FIT,

    /** Stretch to the view's size. */
    FILL,

    /** Scale to cover the view, keeping the video's ratio and cropping the rest. */
    ASPECT_FILL,
}
