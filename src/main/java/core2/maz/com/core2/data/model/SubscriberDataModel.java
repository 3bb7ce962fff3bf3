package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * The print subscription found for a subscriber: its dates, whether it gives all access, and the
 * message to show.
 */
public class SubscriberDataModel implements Serializable {
    private String startdate;
    private String enddate;
    private boolean allAccessActive;
    private String userMessageTitle;
    private String userMessageDescription;

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public boolean isAllAccessActive() {
        return allAccessActive;
    }

    public String getUserMessageTitle() {
        return userMessageTitle;
    }

    public String getUserMessageDescription() {
        return userMessageDescription;
    }
}
