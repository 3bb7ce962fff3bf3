package core2.maz.com.core2.features.onboarding.model;

/**
 * One onboarding page: its texts, image and background colour.
 */
public class Screen {
    private String headerTitle;
    private String title;
    private String summary;
    private String image;
    private String imageAltTag;
    private String bgColor;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImage() {
        return image;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public String getBgColor() {
        return bgColor;
    }
}
