package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * An in-app product: its store identifier and list price (null when the feed gives none).
 */
public class IAPModel implements Serializable {
    private String identifier;
    private Float price;

    public String getIdentifier() {
        return identifier;
    }

    public Float getPrice() {
        return price;
    }
}
