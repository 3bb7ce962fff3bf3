// Stand-in for the maker's image-view library com.maz.customLayouts.image (not served by any registry here): the size in pixels an image is loaded at.
package com.maz.customLayouts.image;

public class Dimensions {
    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
