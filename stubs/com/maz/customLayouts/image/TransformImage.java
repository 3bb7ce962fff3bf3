// Stand-in for the maker's image-view library com.maz.customLayouts.image (not served by any registry here): how a loaded image is shaped.
package com.maz.customLayouts.image;

public enum TransformImage {
    /** As loaded; the view's scale type places it. */
    NONE,
    BLUR,
    CENTER_CROP,
    /** Centre-cropped with rounded corners, see {@link MazImageView#setRoundedRadius(int)}. */
    CENTER_CROP_ROUNDED,
    FIT_CENTER,
}
