/*
 * Runs a password-reset screen that either shows the email form directly or, for reset type 2,
 * first offers a choice between resetting in the app and resetting elsewhere. onCreate reads the
 * email and type from the intent extras, picks the visible container, wires the buttons, applies
 * colours from the cached login UI metadata and pre-fills the email field. Submitting trims the
 * email, validates it, checks connectivity and sends one of two reset requests depending on
 * whether the app is a TVOD app. A successful request, or the elsewhere choice when no external
 * URL is cached, ends the activity with RESULT_OK and a heading and message for the caller to
 * show. The progress dialog field is shared by both request paths and is recreated lazily after
 * each dismissal.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.databinding.LayoutForgotPasswordBinding;
import core2.maz.com.core2.features.tvod.TvodConnectAPICallback;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.tvod.model.requestModel.ResetAppUsers;
import core2.maz.com.core2.features.tvod.model.requestModel.TvodResetRequest;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.UiUtil;

import java.util.Objects;

public class ForgotPasswordActivity extends Activity {
    public static final String TAG = "ForgotPasswordActivity";
    public Dialog dialog;
    /**
     * Read once when the activity is constructed, so later changes to the cached metadata do not
     * reach this screen until it is opened again.
     */
    LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();
    private LayoutForgotPasswordBinding binding;


    private int getLeftRightPadding() {
        return (int) this.getResources().getDimension(R.dimen.dp5);
    }

    /**
     * Returns dp0 in portrait (height greater than width) and dp20 in landscape, for example
     * 1080x1920 gives dp0 and 1920x1080 gives dp20.
     */
    private int getBottomPadding() {
        DisplayMetrics dp = AppUtils.getDisplayMetrics(this);
        if (dp.heightPixels > dp.widthPixels) {
            return (int) this.getResources().getDimension(R.dimen.dp0);
        }
        return (int) this.getResources().getDimension(R.dimen.dp20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = LayoutForgotPasswordBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        String emailText = "";
        int resetPasswordType = 0;
        if (getIntent() != null && getIntent().getExtras() != null) {
            emailText = getIntent().getExtras().getString("emailText");
            resetPasswordType = getIntent().getExtras().getInt("resetPasswordType");
        }
        // Type 2 lets the user choose between resetting in the app or elsewhere
        if (resetPasswordType == 2) {
            showChooseForgotPasswordContainer();
        } else {
            showResetPasswordContainer(null);
        }
        setListeners();
        setColors();

        initialiseValues(emailText);
        GenericUtilsKt.setLayoutDirection(binding.svForgotPasswordParent);

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // The close icon padding is recomputed here, so an orientation change picks the portrait
        // or landscape bottom inset from getBottomPadding.
        super.onConfigurationChanged(config);
        setBottomPadding();
    }

    private void setBottomPadding() {
        binding.ivClose.setPadding(getLeftRightPadding(), 0, getLeftRightPadding(), getBottomPadding());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Clearing the bundle after super means nothing from this instance is carried into a
        // recreated one, so the screen is rebuilt from the intent extras alone.
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * Moves the cursor to the end of a non-empty pre-filled email so the user can keep typing
     * after it.
     */
    private void initialiseValues(String enteredEmail) {
        binding.editTextResetEmail.setText(enteredEmail);
        if (!AppUtils.isEmpty(enteredEmail) && enteredEmail.length() > 0) {
            binding.editTextResetEmail.setSelection(enteredEmail.length());
        }
    }

    /**
     * Does not show a dialog itself: it returns the heading and message to the calling activity as
     * RESULT_OK extras and closes this screen.
     */
    private void showResetDialog(String heading, String message) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("heading", heading);
        bundle.putString("message", message);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setListeners() {
        binding.ivClose.setOnClickListener(this::handleCloseClick);
        binding.textViewResetPassword.setOnClickListener(this::resetPasswordClick);
        binding.tvInThisApp.setOnClickListener(this::showResetPasswordContainer);
        binding.tvElsewhere.setOnClickListener(this::handleElsewhereClick);

    }

    /**
     * Opens the cached external reset URL in a browser when one exists and leaves this screen
     * open; without the metadata or the URL it falls back to returning the generic reset-password
     * message to the caller.
     */
    private void handleElsewhereClick(View v) {
        ResetPasswordResponse resetPasswordResponse = CachingManager.getRestorePasswordMetaData();
        if (!AppUtils.isEmpty(resetPasswordResponse) && !AppUtils.isEmpty(resetPasswordResponse.getExtForgotPasswordWebUrl())) {
            AppUtils.openIntentForURL(this, resetPasswordResponse.getExtForgotPasswordWebUrl());
        } else {
            showResetDialog(getString(R.string.txt_reset_password), getString(R.string.txt_reset_password_message));
        }
    }

    /**
     * Takes a View so it can serve both as the "in this app" click handler and as the direct call
     * from onCreate with null.
     */
    private void showResetPasswordContainer(View v) {
        binding.forgotPasswordContainer.setVisibility(View.VISIBLE);
        binding.chooseForgotPasswordType.setVisibility(View.GONE);
    }

    private void showChooseForgotPasswordContainer() {
        binding.forgotPasswordContainer.setVisibility(View.GONE);
        binding.chooseForgotPasswordType.setVisibility(View.VISIBLE);

    }

    /**
     * Each colour falls back to its default when the metadata value is null or empty, for example
     * an empty button colour becomes #000000, and the defaults are also used when no metadata is
     * cached at all.
     */
    private void setColors() {
        String headerTextColor = "#000000";
        String btnTextColor = "#ffffff";
        String bgColor = "#F1F1F5";
        String btnColor = "#000000";

        if (!AppUtils.isEmpty(loginUiMetaData) && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor())) {
            UnifiedLoginColor unifiedLoginColor = loginUiMetaData.getUnifiedLoginColor();
            headerTextColor = (unifiedLoginColor.getHeaderTextColor() != null && !unifiedLoginColor.getHeaderTextColor().isEmpty()) ? unifiedLoginColor.getHeaderTextColor() : "#000000";
            btnTextColor = (unifiedLoginColor.getButtonTextColor() != null && !unifiedLoginColor.getButtonTextColor().isEmpty()) ? unifiedLoginColor.getButtonTextColor() : "#ffffff";
            bgColor = (unifiedLoginColor.getBgColor() != null && !unifiedLoginColor.getBgColor().isEmpty()) ? unifiedLoginColor.getBgColor() : "#F1F1F5";
            btnColor = (unifiedLoginColor.getButtonColor() != null && !unifiedLoginColor.getButtonColor().isEmpty()) ? unifiedLoginColor.getButtonColor() : "#000000";

            binding.resetPasswordContainer.setBackgroundColor(CachingManager.getColor(unifiedLoginColor.getBgColor()));


        }

        binding.txtResetHeader.setTextColor(CachingManager.getColor(headerTextColor));
        binding.txtResetHeaderChoose.setTextColor(CachingManager.getColor(headerTextColor));
        binding.textViewResetPassword.setTextColor(CachingManager.getColor(btnTextColor));
        binding.tvInThisApp.setTextColor(CachingManager.getColor(btnTextColor));
        binding.tvElsewhere.setTextColor(CachingManager.getColor(btnTextColor));


        // Both containers get the same background so switching between the chooser and the form
        // does not change the backdrop.
        binding.forgotPasswordContainer.setBackgroundColor(CachingManager.getColor(bgColor));
        binding.chooseForgotPasswordType.setBackgroundColor(CachingManager.getColor(bgColor));


        setButtonBackgroundColor(binding.textViewResetPassword, CachingManager.getColor(btnColor));
        setButtonBackgroundColor(binding.tvInThisApp, CachingManager.getColor(btnColor));
        setButtonBackgroundColor(binding.tvElsewhere, CachingManager.getColor(btnColor));

        // Only the reset button's background has its corners squared here, and the cast expects
        // that background to be a GradientDrawable.
        if (GenericUtilsKt.shouldDisableCornerRadius()) {
            ((GradientDrawable) binding.textViewResetPassword.getBackground()).setCornerRadius(0);

        }

        binding.txtResetHeader.setText(getString(R.string.kEnterEmailToResetPassword));
    }

    /**
     * Recolours the existing background drawable in place so its shape is kept; a background of
     * any other drawable type is left unchanged.
     */
    private void setButtonBackgroundColor(TextView button, int color) {
        Drawable background = button.getBackground();

        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(color);
        }
    }


    private void handleCloseClick(View v) {
        finish();
    }

    /**
     * Hides the soft keyboard before validation so any alert dialog or progress dialog is not
     * covered by it.
     */
    private void resetPasswordClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        handleForgotPassword(binding.editTextResetEmail.getText().toString().trim());
    }


    /**
     * Checks run in order (blank, bad format, no network) and only the first failure is reported;
     * a request is sent only when all three pass.
     */
    public void handleForgotPassword(String emailId) {
        if (TextUtils.isEmpty(emailId)) {
            // Blank and invalid email use the dialog with an OK button, while missing connectivity
            // uses the plain alert.
            showAlertDialogWithListener(R.string.kBlankEmailIdMessage);
        } else if (!ValidationManager.isValidEmail(emailId)) {
            showAlertDialogWithListener(R.string.kEnterValidEmail);
        } else if (!AppUtils.isInternetAvailableOnDevice()) {
            showAlertDialog(R.string.no_internet_avaialble);
        } else {
            if (AppConstants.isTvodApp()) {
                tvodCallResetPasswordApi(emailId);
            } else {
                makeResetPasswordApiCall(emailId);
            }
        }
    }


    /**
     * Wraps the email in a user model whose remaining string fields are empty, then hands it to
     * callResetPasswordApi, which owns the progress dialog.
     */
    private void makeResetPasswordApiCall(String email) {
        /*create object and hit API*/
        RegisterUserModel registerUserModel = new RegisterUserModel();
        registerUserModel.setApp_user(new UserModel(3, email, "", "",
                "", "", ""));
        callResetPasswordApi(registerUserModel);
    }

    /**
     * The progress dialog is shown before the request is built, and Objects.requireNonNull throws
     * if no app language can be derived from the stored signature info.
     */
    private void tvodCallResetPasswordApi(String email) {
        showProgressDialog();
        SignatureResponseModel signatureResponseModel = PersistentManager.getSignatureInfo();
        TvodResetRequest tvodResetRequest = new TvodResetRequest(new ResetAppUsers(email, AppConfig.AppId), signatureResponseModel.getLocale_id(), Objects.requireNonNull(GenericUtilsKt.getAppLanguage(signatureResponseModel)), GenericUtilsKt.getPlatform(), AppConfig.TVOD_API_KEY);
        TvodConnectAPIClient.getRequest().forgotPasswordTvod(tvodResetRequest).enqueue(new TvodConnectAPICallback<Void>() {
            @Override
            public void onAuthorizationFailed() {
                dismissProgressDialog();
            }

            @Override
            public void onError(String error) {
                showToastOnUiThread(error);
                dismissProgressDialog();
            }


            @Override
            public void onSuccess(Void response) {
                // showResetDialog finishes the activity, and the progress dialog is dismissed
                // afterwards so it is not left attached to the closing window.
                showResetDialog(getString(R.string.txt_email_sent), getString(R.string.txt_email_sent_message));
                dismissProgressDialog();
            }
        });
    }


    /**
     * Public so a caller can submit a prepared model directly; it shows the progress dialog
     * itself, and every callback path dismisses it.
     */
    public void callResetPasswordApi(RegisterUserModel registerUserModel) {
        showProgressDialog();
        /*send API to forgot password*/
        MazConnectAPIClient.getRequest().resetPassword(registerUserModel).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onError(String error) {
                showToastOnUiThread(error);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(LoginResponseModel response) {
                // A response must be non-empty and report success; a non-empty failed response
                // shows its error as a toast and keeps the screen open, and an empty response only
                // dismisses the dialog.
                if (!AppUtils.isEmpty(response) && response.isSuccess()) {
                    showResetDialog(getString(R.string.txt_email_sent), getString(R.string.txt_email_sent_message));
                } else if (!AppUtils.isEmpty(response)) {
                    showToastOnUiThread((String) response.getError());

                }
                dismissProgressDialog();
            }
        });
    }
     /**
      * Creates the dialog only when the field is null and shows it only if hidden, so repeated
      * calls never stack dialogs.
      */
     public void showProgressDialog() {
        if (dialog == null) {
            dialog = UiUtil.showProgressDialog(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


     /**
      * Nulling the field forces the next showProgressDialog to build a fresh dialog instead of
      * reusing a dismissed one.
      */
     public void dismissProgressDialog() {
        UiUtil.dismissDialog(dialog);
        dialog = null;
    }

    public void showAlertDialog(int msgResourceID) {
        String message = getResources().getString(msgResourceID);
        UiUtil.showAlertDialog(ForgotPasswordActivity.this, message, false, "");
    }


     public void showAlertDialogWithListener(int msgResourceID) {
        String message = getResources().getString(msgResourceID);
        String strOk = getResources().getString(R.string.kOk);
        UiUtil.showAlertDialogWithListener(ForgotPasswordActivity.this, message, strOk, null);
    }

     /**
      * Posts through runOnUiThread so network callbacks can call it regardless of the thread they
      * run on.
      */
     public void showToastOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ForgotPasswordActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
