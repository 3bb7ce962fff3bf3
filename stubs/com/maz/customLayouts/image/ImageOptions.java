// Stand-in for the maker's image-view library com.maz.customLayouts.image (not served by any registry here): how one image is loaded.
package com.maz.customLayouts.image;

import androidx.annotation.DrawableRes;

public class ImageOptions {
    @DrawableRes
    private final int placeholder;
    private final TransformImage transform;
    private final Priority priority;
    private CacheStrategy diskStrategy;
    private Dimensions dimensions;

    public ImageOptions(TransformImage transform) {
        this(0, transform, null);
    }

    public ImageOptions(Priority priority, TransformImage transform) {
        this(0, transform, priority);
    }

    /** {@code placeholder} is shown while loading and when the load fails; 0 for none. A null priority is the normal one. */
    public ImageOptions(@DrawableRes int placeholder, TransformImage transform, Priority priority) {
        this.placeholder = placeholder;
        this.transform = transform;
        this.priority = priority;
    }

    @DrawableRes
    public int getPlaceholder() {
        return placeholder;
    }

    public TransformImage getTransform() {
        return transform;
    }

    public Priority getPriority() {
        return priority;
    }

    /** Null leaves the choice to the loader. */
    public CacheStrategy getDiskStrategy() {
        return diskStrategy;
    }

    public void setDiskStrategy(CacheStrategy diskStrategy) {
        this.diskStrategy = diskStrategy;
    }

    /** Null loads at the view's size. */
    public Dimensions getDimensions() {
        return dimensions;
    }

    public void setDimensions(Dimensions dimensions) {
        this.dimensions = dimensions;
    }
}
