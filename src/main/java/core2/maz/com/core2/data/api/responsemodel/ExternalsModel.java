/*
 * Same shape as the event tier: an identifier, a title and the Google and Amazon products, exposed
 * only through getters.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * An external tier: access sold outside the app.
 */
public class ExternalsModel implements Serializable {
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
