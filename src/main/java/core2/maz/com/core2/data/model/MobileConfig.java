package core2.maz.com.core2.data.model;

/**
 * The "mobile" block of configuration.json: where this app's servers are and which video player
 * it uses. baseUrl is the root every API, search and analytics URL is built on (see
 * AppConstants); playerType is "bitmovin", "theo" or empty for the built-in player.
 */
public class MobileConfig {
    private String baseUrl;
    private String playerType;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getPlayerType() {
        return playerType;
    }
}
