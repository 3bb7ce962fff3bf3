package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A subscription tier; each metadata entry is one duration with its store products.
 */
public class SubscriptionsModel implements Serializable {
    private String identifier;
    private String title;
    private boolean isDefault;
    private ArrayList<SubscriptionsMetaData> metadata;

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public ArrayList<SubscriptionsMetaData> getMetadata() {
        return metadata;
    }
}
