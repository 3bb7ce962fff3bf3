package core2.maz.com.core2.data.api.requestmodel;

/**
 * Body of the BConnect login and register calls.
 */
public class LoginUser {
    private Info info;

    public void setInfo(Info info) {
        this.info = info;
    }
}
