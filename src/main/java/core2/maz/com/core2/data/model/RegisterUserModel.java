package core2.maz.com.core2.data.model;

/**
 * Body of the login and register calls of the app's user API.
 */
public class RegisterUserModel {
    private UserModel app_user;
    private boolean external;
    private boolean force;

    public UserModel getApp_user() {
        return app_user;
    }

    public void setApp_user(UserModel app_user) {
        this.app_user = app_user;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
