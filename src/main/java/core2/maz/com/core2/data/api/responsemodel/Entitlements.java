package core2.maz.com.core2.data.api.responsemodel;

/**
 * A bundle the user owns: its token and type, whether it is active, and its time window.
 */
public class Entitlements {
    private String identifier;
    private String transactionId;
    private String bundleToken;
    private String type;
    private boolean isActive;
    private String startsAt;
    private String endsAt;

    public String getIdentifier() {
        return identifier;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getBundleToken() {
        return bundleToken;
    }

    public String getType() {
        return type;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getStartsAt() {
        return startsAt;
    }

    public String getEndsAt() {
        return endsAt;
    }
}
