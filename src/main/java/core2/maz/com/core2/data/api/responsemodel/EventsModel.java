package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * An event tier: access to a live event, whose start and end are the item's access window.
 */
public class EventsModel implements Serializable {
    private String identifier;
    private String title;
    private IAPDataModel iap;

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public IAPDataModel getIap() {
        return iap;
    }
}
