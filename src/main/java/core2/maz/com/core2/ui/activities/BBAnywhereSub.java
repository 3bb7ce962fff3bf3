/*
 * Collects an email and a PIN, checks them, and links them to the user's account as a digital
 * subscription through two server calls. A submit from the button or the keyboard runs doneCalled,
 * which checks the fields and the cached GDPR consent. It then either validates at once or first
 * opens DataPrivacyActivity. After the subscription is validated, a signed-in user gets the add
 * call straight away. Otherwise LoginActivity runs first, and onActivityResult makes the add call
 * with the credentials saved by the login. The emailId, pinString, userId and userKey fields carry
 * the inputs from one step of this chain to the next.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ValidationError;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Mode;
import core2.maz.com.core2.utills.UiUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class BBAnywhereSub extends AppCompatActivity {
    LinearLayout bbBg;
    TextView titleText;
    View tabBarShadowView;
    TextView rightButton;
    EditText email;
    EditText pin;
    String emailId;
    String pinString;
    TextView toolbarText;
    String userId;
    String userKey;
    ProgressBar progressBar;
    private BConnectPreference bConnectPreference;

    /**
     * Posts the subscription with the current userKey and userId, so callers must load both from
     * bConnectPreference first. On error the spinner is hidden and the button is enabled again, so
     * the user can retry. On success the subscription is fetched and stored through
     * AppUtils.getSub, the next check date is saved, and the screen closes with RESULT_OK so the
     * caller can go on.
     */
    private void addSub(final AddSubscriptionModel addSubscriptionModel) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        BConnectAPIClient.getRequest().addUserSubscriptions(userKey, userId, addSubscriptionModel).enqueue(new BConnectAPICallback<Object>(this) {
            @Override
            public void onError(String errors) {
                AppUtils.hideProgressBar(progressBar);
                rightButton.setEnabled(true);

                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                UiUtil.showAlertDialog(BBAnywhereSub.this, errors, false, "");
            }

            @Override
            public void onSuccess(Object entity) {
                Log.d("Success", "onSuccess() called with: o = [" + entity + "]");
                AppUtils.showToast("Request: " + addSubscriptionModel.toString() + " Response: " + entity.toString());
                AppUtils.hideProgressBar(progressBar);

                try {
                    AppUtils.getSub(BBAnywhereSub.this, addSubscriptionModel);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                AppUtils.storeDateForPrintSubValidation(BBAnywhereSub.this, AppUtils.getNextValidationDate());

                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Rebuilds the request from the emailId and pinString fields, not from the text boxes, so the
     * add after login still has the values restored from saved state.
     */
    private void addSubscription() {
        AddSubscriptionModel addSubscriptionModel = new AddSubscriptionModel();
        addSubscriptionModel.setProvider("TERMINAL");
        addSubscriptionModel.setType("DIGITAL");
        addSubscriptionModel.setSubscriptionEmail(emailId);
        addSubscriptionModel.setSubscriptionId(pinString);
        try {
            addSub(addSubscriptionModel);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disabling the button also stops the keyboard Done path, because the editor listener only
     * submits while the button is enabled; the error callbacks enable it again.
     */
    private void callValidateSubscription() {
        AppUtils.showProgressBar(progressBar);
        hideKeyBoard();
        validateSubscription();
        rightButton.setEnabled(false);
    }

    /**
     * Copies the inputs into fields that later steps reuse. For example, an email "a@b" with PIN
     * "1" is checked for email format before any network call.
     */
    private void doneCalled() {
        emailId = email.getText().toString();
        pinString = pin.getText().toString();
        if (!emailId.equals("") && !pinString.equals("")) {
            ValidationError emailError = ValidationManager.validateEmailId(emailId);
            if (emailError != null) {
                email.setError(emailError.getValidationMessage());
                email.requestFocus();
                return;
            }
            GdprData gdprData = CachingManager.getGdprData();
            Intent intent;
            // type stays 0 when general consent is missing and GDPR data exists, and becomes 2
            // when only third-party consent is missing. For example, general consent true,
            // third-party false and a non-empty third_party block gives 2; DataPrivacyActivity
            // then gets it under request code 616.
            int type = 0;
            intent = new Intent(this, DataPrivacyActivity.class);
            boolean shouldLaunchPrivacy = true;
            // Missing GDPR data counts as consent at both levels, so with no cached data the
            // validation starts straight away.
            if (PersistentManager.isGdprConsent() || AppUtils.isEmpty(gdprData)) {
                if (PersistentManager.isThirdPartyGdprConsent() || AppUtils.isEmpty(gdprData) || AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                    callValidateSubscription();
                    shouldLaunchPrivacy = false;
                } else {
                    type = 2;
                }
            }
            if (shouldLaunchPrivacy) {
                intent.putExtra("type", type);
                startActivityForResult(intent, 616);
            }
        } else {
            // At least one field is empty here. Each field is checked on its own, and when both
            // fail the pin field asks for focus last, so it ends up focused.
            ValidationError emailError = ValidationManager.validatePrintSubFields(emailId);
            if (emailError != null) {
                email.setError(emailError.getValidationMessage());
                email.requestFocus();
            }
            ValidationError pinError = ValidationManager.validatePrintSubFields(pinString);
            if (pinError != null) {
                pin.setError(pinError.getValidationMessage());
                pin.requestFocus();
            }
        }
    }


    /**
     * Needs the view fields from initializeView. It also sets bConnectPreference, which
     * onActivityResult and validateSub read later. Signed-out users see the two-step toolbar text;
     * signed-in users get their stored email prefilled.
     */
    private void handleBloombergUI() {
        bConnectPreference = BConnectPreference.get();
        if (!PersistentManager.isUserAuthenticationDone()) {
            toolbarText.setText(MyApplication.getAppContext().getString(R.string.text_step_one_of_two));
            rightButton.setText(MyApplication.getAppContext().getString(R.string.text_next));
        } else {
            email.setText(PersistentManager.getFBEmail());

        }
    }

    /**
     * Only hides the keyboard when some view has focus, since its window token is needed.
     */
    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initializeView() {
        email = (EditText) findViewById(R.id.anywhereEmail);
        pin = (EditText) findViewById(R.id.pin);
        bbBg = (LinearLayout) findViewById(R.id.linearBBBg);
        titleText = (TextView) findViewById(R.id.titleText);
        rightButton = (TextView) findViewById(R.id.nextButton);
        // The spinner is created in code rather than found in the layout; the show and hide calls
        // elsewhere use this instance.
        progressBar= AppUtils.addProgressBar(this);

        int borderWidth = (int) AppUtils.dipToPixels(this, 1f);

        int bgColor = Color.parseColor("#F1F1F5");
        int highlightColor = Color.parseColor("#FFFFFF");
        int borderColor = Color.parseColor("#E3E3E4");
        int headerTextColor = Color.parseColor("#000000");

        bbBg.setBackgroundColor(bgColor);
        titleText.setTextColor(headerTextColor);

        // The layout background must resolve to a GradientDrawable, or this cast throws. Changing
        // its stroke and fill recolors the field box.
        GradientDrawable subDrawable = (GradientDrawable) email.getBackground().getCurrent();
        subDrawable.setStroke(borderWidth, borderColor);
        subDrawable.setColor(highlightColor);
        pin.setHint("APP<GO>PIN");
        subDrawable = (GradientDrawable) pin.getBackground().getCurrent();
        subDrawable.setStroke(borderWidth, borderColor);
        subDrawable.setColor(highlightColor);

        pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either a hardware Enter key (down only) or the IME Done action submits, unless a
                // request is in flight. Returning false leaves the event unconsumed, so default
                // handling still runs.
                if (rightButton.isEnabled() && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        && (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))) {
                    doneCalled();
                }
                return false;
            }
        });
        // Tints the spinner's indeterminate drawable so it matches the dark text color.
        GenericUtilsKt.setColorFilterForDrawable(progressBar.getIndeterminateDrawable(), Color.parseColor("#000000"), Mode.SRC_IN);
    }

    /**
     * Sends the same provider, type, email and PIN that addSub later posts, so both calls describe
     * one subscription.
     */
    private void validateSub() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final AddSubscriptionModel addSubscriptionModel = new AddSubscriptionModel();
        addSubscriptionModel.setProvider("TERMINAL");
        addSubscriptionModel.setType("DIGITAL");
        addSubscriptionModel.setSubscriptionEmail(emailId);
        addSubscriptionModel.setSubscriptionId(pinString);
        BConnectAPIClient.getRequest().validateUserSubscriptions(addSubscriptionModel).enqueue(new BConnectAPICallback<Object>(this) {
            @Override
            public void onError(String errors) {
                rightButton.setEnabled(true);
                AppUtils.hideProgressBar(progressBar);

                UiUtil.showAlertDialog(BBAnywhereSub.this, errors, false, "");
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
            }

            @Override
            public void onSuccess(Object entity) {
                Log.d("Success", "onSuccess() called with: o = [" + entity + "]");
                AppUtils.showToast("Request: " + addSubscriptionModel.toString() + " Response: " + entity.toString());
                // A signed-out user must log in first. The spinner is hidden, but the button stays
                // disabled until onActivityResult handles request code 1.
                if (!PersistentManager.isUserAuthenticationDone()) {
                    Intent intent = new Intent(BBAnywhereSub.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromPrint", true);
                    bundle.putBoolean("isRegistrationWall", true);
                    bundle.putBoolean("isRegistrationLoginWall", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    AppUtils.hideProgressBar(progressBar);
                } else {
                    // Loads the credentials addSub needs, because the user is already signed in.
                    userId = bConnectPreference.getUserId();
                    userKey = bConnectPreference.getUserKey();
                    try {
                        addSub(addSubscriptionModel);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Catches the checked exceptions from validateSub and only prints them. The spinner and the
     * disabled button then stay as callValidateSubscription left them.
     */
    private void validateSubscription() {
        try {
            validateSub();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public void bbDoneCall(View view) {
        finish();
    }

    public void bbNextCall(View view) {
        doneCalled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the login started by validateSub. A cancelled login only enables the
        // button again, while success goes on to the add call. Request code 616 is the consent
        // screen: a non-OK result leaves the form as it is.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                userId = bConnectPreference.getUserId();
                userKey = bConnectPreference.getUserKey();
                AppUtils.showProgressBar(progressBar);
                addSubscription();
            } else {
                rightButton.setEnabled(true);
            }
        } else if (requestCode == 616) {
            if (resultCode == RESULT_OK) {
                callValidateSubscription();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbanywhere_sub);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabBarShadowView = findViewById(R.id.tabBarShadowView);
        GenericUtilsKt.showToolbarShadow(tabBarShadowView);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbarText = (TextView) findViewById(R.id.toolbar_title);
        ImageView backButton = (ImageView) findViewById(R.id.backBBAny);
        // This local lookup returns the same view that initializeView stores in the rightButton
        // field; only the theming call below uses it.
        TextView rightButton = (TextView) findViewById(R.id.nextButton);
        initializeView();
        ColorUtils.setLightThemeColors(toolbarText, backButton, null, rightButton);
        handleBloombergUI();
        // Restores the inputs that survive recreation, so a login result delivered after
        // recreation still adds the right subscription.
        if (savedInstanceState != null) {
            emailId = savedInstanceState.getString("emailId");
            pinString = savedInstanceState.getString("pinString");
        }
    }

    @Override
    protected void onResume() {
        // Builds the screen-view name from the title set in onCreate, upper-cased.
        String title = "Authenticated Access | " + titleText.getText().toString().toUpperCase();
        GoogleAnalyaticHandler.logScreenView(title, "");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle means no view state is restored on recreation. Only emailId and
        // pinString are kept for the add after login; userId and userKey are read again then.
        outState.clear();
        outState.putString("emailId", emailId);
        outState.putString("pinString", pinString);
    }
}
