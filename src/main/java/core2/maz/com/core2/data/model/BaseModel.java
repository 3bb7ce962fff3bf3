/*
 * Holds three credential strings, each with a plain getter and setter. The setters let a caller
 * fill the request field by field. Nothing is checked or defaulted, so any value left unset stays
 * null.
 */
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

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
