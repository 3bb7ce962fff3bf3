package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * An image of an item (cover, logo, preview): its URL, alt text and size. sizes lists the widths
 * in pixels the image is also rendered at; the file for width N is the URL with "-N" before its
 * extension.
 */
public class ArticleCoverModel implements Serializable {
    private String url;
    private String imageAltTag;
    private int height;
    private int width;
    private int[] sizes;

    public String getUrl() {
        return url;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int[] getSizes() {
        return sizes;
    }
}
