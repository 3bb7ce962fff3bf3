/*
 * Wraps the store-specific block so the JSON nests it under the key google, omitted when unset.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * Store data of a subscription.
 */
public class AdditionalProviderData {
    private GoogleModel google;

    public GoogleModel getGoogle() {
        return google;
    }

    public void setGoogle(GoogleModel google) {
        this.google = google;
    }
}
