/*
 * Read-only description of the start sponsor screen, with a getter and no setter for every field.
 * The background can come from bgColor, bgImageUrl or sponsorBGGradient, and this class does not
 * choose among them.
 */
package core2.maz.com.core2.data.model;

/**
 * The sponsor screen shown at start: texts, images, colours, how long it shows and where its
 * action leads.
 */
public class Sponsor {
    private String name;
    private String header;
    private String image;
    private String imageAltTag;
    /**
     * An int with no unit stated here; it reads 0 when never filled.
     */
    private int duration;
    private String bgColor;
    private String bgImageUrl;
    private String bgImageAltTag;
    /**
     * A nested object that is null when never filled, so callers check it before calling getTop or
     * getBottom.
     */
    private SectionGradient sponsorBGGradient;
    private String actionText;
    /**
     * Returned as stored; opening it is left to the caller.
     */
    private String actionUrl;

    public String getName() {
        return name;
    }

    public String getHeader() {
        return header;
    }

    public String getImage() {
        return image;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public int getDuration() {
        return duration;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public String getBgImageAltTag() {
        return bgImageAltTag;
    }

    public SectionGradient getSponsorBGGradient() {
        return sponsorBGGradient;
    }

    public String getActionText() {
        return actionText;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
