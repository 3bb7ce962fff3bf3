/*
 * Read-only holder for one purchase tier from the feed: its identifier, its display title and its
 * store purchase data.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * A purchase tier: buying the bundle once.
 */
public class PurchasesModel implements Serializable {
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
