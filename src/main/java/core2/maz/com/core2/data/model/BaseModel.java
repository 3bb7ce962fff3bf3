package core2.maz.com.core2.data.model;

/**
 * Credentials of the meter status call.
 */
public class BaseModel {
    private String auth_token;
    private String token;
    private String platform;

    public String getAuth_token() {
        return auth_token;
    }

    public String getToken() {
        return token;
    }

    public String getPlatform() {
        return platform;
    }
}
