package core2.maz.com.core2.data.api.responsemodel;

/**
 * Answer of the BConnect login and register calls.
 */
public class BBLoginResponse {
    private String userId;
    private String userKey;
    private String email;

    public String getUserId() {
        return userId;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getEmail() {
        return email;
    }
}
