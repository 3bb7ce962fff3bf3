package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * An in-app product unlocking an item: its store identifier and price.
 */
public class IAP implements Serializable {
    private String identifier;
    private Float price;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }
}
