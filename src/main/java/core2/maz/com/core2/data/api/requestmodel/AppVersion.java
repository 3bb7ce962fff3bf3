package core2.maz.com.core2.data.api.requestmodel;

/**
 * GA4 user property: the app's version.
 */
public class AppVersion {
    private String value;

    public AppVersion(String value) {
        this.value = value;
    }
}
