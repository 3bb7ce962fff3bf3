/*
 * Drives the login screen: click handlers forward to the view, while sign-in and sign-up requests
 * are built from credentials and sent to different backends depending on AppConstants flags. TVOD
 * apps go through tvodSignInUpCall, and other apps go through executeCommonLoginAsyncTask to the
 * Maz register or login endpoints. Bloomberg apps also fire a parallel BConnect request for email,
 * Facebook and Twitter. Every request callback reports to dismissProgressDialog, which counts
 * completions against apiCalls so the shared progress dialog closes only after the last expected
 * response. Successful Maz logins persist the session in storeDataInSharedPreference, and TVOD
 * logins persist it in their own success callback.
 */
package core2.maz.com.core2.ui.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.Info;
import core2.maz.com.core2.data.api.requestmodel.LoginUser;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.data.api.responsemodel.FBUserRequest;
import core2.maz.com.core2.data.api.responsemodel.FBUserRequestParent;
import core2.maz.com.core2.data.api.responsemodel.GoogleUserRequest;
import core2.maz.com.core2.data.api.responsemodel.GoogleUserRequestParent;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.api.responsemodel.TwitterUserRequest;
import core2.maz.com.core2.data.api.responsemodel.TwitterUserRequestParent;
import core2.maz.com.core2.data.model.GdprModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.SubscriberDataModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.analytics.NpawWrapper;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.tvod.TvodConnectAPICallback;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.tvod.model.requestModel.AppUsers;
import core2.maz.com.core2.features.tvod.model.requestModel.LoginRequest;
import core2.maz.com.core2.features.tvod.model.responseModel.LoginResponse;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.exception.CoreException;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;

/**
 * Holds the view it reports to and a flag that picks which GA registration event follows a Maz
 * login. The progress-dialog counters declared further down are shared by every request this
 * presenter starts.
 */
public class LoginPresenter implements ILoginPresenter {
    private ILoginView iLoginView;
    /**
     * When true, storeDataInSharedPreference sends the onboarding variant of the GA registration
     * event instead of the plain one.
     */
    private boolean isIntentFromReact;

    public LoginPresenter(ILoginView iLoginView, boolean isIntentFromReact) {
        this.iLoginView = iLoginView;
        this.isIntentFromReact = isIntentFromReact;
    }

    /**
     * Each click handler in this group only forwards to the matching view method, and the view
     * decides what to show.
     */
    @Override
    public void handleClickOnDoNotHaveAccount() {
        iLoginView.clickOnDoNotHaveAccount();
    }

    @Override
    public void handleClickOnHaveAccount() {
        iLoginView.clickOnHaveAccount();
    }

    @Override
    public void performCancelLoginDialogOperation() {
        iLoginView.cancelLoginDialog();
    }

    @Override
    public void performClickOnFacebookButton() {
        // Resets the completion counters before the view starts the Facebook flow.
        // handleFaceBookApiCall relies on this reset, because it does not call setApiCallCount
        // itself.
        setApiCallCount();
        iLoginView.facebookButtonClick();
    }

    @Override
    public void performClickOnWebButton() {
        iLoginView.webButtonCLick();
    }

    @Override
    public void performClickToOpenEmailPrivacyPolicy() {
        iLoginView.openEmailPrivacyPolicy();
    }

    @Override
    public void performClickToOpenFaceBookPrivacyPolicy() {
        iLoginView.openFacebookPrivacyPolicy();
    }

    @Override
    public void performClickToOpenTermsOfUse() {
        iLoginView.openTermsOfUse();
    }

    @Override
    public void performClickToShowCreateAnAccountDialog() {
        iLoginView.showCreateAccountDialog();
    }

    @Override
    public void performClickToShowForgotPasswordDialog() {
        iLoginView.showForgotPasswordDialog();
    }

    /**
     * Handle face book api call.
     */
    @Override
    public void handleFaceBookApiCall() {
        // Facebook login is type 2. On TVOD the stored Facebook email is sent as the login email.
        // On the Maz path null is passed, because executeCommonLoginAsyncTask reads the stored
        // email and token itself.
        if (AppConstants.isTvodApp()) {
            showProgressDialog();
            tvodSignInUpCall(PersistentManager.getFBEmail(), "", 2, "", "", "", null);
        } else {
            executeCommonLoginAsyncTask(null, null, "", "", "", 2);
        }
        // On Bloomberg the BConnect Facebook call runs as well and supplies the second completion
        // that setApiCallCount expects.
        if (AppConstants.isBloomberg()) callFacebookLoginApi(PersistentManager.getFBToken());
    }


    @Override
    public void handleTwitterApiCall(String userId, String twitterAccessToken, int loginType) {
        setApiCallCount();
        // Twitter is type 4. The TVOD request receives userId in its token slot and the access
        // token in its secret slot.
        if (AppConstants.isTvodApp()) {
            tvodSignInUpCall("", "", 4, userId, twitterAccessToken, "", null);
        } else {
            executeCommonLoginAsyncTask(null, null, userId, twitterAccessToken, "", 4);
        }
        // userId goes in first and is stored by callTwitterLoginApi as the token; the access token
        // goes in second and is stored as the twitter secret.
        if (AppConstants.isBloomberg()) callTwitterLoginApi(userId, twitterAccessToken);
    }

    @Override
    public void handleGoogleSignInApiCall(String userEmail, String googleIdToken, int loginType) {
        // Sets the counters by hand to expect one completion, so even on Bloomberg the dialog
        // closes after the single Google response; there is no BConnect Google call.
        count = 0;
        apiCalls = 1;
        isAPISuccess = true;
        // Google is type 6 and carries the email together with the ID token.
        if (AppConstants.isTvodApp()) {
            showProgressDialog();
            tvodSignInUpCall(userEmail, "", 6, "", "", googleIdToken, null);
        } else {
            executeCommonLoginAsyncTask(userEmail, null, "", "", googleIdToken, 6);
        }
    }

    @Override
    public void handleLogInSignupWithEmail(String email, String password, int loginType, String fullName, String confirmedPassword) {
        // Checks run in order and stop at the first failure, each showing its own alert. The full
        // name is required only when creating an account (type 1) with extra create-account fields
        // enabled.
        if (GenericUtilsKt.isEnableExtraCreateAccountFields() && loginType == 1 && AppUtils.isEmpty(fullName)) {
            iLoginView.showAlertDialogWithListener(R.string.kEnterValidName);
        } else if (TextUtils.isEmpty(email)) {
            iLoginView.showAlertDialogWithListener(R.string.kBlankEmailIdMessage);
        } else if (!ValidationManager.isValidEmail(email)) {
            iLoginView.showAlertDialogWithListener(R.string.kEnterValidEmail);
        } else if (TextUtils.isEmpty(password)) {
            iLoginView.showAlertDialogWithListener(R.string.kInvalidPasswordText);
        } else if (!AppConstants.isBloomberg() && password.length() < 6) {
            iLoginView.showAlertDialogWithListener(R.string.validation_password);
        } else if (GenericUtilsKt.isEnableExtraCreateAccountFields() && loginType == 1 && !AppConstants.isBloomberg() && !password.equals(confirmedPassword)) {
            iLoginView.showAlertDialogWithListener(R.string.kConfirmPasswordInvalidDescription);
        } else if (!AppUtils.isInternetAvailableOnDevice()) {
            iLoginView.showAlertDialog(R.string.no_internet_avaialble);
        } else if (PersistentManager.isGdprConsent() && (PersistentManager.isThirdPartyGdprConsent() || !AppUtils.hasPrintSubscription())) {
            makeCreateLoginCall(email, password, loginType, fullName);
        } else {
            // Otherwise the inputs are packed under the keys email, password, fullName and
            // loginType and handed to the view's data-privacy step; no request is sent from here.
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            bundle.putString("password", password);
            bundle.putString("fullName", fullName);
            bundle.putInt("loginType", loginType);
            iLoginView.callDataPrivacyPolicy(bundle);
        }
    }

    /**
     * Maps the capitalised registration method used by executeCommonLoginAsyncTask to lowercase.
     * An unmatched value keeps the default "email", and null would throw NullPointerException in
     * the String switch.
     */
    private String getLoginType(String registrationMethod) {
        String loginType = "email";
        switch (registrationMethod) {
            case "Google":
                loginType = "google";
                break;

            case "Email":
                loginType = "email";
                break;

            case "Facebook":
                loginType = "facebook";
                break;

            case "Twitter":
                loginType = "twitter";
                break;
        }
        return loginType;
    }

    /**
     * Creates the dialog once and reuses it until dismissProgressDialog nulls it. The login
     * activity must implement DialogInterface.OnDismissListener, or the cast throws
     * ClassCastException. The listener is set again on every call because dismissProgressDialog
     * clears it.
     */
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = UiUtil.showProgressDialog(iLoginView.getLoginActivity());
        }
        if (!(dialog.isShowing())) dialog.show();
        dialog.setOnDismissListener((DialogInterface.OnDismissListener) (iLoginView.getLoginActivity()));
    }

    /**
     * Called once per finished request. Example on Bloomberg: apiCalls is 2, so the first callback
     * raises count to 1 and keeps the dialog open, and the second raises count to 2 and dismisses
     * it. If any completion passed false, the listener is cleared before dismissal so the
     * activity's dismiss handler does not run.
     */
    public void dismissProgressDialog(boolean isSuccess) {
        count += 1;
        if (!isSuccess) {
            isAPISuccess = false;
        }
        if (count >= apiCalls) {
            if (dialog != null) {
                if (!isAPISuccess) {
                    dialog.setOnDismissListener(null);
                }
                UiUtil.dismissDialog(dialog);
                // Cleared and nulled afterwards, so the next showProgressDialog builds a fresh
                // dialog and no old listener can fire.
                dialog.setOnDismissListener(null);
                dialog = null;
            }
        }
    }

    /**
     * Builds the BConnect email login body; with an empty email or password nothing is sent. The
     * two checked exceptions from userLoginEmailAPI are only printed.
     */
    private void callUserLoginEmailApi(String email, String password) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            Info info = new Info();
            info.setEmail(email);
            info.setPassword(password);
            LoginUser loginUser = new LoginUser();
            loginUser.setInfo(info);
            try {
                userLoginEmailAPI(loginUser);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The call is enqueued, so the callbacks run later. A failure counts as an unsuccessful
     * completion and shows its message, and a success hands the response to the view to save
     * before counting as a completion.
     */
    private void userLoginEmailAPI(LoginUser loginUser) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        BConnectAPIClient.getRequest().userLoginEmail(loginUser).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onError(String errorMessage) {
                dismissProgressDialog(false);
                iLoginView.showAlertDialog(errorMessage);
            }

            @Override
            public void onSuccess(BBLoginResponse baseResponse) {
                iLoginView.saveUserData(baseResponse);
                dismissProgressDialog(true);
                AppUtils.showToast(baseResponse.toString());
            }
        });
    }

    /**
     * Builds the same body as callUserLoginEmailApi and sends it to the BConnect create endpoint
     * instead.
     */
    private void callUserCreateApi(String email, String password) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            Info info = new Info();
            info.setEmail(email);
            info.setPassword(password);
            LoginUser loginUser = new LoginUser();
            loginUser.setInfo(info);
            try {
                userCreateAPI(loginUser);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    private void userCreateAPI(LoginUser loginUser) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        BConnectAPIClient.getRequest().userCreate(loginUser).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onError(String errorMessage) {
                dismissProgressDialog(false);
                iLoginView.showAlertDialog(errorMessage);
            }

            @Override
            public void onSuccess(BBLoginResponse baseResponse) {
                iLoginView.saveUserData(baseResponse);
                dismissProgressDialog(true);
                AppUtils.showToast(baseResponse.toString());
            }
        });
    }

    /**
     * Sends only the Facebook access token. Unlike the email calls, there is no empty check before
     * the request is built.
     */
    private void callFacebookLoginApi(String facebookAccessToken) {
        Info info = new Info();
        info.setToken(facebookAccessToken);

        LoginUser loginUser = new LoginUser();
        loginUser.setInfo(info);
        try {
            userFacebookLoginAPI(loginUser);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void userFacebookLoginAPI(LoginUser loginUser) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        BConnectAPIClient.getRequest().userFacebookLogin(loginUser)
                .enqueue(new BConnectAPICallback<BBLoginResponse>() {

                    @Override
                    public void onError(String errorMessage) {
                        dismissProgressDialog(false);
                        iLoginView.showAlertDialog(errorMessage);
                    }

                    @Override
                    public void onSuccess(BBLoginResponse baseResponse) {
                        iLoginView.saveUserData(baseResponse);
                        dismissProgressDialog(true);
                        AppUtils.showToast(baseResponse.toString());
                    }
                });
    }

    /**
     * The first argument is stored as the token and the second as the twitter secret.
     */
    private void callTwitterLoginApi(String accessToken, String userTwitterId) {
        Info info = new Info();
        info.setToken(accessToken);
        info.setTwitterSecret(userTwitterId);

        LoginUser loginUser = new LoginUser();
        loginUser.setInfo(info);
        try {
            userTwitterLoginAPI(loginUser);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void userTwitterLoginAPI(LoginUser loginUser) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Unlike the other BConnect calls, this one shows the progress dialog itself. If the
        // dialog is already open, this only re-shows it and re-attaches the listener.
        showProgressDialog();
        BConnectAPIClient.getRequest().userTwitterLogin(loginUser)
                .enqueue(new BConnectAPICallback<BBLoginResponse>() {
                    @Override
                    public void onError(String errorMessage) {
                        // On error the message is shown both as a toast and as an alert.
                        dismissProgressDialog(false);
                        AppUtils.showToast(errorMessage);
                        iLoginView.showAlertDialog(errorMessage);
                    }

                    @Override
                    public void onSuccess(BBLoginResponse baseResponse) {
                        iLoginView.saveUserData(baseResponse);
                        dismissProgressDialog(true);
                        AppUtils.showToast(baseResponse.toString());
                    }
                });
    }

    /**
     * Login type 0 is email sign-in and 1 is account creation. The counters are reset first, and
     * on Bloomberg the Maz call and the BConnect call below each report one completion, matching
     * an apiCalls of 2.
     */
    public void makeCreateLoginCall(String email, String password, int logInType, String fullName) {
        setApiCallCount();
        if (AppConstants.isTvodApp()) {
            showProgressDialog();
            tvodSignInUpCall(email, password, logInType, "", "", "", fullName);
        } else {
            executeCommonLoginAsyncTask(email, password, "", "", "", logInType);
        }
        if (AppConstants.isBloomberg()) {
            // On Bloomberg only types 0 and 1 have a BConnect counterpart; any other type adds no
            // second request here.
            if (logInType == 0) {
                callUserLoginEmailApi(email, password);
            } else if (logInType == 1) {
                callUserCreateApi(email, password);
            }
        }
    }

    /**
     * store user data into shared preference.
     *
     * @param responseModel including required valued.
     */
    private void storeDataInSharedPreference(LoginResponseModel responseModel, String
            registrationMethod, String email, String type) {
        // Every step runs inside a catch-all, so an exception part way through silently stops the
        // remaining steps while values already written stay saved.
        try {
            // registrationMethod here is the lowercase value from getLoginType or the literal
            // "login", while type keeps the capitalised method, such as "Email", used for the
            // Facebook event.
            if (AppConfig.isEnableFaceBookAnalytics)
                logFBLoginEvent(type);
            SaveFragment.isLaunchLoginActivity = false;

            // The subscriptions GA event fires only for a non-Bloomberg login that came from the
            // print-subscription path and was not skipped. Its label joins the header title and
            // the login-type name picked by the current pager index.
            if ((iLoginView.checkIfFromPrintSub()) && (!iLoginView.isLoginSkip()) && !(AppConstants.isBloomberg())) {
                GoogleAnalyaticHandler.logEventToGA("Subscriptions", "Authenticated Access", iLoginView.getHeaderTitle() + " | " + AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[iLoginView.getViewPagerItem()], "", "");
            }

            PersistentManager.setUserId(responseModel.getUser_id());
            PersistentManager.setAuthToken(responseModel.getAuth_token());
            PersistentManager.setIsUnifiedLogin(responseModel.isUnified_login());
            PersistentManager.setDisplayName(responseModel.getDisplay_name());

            // The print subscription is recorded only when both start and end dates are present.
            // All-access is only ever switched on here, never off.
            if (responseModel != null && responseModel.getSubscriberdata() != null) {
                SubscriberDataModel data = responseModel.getSubscriberdata();
                if (!AppUtils.isEmpty(data.getStartdate()) && !AppUtils.isEmpty(data.getEnddate())) {
                    PurchaseHelper.getInstance().insertPrintSubscription(data.getStartdate(), data.getEnddate());
                }
                if (data.isAllAccessActive()) {
                    PersistentManager.setPrintSubAllAccessValue(true);
                }
                if (!TextUtils.isEmpty(data.getUserMessageDescription()))
                    iLoginView.showToastOnUiThread(responseModel.getSubscriberdata().getUserMessageDescription());
            }

            // The email is null for Facebook and Twitter sign-ins from
            // executeCommonLoginAsyncTask, so the stored Facebook email keeps its earlier value in
            // those cases.
            if (email != null) PersistentManager.setFBEmail(email);
            PersistentManager.setIsUserAuthenticationDone(true);
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();

            // Non-Bloomberg apps link stored print-subscription info to the new user when it
            // exists, and otherwise fetch the purchases the user has made.
            if (!AppConstants.isBloomberg()) {
                if (!AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo())) {
                    PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();
                } else {
                    PurchaseSynUtils.callGetPurchasesMadeByUser(true);
                }
            }

            //GA log event related to login and registration
            if (isIntentFromReact) {
                // already_exists is passed along, so GA receives whether the account existed
                // before this request.
                GoogleAnalyaticHandler.sendOnBoardingRegistrationEventToGA(registrationMethod, responseModel.isAlready_exists());
            } else {
                GoogleAnalyaticHandler.sendRegistrationEventToGA(registrationMethod, responseModel.isAlready_exists());
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Logs the Facebook completed-registration event with the registration method, for example
     * "Email", as its only parameter.
     */
    private void logFBLoginEvent(String registerMethod) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registerMethod); // facebook registration event
        logFbEvent("fb_mobile_complete_registration", parameters);
    }

    private void logFbEvent(String eventParam, Bundle parameters) {
        AppUtils.logFacebookEvent(eventParam, parameters);
    }

    /**
     * Call register user api.
     *
     * @param registerUserModel the register user model
     * @param type              the type
     */
    public void callRegisterUserApi(RegisterUserModel registerUserModel, final int type, final String email, final String registrationMethod) {
        // Overwrites any GDPR value on the app user with the currently stored consent, so every
        // register request carries it.
        GdprModel gdprModel = new GdprModel(PersistentManager.isGdprConsent(), PersistentManager.isThirdPartyGdprConsent());
        registerUserModel.getApp_user().setGdpr(gdprModel);
        MazConnectAPIClient.getRequest().registerUser(registerUserModel).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onError(String errorMessage) {
                // A network error still counts as a successful completion here, so the dismiss
                // listener is kept; the message reaches the view as a CoreException.
                dismissProgressDialog(true);
                Log.e(getClass().getSimpleName(), "onError");
                showError(errorMessage);
            }

            @Override
            public void onSuccess(LoginResponseModel responseModel) {

                // Only a non-empty response with success set is stored; anything else is passed to
                // parseLoginError.
                if (!AppUtils.isEmpty(responseModel) && responseModel.isSuccess()) {
                    Log.e(getClass().getSimpleName(), "onSuccess Response");
                    storeDataInSharedPreference(responseModel, getLoginType(registrationMethod), email, registrationMethod);
                } else {
                    parseLoginError(responseModel);
                }
                dismissProgressDialog(true);
            }

        });
    }

    /**
     * The error field may hold a String or a list, and for a list only the first message is shown.
     * errors is read only when error is null, and if neither field is usable nothing is shown.
     */
    private void parseLoginError(LoginResponseModel responseModel) {
        if (responseModel.getError() != null) {
            if (responseModel.getError() instanceof String) {
                showError((String) responseModel.getError());
            } else if (responseModel.getError() instanceof ArrayList) {
                showError(((ArrayList<String>) responseModel.getError()).get(0));
            }
        } else if (responseModel.getErrors() != null && responseModel.getErrors() instanceof ArrayList) {
            showError(((ArrayList<String>) responseModel.getErrors()).get(0));
        }
    }

    /**
     * Email login against Maz. A failed response with show_digital_sub set shows the
     * digital-subscription dialog instead of an error. The dismiss listener is cleared first, so
     * closing the progress dialog does not trigger the activity's handler.
     */
    public void callLoginUserApi(RegisterUserModel registerUserModel, final int type, final String
            email, final String loginType) {

        MazConnectAPIClient.getRequest().loginUser(registerUserModel)
                .enqueue(new MazConnectAPICallback<LoginResponseModel>() {
                    @Override
                    public void onError(String errorMessage) {
                        dismissProgressDialog(true);
                        showError(errorMessage);
                    }

                    @Override
                    public void onSuccess(LoginResponseModel responseModel) {
                        if (AppUtils.isEmpty(responseModel) || !responseModel.isSuccess()) {
                            if (!AppUtils.isEmpty(responseModel) && responseModel.isShow_digital_sub()) {
                                if (dialog != null) {
                                    dialog.setOnDismissListener(null);
                                }
                                UiUtil.showDigitalSub(iLoginView.getLoginActivity(), responseModel.getTitle(), responseModel.getDescription());
                            } else if (!AppUtils.isEmpty(responseModel)) {
                                parseLoginError(responseModel);
                            }
                        } else {
                            Log.e(getClass().getSimpleName(), "onSuccess Response");
                            // "login" is passed as the registration method, so the GA registration
                            // event receives that word instead of a provider name. The Maz ID feed
                            // requests start after the session is stored.
                            storeDataInSharedPreference(responseModel, "login", email, loginType);
                            MazIdUtils.callMazIdFeedApis();
                        }
                        dismissProgressDialog(true);
                    }
                });
    }

    /**
     * Holds the last error that was sent to the view.
     */
    private CoreException coreException;

    private void showError(String errorMessage) {
        // Every error raised through showError carries code 2008.
        coreException = new CoreException("2008", errorMessage);
        iLoginView.passCoreExceptionObjectToView(coreException);
    }

    /**
     * count is the number of completions seen and apiCalls the number expected, while isAPISuccess
     * turns false once any completion fails. All three are shared by every request in flight and
     * are reset by setApiCallCount or by hand in handleGoogleSignInApiCall.
     */
    private int count = 0;
    private int apiCalls = 0;
    /**
     * Public, and nulled after each dismissal, so it is null between logins.
     */
    public Dialog dialog;
    private boolean isAPISuccess = true;

    public void setApiCallCount() {
        count = 0;
        // Bloomberg expects two completions, the Maz or TVOD call plus the BConnect call; every
        // other app expects one.
        apiCalls = AppConstants.isBloomberg() ? 2 : 1;
        isAPISuccess = true;
    }


    /**
     * Calls common login api. It examines the type of LogIn then calls the api.
     */
    private void executeCommonLoginAsyncTask(String email, String password, String userId, String
            twitterAccessToken, String googleIdToken, int logInType) {

        // The dialog is shown before branching. A logInType other than 0, 1, 2, 4 or 6 enqueues
        // nothing, so no callback arrives to close it.
        showProgressDialog();
        // For email sign-in, Bloomberg sets the force flag and uses the register endpoint instead
        // of login; other apps use callLoginUserApi.
        if (logInType == 0) {
            UserModel userModel = new UserModel(logInType, email, password, "", "", "", "");
            GdprModel gdprModel = new GdprModel(PersistentManager.isGdprConsent(),PersistentManager.isThirdPartyGdprConsent());
            userModel.setGdpr(gdprModel);
            RegisterUserModel registerUserModel = new RegisterUserModel();
            if(AppConstants.isBloomberg()){
                registerUserModel.setForce(true);
            }

            registerUserModel.setApp_user(userModel);
            if (AppConstants.isBloomberg()) {
                callRegisterUserApi(registerUserModel, 1, email, "Email");
            } else {
                callLoginUserApi(registerUserModel, 0, email, "Email");
            }
        } else if (logInType == 1) {
            // Account creation; callRegisterUserApi attaches the GDPR consent later.
            RegisterUserModel registerUserModel = new RegisterUserModel();
            registerUserModel.setApp_user(new UserModel(logInType, email, password, "", "", "", ""));
            if(AppConstants.isBloomberg()){
                registerUserModel.setForce(true);
            }
            callRegisterUserApi(registerUserModel, 1, email, "Email");
        } else if (logInType == 2) {
            RegisterUserModel registerUserModel = new RegisterUserModel();
            // Facebook reads its email and token from storage. The token fills the fourth
            // UserModel slot, the Twitter IDs use the fifth and sixth, and the Google token uses
            // the seventh.
            registerUserModel.setApp_user(new UserModel(logInType, PersistentManager.getFBEmail(), "", PersistentManager.getFBToken(), "", "", ""));
            callRegisterUserApi(registerUserModel, 1, email, "Facebook");
        } else if (logInType == 4) {
            RegisterUserModel registerUserModel = new RegisterUserModel();
            registerUserModel.setApp_user(new UserModel(logInType, email, "", "", userId, twitterAccessToken, ""));
            callRegisterUserApi(registerUserModel, 1, email, "Twitter");
        } else if (logInType == 6) {
            RegisterUserModel registerUserModel = new RegisterUserModel();
            registerUserModel.setApp_user(new UserModel(logInType, email, "", "", "", "", googleIdToken));
            callRegisterUserApi(registerUserModel, 1, email, "Google");
        }
    }

    ///Tvod calls
    /*sign in or sign up against the TVOD backend*/
    private void tvodSignInUpCall(String email, String password, int logInType, String twitterToken, String twitterSecret, String googleToken, String fullName) {
        // Language and locale come from stored signature info and default to "" and 0 when none is
        // stored. requireNonNull throws NullPointerException if getAppLanguage returned null.
        Call<LoginResponse> call = null;
        String appLanguage = "";
        int localeId = 0;
        SignatureResponseModel signatureResponseModel = PersistentManager.getSignatureInfo();
        if (!AppUtils.isEmpty(signatureResponseModel)) {
            appLanguage = GenericUtilsKt.getAppLanguage(signatureResponseModel);
            localeId = signatureResponseModel.getLocale_id();
        }

        // The full name is sent only when extra create-account fields are on and a name was given;
        // otherwise null is sent.
        LoginRequest loginRequest = new LoginRequest(new AppUsers(email, password, AppConfig.AppId, GenericUtilsKt.isEnableExtraCreateAccountFields() && !AppUtils.isEmpty(fullName) ? fullName : null),
                localeId,
                Objects.requireNonNull(appLanguage),
                GenericUtilsKt.getPlatform(),
                AppConfig.TVOD_API_KEY);

        // Types 0 and 1 send the shared LoginRequest. Types 2, 4 and 6 build a provider-specific
        // request that carries the same API key, platform, locale and language.
        if (logInType == 0) {
            call = TvodConnectAPIClient.getRequest().emailLoginTvod(loginRequest);
        } else if (logInType == 1) {
            call = TvodConnectAPIClient.getRequest().registerUserTvod(loginRequest);
        } else if (logInType == 2) {
            FBUserRequest fbUserRequest = new FBUserRequest(email, PersistentManager.getFBToken(), AppConfig.AppId);
            FBUserRequestParent fbUserRequestParent = new FBUserRequestParent(fbUserRequest, AppConfig.TVOD_API_KEY, GenericUtilsKt.getPlatform(), localeId, appLanguage);
            call = TvodConnectAPIClient.getRequest().postFBLoginUserData(fbUserRequestParent);
        } else if (logInType == 4) {
            TwitterUserRequest twitterUserRequest = new TwitterUserRequest(AppConfig.AppId, twitterToken, twitterSecret);
            TwitterUserRequestParent twitterUserRequestParent = new TwitterUserRequestParent(twitterUserRequest, AppConfig.TVOD_API_KEY, GenericUtilsKt.getPlatform(), localeId, appLanguage);
            call = TvodConnectAPIClient.getRequest().postTwitterLoginUserData(twitterUserRequestParent);
        } else if (logInType == 6) {
            GoogleUserRequest googleUserRequest = new GoogleUserRequest(email, googleToken, AppConfig.AppId);
            GoogleUserRequestParent googleUserRequestParent = new GoogleUserRequestParent(googleUserRequest, AppConfig.TVOD_API_KEY, GenericUtilsKt.getPlatform(), localeId, appLanguage);
            call = TvodConnectAPIClient.getRequest().postGoogleLoginUserData(googleUserRequestParent);
        }

        // Any other type returns here before anything is enqueued, so no completion is reported.
        if (call == null) {
            return;
        }
        call.enqueue(new TvodConnectAPICallback<LoginResponse>() {
            @Override
            public void onAuthorizationFailed() {
                // Authorization failures and errors both count as successful completions, so they
                // do not clear the dismiss listener.
                dismissProgressDialog(true);
            }

            @Override
            public void onError(String errorMessage) {
                dismissProgressDialog(true);
                showError(errorMessage);
            }

            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // A non-empty token is the only success test. When profiles are present, the first
                // one's identifier is stored.
                if (!AppUtils.isEmpty(loginResponse.getToken())) {
                    PersistentManager.setAuthToken(loginResponse.getToken());
                    PersistentManager.setIsUserAuthenticationDone(true);
                    if (!AppUtils.isEmpty(loginResponse.getProfiles())) {
                        PersistentManager.setProfileIdentifier(loginResponse.getProfiles().get(0).getIdentifier());
                    }
                    OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
                    ApiManager.makePushNotificationApiCall();

                    // The registration GA event is sent only for email account creation.
                    if (logInType == 1) {
                        GoogleAnalyaticHandler.logEventToGA("Registration", "Register", "Email", "", "");
                    }
                    if (AppConstants.isTvodApp()) {
                        GenericUtilsKt.postGen1MigrationPurchaseToServer(); //Gen 1 migration call
                    }
                    // Once the token is saved, follow-up requests run: entitlements, the consent
                    // upload when GDPR consent applies, dynamic lists, RememberSpot sync, a
                    // parental-lock check when a download section exists, and NPAW plugin setup.
                    callGetEntitlements();   //get entitlement call
                    if (GenericUtilsKt.isGdprUserConsent()) {
                        TvodApiManager.INSTANCE.callPostUserConsent(PersistentManager.getUserSelectedConsent(), null);  //post consent information to server
                    }
                    DynamicListUtils.getDynamicListBasedOnCids();
                    RememberSpot.getInstance(MyApplication.getAppContext()).syncData();
                    if (GenericUtilsKt.isDownloadSectionAvailable()) {
                        TvodApiManager.isParentalLockConfigured(null);
                    }
                    NpawWrapper.initializeNpawPlugin();   //np.aw plugin
                } else {
                    // Without a token, the error text from the response goes to the view.
                    showError(loginResponse.getError());
                }
                dismissProgressDialog(true);
            }
        });
    }

    public void callGetEntitlements() {
        // Requests entitlements with a null callback, so nothing here waits on the result.
        TvodApiManager.INSTANCE.getEntitlement(null);
    }

}
