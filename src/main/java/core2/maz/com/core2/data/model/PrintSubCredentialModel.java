package core2.maz.com.core2.data.model;

/**
 * A print subscriber's login: the publisher, whether it is a combined (print and digital) login,
 * and the subscriber's data.
 */
public class PrintSubCredentialModel {
    private boolean combo;
    private String publisherid;
    private SubscribeDataModel subscriberdata;

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public String getPublisherid() {
        return publisherid;
    }

    public void setPublisherid(String publisherid) {
        this.publisherid = publisherid;
    }

    public SubscribeDataModel getSubscriberdata() {
        return subscriberdata;
    }

    public void setSubscriberdata(SubscribeDataModel subscriberdata) {
        this.subscriberdata = subscriberdata;
    }
}
