package core2.maz.com.core2.data.api.responsemodel;

/**
 * A cover image in a saved item answer.
 */
public class ArticleCoverModelResponse {
    private String url;
    private String imageAltTag;

    public String getUrl() {
        return url;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }
}
