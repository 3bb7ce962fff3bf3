package core2.maz.com.core2.data.api.responsemodel;

/**
 * How the forgot password screen works for this app: in the app, or on an external page.
 */
public class ResetPasswordResponse {
    private boolean extForgotPasswordAPI;
    private String extForgotPasswordWebUrl;
    private boolean showMultipleForgotPassword;

    public boolean isExtForgotPasswordAPI() {
        return extForgotPasswordAPI;
    }

    public String getExtForgotPasswordWebUrl() {
        return extForgotPasswordWebUrl;
    }

    public boolean isShowMultipleForgotPassword() {
        return showMultipleForgotPassword;
    }
}
