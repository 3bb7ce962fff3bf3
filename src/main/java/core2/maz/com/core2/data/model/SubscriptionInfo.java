package core2.maz.com.core2.data.model;

/**
 * The subscription offer the user opened, kept for the purchase analytics event.
 */
public class SubscriptionInfo {
    private String identifier;
    private String categoryName;
    private String price;
    private String screenName;

    public String getIdentifier() {
        return identifier;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPrice() {
        return price;
    }

    public String getScreenName() {
        return screenName;
    }
}
