package core2.maz.com.core2.data.api.responsemodel;

/**
 * Advanced video ad settings: how key-values are passed and how long the description sent may be.
 */
public class Advanced {
    private String kvpType;
    private int descriptionLength;

    public String getKvpType() {
        return kvpType;
    }

    public int getDescriptionLength() {
        return descriptionLength;
    }
}
