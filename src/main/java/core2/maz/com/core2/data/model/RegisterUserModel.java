/*
 * Carries a user, two flags and an optional custom auth URL as one request body, with setters
 * filling it.
 */
package core2.maz.com.core2.data.model;

/**
 * Body of the login and register calls of the app's user API.
 */
public class RegisterUserModel {
    private UserModel app_user;
    /**
     * external can only be set; no getter reads it back here.
     */
    private boolean external;
    private boolean force;
    private String auth_customised_url;

    public UserModel getApp_user() {
        return app_user;
    }

    public void setApp_user(UserModel app_user) {
        this.app_user = app_user;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    /**
     * Named getForce rather than isForce, although the field is boolean.
     */
    public boolean getForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getAuth_customised_url() {
        return auth_customised_url;
    }

    public void setAuth_customised_url(String auth_customised_url) {
        this.auth_customised_url = auth_customised_url;
    }
}
