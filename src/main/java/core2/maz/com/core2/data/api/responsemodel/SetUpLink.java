package core2.maz.com.core2.data.api.responsemodel;

/**
 * Where the parental code is set up outside the app.
 */
public class SetUpLink {
    private String contentUrl;

    public String getContentUrl() {
        return contentUrl;
    }
}
