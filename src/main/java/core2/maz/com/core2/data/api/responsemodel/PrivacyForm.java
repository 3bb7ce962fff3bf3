package core2.maz.com.core2.data.api.responsemodel;

/**
 * Answer of the privacy info call.
 */
public class PrivacyForm {
    private GdprData gdpr;

    public GdprData getGdpr() {
        return gdpr;
    }
}
