package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * One duration of a subscription tier with its store products: duration is the length of the
 * subscription period and freeTrial the free period in days (each null when not given).
 */
public class SubscriptionsMetaData implements Serializable {
    private String identifier;
    private String title;
    private Integer duration;
    private boolean isDefault;
    private Integer freeTrial;
    private IAPDataModel iap;

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public Integer getDuration() {
        return duration;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public Integer getFreeTrial() {
        return freeTrial;
    }

    public IAPDataModel getIap() {
        return iap;
    }
}
