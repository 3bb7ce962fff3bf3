package core2.maz.com.core2.data.api.requestmodel;

/**
 * GA4 user property: the platform.
 */
public class PlatformName {
    private String value;

    public PlatformName(String value) {
        this.value = value;
    }
}
