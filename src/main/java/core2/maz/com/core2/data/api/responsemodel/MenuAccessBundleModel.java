package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * One bundle of an item's access: the tier identifier, its type (AppConstants.SUBSCRIPTIONS,
 * PURCHASES, ...) and the token an entitlement carries.
 */
public class MenuAccessBundleModel implements Serializable {
    private String identifier;
    private String type;
    private String bundleToken;

    public String getIdentifier() {
        return identifier;
    }

    public String getType() {
        return type;
    }

    public String getBundleToken() {
        return bundleToken;
    }
}
