/*
 * A mutable holder that callers fill through its setters and read back through its getters. It
 * checks and derives nothing, so a field never set stays null, and price stays 0.
 */
package core2.maz.com.core2.data.model;

/**
 * The subscription offer the user opened, kept for the purchase analytics event.
 */
public class SubscriptionInfo {
    private String identifier;
    private String categoryName;
    /**
     * Until setPrice is called this reads 0, which cannot be told apart from an offer really
     * priced at 0.
     */
    private float price;
    private String screenName;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
}
