/*
 * Bundles the few details the player views need about the item now playing, so they can be passed
 * around as one object.
 */
package core2.maz.com.core2.features.audioplayer.model;

/**
 * The audio item playing, as the player views show it.
 */
public class CurrentAudio {
    private String identifier;
    private String title;
    private String logoUrl;
    private String logoAltTag;
    private String publishedDate;

    /**
     * Stores the arguments as given with no checks, so a null argument comes back null from its
     * getter; there are no setters, so the values stay fixed.
     */
    public CurrentAudio(String identifier, String title, String logoUrl, String logoAltTag, String publishedDate) {
        this.identifier = identifier;
        this.title = title;
        this.logoUrl = logoUrl;
        this.logoAltTag = logoAltTag;
        this.publishedDate = publishedDate;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLogoAltTag() {
        return logoAltTag;
    }

    public String getPublishedDate() {
        return publishedDate;
    }
}
