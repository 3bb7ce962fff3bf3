package core2.maz.com.core2.data.api.responsemodel;

/**
 * Answer of the Adobe Pass client registration.
 */
public class AdobeClientRegistrationResponse {
    private String client_id;
    private String client_secret;

    public String getClient_id() {
        return client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }
}
