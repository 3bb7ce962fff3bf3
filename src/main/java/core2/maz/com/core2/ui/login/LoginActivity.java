/*
 * Runs the sign-in and registration screen for email, social, web and TV-provider login. onCreate
 * reads the launch extras into flags, and those flags choose which cached LoginUiMetaData block
 * configures the screen through setData. Each social or web button first passes a GDPR consent
 * check; when consent is missing it opens DataPrivacyActivity for a result, and onActivityResult
 * resumes the same sign-in. LoginPresenter and WebPresenter do the network work and call back
 * through the ILoginView and LoginInterface methods. An error handed over by the presenter is
 * shown in onDismiss; a success shows LoginSuccessDialog, whose callback sets the result and
 * either finishes or opens MainActivity.
 */
package core2.maz.com.core2.ui.login;

import static core2.maz.com.core2.utills.AppUtils.isEmpty;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthCredential;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.auth.UserInfo;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.requestmodel.AdditionalProviderData;
import core2.maz.com.core2.data.api.requestmodel.GoogleModel;
import core2.maz.com.core2.data.api.responsemodel.AfterExistSubLoginResponseModel;
import core2.maz.com.core2.data.api.responsemodel.AfterNewSubPurchaseResponseModel;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.data.api.responsemodel.CustomLoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.CustomPrivacyLocalisationData;
import core2.maz.com.core2.data.api.responsemodel.ExistingSubscriberResponseModel;
import core2.maz.com.core2.data.api.responsemodel.FirstSaveResponseModel;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.RegisterResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.api.responsemodel.Tve;
import core2.maz.com.core2.data.api.responsemodel.TvodLoginResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.data.model.UnifiedLoginStrings;
import core2.maz.com.core2.databinding.LoginActivityLayoutBinding;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tracking.MazReporting;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BloombergExistingSubscriberActivity;
import core2.maz.com.core2.ui.activities.ForgotPasswordActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.ui.fragments.LoginSuccessDialog;
import core2.maz.com.core2.ui.login.pin.LoginInterface;
import core2.maz.com.core2.ui.login.pin.TokenResponse;
import core2.maz.com.core2.ui.login.pin.WebPresenter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.exception.CoreException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Acts as the view for both presenters and as the dismiss listener for dialogs. It is also the
 * listener for LoginSuccessDialog, so the success path continues in handleLoginSuccess once that
 * dialog reports back.
 */
public class LoginActivity extends AppCompatActivity implements DialogInterface.OnDismissListener,
        ILoginView, LoginInterface, LoginSuccessDialog.LoginSuccessListener {

    private final String TAG = "LoginActivity";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. GOOGLE_SIGN_IN comes
     * back from the Google sign-in intent itself. GOOGLE_SIGN_IN_INDEX, FACEBOOK_SIGN_IN,
     * TWITTER_SIGN_IN, WEB_SIGN_IN and TV_PROVIDER_SIGN_IN come back from DataPrivacyActivity
     * after the consent step and re-run the matching sign-in. CREATE_ACCOUNT also comes back from
     * DataPrivacyActivity, and RESET_PASSWORD comes back from ForgotPasswordActivity.
     */
    private static final int GOOGLE_SIGN_IN = 752;
    private static final int FACEBOOK_SIGN_IN =611 ;
    private static final int TWITTER_SIGN_IN = 612;
    private static final int CREATE_ACCOUNT = 613;
    private static final int RESET_PASSWORD = 751;
    private static final int TV_PROVIDER_SIGN_IN = 620;
    private static final int WEB_SIGN_IN = 619;
    private static final int GOOGLE_SIGN_IN_INDEX = 618;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Written by the presenter through updateLoginTypeValueInActivity.
     */
    private int loginType;
    /**
     * Static, so every instance of this activity shares it. showLoginSuccess sets it to true and
     * handleLoginSuccess resets it. While it is true, onResume does not finish an already
     * authenticated activity, which keeps the success dialog on screen.
     */
    private static boolean isLoginSuccessDialogShowing;
    private String headerTitle;
    private int viewPagerItem;
    /**
     * onCreate replaces this presenter once the extras are read. When there are no extras, the
     * first instance, built with the React flag false, stays in use.
     */
    public LoginPresenter loginPresenter;

    /**
     * Handles token fetching and polling for the web sign-in fragment and for the TV-provider
     * sign-in.
     */
    WebPresenter webPresenter;
    /**
     * Kept so showSignInUrlUi can remove the previous listener before adding a new one. Without
     * this, listeners for earlier sign-in URLs would pile up on the fragment manager.
     */
    private FragmentManager.OnBackStackChangedListener signInBackStackListener;

    private LoginActivityLayoutBinding binding;
    /**
     * Progress dialog shown during the server logout in printSubLoginCall and dismissed by either
     * API callback.
     */
    public Dialog dialog;
    /**
     * Error handed over through passCoreExceptionObjectToView; onDismiss shows it and then sets it
     * back to null.
     */
    public CoreException coreException;
    private boolean isLoginView = false;
    private MenuItem skip;
    private boolean isFirstSave = false;
    private boolean isRegistrationWall = false;
    private boolean isRegisterLoginWall = false;
    private boolean isFromPrintSubs = false;
    private boolean isNewSubscriber = false;
    private boolean isFromPrint = false;
    /**
     * -1 means no menu position was supplied. In that case getIntentObjectSendToPreviousActivity
     * returns null instead of a result intent.
     */
    private int selectedMenuItemPositon = -1;
    private String eventType = "";
    private String identifier = "";
    private String deepLinkContentUrl = "";
    private boolean isFromInterstitial = false;
    /**
     * Copied from the isAllowSkip flag of whichever metadata block setData applied. It drives the
     * skip menu item, the cancel dialog and the back-press cleanup.
     */
    private boolean isSkip = false;
    /**
     * Set by the skip dialogs before they build the result, so that is_skipped_pressed is added to
     * the intent returned to the caller.
     */
    private boolean isSkippedPress = false;
    private boolean isComingFromSaveFragment = false;
    private boolean isComingFromSetting = false;
    private boolean isComingFromBb = false;
    private boolean isFromPrintSub = false;
    /**
     * Read from the cache when the activity is constructed. onCreateOptionsMenu reads it again
     * only if it is still null.
     */
    LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();
    private BConnectPreference bConnectPreference;
    boolean isIntentFromReact = false;
    boolean isOnBoardingSkipAllowed = false;
    /**
     * Starts from the request_from_react extra. onActivityResult overwrites it from any returned
     * intent, and defaults it to false when that intent lacks the extra.
     */
    private boolean isRequestGeneratedFromReact = false;
    private String deeplinkUrl;
    private boolean hasDeeplinkAction;
    private Tve tve = null;
    private String skuData = "";
    private String typeData = "";
    /**
     * Header text from the metadata, saved before the extra-create-account-fields header replaces
     * it. clickOnHaveAccount puts it back when switching to login mode; if no header was ever set,
     * it is null and the header becomes empty.
     */
    private String legacyHeaderText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard does not open on its own when the screen first
        // shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        // finish only schedules the close. The rest of onCreate still runs, so every later step
        // must work for an authenticated user too.
        if (PersistentManager.isUserAuthenticationDone())
            finish();

        binding = LoginActivityLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Posted to the root view's queue so the margin logic runs after the hierarchy is
        // attached. It uses the orientation current at that moment.
        binding.rlParentLayout.post(() -> setMarginBasedOnOrientation(this.getResources().getConfiguration().orientation));
        loginPresenter = new LoginPresenter(this, false);
        webPresenter = new WebPresenter(this, this);
        AppUtils.setStatusBarColor(this);
        setFinishOnTouchOutside(false);
        bConnectPreference = BConnectPreference.get();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                isIntentFromReact = getIntent().getBooleanExtra("from_react", false);
                isRequestGeneratedFromReact = getIntent().getBooleanExtra("request_from_react", false);
                // Either flag, the one from the launching React screen or the one relayed from an
                // earlier screen, puts the presenter into React mode. Otherwise the flag passed is
                // isIntentFromReact, which is false on that branch.
                if (isIntentFromReact || isRequestGeneratedFromReact)
                    loginPresenter = new LoginPresenter(this, true);
                else
                    loginPresenter = new LoginPresenter(this, isIntentFromReact);
                // Skip permission and deep-link extras are read only for the from_react launch;
                // other flows keep their defaults of false and null.
                if (isIntentFromReact) {
                    isOnBoardingSkipAllowed = getIntent().getBooleanExtra("allow_skip", false);
                    hasDeeplinkAction = getIntent().getBooleanExtra("deeplinkAction", false);
                    deeplinkUrl = getIntent().getStringExtra("actionUrl");
                }
                isFromPrintSub = bundle.getBoolean("isFromPrintSub");
                headerTitle = bundle.getString("headerTitle");
                viewPagerItem = bundle.getInt("viewPagerItem");
                isFirstSave = bundle.getBoolean("isFirstSave");
                isLoginView = bundle.getBoolean("keyIsLogin");
                isComingFromBb = bundle.getBoolean("isBb", false);
                isRegistrationWall = bundle.getBoolean("isRegistrationWall");
                isRegisterLoginWall = bundle.getBoolean("isRegistrationLoginWall", false);
                isFromPrintSubs = bundle.getBoolean("isFromPrintSubs");
                isNewSubscriber = bundle.getBoolean("isNewSubscriber");
                isFromPrint = bundle.getBoolean("isFromPrint");
                // Bundle.getInt returns 0 when the key is missing. So a launch with any extras but
                // no position gets position 0, and the -1 sentinel survives only when there are no
                // extras at all.
                selectedMenuItemPositon = bundle.getInt("position");
                eventType = bundle.getString("event_type");
                isFromInterstitial = bundle.getBoolean("is_From_Interstitial");
                identifier = bundle.getString("identifier");
                isComingFromSaveFragment = bundle.getBoolean("is_comimg_from_save_fragment", false);
                isComingFromSetting = bundle.getBoolean("is_comimg_from_setting", false);
                deepLinkContentUrl = bundle.getString("deep_link_content_url");
                skuData = bundle.getString(AppConstants.IS_SKU_DATA);
                typeData = bundle.getString(AppConstants.IS_TYPE_DATA);
            }
        }
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        Feed feed = CachingManager.getAppFeed();
        if (!isEmpty(feed)) {
            binding.toolbar.setBackgroundColor(CachingManager.getColor(feed.getPrimaryColor()));
        }
        if (!isEmpty(feed) && !isEmpty(feed.getLogo()) && !isEmpty(feed.getLogo().getUrl())) {
            binding.toolBarHeader.setContentDescription(isEmpty(feed.getLogo().getImageAltTag()) ? "logo" : feed.getLogo().getImageAltTag());
            binding.toolBarHeader.loadImage(feed.getLogo().getUrl());
        }
        binding.loginTvodTextView.setVisibility(View.GONE);
        ColorUtils.setLightThemeColors(null, null, null, binding.tvCancel);
        // The Google client is built only when a web client ID is configured and the AppConstants
        // store flag is off. In any other case mGoogleSignInClient stays null,
        // handleGoogleSignInClick does nothing, and setData hides the Google button under the same
        // condition.
        if (!isEmpty(getString(R.string.kGoogleWebClientId)) && !AppConstants.isAmazon)
            handleGoogleSignInIntegration();
        setListeners();
        // Runs only on a fresh start, not when the activity is being restored, and only when the
        // Facebook feature flag is on. A failed reflective lookup or call is printed and login
        // continues without the Facebook callback.
        if(savedInstanceState == null && GenericUtilsKt.isFacebookEnabled()) {
            try {
                // Facebook support is optional, so it is reached through reflection
                Method initializeMethod = Class.forName("core2.maz.com.core2.managers.FacebookManager")
                        .getDeclaredMethod("initializeFacebookCallback", LoginActivity.class);
                initializeMethod.setAccessible(true);
                initializeMethod.invoke(null, this);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }

        }
        setColors();

        // The first match decides which metadata block configures the screen, in this order: TVOD
        // app, register-login wall, first save, new subscriber, registration wall, then existing
        // subscriber. For example, an intent with both isFirstSave and isRegistrationWall set is
        // handled by setFirstSaveData alone.
        if (AppConstants.isTvodApp()) {
            binding.viewEmailBottom.setVisibility(View.GONE);
            binding.emailBackground.setVisibility(View.GONE);
            binding.viewEmailTop.setVisibility(View.GONE);
            binding.textViewDonotHaveAccount.setVisibility(View.GONE);
            binding.textViewHaveAccount.setVisibility(View.GONE);
            binding.forgetPasswordSignUpLL.setVisibility(View.GONE);
            binding.haveTvodAccountLL.setVisibility(View.VISIBLE);
            binding.emailTvodBackground.setVisibility(View.VISIBLE);
            setTvodLoginData();
        } else if (isRegisterLoginWall) {
            setRegisterWallData();
        } else if (isFirstSave) {
            setFirstSaveData();
        } else if (isNewSubscriber) {
            setAfterNewSubPurchaseData();
        } else if (isRegistrationWall) {
            setAfterExistingSubsLogin();
        } else {
            setExistingSubscriberData();
        }

        // A first save coming from the isComingFromBb path replaces the header with the barrier
        // header and records it as the legacy header. When extra create-account fields are
        // enabled, the register header then takes its place.
        if (isFirstSave && isComingFromBb) {
            if (loginUiMetaData != null) {
                if (loginUiMetaData.getBarrierHeaderText() != null) {
                    binding.txtEmailHeader.setText(loginUiMetaData.getBarrierHeaderText());
                    legacyHeaderText = loginUiMetaData.getBarrierHeaderText();
                }
            }
            if (GenericUtilsKt.isEnableExtraCreateAccountFields()) {
                binding.txtEmailHeader.setText(GenericUtilsKt.getRegisterHeaderText());
            }
        }
        if (loginUiMetaData != null && loginUiMetaData.getUnifiedLoginColor() != null)
            setPrintSubLoginButtonBackground(loginUiMetaData.getUnifiedLoginColor());
        // With no login type names the other-options block is hidden. Otherwise one row is
        // inflated per entry in getLoginTypes, and its label is read from the names list at the
        // same index, so the names list must be at least as long as the types list.
        if (CachingManager.getSubscriberTypeMetaData() == null || CachingManager.getSubscriberTypeMetaData().getLoginTypeNames() == null
                || CachingManager.getSubscriberTypeMetaData().getLoginTypeNames().isEmpty()) {
            binding.tvOtherLoginOptions.setVisibility(View.GONE);
            binding.restoreBorderTop.setVisibility(View.GONE);
        } else if (CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypes() != null && !CachingManager.getSubscriberTypeMetaData().getLoginTypes().isEmpty()) {
            ArrayList<Integer> listLoginType = CachingManager.getSubscriberTypeMetaData().getLoginTypes();
            ArrayList<String> listLoginTypeNames = CachingManager.getSubscriberTypeMetaData().getLoginTypeNames();
            for (int i = 0; i < listLoginType.size(); i++) {
                View optionView = LayoutInflater.from(this).inflate(R.layout.login_option_items, null);
                TextView titleTextView = optionView.findViewById(R.id.login_title);
                View border = optionView.findViewById(R.id.border);
                if (loginUiMetaData != null && loginUiMetaData.getUnifiedLoginColor() != null) {
                    titleTextView.setTextColor(CachingManager.getColor(loginUiMetaData.getUnifiedLoginColor().getTxtButtonColor()));
                    if (loginUiMetaData.getUnifiedLoginColor().getBorderColor() != null) {
                        border.setBackgroundColor(CachingManager.getColor(loginUiMetaData.getUnifiedLoginColor().getBorderColor()));
                    }
                }
                titleTextView.setText(listLoginTypeNames.get(i));
                optionView.setTag(listLoginTypeNames.get(i));
                binding.listViewLoginOptions.addView(optionView);
                // The loop index is copied into a final local for the click listener. A click on
                // row 2, for example, starts PrintSubActivity with type 2 and that row's name as
                // the header, and its result comes back under request code 1000.
                final int index = i;
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActivity.this, PrintSubActivity.class);
                        intent.putExtra("type", index);
                        intent.putExtra("header", listLoginTypeNames.get(index));
                        intent.putExtra("request_from_react", isIntentFromReact);
                        intent.putExtra("actionUrl", deeplinkUrl);
                        intent.putExtra("deeplinkAction", hasDeeplinkAction);
                        Bundle bundle = new Bundle();
                        bundle.putString("headerTitle", "Print");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1000);
                    }
                });
            }
        }


        // Under the AppConstants flavour check that also gates the print-sub sync run from
        // onDismiss, the options list is always hidden. In every other app the print-sub button is
        // shown only while a print subscription is active.
        if (AppConstants.isBloomberg()) {
            binding.listViewLoginOptions.setVisibility(View.GONE);
            binding.restoreBorderTop.setVisibility(View.GONE);
        } else {
            if (!PurchaseSynUtils.isPrintSubActive()) {
                binding.printSubLoginButton.setVisibility(View.GONE);
            }
        }

        // Extra create-account fields force the screen to open in login mode, whatever keyIsLogin
        // said.
        if (GenericUtilsKt.isEnableExtraCreateAccountFields()) {
            isLoginView = true;
        }

        if (isLoginView) {
            clickOnHaveAccount();
        }

        // For a TVOD app whose metadata sets register to false, the sign-up controls are hidden
        // and only login and forgot-password stay visible.
        if (isNotRegister()) {
            binding.textViewLogInWithEmail.setVisibility(View.VISIBLE);
            binding.forgetPasswordSignUpLL.setVisibility(View.VISIBLE);
            binding.textViewEmailForgotTvodPassword.setVisibility(View.VISIBLE);
            binding.textViewCreateAccount.setVisibility(View.GONE);
            binding.textViewDonotHaveAccount.setVisibility(View.GONE);
            binding.textViewHaveAccount.setVisibility(View.GONE);
            binding.haveTvodAccountLL.setVisibility(View.GONE);
            binding.orTextView.setVisibility(View.GONE);
            binding.signUpTvodTextView.setVisibility(View.GONE);
        }
        GenericUtilsKt.showToolbarShadow(binding.tabBarShadowView);
        GenericUtilsKt.setLayoutDirection(binding.rlParentLayout);

        // With extra fields enabled, the TVOD email field gets fixed layout params (full width,
        // dp46 high, dp12 top margin) so it lines up with the added name and confirm-password
        // fields.
        if (GenericUtilsKt.isEnableExtraCreateAccountFields()) {
            binding.editTextLoginTvodEmail.requestLayout();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.dp46));
            params.setMargins(0, (int) getResources().getDimension(R.dimen.dp12), 0, 0);
            binding.editTextLoginTvodEmail.setLayoutParams(params);
        }
    }

    /**
     * Converts the dp5 dimension to whole pixels by truncation.
     */
    private int getLeftRightPadding() {
        return (int)  getResources().getDimension(R.dimen.dp5);
    }

    /**
     * Portrait, where height is greater than width, gets dp0; landscape and a square screen get
     * dp20. For example, 1080x2400 gives dp0, and 2400x1080 or 1200x1200 gives dp20.
     */
    private int getBottomPadding() {
        DisplayMetrics displaymetrics = AppUtils.getDisplayMetrics(this);
        return displaymetrics.heightPixels > displaymetrics.widthPixels ?
                (int) getResources().getDimension(R.dimen.dp0) :
                (int) getResources().getDimension(R.dimen.dp20);
    }

    /**
     * Called from onDismiss when no error is pending, and does nothing outside the AppConstants
     * flavour check. If the BBDigitalSub preferences hold an active subscription with a token, it
     * builds a GOOGLE DIGITAL subscription model and posts it. It then stores the next validation
     * date and calls getSub with that model, or with null when nothing was pending.
     */
    private void bloombergPrintSubLogin() {
        if (AppConstants.isBloomberg()) {
            SharedPreferences preferences = getSharedPreferences("BBDigitalSub", MODE_PRIVATE);
            Boolean subscribedActive = preferences.getBoolean("activeSub", false);
            AddSubscriptionModel model = null;
            if (subscribedActive.booleanValue()) {

                // A missing token leaves model null even when activeSub is true, and in that case
                // the activeSub flag is not cleared.
                String token = preferences.getString("token", null);
                if (token != null) {
                    model = new AddSubscriptionModel();
                    model.setProvider("GOOGLE");
                    model.setType("DIGITAL");
                    model.setSubscriptionId(token);
                    AdditionalProviderData additionalProviderData = new AdditionalProviderData();
                    GoogleModel googleModel = new GoogleModel();
                    googleModel.setPackageName(preferences.getString("package", null));
                    googleModel.setProductId(preferences.getString("productId", null));
                    additionalProviderData.setGoogle(googleModel);
                    model.setAdditionalProviderData(additionalProviderData);
                    AppUtils.addBBDigitalSub(this, model);
                    // The flag is cleared with commit, which writes synchronously, so a second
                    // dismiss does not post the same subscription twice.
                    preferences.edit().putBoolean("activeSub", false).commit();
                }
            }
            // Runs on every call in this flavour, whether or not a subscription was posted.
            AppUtils.storeDateForPrintSubValidation(this, AppUtils.getNextValidationDate());
            try {
                AppUtils.getSub(this, model);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Starts from built-in defaults, and each colour the metadata supplies with a non-empty value
     * overrides its default. The header colour goes to labels and divider lines, the button-text
     * colour to filled-button labels, the button colour to button backgrounds, the text-button
     * colour to link-style labels, and the border colour to the restore border.
     */
    private void setColors() {
        String headerTextColor = "#000000", buttonTextColor = "#ffffff", buttonColor = "#000000", txtButtonColor = "#000000",  borderColor =  "#cccccc";

        if (loginUiMetaData != null && loginUiMetaData.getUnifiedLoginColor() != null) {
            UnifiedLoginColor unifiedLoginColor = loginUiMetaData.getUnifiedLoginColor();
            headerTextColor = unifiedLoginColor.getHeaderTextColor() != null && !unifiedLoginColor.getHeaderTextColor().isEmpty() ?
                    unifiedLoginColor.getHeaderTextColor() : headerTextColor;

            buttonTextColor = unifiedLoginColor.getButtonTextColor() != null && !unifiedLoginColor.getButtonTextColor().isEmpty() ?
                    unifiedLoginColor.getButtonTextColor() : buttonTextColor;

            buttonColor = unifiedLoginColor.getButtonColor() != null && !unifiedLoginColor.getButtonColor().isEmpty() ?
                    unifiedLoginColor.getButtonColor() : buttonColor;

            // Only the text-button colour is trimmed; the other overrides are passed to
            // CachingManager.getColor exactly as received.
            txtButtonColor = !TextUtils.isEmpty(unifiedLoginColor.getTxtButtonColor()) ?
                    unifiedLoginColor.getTxtButtonColor().trim() : txtButtonColor;

            borderColor = !TextUtils.isEmpty(unifiedLoginColor.getBorderColor()) ?
                    unifiedLoginColor.getBorderColor() : borderColor;

            // The two background colours are applied only when UnifiedLoginColor exists and come
            // directly from it, with no default of their own.
            binding.loginContainer.setBackgroundColor(CachingManager.getColor(unifiedLoginColor.getBgColor()));
            binding.listViewLoginOptions.setBackgroundColor(CachingManager.getColor(unifiedLoginColor.getBgHighlightColor()));
        }

        binding.txtEmailHeader.setTextColor(CachingManager.getColor(headerTextColor));
        binding.tvOtherLoginOptions.setTextColor(CachingManager.getColor(headerTextColor));
        binding.textViewCreateAccount.setTextColor(CachingManager.getColor(buttonTextColor));
        binding.tvWeb.setTextColor(CachingManager.getColor(buttonTextColor));
        binding.view1.setBackgroundColor(CachingManager.getColor(headerTextColor));
        binding.view2.setBackgroundColor(CachingManager.getColor(headerTextColor));
        binding.tvKor.setTextColor(CachingManager.getColor(headerTextColor));
        binding.tvProviderSignIn.setTextColor(CachingManager.getColor(headerTextColor));
        binding.tvProviderTitle.setTextColor(CachingManager.getColor(headerTextColor));
        binding.tvProviderText.setTextColor(CachingManager.getColor(buttonTextColor));
        binding.textViewLogInWithEmail.setTextColor(CachingManager.getColor(buttonTextColor));
        binding.tvTermsOfUse.setTextColor(CachingManager.getColor(txtButtonColor));
        binding.textViewFacebookPrivacyPolicy.setTextColor(CachingManager.getColor(txtButtonColor));
        binding.textViewHaveAccount.setTextColor(CachingManager.getColor(txtButtonColor));
        binding.textViewHaveTvodAccount.setTextColor(CachingManager.getColor(txtButtonColor));
        binding.textViewDonotHaveAccount.setTextColor(CachingManager.getColor(txtButtonColor));
        binding.textViewEmailForgotPassword.setTextColor(CachingManager.getColor(txtButtonColor));
        binding.textViewEmailForgotTvodPassword.setTextColor(CachingManager.getColor(txtButtonColor));
        binding.signUpTvodTextView.setTextColor(CachingManager.getColor(txtButtonColor));
        binding.loginTvodTextView.setTextColor(CachingManager.getColor(txtButtonColor));
        binding.restoreBorderTop.setBackgroundColor(CachingManager.getColor(borderColor));

        // These four buttons keep their drawable shape; only the fill colour changes.
        setButtonBackgroundColor(binding.textViewCreateAccount, CachingManager.getColor(buttonColor));
        setButtonBackgroundColor(binding.linLayWeb, CachingManager.getColor(buttonColor));
        setButtonBackgroundColor(binding.tvProviderText, CachingManager.getColor(buttonColor));
        setButtonBackgroundColor(binding.textViewLogInWithEmail, CachingManager.getColor(buttonColor));

        // Square corners on all buttons when the corner radius is disabled
        if (GenericUtilsKt.shouldDisableCornerRadius()) {
            ((GradientDrawable) binding.textViewLogInWithEmail.getBackground()).setCornerRadius(0);
            ((GradientDrawable) binding.textViewCreateAccount.getBackground()).setCornerRadius(0);
            ((GradientDrawable) binding.linLayWeb.getBackground()).setCornerRadius(0);
            ((GradientDrawable) binding.tvProviderText.getBackground()).setCornerRadius(0);
            ((GradientDrawable) binding.linLayFacebook.getBackground()).setCornerRadius(0);
            ((GradientDrawable) binding.linLayTwitter.getBackground()).setCornerRadius(0);
            ((GradientDrawable) binding.linLayGoogle.getBackground()).setCornerRadius(0);
        }
    }

    /**
     * Changes the fill of the view's existing background drawable in place, for shape, gradient or
     * plain colour drawables. Any other background type, or none at all, is left unchanged.
     */
    private void setButtonBackgroundColor(View view, int color) {
        Drawable background = view.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(color);
        }
    }




    /**
     * Styles the print-sub button from the metadata: text colour, a 1dp border converted to
     * pixels, and a highlight fill.
     */
    private void setPrintSubLoginButtonBackground(UnifiedLoginColor unifiedLoginColor) {
        binding.printSubLoginButton.setTextColor(CachingManager.getColor(unifiedLoginColor.getTxtButtonColor()));
        int borderWidth = (int) AppUtils.dipToPixels(this, 1);
        // getCurrent returns the drawable of the current state when the background is a state
        // list. That drawable must be a GradientDrawable for the cast to succeed.
        GradientDrawable drawable = (GradientDrawable)binding.printSubLoginButton.getBackground().getCurrent();
        drawable.setStroke(borderWidth, CachingManager.getColor(unifiedLoginColor.getBorderColor()));
        drawable.setColor(CachingManager.getColor(unifiedLoginColor.getBgHighlightColor()));
    }

    /**
     * Posted to the UI thread so presenter callbacks that run on background threads can still show
     * a toast.
     */
    @Override
    public void showToastOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public String getHeaderTitle() {
        return headerTitle;
    }

    @Override
    public int getViewPagerItem() {
        return viewPagerItem;
    }


    /**
     * true shows the translucent overlay and disables every view under the parent layout; false
     * re-enables them and hides the overlay. A caller that shows it must later call it with false,
     * or the screen stays locked.
     */
    @Override
    public void showProgressBar(boolean withDisableTouch) {
        if (withDisableTouch) {
            binding.progressBarDialog.progressContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.black_translucent_color));
            binding.progressBarDialog.progressContainer.setVisibility(View.VISIBLE);
            GenericUtilsKt.enableDisableView(binding.rlParentLayout, false);
        } else {
            GenericUtilsKt.enableDisableView(binding.rlParentLayout, true);
            binding.progressBarDialog.progressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSignInUrlUi(boolean isSignedIn) {
        if (isSignedIn) {
            onSuccessLoginOrRegister();
        } else {
            if (!isFinishing() && !isDestroyed()) {
                getSupportFragmentManager().popBackStack();
            }
        }

    }

    @Override
    public void showSignInUrlUi(TokenResponse response) {
        setWebUI(response);
        webPresenter.getUserData(response);
        if (signInBackStackListener != null) {
            getSupportFragmentManager().removeOnBackStackChangedListener(signInBackStackListener);
        }
        // When the fragment tagged with this URL is no longer present, for example after the user
        // presses back, polling is cancelled so it does not keep running with no screen to report
        // to.
        signInBackStackListener = () -> {
            if (getSupportFragmentManager().findFragmentByTag(response.getSignInUrl()) == null) {
                webPresenter.cancelPolling();
            }
        };
        getSupportFragmentManager().addOnBackStackChangedListener(signInBackStackListener);
    }

    /**
     * The URL is used as both the fragment tag and the back-stack name, which is how the
     * back-stack listener and hideSignInUrlUi find it again.
     */
    private void setWebUI(TokenResponse tokenResponse) {
        String signInUrl = tokenResponse.getSignInUrl();
        Bundle bundle = new Bundle();
        bundle.putString("key_sign_in_url", signInUrl);
        Fragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction go through even when the token arrives
        // after the activity state was saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.flLogin,
                fragment, signInUrl).addToBackStack(signInUrl).commitAllowingStateLoss();
    }


    @Override
    public void saveUserData(BBLoginResponse response) {
        bConnectPreference.setUserKey(response.getUserKey());
        bConnectPreference.setUserId(response.getUserId());
        if (response.getEmail()!=null)
        PersistentManager.setFBEmail(response.getEmail());
        bConnectPreference.setBConnectIsLogin(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            isRequestGeneratedFromReact = data.getBooleanExtra("request_from_react", false);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FACEBOOK_SIGN_IN:
                    loginPresenter.performClickOnFacebookButton();
                    break;
                case TWITTER_SIGN_IN:
                    handleTwitterButtonClick();
                    break;
                case GOOGLE_SIGN_IN_INDEX:
                    handleGoogleSignInClick();
                    break;
                case CREATE_ACCOUNT:
                    // The extras are the same email, password, loginType and fullName keys that
                    // callDataPrivacyPolicy passed to DataPrivacyActivity.
                    if (!isEmpty(data) && !isEmpty(data.getExtras())) {
                        Bundle bundle = data.getExtras();
                        loginPresenter.makeCreateLoginCall(bundle.getString("email"), bundle.getString("password"), bundle.getInt("loginType"), bundle.getString("fullName"));
                    }
                    break;
                case RESET_PASSWORD:
                    if (!isEmpty(data) && !isEmpty(data.getExtras())) {
                        Bundle bundle = data.getExtras();
                        showResetPasswordDialog(bundle.getString("heading"), bundle.getString("message"));
                    }
                    break;
                case WEB_SIGN_IN:
                    loginPresenter.performClickOnWebButton();
                    break;
                case TV_PROVIDER_SIGN_IN:
                    webPresenter.getTvodToken(true);
                    break;
                // Result from the PrintSubActivity started by an options row. If the user is still
                // not authenticated, a new LoginActivity is opened as a print-sub registration
                // wall, with the returned print-sub header and page copied over, and this one
                // finishes. If the user is authenticated, this activity simply closes.
                case 1000:
                    if (!PersistentManager.isUserAuthenticationDone()) {
                        Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        if (!isEmpty(data) && !isEmpty(data.getExtras())) {
                            Bundle dataBundle = data.getExtras();
                            bundle.putBoolean("isFromPrintSub", dataBundle.getBoolean("isFromPrintSub"));
                            bundle.putString("headerTitle", dataBundle.getString("headerTitle"));
                            bundle.putInt("viewPagerItem", dataBundle.getInt("viewPagerItem"));
                        }
                        bundle.putBoolean("isRegistrationWall", true);
                        bundle.putBoolean("isFromPrintSubs", true);
                        intent.putExtra("from_react", isRequestGeneratedFromReact);
                        intent.putExtra("actionUrl", deeplinkUrl);
                        intent.putExtra("deeplinkAction", hasDeeplinkAction);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 10003);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        finish();
                    } else {
                        finish();
                    }
                    break;
                // 812 is the code printSubLoginCall uses for the existing-subscriber screen in the
                // AppConstants flavour; any OK result from it closes login.
                case 812:
                    finish();
                    break;
                case GOOGLE_SIGN_IN:
                    handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled Google sign-in is silent in production. Staging builds show a toast
            // pointing to the web client ID setup.
            if(requestCode == GOOGLE_SIGN_IN) {
                if (AppConfig.IS_STAGING)
                    Toast.makeText(LoginActivity.this, R.string.text_please_check_webclient, Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 931 && requestCode == 1000) {
            finish();
        }

        // Forwarded for every request code, because the Facebook SDK's own login activity reports
        // back through this callback. Reflection failures are only printed.
        if(GenericUtilsKt.isFacebookEnabled()) {
            try {
                Method getCallbackManager = Class.forName("core2.maz.com.core2.managers.FacebookManager")
                        .getDeclaredMethod("getCallbackManager");
                getCallbackManager.setAccessible(true);
                Object callbackManager = getCallbackManager.invoke(null);
                if (callbackManager != null) {
                    Method onActivityResultMethod = callbackManager.getClass()
                            .getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResultMethod.setAccessible(true);
                    onActivityResultMethod.invoke(callbackManager, requestCode, resultCode, data);
                }
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows progress, then uses Firebase's OAuth provider flow for twitter.com. If Firebase
     * already holds a pending result from an earlier provider flow, the code attaches to it
     * instead of starting a second flow. Both paths go to handleTwitterResponse on success and
     * dismiss progress on failure.
     */
    private void handleTwitterButtonClick() {
        loginPresenter.showProgressDialog();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Task<AuthResult> pendingResultTask = auth.getPendingAuthResult();
        // getPendingAuthResult is non-null only while a provider sign-in started earlier is still
        // waiting to complete.
        if (pendingResultTask != null) {
            pendingResultTask.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                @Override
                public void onSuccess(@NonNull AuthResult authResult) {
                    handleTwitterResponse(authResult);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    loginPresenter.dismissProgressDialog(true);
                }
            });
        } else {
            // Opens the provider's web sign-in on top of this activity; the Task completes when
            // the user returns.
            OAuthProvider.Builder provider = OAuthProvider.newBuilder("twitter.com");
            auth.startActivityForSignInWithProvider(this, provider.build())
                    .addOnSuccessListener(
                            new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    handleTwitterResponse(authResult);
                                }
                            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    loginPresenter.dismissProgressDialog(true);
                                }
                            });

        }
    }

    /**
     * A null result is ignored. Otherwise it stores the first non-empty email found among the
     * signed-in user's provider profiles, then passes the OAuth access token and secret to the
     * presenter with login type 4.
     */
    private void handleTwitterResponse(AuthResult authResult) {
        if (!isEmpty(authResult)) {
            loginPresenter.showProgressDialog();
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                for (UserInfo profile : user.getProviderData()) {
                    if (!isEmpty(profile.getEmail())) {
                        PersistentManager.setFBEmail(profile.getEmail());
                        break;
                    }
                }
            }
            // When the credential is null, both values stay empty strings and the presenter is
            // still called.
            OAuthCredential credential = (OAuthCredential) authResult.getCredential();
            String token = "", secretKey = "";
            if (!isEmpty(credential)) {
                token = credential.getAccessToken();
                secretKey = credential.getSecret();
            }
            // Login type 4 is the value this class sends for the Twitter sign-in.
            loginPresenter.handleTwitterApiCall(token, secretKey, 4);
        }
    }

    /**
     * Asks for an ID token issued for the configured web client ID, plus the email, which is what
     * makeGoogleSignApiCall sends on. The client is built on the application context rather than
     * on this activity.
     */
    private void handleGoogleSignInIntegration() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.kGoogleWebClientId))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(MyApplication.getAppContext(), gso);
    }

    /**
     * Does nothing when onCreate skipped building the client, so the tap has no visible effect.
     */
    private void handleGoogleSignInClick() {
        if (mGoogleSignInClient != null) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed; the status code is only logged and no
     * message is shown to the user.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            makeGoogleSignApiCall(account);
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * The email and ID token are stored before the presenter call, so they are already saved when
     * its callbacks run. Login type 6 is the Google value used by this class.
     */
    private void makeGoogleSignApiCall(GoogleSignInAccount account) {
        PersistentManager.setFBEmail(account.getEmail());
        String idToken = account.getIdToken();
        PersistentManager.setGoogleToken(idToken);
        loginPresenter.handleGoogleSignInApiCall(account.getEmail(), idToken, 6);
    }

    @Override
    public void updateLoginTypeValueInActivity(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public boolean isLoginSkip() {
        return isSkip;
    }

    @Override
    public Activity getLoginActivity() {
        return this;
    }

    @Override
    public void showAlertDialogWithListener(int msgId) {
        UiUtil.showAlertDialogWithListener(this, getResources().getString(msgId), getResources().getString(R.string.kOk), null);
    }

    private void handleFacebookPrivacyClick(View view) {
        loginPresenter.performClickToOpenFaceBookPrivacyPolicy();
    }

    private void handleForgotPasswordClick(View view) {
        loginPresenter.performClickToShowForgotPasswordDialog();
    }

    /**
     * Hides the keyboard first, so it does not cover dialogs raised by the presenter. It reads the
     * TVOD or standard fields and passes 1, where handleLoginClick passes 0. Full name and confirm
     * password are sent only when extra create-account fields are enabled, and are null otherwise.
     */
    private void handleCreateAccountClick(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                0);

        // Email and password are trimmed, so a password with leading or trailing spaces is sent
        // without them.
        loginPresenter.handleLogInSignupWithEmail(AppConstants.isTvodApp() ? binding.editTextLoginTvodEmail.getText().toString().trim() : binding.editTextLoginEmail.getText().toString().trim(),
                AppConstants.isTvodApp() ? binding.editTextLoginTvodPassword.getText().toString().trim() : binding.editTextLoginPassword.getText().toString().trim(),
                1,
                GenericUtilsKt.isEnableExtraCreateAccountFields() ? binding.editTextLoginTvodFullName.getText().toString().trim() : null,
                GenericUtilsKt.isEnableExtraCreateAccountFields() ? binding.editTextLoginTvodConfirmPassword.getText().toString().trim() : null);
    }

    /**
     * Same input handling as handleCreateAccountClick, but with mode 0 and no name or
     * confirm-password values.
     */
    private void handleLoginClick(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                0);
        loginPresenter.handleLogInSignupWithEmail(AppConstants.isTvodApp() ? binding.editTextLoginTvodEmail.getText().toString().trim() : binding.editTextLoginEmail.getText().toString().trim(),
                AppConstants.isTvodApp() ? binding.editTextLoginTvodPassword.getText().toString().trim() : binding.editTextLoginPassword.getText().toString().trim(),
                0,null,
                null);
    }


    /**
     * A registration wall that cannot be skipped asks for confirmation first. In either React
     * flow, cancel opens onboarding. Otherwise, while an unauthenticated user is on the web
     * fragment, cancel pops back to the provider list; in every other case the activity closes.
     */
    private void handleCancelClick(View view) {
        logEventToGa("Cancel", "");
        if (isRegistrationWall && !isSkip) {
            showCancelPrintSubDialog();
        } else {
            if (isIntentFromReact) {
                launchOnboardingActivity();
            } else if (isRequestGeneratedFromReact){
                launchOnboardingActivity();
            } else {
                // flLogin is the container that setWebUI fills, so a WebFragment here means the
                // web sign-in page is on screen.
                Fragment currentFragment = getSupportFragmentManager().
                        findFragmentById(R.id.flLogin);
                if (!(PersistentManager.isUserAuthenticationDone()) && !isEmpty(currentFragment)
                        && currentFragment instanceof WebFragment) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Not cancelable, so the user must pick one of the buttons. Don't Cancel closes the dialog
     * with no other effect.
     */
    private void showCancelPrintSubDialog() {
        AlertDialog.Builder builder = GenericUtilsKt.getAlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.kAreYouSureYouWantToCancel);
        builder.setMessage(R.string.kCompleteStepToLogin);

        builder.setNeutralButton(R.string.kYesCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming drops the print-sub state: the saved purchase record and the
                // all-access flag. The React flows then restart onboarding in a cleared task, so
                // the back button does not lead back to login.
                isFromPrintSub = false;
                PurchaseSynUtils.savePurchasesRecord(null);
                PersistentManager.setPrintSubAllAccessValue(false);
                if(isRequestGeneratedFromReact || isIntentFromReact) {
                    launchOnboardingFlow();
                } else {
                    finish();
                }
            }
        }).setNegativeButton(R.string.kDontCancel, null).show();
    }

    /**
     * Returns RESULT_CANCELED with the same extras a skip or success would carry, or null when no
     * menu position was supplied.
     */
    @Override
    public void cancelLoginDialog() {
        setResult(RESULT_CANCELED, getIntentObjectSendToPreviousActivity());
        finish();
    }


    private void handleNotHaveAccountClick(View view) {
        loginPresenter.handleClickOnDoNotHaveAccount();
    }

    private void handleHaveAccountClick(View view) {
        loginPresenter.handleClickOnHaveAccount();
    }

    /**
     * The connectivity check happens before the consent check, so an offline user gets an alert
     * and no privacy screen.
     */
    private void handleTvProviderClick(View view) {
        if (AppUtils.isInternetAvailableOnDevice())
            adobeSignIn();
        else {
            UiUtil.showAlertDialog(this, getString(R.string.no_internet_msg), false, "");
        }
    }

    /**
     * Changes the print-sub button's tag to 1, so the next printSubLoginCall opens
     * PrintSubActivity instead of logging out. Removing the transformation method shows the label
     * exactly as set.
     */
    private void handlePrintSubLogout(View view) {
        view.setTag("1");
        ((TextView) view).setTransformationMethod(null);
        PurchaseHelper.getInstance().logOutPrintSub();
        binding.printSubLoginButton.setVisibility(View.GONE);
        binding.listViewLoginOptions.setVisibility(View.VISIBLE);
    }

    private void handleTermsClick(View view) {
        loginPresenter.performClickToOpenTermsOfUse();
    }

    /**
     * Must run before setData, because setData removes the listeners of disabled providers and
     * rebinds the web button for concurrent TV mode. Running it after setData would bring those
     * listeners back.
     */
    private void setListeners() {
        binding.tvTermsOfUse.setOnClickListener(v -> handleTermsClick(v));
        binding.tvCancel.setOnClickListener(v -> handleCancelClick(v));
        binding.textViewHaveAccount.setOnClickListener(v -> handleHaveAccountClick(v));
        binding.textViewHaveTvodAccount.setOnClickListener(v -> handleHaveAccountClick(v));
        binding.loginTvodTextView.setOnClickListener(v -> handleHaveAccountClick(v));
        binding.textViewDonotHaveAccount.setOnClickListener(v -> handleNotHaveAccountClick(v));
        binding.signUpTvodTextView.setOnClickListener(v -> handleNotHaveAccountClick(v));
        binding.linLayWeb.setOnClickListener(v -> handleWebSignInClick(v));
        binding.tvProviderText.setOnClickListener(v -> handleTvProviderClick(v));
        binding.linLayFacebook.setOnClickListener(v -> facebookSignIn(v));
        binding.linLayTwitter.setOnClickListener(v -> twitterSignIn(v));
        binding.linLayGoogle.setOnClickListener(v -> googleSignIn(v));
        binding.textViewLogInWithEmail.setOnClickListener(v -> handleLoginClick(v));
        binding.textViewCreateAccount.setOnClickListener(v -> handleCreateAccountClick(v));
        binding.textViewFacebookPrivacyPolicy.setOnClickListener(v -> handleFacebookPrivacyClick(v));
        binding.textViewEmailForgotPassword.setOnClickListener(v -> handleForgotPasswordClick(v));
        binding.textViewEmailForgotTvodPassword.setOnClickListener(v -> handleForgotPasswordClick(v));
    }

    /**
     * Offline taps show an alert and never reach the consent check.
     */
    private void handleWebSignInClick(View view) {
        if (AppUtils.isInternetAvailableOnDevice()) {
            webSignIn();
        } else
            UiUtil.showAlertDialog(this, getString(R.string.no_internet_msg), false, "");
    }

    /**
     * Consent for a category counts as given when the user granted it, or when the GDPR data has
     * no such section. With both categories covered, web sign-in starts at once. Otherwise
     * DataPrivacyActivity opens with type 0 when partner consent is missing, and type 2 when only
     * third-party consent is missing.
     */
    private void webSignIn() {
        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData gdprData = CachingManager.getGdprData();
        // Any missing link in the chain (no GDPR data, no privacy block, no partner entry) counts
        // as given. The short-circuit order also keeps the later getters from being called on
        // null.
        boolean isGdprPartnerConsentCheck = PersistentManager.isGdprConsent() || isEmpty(gdprData) || isEmpty(gdprData.getPrivacy())
                || isEmpty(gdprData.getPrivacy().getPartner());

        boolean isGdprThirdPartyConsentCheck = PersistentManager.isThirdPartyGdprConsent() || isEmpty(gdprData) || isEmpty(gdprData.getPrivacy())
                || isEmpty(gdprData.getPrivacy().getThird_party());
        if (isGdprPartnerConsentCheck && isGdprThirdPartyConsentCheck) {
            loginPresenter.performClickOnWebButton();
        } else {
            // Example: partner consent given but third-party consent missing gives type 2; partner
            // consent missing, whatever the third-party state, gives type 0.
            intent.putExtra("type", isGdprPartnerConsentCheck ? 2 : 0);
            startActivityForResult(intent, WEB_SIGN_IN);
        }
    }

    /**
     * TV-provider sign-in with the same consent rule as webSignIn. Once consent is met, the TVOD
     * token is requested with true; the OK result of TV_PROVIDER_SIGN_IN does the same.
     */
    private void adobeSignIn() {
        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData gdprData = CachingManager.getGdprData();
        boolean isGdprPartnerConsentCheck = PersistentManager.isGdprConsent() || isEmpty(gdprData) || isEmpty(gdprData.getPrivacy())
                || isEmpty(gdprData.getPrivacy().getPartner());
        boolean isGdprThirdPartyConsentCheck = PersistentManager.isThirdPartyGdprConsent() || isEmpty(gdprData) || isEmpty(gdprData.getPrivacy())
                || isEmpty(gdprData.getPrivacy().getThird_party());
        if (isGdprPartnerConsentCheck && isGdprThirdPartyConsentCheck) {
            webPresenter.getTvodToken(true);
        } else {
            intent.putExtra("type", isGdprPartnerConsentCheck ? 2 : 0);
            startActivityForResult(intent, TV_PROVIDER_SIGN_IN);
        }
    }

    /**
     * Twitter sign-in behind the shared consent rule. TWITTER_SIGN_IN brings it back to
     * handleTwitterButtonClick after consent is granted.
     */
    private void twitterSignIn(View view) {
        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData gdprData = CachingManager.getGdprData();
        boolean isGdprPartnerConsentCheck = PersistentManager.isGdprConsent() || isEmpty(gdprData) || isEmpty(gdprData.getPrivacy())
                || isEmpty(gdprData.getPrivacy().getPartner());
        boolean isGdprThirdPartyConsentCheck = PersistentManager.isThirdPartyGdprConsent() || isEmpty(gdprData) || isEmpty(gdprData.getPrivacy())
                || isEmpty(gdprData.getPrivacy().getThird_party());
        if (isGdprPartnerConsentCheck && isGdprThirdPartyConsentCheck) {
            handleTwitterButtonClick();
        } else {
            intent.putExtra("type", isGdprPartnerConsentCheck ? 2 : 0);
            startActivityForResult(intent, TWITTER_SIGN_IN);
        }
    }

    /**
     * Google sign-in behind the shared consent rule. GOOGLE_SIGN_IN_INDEX is the consent return
     * code, kept apart from GOOGLE_SIGN_IN, which carries the account result.
     */
    private void googleSignIn(View view) {
        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData gdprData = CachingManager.getGdprData();
        boolean isGdprPartnerConsentCheck = PersistentManager.isGdprConsent() || isEmpty(gdprData) || isEmpty(gdprData.getPrivacy())
                || isEmpty(gdprData.getPrivacy().getPartner());
        boolean isGdprThirdPartyConsentCheck = PersistentManager.isThirdPartyGdprConsent() || isEmpty(gdprData) || isEmpty(gdprData.getPrivacy())
                || isEmpty(gdprData.getPrivacy().getThird_party());

        if (isGdprPartnerConsentCheck && isGdprThirdPartyConsentCheck)
            handleGoogleSignInClick();
        else {
            intent.putExtra("type", isGdprPartnerConsentCheck ? 2 : 0);
            startActivityForResult(intent, GOOGLE_SIGN_IN_INDEX);
        }
    }

    /**
     * Facebook sign-in behind the shared consent rule. After consent, FACEBOOK_SIGN_IN sends the
     * flow back through the presenter's Facebook click.
     */
    private void facebookSignIn(View view) {
        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData gdprData = CachingManager.getGdprData();
        boolean isGdprPartnerConsentCheck = PersistentManager.isGdprConsent() || isEmpty(gdprData) || isEmpty(gdprData.getPrivacy())
                || isEmpty(gdprData.getPrivacy().getPartner());
        boolean isGdprThirdPartyConsentCheck = PersistentManager.isThirdPartyGdprConsent() || isEmpty(gdprData) || isEmpty(gdprData.getPrivacy())
                || isEmpty(gdprData.getPrivacy().getThird_party());
        if (isGdprPartnerConsentCheck && isGdprThirdPartyConsentCheck)
            loginPresenter.performClickOnFacebookButton();
        else {
            intent.putExtra("type", isGdprPartnerConsentCheck ? 2 : 0);
            startActivityForResult(intent, FACEBOOK_SIGN_IN);
        }
    }

    /**
     * The email block becomes visible only for non-TVOD apps. The soft keyboard is then requested
     * for the matching email field; SHOW_IMPLICIT means the system may decline to show it.
     */
    @Override
    public void showCreateAccountDialog() {
        binding.emailContainer.setVisibility(AppConstants.isTvodApp() ? View.GONE : View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(AppConstants.isTvodApp() ? binding.editTextLoginTvodEmail : binding.editTextLoginEmail, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void openEmailPrivacyPolicy() {
        // An empty URL opens nothing. Missing metadata or a missing URL block also opens
        // nothing.
        LoginUiMetaData metaData = CachingManager.getLoginUiMetaData();
        String url = metaData != null && metaData.getUnifiedLoginUrls() != null ? metaData.getUnifiedLoginUrls().getPolicyUrl() : null;
        if (!isEmpty(url)) {
            AppUtils.openIntentForURL(this, url);
        }
    }

    /**
     * Opens the same policy URL as the email privacy link, with the same rule that nothing opens
     * when it is missing.
     */
    @Override
    public void openFacebookPrivacyPolicy() {
        LoginUiMetaData metaData = CachingManager.getLoginUiMetaData();
        String url = metaData != null && metaData.getUnifiedLoginUrls() != null ? metaData.getUnifiedLoginUrls().getPolicyUrl() : null;
        if (!isEmpty(url)) {
            AppUtils.openIntentForURL(this, url);
        }
    }

    @Override
    public void openTermsOfUse() {
        LoginUiMetaData metaData = CachingManager.getLoginUiMetaData();
        String url = metaData != null && metaData.getUnifiedLoginUrls() != null ? metaData.getUnifiedLoginUrls().getTermsUrl() : null;
        if (!isEmpty(url)) {
            AppUtils.openIntentForURL(this, url);
        }
    }

    /**
     * When the feature flag is off, the tap does nothing. Reflection failures are printed, and the
     * progress state the presenter may have shown is not touched here.
     */
    @Override
    public void facebookButtonClick() {
        if(GenericUtilsKt.isFacebookEnabled()) {
            try {
                Method loginMethod = Class.forName("core2.maz.com.core2.managers.FacebookManager")
                        .getDeclaredMethod("facebookLoginWithReadPermissions", Activity.class);
                loginMethod.setAccessible(true);
                loginMethod.invoke(null, this);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches the form to login mode. TVOD apps show the forgot-password row and hide the
     * have-account row; other apps swap the have and don't-have links.
     */
    @Override
    public void clickOnHaveAccount() {
        binding.textViewLogInWithEmail.setVisibility(View.VISIBLE);
        binding.textViewCreateAccount.setVisibility(View.GONE);
        if (AppConstants.isTvodApp()) {
            binding.forgetPasswordSignUpLL.setVisibility(View.VISIBLE);
            binding.haveTvodAccountLL.setVisibility(View.GONE);
            binding.textViewEmailForgotPassword.setVisibility(View.GONE);
        } else {
            binding.textViewHaveAccount.setVisibility(View.GONE);
            binding.textViewDonotHaveAccount.setVisibility(View.VISIBLE);
            binding.textViewEmailForgotPassword.setVisibility(View.VISIBLE);
            binding.textViewEmailForgotTvodPassword.setVisibility(View.GONE);
        }
        if (GenericUtilsKt.isEnableExtraCreateAccountFields()) {
            binding.editTextLoginTvodFullName.setVisibility(View.GONE);
            binding.editTextLoginTvodConfirmPassword.setVisibility(View.GONE);
            // Puts back the header saved before the register header replaced it.
            binding.txtEmailHeader.setText(legacyHeaderText);
        }
    }

    /**
     * Switches the form to sign-up mode, mirroring clickOnHaveAccount. With extra fields enabled,
     * the name and confirm-password inputs become visible with their configured hints, and the
     * register header is shown.
     */
    @Override
    public void clickOnDoNotHaveAccount() {
        binding.textViewLogInWithEmail.setVisibility(View.GONE);
        binding.textViewCreateAccount.setVisibility(View.VISIBLE);
        if (AppConstants.isTvodApp()) {
            binding.forgetPasswordSignUpLL.setVisibility(View.GONE);
            binding.haveTvodAccountLL.setVisibility(View.VISIBLE);
            binding.textViewEmailForgotPassword.setVisibility(View.GONE);
        } else {
            binding.textViewHaveAccount.setVisibility(View.VISIBLE);
            binding.textViewDonotHaveAccount.setVisibility(View.GONE);
            binding.textViewEmailForgotPassword.setVisibility(View.GONE);
            binding.textViewEmailForgotTvodPassword.setVisibility(View.GONE);
            binding.editTextLoginTvodFullName.setVisibility(View.GONE);
            binding.editTextLoginTvodConfirmPassword.setVisibility(View.GONE);
        }
        if (GenericUtilsKt.isEnableExtraCreateAccountFields()) {
            binding.editTextLoginTvodFullName.setHint(GenericUtilsKt.getFullNamePlaceholderText());
            binding.editTextLoginTvodFullName.setVisibility(View.VISIBLE);

            binding.editTextLoginTvodConfirmPassword.setHint(GenericUtilsKt.getConfirmPasswordPlaceholderText());
            binding.editTextLoginTvodConfirmPassword.setVisibility(View.VISIBLE);

            binding.txtEmailHeader.setText(GenericUtilsKt.getRegisterHeaderText());
        }
    }

    /**
     * Chooses between three outcomes: the built-in reset screen in mode 1 or 2, the external reset
     * page opened in the browser, or, in the AppConstants flavour, a fixed external reset page.
     * The typed email is prefilled when the screen opens.
     */
    @Override
    public void showForgotPasswordDialog() {
        if (!AppConstants.isBloomberg()) {
            String emailText = AppConstants.isTvodApp() ? binding.editTextLoginTvodEmail.getText().toString() : binding.editTextLoginEmail.getText().toString();

            // 0 means the reset page was already opened in the browser
            int resetPasswordType = 1;
            // With no cached metadata the type stays 1. With metadata: the external API flag gives
            // 1, the multiple-options flag gives 2, otherwise a web URL gives 0 and opens it. For
            // example, if the API flag and multiple flag are both false and no URL is set, the
            // type remains 1.
            ResetPasswordResponse resetPasswordResponse = CachingManager.getRestorePasswordMetaData();

            if (!isEmpty(resetPasswordResponse)) {
                if (resetPasswordResponse.isExtForgotPasswordAPI()) {
                    resetPasswordType = 1;
                } else {
                    if (resetPasswordResponse.isShowMultipleForgotPassword()) {
                        resetPasswordType = 2;
                    } else {
                        if (!isEmpty(resetPasswordResponse.getExtForgotPasswordWebUrl())) {
                            resetPasswordType = 0;
                            AppUtils.openIntentForURL(this, resetPasswordResponse.getExtForgotPasswordWebUrl());
                        }
                    }
                }
            }

            // A result from this screen returns under RESET_PASSWORD, and onActivityResult shows
            // its heading and message in a dialog.
            if (resetPasswordType != 0) {
                Intent intent = new Intent(this, ForgotPasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("emailText", isEmpty(emailText) ? "" : emailText);
                bundle.putInt("resetPasswordType", resetPasswordType);
                intent.putExtras(bundle);
                startActivityForResult(intent, RESET_PASSWORD);
            }
        } else {
            // This flavour never opens ForgotPasswordActivity; the reset happens entirely in the
            // browser.
            AppUtils.openIntentForURL(this, "https://login.example/iframe/password/forgot");
        }

    }

    private void showResetPasswordDialog(String heading, String message) {
        GenericUtilsKt.getAlertDialogBuilder(this).setTitle(heading)
                .setMessage(message)
                .setNegativeButton(getString(R.string.kOk), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();

    }

    /**
     * Clearing after super drops everything the framework saved, including view and fragment
     * state, so a recreated screen does not bring back the web fragment or typed input.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * Runs on every return to the screen. The print-sub button is refreshed because
     * PrintSubActivity may have changed the subscription while this activity was in the
     * background.
     */
    @Override
    protected void onResume() {
        // An authenticated user leaves at once unless the success dialog is still showing.
        if (PersistentManager.isUserAuthenticationDone() && !isLoginSuccessDialogShowing) {
            finish();
        }
        updatePrintSubscriptionStatusOnUI();
        super.onResume();
        GlobalPlayerManager.sendPausePlayer(this);
    }

    /**
     * Runs when a dialog that has this activity as its dismiss listener closes. A pending error is
     * shown and cleared; if there is none, the print-sub sync runs, and an authenticated user then
     * sees the success dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (coreException != null) {
            // Any error code other than 2008 wipes the stored user key, user ID and login flag.
            // Code 2008 keeps them.
            if (!coreException.getExceptionCode().equalsIgnoreCase("2008")) {
                bConnectPreference.clear();
            }
            if (AppConstants.isTvodApp()) {
                UiUtil.showAlertDialog(this, coreException.getExceptionMessage(), false, getString(R.string.kInvalidDetails));
            } else {
                Toast.makeText(this, coreException.getExceptionMessage(), Toast.LENGTH_SHORT).show();
            }
            coreException = null;
        } else {
            // Runs even when authentication is not done; outside the AppConstants flavour it does
            // nothing.
            bloombergPrintSubLogin();
            if (PersistentManager.isUserAuthenticationDone()) {
                showLoginSuccess();
                if (AppConstants.isTvodApp()) {
                    TvodApiManager.INSTANCE.callGetUsersEmailIdAPI();
                }
            }
        }
    }

    @Override
    public void showAlertDialog(final int message) {
        UiUtil.showAlertDialog(this, getResources().getString(message), false, "");
    }

    @Override
    public void showAlertDialog(final String message) {
        UiUtil.showAlertDialog(this, message, false, "");
    }

    /**
     * A null argument is ignored, so it cannot erase an error that is waiting for onDismiss.
     */
    @Override
    public void passCoreExceptionObjectToView(CoreException coreException) {
        if (coreException != null)
            this.coreException = coreException;
    }

    /**
     * Fills the screen from the after-existing-subscriber login block. The other-options label is
     * hidden even when that block is absent, and the print-sub button is also hidden in the
     * AppConstants flavour.
     */
    private void setAfterExistingSubsLogin() {
        if (loginUiMetaData != null && loginUiMetaData.getAfterExistSubLoginResponseModel() != null) {
            AfterExistSubLoginResponseModel existSubLoginResponseModel =loginUiMetaData.getAfterExistSubLoginResponseModel();
            setData(existSubLoginResponseModel.getUnifiedLoginStrings(),
                    existSubLoginResponseModel.isEm(),
                    existSubLoginResponseModel.isFb(),
                    existSubLoginResponseModel.isTw(),
                    existSubLoginResponseModel.isGo(),
                    existSubLoginResponseModel.isAllowSkip(),
                    existSubLoginResponseModel.getAuthViewType(),
                    existSubLoginResponseModel.getHeaderImage(),
                    existSubLoginResponseModel.getHeaderImageAltTag());
        }
        // Runs outside the metadata check, so it applies even when the block is missing.
        binding.tvOtherLoginOptions.setVisibility(View.GONE);
        if (AppConstants.isBloomberg()) {
            binding.printSubLoginButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the screen from the after-new-purchase block and hides the other login options.
     * Without that block, nothing here changes.
     */
    private void setAfterNewSubPurchaseData() {
        if (loginUiMetaData != null && loginUiMetaData.getAfterNewSubPurchaseResponseModel() != null) {
            AfterNewSubPurchaseResponseModel afterNewSubPurchaseResponseModel = loginUiMetaData.getAfterNewSubPurchaseResponseModel();
            setData(afterNewSubPurchaseResponseModel.getUnifiedLoginStrings(),
                    afterNewSubPurchaseResponseModel.isEm(),
                    afterNewSubPurchaseResponseModel.isFb(),
                    afterNewSubPurchaseResponseModel.isTw(),
                    afterNewSubPurchaseResponseModel.isGo(),
                    afterNewSubPurchaseResponseModel.isAllowSkip(),
                    afterNewSubPurchaseResponseModel.getAuthViewType(),
                    afterNewSubPurchaseResponseModel.getHeaderImage(),
                    afterNewSubPurchaseResponseModel.getHeaderImageAltTag());
            binding.tvOtherLoginOptions.setVisibility(View.GONE);
            binding.listViewLoginOptions.setVisibility(View.GONE);

        }
    }

    /**
     * Hides both the social and email containers, leaving the other-login-options list as the way
     * in. The header is written to that list's label rather than to the email header, and no
     * setData call is made, so isSkip stays false.
     */
    private void setExistingSubscriberData() {
        binding.fbContainer.setVisibility(View.GONE);
        binding.emailContainer.setVisibility(View.GONE);
        if (loginUiMetaData != null && loginUiMetaData.getExistingSubscriberResponseModel() != null) {
            ExistingSubscriberResponseModel responseModel = loginUiMetaData.getExistingSubscriberResponseModel();
            if (!isEmpty(responseModel) && !isEmpty(responseModel.getUnifiedLoginStrings())) {
                UnifiedLoginStrings unifiedLoginStrings = responseModel.getUnifiedLoginStrings();
                if (!isEmpty(unifiedLoginStrings.getLoginHeader())) {
                    String subscriberHeader = unifiedLoginStrings.getLoginHeader();
                    binding.tvOtherLoginOptions.setText(subscriberHeader);
                }
                if (!isEmpty(responseModel.getHeaderImage())) {
                    String headerImage = responseModel.getHeaderImage();
                    binding.imageEmailHeader.loadImage(headerImage);
                    binding.imageEmailHeader.setContentDescription(!isEmpty(responseModel.getHeaderImageAltTag()) ? responseModel.getHeaderImageAltTag() : "logo");
                }
            }
        }

    }

    /**
     * Fills the screen from the first-save block through setData. If that block is missing, the
     * layout defaults stay and isSkip remains false.
     */
    private void setFirstSaveData() {
        if (loginUiMetaData != null && loginUiMetaData.getFirstSaveResponseModel() != null) {
            FirstSaveResponseModel firstSaveResponseModel = loginUiMetaData.getFirstSaveResponseModel();
            UnifiedLoginStrings unifiedLoginStrings = firstSaveResponseModel.getUnifiedLoginStrings();
            loginUiMetaData.getUnifiedLoginUrls();
            setData(unifiedLoginStrings,
                    firstSaveResponseModel.isEm(),
                    firstSaveResponseModel.isFb(),
                    firstSaveResponseModel.isTw(),
                    firstSaveResponseModel.isGo(),
                    firstSaveResponseModel.isAllowSkip(),
                    firstSaveResponseModel.getAuthViewType(),
                    firstSaveResponseModel.getHeaderImage(),
                    firstSaveResponseModel.getHeaderImageAltTag());
        }
    }

    private void setRegisterWallData() {
        if (loginUiMetaData != null && loginUiMetaData.getRegistrationWall() != null) {
            RegisterResponseModel registerResponseModel = loginUiMetaData.getRegistrationWall();
            UnifiedLoginStrings unifiedLoginStrings = registerResponseModel.getUnifiedLoginStrings();
            loginUiMetaData.getUnifiedLoginUrls();
            setData(unifiedLoginStrings,
                    registerResponseModel.isEm(),
                    registerResponseModel.isFb(),
                    registerResponseModel.isTw(),
                    registerResponseModel.isGo(),
                    registerResponseModel.isAllowSkip(),
                    registerResponseModel.getAuthViewType(),
                    registerResponseModel.getHeaderImage(),
                    registerResponseModel.getHeaderImageAltTag());
        }
    }

    private void setTvodLoginData() {
        if (loginUiMetaData != null && loginUiMetaData.getTvodLogin() != null) {
            TvodLoginResponseModel tvodLoginResponseModel = loginUiMetaData.getTvodLogin();
            UnifiedLoginStrings unifiedLoginStrings = tvodLoginResponseModel.getUnifiedLoginStrings();
            loginUiMetaData.getUnifiedLoginUrls();
            setData(unifiedLoginStrings,
                    tvodLoginResponseModel.isEm(),
                    tvodLoginResponseModel.isFb(),
                    tvodLoginResponseModel.isTw(),
                    tvodLoginResponseModel.isGo(),
                    tvodLoginResponseModel.isAllowSkip(),
                    tvodLoginResponseModel.getAuthViewType(),
                    tvodLoginResponseModel.getHeaderImage(),
                    tvodLoginResponseModel.getHeaderImageAltTag());
        }
    }

    /**
     * Applies one metadata block: label texts, header image, which providers are shown, the
     * website-only layout, TV-provider mode and skip permission. The order of steps matters,
     * because later steps, such as TV mode and the print-sub or single-sign-on checks, override
     * what earlier ones set.
     */
    private void setData(UnifiedLoginStrings unifiedLoginStrings, boolean isEm, boolean isFb, boolean isTw, boolean isGo, boolean isAllowSkip, AuthType authViewType, String headerImage, String headerImageAltTag) {
        if (unifiedLoginStrings != null) {

            if (unifiedLoginStrings.getTxtSignUp() != null) {
                binding.textViewCreateAccount.setText(unifiedLoginStrings.getTxtSignUp().trim());
            }

            if (unifiedLoginStrings.getTxtLogin() != null) {
                binding.textViewLogInWithEmail.setText(unifiedLoginStrings.getTxtLogin().trim());
            }

            if (unifiedLoginStrings.getTxtLogin() != null) {
                binding.loginTvodTextView.setText(unifiedLoginStrings.getTxtLogin().trim());
            }

            if (unifiedLoginStrings.getTxtNoAccount() != null) {
                binding.signUpTvodTextView.setText(unifiedLoginStrings.getTxtNoAccount().trim());
            }

            // Saved before the extra-fields header replaces it, so clickOnHaveAccount can put this
            // text back.
            if (unifiedLoginStrings.getLoginHeader() != null) {
                binding.txtEmailHeader.setText(unifiedLoginStrings.getLoginHeader());
                legacyHeaderText = unifiedLoginStrings.getLoginHeader();
            }

            // Comes after the metadata header on purpose, so the register header wins whenever
            // extra fields are enabled.
            if (GenericUtilsKt.isEnableExtraCreateAccountFields()) {
                binding.txtEmailHeader.setText(GenericUtilsKt.getRegisterHeaderText());
            }

            if (unifiedLoginStrings.getTxtExistingAccount() != null) {
                binding.textViewHaveAccount.setText(unifiedLoginStrings.getTxtExistingAccount().trim());
            }
            if (unifiedLoginStrings.getTxtExistingAccount() != null) {
                binding.textViewHaveTvodAccount.setText(unifiedLoginStrings.getTxtExistingAccount().trim());
            }
            if (unifiedLoginStrings.getTxtNoAccount() != null) {
                binding.textViewDonotHaveAccount.setText(unifiedLoginStrings.getTxtNoAccount().trim());
            }

            if (unifiedLoginStrings.getSubscriberHeader() != null) {

                binding.tvOtherLoginOptions.setText(unifiedLoginStrings.getSubscriberHeader());
            }

        }
        // A header image with no alt text gets logo as its content description.
        if (headerImage != null && !headerImage.isEmpty()) {

            binding.imageEmailHeader.loadImage(headerImage);
            binding.imageEmailHeader.setContentDescription(!isEmpty(headerImageAltTag) ? headerImageAltTag : "logo");
        }
        //Set visibility
        if (!isEm) {
            // Turning off email hides both the standard and TVOD email blocks along with their
            // link rows.
            binding.emailContainer.setVisibility(View.GONE);
            binding.emailTvodBackground.setVisibility(View.GONE);
            binding.forgetPasswordSignUpLL.setVisibility(View.GONE);
            binding.haveTvodAccountLL.setVisibility(View.GONE);
        }
        if (!isFb) {
            binding.linLayFacebook.setVisibility(View.GONE);
            binding.linLayFacebook.setOnClickListener(null);

        }
        if (!isTw) {
            binding.linLayTwitter.setVisibility(View.GONE);
            binding.linLayTwitter.setOnClickListener(null);

        }
        // Same condition as the one guarding client creation in onCreate, so the Google button
        // shows only when a sign-in client exists.
        if (!isGo || isEmpty(getString(R.string.kGoogleWebClientId)) || AppConstants.isAmazon) {
            binding.linLayGoogle.setVisibility(View.GONE);
            binding.linLayGoogle.setOnClickListener(null);

        }
        // When all three social buttons are hidden, their container is removed as well.
        if (!isFb && !isTw && (!isGo || isEmpty(getString(R.string.kGoogleWebClientId)) || AppConstants.isAmazon)) {
            binding.fbContainer.setVisibility(View.GONE);
        }

        // The header is dropped only when both containers are gone and the metadata gives no
        // header text.
        if (binding.emailContainer.getVisibility() == View.GONE && binding.fbContainer.getVisibility() == View.GONE && isEmpty(unifiedLoginStrings.getLoginHeader())) {
            binding.txtEmailHeader.setVisibility(View.GONE);
        }
        // Website mode replaces the email form with a single web sign-in button labelled from
        // websiteButton, then applies the custom login layout if the feed has one.
        if (authViewType.equals(AuthType.AUTH_WEBSITE)) {
            binding.emailBackground.setVisibility(View.GONE);
            binding.emailButton.setVisibility(View.GONE);
            binding.viewEmailBottom.setVisibility(View.GONE);
            binding.viewEmailTop.setVisibility(View.GONE);
            binding.rlAccount.setVisibility(View.GONE);
            binding.fbContainer.setVisibility(View.VISIBLE);
            binding.linLayWeb.setVisibility(View.VISIBLE);
            binding.tvWeb.setText(unifiedLoginStrings.getWebsiteButton().trim());
            setCustomLoginData();
        }

        // If the app feed is empty, tve keeps whatever value it already had, which is null on
        // first use.
        if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
            tve = CachingManager.getAppFeed().getTve();
        }

        // Any TV-provider mode shows the provider section and hides every other sign-in control.
        // Only the concurrent mode brings one of them back.
        if (tve != null && tve.getMode() != null) {
            binding.fbContainer.setVisibility(View.VISIBLE);
            binding.clTVProvider.setVisibility(View.VISIBLE);
            if (tve.getLocalisedMetadata() != null) {
                binding.tvKor.setText(tve.getLocalisedMetadata().getKOr());
                binding.tvProviderSignIn.setText(tve.getLocalisedMetadata().getKSign());
                binding.tvProviderTitle.setText(tve.getLocalisedMetadata().getKAccessThrough());
                binding.tvProviderText.setText(tve.getLocalisedMetadata().getKIMSub());
            }
            binding.emailContainer.setVisibility(View.GONE);
            binding.linLayFacebook.setVisibility(View.GONE);
            binding.linLayTwitter.setVisibility(View.GONE);
            binding.linLayGoogle.setVisibility(View.GONE);
            binding.linLayWeb.setVisibility(View.GONE);
            binding.linLayWeb.setOnClickListener(null);
            binding.linLayFacebook.setOnClickListener(null);
            binding.linLayTwitter.setOnClickListener(null);
            binding.linLayGoogle.setOnClickListener(null);

            // Standalone mode also removes the "or" separator, because no second option appears
            // next to the provider. A mode other than standalone or concurrent keeps the separator
            // and shows the provider alone.
            if ("standalone".equalsIgnoreCase(tve.getMode())) {
                binding.view1.setVisibility(View.GONE);
                binding.tvKor.setVisibility(View.GONE);
                binding.view2.setVisibility(View.GONE);
            } else if ("concurrent".equalsIgnoreCase(tve.getMode())) {
                // In concurrent mode the email form returns for on-screen auth, or the web button
                // returns with its listener for website auth. Other auth types show only the
                // provider.
                if (authViewType.equals(AuthType.AUTH_ONSCREEN)) {
                    binding.emailContainer.setVisibility(View.VISIBLE);
                } else if (authViewType.equals(AuthType.AUTH_WEBSITE)) {
                    binding.linLayWeb.setVisibility(View.VISIBLE);
                    binding.linLayWeb.setOnClickListener(v -> handleWebSignInClick(v));
                }
            }
        } else {
            binding.clTVProvider.setVisibility(View.GONE);
        }

        // isSkip is set here and nowhere else, so a screen that never reaches setData cannot be
        // skipped through isSkip.
        isSkip = isAllowSkip;


        // While a print subscription is active, the restore options are hidden, because the
        // print-sub button offers logout instead.
        if (PurchaseSynUtils.isPrintSubActive()) {
            binding.listViewLoginOptions.setVisibility(View.GONE);
            binding.tvOtherLoginOptions.setVisibility(View.GONE);
            binding.restoreBorderTop.setVisibility(View.GONE);
        }

        // Single sign-on with email enabled also hides the restore options, leaving email as the
        // only way in besides the social buttons.
        if (CachingManager.isSingleSignOn() && isEm) {
            binding.listViewLoginOptions.setVisibility(View.GONE);
            binding.tvOtherLoginOptions.setVisibility(View.GONE);
            binding.restoreBorderTop.setVisibility(View.GONE);
        }

    }


    /**
     * Applies only when the feed carries customised login metadata. Texts come from the
     * localisation data and colours from the metadata, and each value is applied only if non-null;
     * otherwise the custom block is hidden and the header image is shown.
     */
    private void setCustomLoginData() {
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null
                && CachingManager.getAppFeed().getExtras().getCustomisedLoginUIMetadata() != null) {
            // INVISIBLE rather than GONE keeps the header image's space in the layout.
            binding.imageEmailHeader.setVisibility(View.INVISIBLE);
            binding.linearGlobe.setVisibility(View.GONE);
            binding.linLayWeb.setGravity(Gravity.CENTER);
            CustomLoginUiMetaData customLoginUiMetaData = CachingManager.getAppFeed().getExtras().getCustomisedLoginUIMetadata();
            binding.clCustomLoginText.setVisibility(View.VISIBLE);
            binding.tvLoginText.setVisibility(View.VISIBLE);
            CustomPrivacyLocalisationData customLoginData = GenericUtilsKt.getCustomLoginText();
            if (customLoginData != null && customLoginData.getTitle() != null) {
                binding.tvLoginText.setText(customLoginData.getTitle());
            }
            if (customLoginUiMetaData.getTitleTextColor() != null) {
                binding.tvLoginText.setTextColor(CachingManager.getColor(customLoginUiMetaData.getTitleTextColor()));
            }

            if (customLoginData != null && customLoginData.getMessage() != null) {
                binding.tvLoginDescription.setText(customLoginData.getMessage());
            }
            if (customLoginUiMetaData.getSubtitleTextColor() != null) {
                binding.tvLoginDescription.setTextColor(CachingManager.getColor(customLoginUiMetaData.getSubtitleTextColor()));
            }
            if (customLoginData != null && customLoginData.getPrimaryAction() != null) {
                binding.tvWeb.setText(customLoginData.getPrimaryAction());
            }

            if (customLoginUiMetaData.getButtonTextColor() != null) {
                binding.tvWeb.setTextColor(CachingManager.getColor(customLoginUiMetaData.getButtonTextColor()));
            }
            if (customLoginUiMetaData.getButtonBackgroundColor() != null) {
                // setBackgroundColor replaces a non-colour background with a plain colour, so
                // these buttons lose their shaped drawable and any corner radius.
                binding.linLayWeb.setBackgroundColor(CachingManager.getColor(customLoginUiMetaData.getButtonBackgroundColor()));
            }
            if (customLoginUiMetaData.getButtonBackgroundColor() != null) {
                binding.tvProviderText.setBackgroundColor(CachingManager.getColor(customLoginUiMetaData.getButtonBackgroundColor()));
            }

            if (customLoginUiMetaData.getBackgroundColor() != null) {
                binding.loginContainer.setBackgroundColor(CachingManager.getColor(customLoginUiMetaData.getBackgroundColor()));
            }
            // Padding here is in raw pixels, not dp.
            binding.tvWeb.setPadding(10, 0, 10, 0);
        } else {
            binding.clCustomLoginText.setVisibility(View.GONE);
            binding.imageEmailHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds the skip item and decides between skip and cancel. The visibility rules run in
     * sequence, and later ones override earlier ones: React with allow_skip, and an
     * after-existing-subscription block with allowSkip, can show skip again after it was hidden.
     * Cancel ends up visible exactly when skip is not.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        skip = menu.findItem(R.id.skip);
        TextView skipText = null;
        // The skip item's action view is used as its button, so clicks on the view, not menu
        // selection, trigger the skip flow.
        if (!isEmpty((RelativeLayout) skip.getActionView())) {
            skipText = skip.getActionView().findViewById(R.id.txt_skip);
            skip.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch depends on the launch flag: React, registration wall and new
                    // subscriber get a plain confirmation, while first save gets the dialog that
                    // also offers skip forever. Other screens do nothing on click.
                    logEventToGa("Skip", "");
                    if (isIntentFromReact) {
                        showAfterSubscriberLogin();
                    } else if (isFirstSave) {
                        showSaveDialog();
                    } else if (isRegistrationWall) {
                        showAfterSubscriberLogin();
                    } else if (isNewSubscriber) {
                        showAfterSubscriberLogin();
                    }
                }
            });
        }

        ColorUtils.setLightThemeColors(skipText, null, null, null);
        // Users arriving from the save screen or settings get cancel, not skip.
        if (isComingFromSaveFragment || isComingFromSetting) {
            skip.setVisible(false);
            binding.tvCancel.setVisibility(View.VISIBLE);
        }

        if ((isRegistrationWall && isSkip) || isNewSubscriber) {
            binding.tvCancel.setVisibility(View.GONE);
        }
        if ((isFromPrintSubs || isFromPrint) && isSkip) {
            binding.tvCancel.setVisibility(View.VISIBLE);
        }
        if (isFirstSave && isComingFromBb) {
            skip.setVisible(false);
        }
        // Example: a registration wall with isSkip false outside React leaves skip hidden, so
        // cancel ends up visible.
        if (!isSkip) {
            skip.setVisible(false);
        }

        // React onboarding can allow skipping through allow_skip even when the metadata disallows
        // it.
        if (isIntentFromReact) {
            if (isOnBoardingSkipAllowed) {
                skip.setVisible(true);
            }
        }

        if (loginUiMetaData == null) {
            loginUiMetaData = CachingManager.getLoginUiMetaData();
        }
        AfterExistSubLoginResponseModel afterExistSubLoginResponseModel = null;

        if (!isEmpty(loginUiMetaData)) {
            afterExistSubLoginResponseModel = loginUiMetaData.getAfterExistSubLoginResponseModel();
        }

        // This block's allowSkip applies only on the plain existing-subscriber screen checked by
        // isAfterExistingSubscription.
        if (afterExistSubLoginResponseModel != null) {
            if (afterExistSubLoginResponseModel.isAllowSkip()) {
                if (isAfterExistingSubscription()) {
                    skip.setVisible(true);
                }
            }
        }
        // Overrides every earlier cancel visibility change made in this method.
        if (skip.isVisible()) {
            binding.tvCancel.setVisibility(View.GONE);
        } else {
            binding.tvCancel.setVisibility(View.VISIBLE);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * True only when none of the four screen flags is set, which is the existing-subscriber branch
     * of onCreate for non-TVOD apps.
     */
    private boolean isAfterExistingSubscription() {
        return !isFirstSave && !isNewSubscriber &&
                !isRegisterLoginWall && !isRegistrationWall;
    }

    /**
     * Confirms the skip. The React flows go on to MainActivity with the deep link; other flows
     * just close, and no result is set here.
     */
    private void showAfterSubscriberLogin() {
        AlertDialog.Builder builder = GenericUtilsKt.getAlertDialogBuilder(this);
        builder.setTitle(R.string.text_are_you_sure_to_skip);
        builder.setMessage(R.string.text_setting_complete_this_step);
        builder.setNeutralButton(R.string.txt_yes_skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isSkippedPress = true;
                if (isIntentFromReact || isRequestGeneratedFromReact) {
                    launchMainScreenFlow();
                    finish();
                } else {
                    finish();
                }
            }
        }).setNegativeButton(R.string.text_dont_skip, null).show();
    }

    /**
     * Forwards the deep link to MainActivity, then marks onboarding as seen so it is not shown
     * again.
     */
    private void launchMainScreenFlow() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("actionUrl", deeplinkUrl);
        intent.putExtra("deeplinkAction", hasDeeplinkAction);
        boolean isReactNativeFlow = isIntentFromReact || isRequestGeneratedFromReact;
        if (isReactNativeFlow)
            intent.putExtra("from_react", true);
        startActivity(intent);
        // Runs right after startActivity is called, so the onboarding flag is set even if
        // MainActivity starts slowly.
        OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
    }

    /**
     * Offers three choices: skip this time, which sets the temporary skip flag, don't skip, or
     * skip forever, which sets the permanent flag. Both skips return RESULT_OK with the caller's
     * extras.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = GenericUtilsKt.getAlertDialogBuilder(this);
        builder.setTitle(R.string.text_are_you_sure_to_skip);
        builder.setMessage(R.string.text_setting_complete_this_step);
        // isSkippedPress is set before the result intent is built, so is_skipped_pressed is
        // included in it.
        builder.setNeutralButton(R.string.text_yes_skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isSkippedPress = true;
                Intent intent1 = getIntentObjectSendToPreviousActivity();
                setResult(RESULT_OK, intent1);
                PersistentManager.setTempSkip(true);
                finish();
            }
        }).setNegativeButton(R.string.text_dont_skip, null)
                .setPositiveButton(R.string.text_skip_forever, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same result as the first skip button, except that the permanent skip
                        // flag is stored instead of the temporary one.
                        isSkippedPress = true;
                        Intent intent1 = getIntentObjectSendToPreviousActivity();
                        setResult(RESULT_OK, intent1);
                        PersistentManager.setForeverSkip(true);
                        finish();
                    }
                }).show();
    }

    /**
     * Echoes back the context the caller passed in: menu position, event type, identifier,
     * deep-link URL and SKU/type data, plus is_skipped_pressed after a skip. It returns null when
     * no position was supplied, which leaves the caller's result with no data.
     */
    private Intent getIntentObjectSendToPreviousActivity() {
        if (selectedMenuItemPositon != -1) {
            Intent intent1 = new Intent();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("position", selectedMenuItemPositon);
            bundle1.putString("event_type", eventType);
            bundle1.putBoolean("is_From_Interstitial", isFromInterstitial);
            bundle1.putString("identifier", identifier);
            bundle1.putString("deep_link_content_url", deepLinkContentUrl);
            bundle1.putString(AppConstants.IS_SKU_DATA, skuData);
            bundle1.putString(AppConstants.IS_TYPE_DATA, typeData);
            // Example: after Yes, skip with position 3, the caller gets position 3 together with
            // is_skipped_pressed true.
            if (isSkippedPress)
                bundle1.putBoolean("is_skipped_pressed", true);
            intent1.putExtras(bundle1);
            return intent1;
        } else
            return null;
    }

    @Override
    public boolean checkIfFromPrintSub() {
        return isFromPrintSub;
    }


    /**
     * Starts onboarding on top of the existing task and closes login.
     */
    private void launchOnboardingActivity() {
        Intent intent = new Intent(this, OnBoardingReactActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike launchOnboardingActivity, this clears the whole task, so nothing is left behind
     * onboarding.
     */
    private void launchOnboardingFlow() {
        Intent intent = new Intent(this, OnBoardingReactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * On an unskippable registration wall with no login yet and an active print subscription, back
     * clears the print-sub state the same way the cancel dialog does. It then sets a cancelled
     * result and closes.
     */
    @Override
    public void onBackPressed() {
        boolean isRegWallPrintSub = isRegistrationWall && !isSkip && !PersistentManager.isUserAuthenticationDone();
        if (isRegWallPrintSub && PurchaseSynUtils.isPrintSubActive()) {
            isFromPrintSub = false;
            PurchaseSynUtils.savePurchasesRecord(null);
            PersistentManager.setPrintSubAllAccessValue(false);
        }
        // In React mode, onboarding is opened only if it has not been shown before; back still
        // closes login afterwards.
        if (isIntentFromReact) {
            if (!PersistentManager.IsOnBoardingFlowShown()) {
                launchOnboardingActivity();
            }
        }

        // Must come before super.onBackPressed, because the result is taken when the activity
        // finishes.
        setResult(RESULT_CANCELED, getIntentObjectSendToPreviousActivity());
        super.onBackPressed();
    }

    /**
     * Records an onboarding event, only in the from_react flow; other flows log nothing here.
     */
    public void logEventToGa(String action, String lable) {
        if (isIntentFromReact)
            GoogleAnalyaticHandler.logEventOnBoarding("Registration", action, lable);
    }

    /**
     * Resets the static flag before the success path, so a later onResume can finish an
     * authenticated screen again.
     */
    @Override
    public void handleLoginSuccess() {
        isLoginSuccessDialogShowing = false;
        onSuccessLoginOrRegister();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setMarginBasedOnOrientation(newConfig.orientation);
    }

    /**
     * Sets the side margins of the social, web, TV-provider and TVOD email buttons for the current
     * orientation and device type. Phones use social_button_margin in portrait and dp249 in
     * landscape; larger screens use dp249 and dp355. Each button also gets a dp10 bottom margin.
     */
    private void setMarginBasedOnOrientation(int orientation) {
        LinearLayout.LayoutParams emailButtonLayoutParams = (LinearLayout.LayoutParams) binding.linLayWeb.getLayoutParams();
        LinearLayout.LayoutParams linLayFacebookLayoutParams = (LinearLayout.LayoutParams) binding.linLayFacebook.getLayoutParams();
        LinearLayout.LayoutParams linLayTwitterLayoutParams = (LinearLayout.LayoutParams) binding.linLayTwitter.getLayoutParams();
        LinearLayout.LayoutParams linLayGoogleLayoutParams = (LinearLayout.LayoutParams) binding.linLayGoogle.getLayoutParams();
        LinearLayout.LayoutParams tvodEmailLayoutParams = (LinearLayout.LayoutParams) binding.emailTvodBackground.getLayoutParams();
        LinearLayout.LayoutParams tvodCreateLayoutParams = (LinearLayout.LayoutParams) binding.emailButton.getLayoutParams();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.clTVProvider);
        // The portrait start and end margins are computed the same way, so the two sides always
        // match.
        int startEndMargin = AppUtils.isSmartPhone(this) ? (int) getResources().getDimension(R.dimen.social_button_margin) : (int) getResources().getDimension(R.dimen.dp249);
        int endMargin = AppUtils.isSmartPhone(this) ? (int) getResources().getDimension(R.dimen.social_button_margin) : (int) getResources().getDimension(R.dimen.dp249);
        int landscapeStartMargin = AppUtils.isSmartPhone(this) ? (int) getResources().getDimension(R.dimen.dp249) : (int) getResources().getDimension(R.dimen.dp355);
        int landscapeEndMargin = AppUtils.isSmartPhone(this) ? (int) getResources().getDimension(R.dimen.dp249) : (int) getResources().getDimension(R.dimen.dp355);

        // Both setMargins and the start/end setters are used, so the values hold in left-to-right
        // and right-to-left layouts alike.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            emailButtonLayoutParams.setMargins(landscapeStartMargin, 0, landscapeEndMargin, (int) getResources().getDimension(R.dimen.dp10));
            emailButtonLayoutParams.setMarginStart(landscapeStartMargin);
            emailButtonLayoutParams.setMarginEnd(landscapeEndMargin);
            // Target 0 is ConstraintSet.PARENT_ID, so the TV-provider button is inset from both
            // edges of its parent.
            constraintSet.connect(binding.tvProviderText.getId(), ConstraintSet.START, 0, ConstraintSet.START, landscapeStartMargin);
            constraintSet.connect(binding.tvProviderText.getId(), ConstraintSet.END, 0, ConstraintSet.END, landscapeEndMargin);
            constraintSet.applyTo(binding.clTVProvider);
            linLayFacebookLayoutParams.setMargins(landscapeStartMargin, 0, landscapeEndMargin, (int) getResources().getDimension(R.dimen.dp10));
            linLayFacebookLayoutParams.setMarginStart(landscapeStartMargin);
            linLayFacebookLayoutParams.setMarginEnd(landscapeEndMargin);
            linLayTwitterLayoutParams.setMargins(landscapeStartMargin, 0, landscapeEndMargin, (int) getResources().getDimension(R.dimen.dp10));
            linLayTwitterLayoutParams.setMarginStart(landscapeStartMargin);
            linLayTwitterLayoutParams.setMarginEnd(landscapeEndMargin);
            linLayGoogleLayoutParams.setMargins(landscapeStartMargin, 0, landscapeEndMargin, (int) getResources().getDimension(R.dimen.dp10));
            linLayGoogleLayoutParams.setMarginStart(landscapeStartMargin);
            linLayGoogleLayoutParams.setMarginEnd(landscapeEndMargin);

            // The TVOD email and create blocks follow the landscape margins only in TVOD apps.
            if (AppConstants.isTvodApp()) {
                tvodEmailLayoutParams.setMargins(landscapeStartMargin, 0, landscapeEndMargin, (int) getResources().getDimension(R.dimen.dp10));
                tvodEmailLayoutParams.setMarginStart(landscapeStartMargin);
                tvodEmailLayoutParams.setMarginEnd(landscapeEndMargin);
                tvodCreateLayoutParams.setMargins(landscapeStartMargin, 0, landscapeEndMargin, (int) getResources().getDimension(R.dimen.dp10));
                tvodCreateLayoutParams.setMarginStart(landscapeStartMargin);
                tvodCreateLayoutParams.setMarginEnd(landscapeEndMargin);

            }
        } else {
            emailButtonLayoutParams.setMargins(startEndMargin, 0, endMargin, (int) getResources().getDimension(R.dimen.dp10));
            emailButtonLayoutParams.setMarginStart(startEndMargin);
            emailButtonLayoutParams.setMarginEnd(endMargin);
            constraintSet.connect(binding.tvProviderText.getId(), ConstraintSet.START, 0, ConstraintSet.START, startEndMargin);
            constraintSet.connect(binding.tvProviderText.getId(), ConstraintSet.END, 0, ConstraintSet.END, endMargin);
            constraintSet.applyTo(binding.clTVProvider);
            linLayFacebookLayoutParams.setMargins(startEndMargin, 0, endMargin, (int) getResources().getDimension(R.dimen.dp10));
            linLayFacebookLayoutParams.setMarginStart(startEndMargin);
            linLayFacebookLayoutParams.setMarginEnd(endMargin);
            linLayTwitterLayoutParams.setMargins(startEndMargin, 0, endMargin, (int) getResources().getDimension(R.dimen.dp10));
            linLayTwitterLayoutParams.setMarginStart(startEndMargin);
            linLayTwitterLayoutParams.setMarginEnd(endMargin);
            linLayGoogleLayoutParams.setMargins(startEndMargin, 0, endMargin, (int) getResources().getDimension(R.dimen.dp10));
            linLayGoogleLayoutParams.setMarginStart(startEndMargin);
            linLayGoogleLayoutParams.setMarginEnd(endMargin);
            // In portrait, the TVOD blocks use create_button_margin instead of the social margins.
            if (AppConstants.isTvodApp()) {
                tvodEmailLayoutParams.setMargins((int) getResources().getDimension(R.dimen.create_button_margin), 0, (int) getResources().getDimension(R.dimen.create_button_margin), (int) getResources().getDimension(R.dimen.dp10));
                tvodEmailLayoutParams.setMarginStart((int) getResources().getDimension(R.dimen.create_button_margin));
                tvodEmailLayoutParams.setMarginEnd((int) getResources().getDimension(R.dimen.create_button_margin));
                tvodCreateLayoutParams.setMargins((int) getResources().getDimension(R.dimen.create_button_margin), 0, (int) getResources().getDimension(R.dimen.create_button_margin), (int) getResources().getDimension(R.dimen.dp10));
                tvodCreateLayoutParams.setMarginStart((int) getResources().getDimension(R.dimen.create_button_margin));
                tvodCreateLayoutParams.setMarginEnd((int) getResources().getDimension(R.dimen.create_button_margin));
            }
        }
    }

    /**
     * Called by the presenter before creating an account. When consent is already covered, the
     * create call goes out at once. Otherwise the form data rides along to DataPrivacyActivity and
     * comes back under CREATE_ACCOUNT.
     */
    @Override
    public void callDataPrivacyPolicy(Bundle bundle) {
        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData gdprData = CachingManager.getGdprData();
        boolean isGdprPartnerConsentCheck = PersistentManager.isGdprConsent() || isEmpty(gdprData) || isEmpty(gdprData.getPrivacy())
                || isEmpty(gdprData.getPrivacy().getPartner());
        boolean isGdprThirdPartyConsentCheck = PersistentManager.isThirdPartyGdprConsent() || isEmpty(gdprData) || isEmpty(gdprData.getPrivacy())
                || isEmpty(gdprData.getPrivacy().getThird_party());
        if (isGdprPartnerConsentCheck && isGdprThirdPartyConsentCheck)
            loginPresenter.makeCreateLoginCall(bundle.getString("email"), bundle.getString("password"), bundle.getInt("loginType"), bundle.getString("fullName"));
        else {
            intent.putExtra("type", isGdprPartnerConsentCheck ? 2 : 0);
            // The form bundle travels with the intent, and onActivityResult reads the same keys
            // from the returned data.
            intent.putExtras(bundle);
            startActivityForResult(intent, CREATE_ACCOUNT);
        }
    }

    /**
     * Public entry for the print-sub button. In the AppConstants flavour it opens the
     * existing-subscriber screen. Tag 2, set while a subscription is active, means logout. Any
     * other tag opens PrintSubActivity without asking for a result.
     */
    public void printSubLoginCall(View view) {
        if (AppConstants.isBloomberg()) {
            startActivityForResult(new Intent(this, BloombergExistingSubscriberActivity.class), 812);
        } else if (view.getTag().equals("2")) {
            // An authenticated user is first logged out on the server behind a progress dialog.
            // Only a successful call then clears the local print subscription; an error just
            // closes the dialog.
            if (PersistentManager.isUserAuthenticationDone()) {
                dialog = UiUtil.showProgressDialog(this);
                ApiManager.logoutFromApp(this, new OnApiSuccessListener() {
                    @Override
                    public void onError() {
                        UiUtil.dismissDialog(LoginActivity.this.dialog);
                    }

                    @Override
                    public void onSuccess() {
                        UiUtil.dismissDialog(LoginActivity.this.dialog);
                        handlePrintSubLogout(view);
                    }
                });
            } else {
                handlePrintSubLogout(view);
            }
        } else {
            // Started without a request code, so this path does not reach the request-1000
            // handling in onActivityResult.
            Intent intent = new Intent(this, PrintSubActivity.class);
            intent.putExtra("request_from_react", isIntentFromReact);
            Bundle bundle = new Bundle();
            bundle.putString("headerTitle", "Print");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Turns the print-sub button into a logout button while a subscription is active. It never
     * reverts the button; handlePrintSubLogout hides it instead.
     */
    public void updatePrintSubscriptionStatusOnUI() {
        if (PurchaseSynUtils.isPrintSubActive()) {
            binding.printSubLoginButton.setVisibility(View.VISIBLE);
            binding.printSubLoginButton.setTag("2");
            binding.printSubLoginButton.setText(R.string.kLogOutText);
        }
    }

    /**
     * The web button uses false for the TVOD token request, while the TV-provider path uses true.
     */
    @Override
    public void webButtonCLick() {
        if (AppConstants.isTvodApp()) {
            webPresenter.getTvodToken(false);
        } else {
            webPresenter.getToken("");
        }
    }

    /**
     * True only for TVOD apps whose metadata sets register to false. A missing block or a missing
     * flag leaves registration available.
     */
    private boolean isNotRegister() {
        if (AppConstants.isTvodApp()) {
            if (loginUiMetaData != null && loginUiMetaData.getTvodLogin() != null && loginUiMetaData.getTvodLogin().getRegister() != null) {
                return !loginUiMetaData.getTvodLogin().getRegister();
            }
        }
        return false;
    }

    /**
     * Reports an active subscriber when there is one, then logs the login event. Origins 13 and 14
     * from the launch intent request their own result actions; the method then sets RESULT_OK with
     * the caller's extras and either opens MainActivity for React flows or closes.
     */
    private void onSuccessLoginOrRegister() {
        if (PurchaseHelper.getInstance().checkSubscriber())
            MazReporting.sendActiveSubScriber();

        GoogleAnalyaticHandler.logEventToGA("Registration", "Log In", "Email", "", "");

        // The origin defaults to 0 when the launcher did not set ORIGIN_KEY, which skips both
        // special cases.
        int origin = getIntent().getIntExtra("ORIGIN_KEY", 0);

        if (origin == 13) {
            Intent intent = new Intent();
            intent.putExtra("LOGIN_ACTIVITY_RESULT_ACTION", 1);
            setResult(RESULT_OK, intent);
            finish();
        } else if (origin == 14) {
            Intent intent = new Intent();
            intent.putExtra("SETTINGS_ACTIVITY_RESULT_ACTION", AppConstants.SET_NEW_PARENTAL_LOCK_CODE);
            setResult(RESULT_OK, intent);
            finish();
        }
        // A null extras intent, when no menu position was supplied, still returns RESULT_OK.
        setResult(RESULT_OK, getIntentObjectSendToPreviousActivity());

        // The React flows land on MainActivity with the deep link forwarded, rather than going
        // back to a caller.
        if (isIntentFromReact || isRequestGeneratedFromReact) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("actionUrl", deeplinkUrl);
            intent.putExtra("deeplinkAction", hasDeeplinkAction);
            boolean isReactNativeFlow = isIntentFromReact || isRequestGeneratedFromReact;
            if (isReactNativeFlow)
                intent.putExtra("from_react", true);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * The flag is set before show, so an onResume that runs while the dialog is attaching does not
     * finish the activity.
     */
    private void showLoginSuccess() {
        DialogFragment dialogFragment = new LoginSuccessDialog();
        isLoginSuccessDialogShowing = true;
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "LoginSuccess");
    }

    // Static bridges for the split-out listener classes LoginActivity*ClickListener,
    // LoginActivityOrientationMarginRunnable and LoginActivitySignInBackStackListener; the click
    // bridges are named after the views of setListeners they serve.
    static void onTermsOfUseClick(LoginActivity a, View v) { a.handleTermsClick(v); }
    /**
     * Same handler as the lambda that setListeners installs on tvCancel.
     */
    static void onCancelClick(LoginActivity a, View v) { a.handleCancelClick(v); }
    static void onHaveAccountClick(LoginActivity a, View v) { a.handleHaveAccountClick(v); }
    static void onHaveTvodAccountClick(LoginActivity a, View v) { a.handleHaveAccountClick(v); }
    static void onLoginTvodClick(LoginActivity a, View v) { a.handleHaveAccountClick(v); }
    static void onDoNotHaveAccountClick(LoginActivity a, View v) { a.handleNotHaveAccountClick(v); }
    /**
     * Another entry point to the same cancel handling as onCancelClick.
     */
    static void onCancelViewClick(LoginActivity a, View v) { a.handleCancelClick(v); }
    static void onTvProviderClick(LoginActivity a, View v) { a.handleTvProviderClick(v); }
    static void onFacebookSignInClick(LoginActivity a, View v) { a.facebookSignIn(v); }
    static void onLogInWithEmailClick(LoginActivity a, View v) { a.handleLoginClick(v); }
    static void onCreateAccountClick(LoginActivity a, View v) { a.handleCreateAccountClick(v); }
    static void onFacebookPrivacyClick(LoginActivity a, View v) { a.handleFacebookPrivacyClick(v); }
    /**
     * Calls the activity's own back handling, with its print-sub cleanup and result setting.
     */
    static void back(LoginActivity a, View v) { a.onBackPressed(); }
    /**
     * Uses the current resource orientation, just like the post from onCreate.
     */
    static void applyOrientationMargin(LoginActivity a) { a.setMarginBasedOnOrientation(a.getResources().getConfiguration().orientation); }
    /**
     * Same check as the lambda in showSignInUrlUi: polling stops once the fragment tagged with the
     * sign-in URL is gone.
     */
    static void onSignInBackStackChanged(LoginActivity a, TokenResponse response) {
        if (a.getSupportFragmentManager().findFragmentByTag(response.getSignInUrl()) == null) a.webPresenter.cancelPolling();
    }
}
