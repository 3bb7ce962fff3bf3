/*
 * Bundles three one-value wrappers, each set once by the constructor; the class has no setters or
 * getters, so nothing here changes them afterwards.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * GA4 user properties sent with every event.
 */
public class UserProperties {
    private AppName app_name;
    private AppVersion app_version;
    private PlatformName platform_name;

    public UserProperties(AppName app_name, AppVersion app_version, PlatformName platform_name) {
        this.app_name = app_name;
        this.app_version = app_version;
        this.platform_name = platform_name;
    }
}
