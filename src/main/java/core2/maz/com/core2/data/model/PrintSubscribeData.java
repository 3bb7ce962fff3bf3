/*
 * Groups a subscriber flag, a publisher id and login data into one value. There are no getters, so
 * nothing here reads it back.
 */
package core2.maz.com.core2.data.model;

/**
 * A print subscription sent with a purchase receipt.
 */
public class PrintSubscribeData {
    private boolean print_subscriber;
    private String publisherid;
    private SubscribeDataModel subscriberdata;

    public PrintSubscribeData(boolean print_subscriber, String publisherid, SubscribeDataModel subscriberdata) {
        this.print_subscriber = print_subscriber;
        this.publisherid = publisherid;
        this.subscriberdata = subscriberdata;
    }
}
