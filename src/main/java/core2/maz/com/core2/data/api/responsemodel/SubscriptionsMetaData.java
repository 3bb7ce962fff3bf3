package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * One duration of a subscription tier with its store products.
 */
public class SubscriptionsMetaData implements Serializable {
    private String identifier;
    private String title;
    private String duration;
    private boolean isDefault;
    private boolean freeTrial;
    private IAPDataModel iap;

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    public IAPDataModel getIap() {
        return iap;
    }
}
