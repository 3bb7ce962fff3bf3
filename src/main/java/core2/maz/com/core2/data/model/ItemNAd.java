package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * Common supertype of the entries of a displayed list: content items (Item, Menu) and the ad
 * placeholders (DfpAd) inserted between them.
 */
public class ItemNAd implements Serializable {

    /**
     * True only for ad placeholders; DfpAd overrides this.
     */
    public boolean isDfpAd() {
        return false;
    }
}
