package core2.maz.com.core2.ui.login;

/**
 * What the login screen asks of its presenter: button and link taps, and the sign-in calls of each
 * login type.
 */
public interface ILoginPresenter {

    void handleClickOnDoNotHaveAccount();

    void handleClickOnHaveAccount();

    void performCancelLoginDialogOperation();

    void performClickOnFacebookButton();

    void performClickOnWebButton();

    void performClickToOpenEmailPrivacyPolicy();

    void performClickToOpenFaceBookPrivacyPolicy();

    void performClickToOpenTermsOfUse();

    void performClickToShowCreateAnAccountDialog();

    void performClickToShowForgotPasswordDialog();

    void handleFaceBookApiCall();

    void handleTwitterApiCall(String userId, String twitterAccessToken, int loginType);

    void handleGoogleSignInApiCall(String userEmail, String googleIdToken, int loginType);

    void handleLogInSignupWithEmail(String email, String password, int loginType, String fullName, String confirmedPassword);
}
