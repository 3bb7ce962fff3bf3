/*
 * The login screen as its presenter calls it: the first ten methods pair by name with
 * ILoginPresenter's click methods, then come alerts and toasts, and then getters for the host
 * activity, skip and print-subscription flags, header title and pager position.
 */
package core2.maz.com.core2.ui.login;

import android.app.Activity;
import android.os.Bundle;

import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.utills.exception.CoreException;

/**
 * The login screen as LoginPresenter sees it: dialogs and messages to show, screens to open, and
 * the state the presenter reads back.
 */
public interface ILoginView {

    void clickOnDoNotHaveAccount();

    void clickOnHaveAccount();

    void cancelLoginDialog();

    void facebookButtonClick();

    void webButtonCLick();

    void openEmailPrivacyPolicy();

    void openFacebookPrivacyPolicy();

    void openTermsOfUse();

    void showCreateAccountDialog();

    void showForgotPasswordDialog();

    /**
     * Takes a message resource id, unlike the String overload of showAlertDialog.
     */
    void showAlertDialogWithListener(int msgId);

    void showAlertDialog(int message);

    void showAlertDialog(String message);

    void showToastOnUiThread(String message);

    void callDataPrivacyPolicy(Bundle bundle);

    Activity getLoginActivity();

    void saveUserData(BBLoginResponse response);

    boolean checkIfFromPrintSub();

    boolean isLoginSkip();

    String getHeaderTitle();

    int getViewPagerItem();

    void updateLoginTypeValueInActivity(int loginType);

    /**
     * Hands a CoreException to the screen, for the view to deal with as it chooses.
     */
    void passCoreExceptionObjectToView(CoreException coreException);
}
