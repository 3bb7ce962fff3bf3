package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * A rental tier. start and finish bound the rental window (epoch seconds); rentalDurationText is
 * shown with the offer.
 */
public class RentalsModel implements Serializable {
    private String identifier;
    private String title;
    private long start;
    private long finish;
    private String rentalDurationText;
    private IAPDataModel iap;

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public long getStart() {
        return start;
    }

    public long getFinish() {
        return finish;
    }

    public String getRentalDurationText() {
        return rentalDurationText;
    }

    public IAPDataModel getIap() {
        return iap;
    }
}
