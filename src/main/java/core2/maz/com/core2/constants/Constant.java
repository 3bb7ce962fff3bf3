package core2.maz.com.core2.constants;

/**
 * Broadcast actions and the network states the app tells apart.
 */
public class Constant {

    public static final String RATE_US_DIALOG_BROADCAST_EVENT = "rate_us_dialog_broadcast_event";

    public enum NetworkConnectionType {
        ConnectedWithWIFI,
        ConnectedWithCellular
    }
}
