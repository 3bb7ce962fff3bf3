package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;
import java.util.Map;

/**
 * An image of an item (cover, logo, preview): its URL, alt text and size. sizes maps widths in
 * pixels to the URL of the image rendered at that width.
 */
public class ArticleCoverModel implements Serializable {
    private String url;
    private String imageAltTag;
    private int height;
    private int width;
    private Map<String,String> sizes;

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

    public Map<String,String> getSizes() {
        return sizes;
    }
}
