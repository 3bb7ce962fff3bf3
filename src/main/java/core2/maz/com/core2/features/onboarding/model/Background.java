package core2.maz.com.core2.features.onboarding.model;

/**
 * Background image of the onboarding screens.
 */
public class Background {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
