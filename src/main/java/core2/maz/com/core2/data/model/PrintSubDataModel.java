/*
 * Read-only answer: string dates, three flags, a renewal URL and a message for the user. Only
 * getters exist, so nothing here changes a value once the object is filled.
 */
package core2.maz.com.core2.data.model;

/**
 * Answer of the print subscriber check.
 */
public class PrintSubDataModel {
    /**
     * The dates stay strings and are not parsed here, so readers must handle their format or null.
     */
    private String startdate;
    private String enddate;
    /**
     * Primitive flags read false when never filled.
     */
    private boolean allAccessActive;
    private boolean show_digital_sub;
    private boolean show_inapp;
    private String cds_renewal_url;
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

    public boolean isShow_digital_sub() {
        return show_digital_sub;
    }

    public boolean isShow_inapp() {
        return show_inapp;
    }

    public String getCds_renewal_url() {
        return cds_renewal_url;
    }

    public String getUserMessageTitle() {
        return userMessageTitle;
    }

    public String getUserMessageDescription() {
        return userMessageDescription;
    }
}
