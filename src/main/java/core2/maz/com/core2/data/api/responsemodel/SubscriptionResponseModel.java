package core2.maz.com.core2.data.api.responsemodel;

/**
 * A subscription of the user as the user API reports it.
 */
public class SubscriptionResponseModel {
    private boolean active;

    public boolean isActive() {
        return active;
    }
}
