package core2.maz.com.core2.data.api.responsemodel;

/**
 * Answer of the Adobe Pass access token call.
 */
public class AdobeAccessTokenResponse {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
