package core2.maz.com.core2.data.api.responsemodel;

/**
 * Texts of the badges shown on offers, in one language.
 */
public class BadgeTitle {
    private String event;
    private String purchase;
    private String rental;
    private String subscription;

    public String getEvent() {
        return event;
    }

    public String getPurchase() {
        return purchase;
    }

    public String getRental() {
        return rental;
    }

    public String getSubscription() {
        return subscription;
    }
}
