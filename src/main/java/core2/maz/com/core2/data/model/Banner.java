package core2.maz.com.core2.data.model;

/**
 * A banner image of a section: its asset, alt text, the widths it is rendered at, and where a tap
 * leads.
 */
public class Banner {
    private String name;
    private String asset;
    private String imageAltTag;
    private int[] sizes;
    private String actionUrl;

    public String getName() {
        return name;
    }

    public String getAsset() {
        return asset;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public int[] getSizes() {
        return sizes;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
