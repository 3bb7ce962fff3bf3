package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * An in-app product: its store identifier and list price.
 */
public class IAPModel implements Serializable {
    private String identifier;
    private String price;

    public String getIdentifier() {
        return identifier;
    }

    public String getPrice() {
        return price;
    }
}
