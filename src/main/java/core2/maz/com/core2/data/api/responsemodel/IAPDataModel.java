package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * The store products of an offer: one for Google Play, one for the Amazon store.
 */
public class IAPDataModel implements Serializable {
    private IAPModel google;
    private IAPModel amazon;

    public IAPDataModel(IAPModel google, IAPModel amazon) {
        this.google = google;
        this.amazon = amazon;
    }

    public IAPModel getGoogle() {
        return google;
    }

    public IAPModel getAmazon() {
        return amazon;
    }
}
