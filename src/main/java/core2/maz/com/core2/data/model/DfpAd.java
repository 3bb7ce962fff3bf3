package core2.maz.com.core2.data.model;

/**
 * Placeholder for a banner ad slot inside a list of items.
 */
public class DfpAd extends ItemNAd {

    @Override
    public boolean isDfpAd() {
        return true;
    }
}
