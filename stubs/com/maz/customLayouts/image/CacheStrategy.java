// Stand-in for the maker's image-view library com.maz.customLayouts.image (not served by any registry here): what of an image is kept on disk.
package com.maz.customLayouts.image;

public enum CacheStrategy {
    /** The downloaded data as it came, not the resized or transformed copies. */
    SOURCE,
}
