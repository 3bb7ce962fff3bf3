package core2.maz.com.core2.constants;

/**
 * Extras of the network switch broadcast, and the section kinds looked up in the feed.
 */
public class Constants {

    public static final String IS_CONNECTED_NETWORK_SWITCH_KEY = "is_connected_network_switch";
    public static final String NETWORK_TYPE_NETWORK_SWITCH_KEY = "network_type_network_switch";
    public static final String NETWORK_CELLULAR = "cellular";

    /**
     * Section kinds, named by the layout the feed gives the section.
     */
    public static class MenuAccessType {
        public static final String DOWNLOAD = "download";
    }
}
