package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.IAPModel;

/**
 * A subscription offer of the feed: its store product, duration and whether it is the default
 * choice.
 */
public class Subscriptions {
    private int duration;
    private boolean isDefault;
    private IAPModel iap;

    public int getDuration() {
        return duration;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public IAPModel getIap() {
        return iap;
    }
}
