package core2.maz.com.core2.data.api.requestmodel;

import java.util.List;

/**
 * Body of a GA4 measurement call: the device, the user, the events and the user properties.
 */
public class AnalyticsDataForAmazon {
    private String client_id;
    private String user_id;
    private List<Events> events;
    private UserProperties user_properties;

    public AnalyticsDataForAmazon(String client_id, String user_id, List<Events> events, UserProperties user_properties) {
        this.client_id = client_id;
        this.user_id = user_id;
        this.events = events;
        this.user_properties = user_properties;
    }
}
