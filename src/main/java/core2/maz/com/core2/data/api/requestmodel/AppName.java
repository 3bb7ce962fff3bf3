package core2.maz.com.core2.data.api.requestmodel;

/**
 * GA4 user property: the app's name.
 */
public class AppName {
    private String value;

    public AppName(String value) {
        this.value = value;
    }
}
