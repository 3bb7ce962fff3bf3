package core2.maz.com.core2.data.api.responsemodel;

/**
 * Which optional rows the settings screen shows; null when not set.
 */
public class SettingsMetadata {
    private Boolean showPrivacyPolicy;
    private Boolean showTOS;

    public Boolean getShowPrivacyPolicy() {
        return showPrivacyPolicy;
    }

    public Boolean getShowTOS() {
        return showTOS;
    }
}
