/*
 * Builds and drives a settings screen. onCreate inflates the view binding, then initializeViews
 * reads cached feed data, stored preferences and build config flags to decide which rows show,
 * sets their labels and switch states, and wires each click to a handler. Switch listeners write
 * straight back to PersistentManager, while rows such as login, FAQ, legal or subscription open
 * other activities or URLs. onResume refreshes the login, delete-account, consent and country
 * rows, since other screens can change those values. Holding the restore row opens a code-entry
 * dialog instead of restoring purchases, and going back returns a result that flags whether the
 * default country changed.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.Ccpa;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.GdprRequiredConsent;
import core2.maz.com.core2.data.api.responsemodel.Legal;
import core2.maz.com.core2.data.api.responsemodel.LocalisedMetadata;
import core2.maz.com.core2.data.api.responsemodel.SettingsMetadata;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.databinding.SettingLayoutBinding;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.debug.DebugOptionActivity;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.support.supportutils.HelpUtils;
import core2.maz.com.core2.features.support.uidesign.SubscriptionAppHelpActivity;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.SettingUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DeletePdf;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Implements Coroutine so it can be handed to DeletePdf as its callback target; preExecute and
 * postExecute toggle the progress overlay and report the deletion, while run, progressUpdate and
 * cancleExecute do nothing.
 */
public class SettingActivity extends AppCompatActivity implements Coroutine {

    /**
     * Set by timeRunnable once the restore row has been held for 3000 ms; while it is true,
     * releasing the press does not restore purchases. It goes back to false only when the unlock
     * dialog is submitted online or cancelled.
     */
    boolean timeComplete = false;
    Handler mHandler = new Handler();
    /**
     * Created in initializeViews; buttonOnTouchListener posts and removes this same instance, so
     * it must exist before the restore row can be touched.
     */
    Runnable timeRunnable;
    private SettingLayoutBinding binding;
    /**
     * Resolved once in initializeViews by getFaqUrl; null or empty hides the FAQ row, otherwise
     * handleFaqClick opens it.
     */
    private String faqUrl = null;
    private PurchaseHelper helper;
    private BConnectPreference bConnectPreference;
    /**
     * Snapshot of the default country taken during setup, compared in onBackPressed to tell the
     * caller whether the location screen changed it.
     */
    private String oldCountry = "";


    /**
     * Runs from onCreate after initializeViews. The parental control row appears only when a feed
     * is cached and it carries a parental control model, and only then is the row label replaced
     * with localised text.
     */
    private void checkParentalControlModel() {
        if(AppUtils.isEmpty(CachingManager.getAppFeed()) || CachingManager.getAppFeed().getParentalControlModel() == null) {
            binding.linLayParentalControl.setVisibility(View.GONE);
            return;
        }
        binding.linLayParentalControl.setVisibility(View.VISIBLE);
        setLocalisedText();
    }


    private void doDeleteAccountIntent(View view) {
        Intent intent = new Intent(this, DeleteAccountActivity.class);
        startActivity(intent);
    }

    /**
     * With isAmazon set it tries kAmazonFAQUrl, otherwise kAndroidFAQUrl; if the chosen string is
     * empty it falls back to kFAQUrl, which may itself be empty and then hides the FAQ row.
     */
    private String getFaqUrl() {
        if (AppConstants.isAmazon) {
            if (!AppUtils.isEmpty(getResources().getString(R.string.kAmazonFAQUrl))) {
                return getResources().getString(R.string.kAmazonFAQUrl);
            }
        } else {
            if (!AppUtils.isEmpty(getResources().getString(R.string.kAndroidFAQUrl))) {
                return getResources().getString(R.string.kAndroidFAQUrl);
            }
        }
        return getResources().getString(R.string.kFAQUrl);
    }

    /**
     * Sends an email when an app help address is configured; otherwise opens
     * SubscriptionAppHelpActivity with subscriptionHelp false, the same screen the subscription
     * help row opens with true.
     */
    private void handleAppHelpClick(View view) {
        if (GenericUtilsKt.isAppHelpEmail()) {
            HelpUtils.sendEmail(this, GenericUtilsKt.getAppHelpEmail());
        } else {
            launchSubAppHelpActivity(false);
        }
    }

    private void handleBrandTextClick(View view) {
        AppUtils.openIntentForURL(this, "http://vendor.example/");
    }

    /**
     * Acts only when the CCPA data has no mail id. In that case setCcpaValue has hidden the
     * switch, so tapping this label shows the CCPA message as an alert; with a mail id the tap
     * does nothing here and the switch sends the email instead.
     */
    private void handleCcpaClick(View view) {
        Ccpa ccpa = CachingManager.getCcpa();
        if(!AppUtils.isEmpty(ccpa.getCcpaMailId())) {
            return;
        }
        showAlert(ccpa.getCcpaMessage());
    }

    private void handleClearCacheClick(View view) {
        AppUtils.handleClearCache(SettingActivity.this);
    }

    /**
     * Asks for confirmation before toggling GDPR consent: a user who has consented sees the opt-in
     * text, otherwise the opt-out text. Only OK goes on to makePostConsentCall; cancel closes the
     * dialog without any call.
     */
    private void handleConsent(View view) {

        GdprData gdprData = CachingManager.getGdprData();
        GdprRequiredConsent consent = gdprData.getPrivacy().getGdpr_required_consent();

        String messageToPrsent = PersistentManager.isUserConsent() ?
                consent.getOptInText() : consent.getOptOutText();

        GenericUtilsKt.getAlertDialogBuilder(this)
                .setTitle(consent.getHeader())
                .setMessage(messageToPrsent)
                .setPositiveButton(getString(R.string.kOk), (dialog, which) -> makePostConsentCall())
                .setNegativeButton(getString(R.string.kCancel), (dialog, which) -> {
                })
                .show();
    }

    /**
     * Deleting is refused while AppFeedManager.progressMap holds any entry, and a toast is shown
     * instead; otherwise a DeletePdf task is started with this activity as its Coroutine.
     */
    private void handleDeletePdfClick(View view) {
        if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty()) {
            Toast.makeText(SettingActivity.this, R.string.text_tapping_x_downloads, Toast.LENGTH_LONG).show();
        } else {
            new DeletePdf(SettingActivity.this).execute();
        }
    }

    private void handleFaqClick(View view) {
        AppUtils.openIntentForURL(SettingActivity.this, faqUrl);
    }

    /**
     * Opens the legal URL only when cached legal data with a non-empty URL exists; otherwise the
     * tap does nothing.
     */
    private void handleLegalClick(View view) {
        Legal legal = CachingManager.getLegal();
        if(AppUtils.isEmpty(legal) || AppUtils.isEmpty(legal.getLegalUrl())) {
            return;
        }
        AppUtils.openIntentForURL(this, legal.getLegalUrl());
    }

    /**
     * Starts login with request code 10003, which onActivityResult matches to switch the row to
     * logout and fetch saved articles. The isFirstSave and is_comimg_from_setting extras are
     * passed for LoginActivity.
     */
    private void handleLoginClick(View view) {
        Intent loginIntent = new Intent(SettingActivity.this,
                LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstSave", true);
        loginIntent.putExtras(bundle);
        loginIntent.putExtra("is_comimg_from_setting", true);

        startActivityForResult(loginIntent, 10003);
    }

    /**
     * Logout needs confirmation; only the positive button calls makeLogoutApiCall, and dismissing
     * leaves the session as it is.
     */
    private void handleLogout(View view) {
        GenericUtilsKt.getAlertDialogBuilder(SettingActivity.this)
                .setTitle(R.string.kLogOutText)
                .setMessage(R.string.kLogoutConfirmation)
                .setPositiveButton(R.string.kLogOutText, (dialog, which) -> makeLogoutApiCall())
                .setNegativeButton(R.string.kDismiss, (dialog, which) -> {
                })
                .show();
    }

    /**
     * Sets every static row label from string resources, then applies feed settings metadata.
     * Privacy policy and terms rows show only when their flags are Boolean.TRUE, so a null flag
     * hides them. Without metadata neither row's visibility nor the consent row is touched here;
     * onResume updates the consent row later.
     */
    private void handleMCData() {
        binding.textViewSettingLogIn.setText(getString(R.string.kCreateAccountText));
        binding.textViewSettingLogout.setText(getString(R.string.kLogOutText));

        binding.tvSubscriptionSettings.setText(getString(R.string.kSubscriptionsSettingsText));
        binding.tvSubscriptionHelp.setText(getString(R.string.kSubscriptionsHelp));

        binding.tvFAQ.setText(getString(R.string.kFaqText));
        binding.tvAppHelp.setText(getString(R.string.kAppHelp));
        binding.deletePdf.setText(getString(R.string.kDeleteIssuesText));
        binding.tvLocation.setText(getString(R.string.kLocationText));
        binding.tvLegal.setText(getString(R.string.kLegalText));

        binding.textViewSettingPrivacyPolicy.setText(getString(R.string.kSettingsPrivacyPolicy));
        binding.textViewSettingTermsAndCondition.setText(getString(R.string.kTermsOfServiceText));

        SettingsMetadata settingsMetadata = AppUtils.isEmpty(CachingManager
                .getAppFeed()) ? null : CachingManager.getAppFeed().getSettingsMetadata();
        if (!AppUtils.isEmpty(settingsMetadata)) {

            if (Boolean.TRUE.equals(settingsMetadata.getShowPrivacyPolicy())) {
                binding.textViewSettingPrivacyPolicy.setVisibility(View.VISIBLE);
            } else {
                binding.textViewSettingPrivacyPolicy.setVisibility(View.GONE);
            }

            if (Boolean.TRUE.equals(settingsMetadata.getShowTOS())) {
                binding.textViewSettingTermsAndCondition.setVisibility(View.VISIBLE);
            } else {
                binding.textViewSettingTermsAndCondition.setVisibility(View.GONE);
            }

            handleUserConsentMenuVisibility();
        }

        binding.tvDeleteAccount.setText(getString(R.string.kDeleteAccount));
    }

    /**
     * An empty subscription help URL makes the tap a no-op; initializeViews already hides this row
     * in that case.
     */
    private void handleManageSubscriptionClick(View view) {
        String subscriptionHelpUrl = GenericUtilsKt.getSubscriptionHelpUrl();
        if (AppUtils.isEmpty(subscriptionHelpUrl)) {
            return;
        }
        AppUtils.openIntentForURL(SettingActivity.this, subscriptionHelpUrl);
    }

    /**
     * The policy URL comes from the cached login UI metadata; an empty URL makes the tap a no-op.
     */
    private void handlePrivacyPolicyClick(View view) {
        String privacyPolicyUrl = CachingManager.getLoginUiMetaData().getUnifiedLoginUrls().getPolicyUrl();
        if (AppUtils.isEmpty(privacyPolicyUrl)) {
            return;
        }
        AppUtils.openIntentForURL(SettingActivity.this, privacyPolicyUrl);
    }

    /**
     * The toast follows the fetch call directly; no completion callback is passed, so it does not
     * reflect what was restored.
     */
    private void handleRestorePurchases(View view) {

        helper.fetchAllPurchases("Settings", true);
        Toast.makeText(SettingActivity.this, R.string.text_restore_operation_finished, Toast.LENGTH_SHORT).show();
    }

    private void handleSubscriptionHelpClick(View view) {
        launchSubAppHelpActivity(true);
    }

    /**
     * Later checks override earlier ones. The row first shows if there are feed subscriptions or
     * print login types, kHasSubscription false then hides it, and a TVOD app with
     * kHasRestoreEnable null or true forces it visible again, hiding subscription settings and
     * showing subscription help. Example: no subscriptions, kHasSubscription false, TVOD app,
     * restore flag null gives a visible row without tvSubscriptionSettings.
     */
    private void handleSubscriptionOptionVisibility() {
        if(isSubOptionAvailable() || isPrintSubOptionAvailable()){
            binding.linLaySubscription.setVisibility(View.VISIBLE);
        } else {
            binding.linLaySubscription.setVisibility(View.GONE);
        }

        if(!AppConfig.kHasSubscription) {
            binding.linLaySubscription.setVisibility(View.GONE);
        }

        if(AppConstants.isTvodApp()) {
            if (AppConfig.kHasRestoreEnable == null || AppConfig.kHasRestoreEnable) {
                binding.linLaySubscription.setVisibility(View.VISIBLE);
                binding.tvSubscriptionSettings.setVisibility(View.GONE);
                binding.tvSubscriptionHelp.setVisibility(View.VISIBLE);}
        }

        // The restore label is set on every call, whatever the row's visibility ended up as.
        binding.restore.setText(GenericUtilsKt.getRestorePurchaseText());
    }

    private void handleTermsClick(View view) {
        String termsUrl = CachingManager.getLoginUiMetaData().getUnifiedLoginUrls().getTermsUrl();
        if (AppUtils.isEmpty(termsUrl)) {
            return;
        }
        AppUtils.openIntentForURL(SettingActivity.this, termsUrl);
    }

    private void handleTestingOptionsClick(View view) {
        launchActivity(this, DebugOptionActivity.class, null);
    }

    /**
     * Sets the consent row label and visibility; called at setup, on resume, after logout and
     * after a consent post succeeds.
     */
    private void handleUserConsentMenuVisibility() {

        GdprData gdprData = CachingManager.getGdprData();
        // The label is changed only when the full GDPR chain down to the required consent exists;
        // otherwise it keeps its previous text.
        if (!AppUtils.isEmpty(gdprData) &&
                !AppUtils.isEmpty(gdprData.getPrivacy()) &&
                !AppUtils.isEmpty(gdprData.getPrivacy().getGdpr_required_consent())) {

            boolean isConsentGiven = PersistentManager.isUserConsent();
            if (isConsentGiven) {
                binding.tvSettingGdprConsent.setText(getString(R.string.kOptOutMenuText));
            } else {
                binding.tvSettingGdprConsent.setText(getString(R.string.kOptInMenuText));
            }
        }

        // Visibility is decided apart from the label: the row shows only when GDPR user consent is
        // enabled and the user is authenticated, so a logged-out user never sees it even with
        // consent data cached.
        if (!GenericUtilsKt.isGdprUserConsent() || !PersistentManager.isUserAuthenticationDone()) {
            binding.tvSettingGdprConsent.setVisibility(View.GONE);
        } else {
            binding.tvSettingGdprConsent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The whole login group shows only while user sync is on; inside it, hideLogin and showLogin
     * pick between the login and logout rows.
     */
    private void handleUserSyncVisibility() {
        if(AppUtils.isUserSyncOn()) {
            binding.linLayLogin.setVisibility(View.VISIBLE);
        } else {
            binding.linLayLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the account rows to their logged-in state and adds the identity provider session
     * link when one is stored.
     */
    private void hideLogin() {
        binding.textViewSettingLogIn.setVisibility(View.GONE);
        binding.textViewSettingLogout.setVisibility(View.VISIBLE);
        showIDPSessionInfo();
    }

    //ui setup
    private void initializeViews(Bundle savedInstanceState) {

        setToolbarUI();
        bConnectPreference =  BConnectPreference.get();
        // Must follow BConnectPreference.get(); onBackPressed compares the current country against
        // this snapshot.
        oldCountry = bConnectPreference.getDefaultCountry();
        handleUserSyncVisibility();
        // handleMCData sets default labels, so setLegalValue below can overwrite tvLegal with the
        // feed label; reversing the order would lose that label.
        handleMCData();
        faqUrl = getFaqUrl();
        helper = PurchaseHelper.getInstance();
        if(CachingManager.getAppFeed() != null) {
            // The location row shows for a geofenced feed, when the country is set automatically,
            // or when a default country exists; with no cached feed it is hidden regardless of
            // those preferences.
            if(CachingManager.getAppFeed().isGeoFence() || bConnectPreference.getIsSetAutomatic() || !TextUtils.isEmpty(bConnectPreference.getDefaultCountry())){
                binding.linLayData.setVisibility(View.VISIBLE);
            } else {
                binding.linLayData.setVisibility(View.GONE);
            }
        } else {
            binding.linLayData.setVisibility(View.GONE);
        }
        // Each switch setter below calls setChecked before adding its change listener, so setting
        // the initial state does not write back to PersistentManager or log an event.
        setListeners();
        setNotificationsValue();
        setAutoPlayValue();
        setAppLanguage();
        setAnalyticsTrackingValue();
        setAutoCacheValue();
        setDownloadVideoValue();
        setCaptionsValue();
        setCcpaValue();
        setLegalValue();

        // The tvMaz row is hidden when isRemovePoweredByMaz is set; the debug testing row shows
        // only in staging builds.
        if(AppConfig.isRemovePoweredByMaz) {
            binding.tvMaz.setVisibility(View.GONE);
        } else {
            binding.tvMaz.setVisibility(View.VISIBLE);
        }
        if (AppConfig.IS_STAGING) {
            binding.linLayTesting.setVisibility(View.VISIBLE);
        } else {
            binding.linLayTesting.setVisibility(View.GONE);
        }

        if (faqUrl == null || faqUrl.isEmpty()) {
            binding.tvFAQ.setVisibility(View.GONE);
        } else {
            binding.tvFAQ.setVisibility(View.VISIBLE);
        }

        // The delete account row also needs a cached feed with delete account data; see
        // showHideDeleteAccountOption.
        showHideDeleteAccountOption(PersistentManager.isUserAuthenticationDone());

        if (AppUtils.isEmpty(GenericUtilsKt.getSubscriptionHelpUrl())) {
            binding.tvManageSubscription.setVisibility(View.GONE);
        } else {
            binding.tvManageSubscription.setText(GenericUtilsKt.getSubscriptionHelpText(getApplicationContext()));
            binding.tvManageSubscription.setVisibility(View.VISIBLE);
        }

        if(PersistentManager.isUserAuthenticationDone()) {
            hideLogin();
        } else {
            showLogin();
        }

        // The reflective call runs only when there is no saved state. The class is looked up by
        // name, so this file holds no compile-time reference to it; a missing class or method, or
        // a failure inside it, is printed and otherwise ignored.
        if (savedInstanceState == null) {
            if (GenericUtilsKt.isFacebookEnabled()) {
                try {
                    Class<?> aClass = Class.forName("core2.maz.com.core2.managers.FacebookManager");
                    Method method = aClass.getDeclaredMethod("initializeFacebook");
                    method.invoke(null);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        showDeleteDownloadIssuesOption();
        // When download options are hidden, a TVOD app with a download section still shows the
        // group but hides its auto cache and video download rows; otherwise the whole group
        // follows the flag.
        if(GenericUtilsKt.isHideDownloadOptions()) {
            if(AppConstants.isTvodApp() && GenericUtilsKt.isDownloadSectionAvailable()) {
                binding.linLayDownloadOptions.setVisibility(View.VISIBLE);
                binding.linLayAutoCache.setVisibility(View.GONE);
                binding.linLayDownloadVideos.setVisibility(View.GONE);
            } else {
                binding.linLayDownloadOptions.setVisibility(View.GONE);
            }
        } else {
            binding.linLayDownloadOptions.setVisibility(View.VISIBLE);
        }


        // Runs 3000 ms after the restore row is pressed, unless the press ends first. It marks the
        // hold as complete, so the release skips restoring, and opens the unlock dialog.
        timeRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                timeComplete = true;
                displaySecretUnlock();
            }
        };

        // onTouch returns true, which consumes the events, so the click listener set in
        // setListeners does not run for this row; restoring is triggered from ACTION_UP instead.
        binding.restore.setOnTouchListener(buttonOnTouchListener);
        handleSubscriptionOptionVisibility();
    }

    /**
     * True only when cached subscriber type metadata has a non-empty list of login type names;
     * null at any level counts as none.
     */
    private boolean isPrintSubOptionAvailable() {
        return CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypeNames() != null &&
                !CachingManager.getSubscriberTypeMetaData().getLoginTypeNames().isEmpty();
    }

    /**
     * True only when a cached feed has a non-empty subscriptions list.
     */
    private boolean isSubOptionAvailable() {
        return CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getSubscriptions() != null &&
                !CachingManager.getAppFeed().getSubscriptions().isEmpty();
    }

    /**
     * The bundle is optional; extras are added only when one is given.
     */
    private void launchActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    private void launchLanguageActivity(View view) {
        startActivity(new Intent(this, LanguageActivity.class));
    }

    private void launchLocationActivity(View view) {
        // Uses request code 9867, which onActivityResult does not handle; the new country is shown
        // by onResume when this screen returns.
        startActivityForResult(new Intent(this, LocationActivity.class),9867);
    }

    /**
     * The flags clear the task, so the onboarding screen becomes the only activity, and this one
     * finishes right after.
     */
    private void launchOnboardingFlow() {
        Intent intent = new Intent(this, OnBoardingReactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void launchParentalLockActivity(View view) {

        Intent parentalPinIntent = new Intent(this, ParentalLockActivity.class);
        // Tells ParentalLockActivity to open in its set or reset options flow for settings.
        parentalPinIntent.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY",AppConstants.SHOW_SET_RESET_OPTIONS_SETTINGS);
        startActivity(parentalPinIntent);

    }

    private void launchSubAppHelpActivity(boolean isSubscriptionHelp) {
        Intent intent = new Intent(SettingActivity.this, SubscriptionAppHelpActivity.class);
        intent.putExtra("subscriptionHelp", isSubscriptionHelp);
        startActivity(intent);
    }

    private void launchSubscriptionActivity(View view) {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        intent.putExtra("isSettings", true);
        startActivity(intent);
    }

    /**
     * On success, the UI and stored user state are reset in a fixed order; onError does nothing,
     * so a failed logout leaves the screen and stored session as they were.
     */
    private void makeLogoutApiCall() {

        ApiManager.logoutFromApp(this, new OnApiSuccessListener() {
            @Override
            public void onSuccess() {

                OnboardingMetadata onboardingMetaData = AppUtils.isEmpty(CachingManager
                        .getAppFeed()) ? null : CachingManager.getAppFeed().getOnboardingMetadata();
                // With an onboarding wall, the shown flag is unset and onboarding relaunched so
                // the user must pass it again; a null wall flag counts as no wall.
                if (onboardingMetaData != null &&
                        onboardingMetaData.getOnboardingWall() != null && onboardingMetaData.getOnboardingWall()) {
                    PersistentManager.UnsetOnBoardingFlowShown();
                    launchOnboardingFlow();
                } else {
                    showLogin();
                }

                // Runs after the branch; when launchOnboardingFlow has already called finish(),
                // showAlert returns without a dialog.
                showAlert(getString(R.string.txt_logout_success));

                // Clears local user data: parental idle time becomes 0, the four profile values in
                // resetUsersProfile and the parental rating become empty, then the delete account
                // and consent rows are refreshed for a logged-out user.
                resetParentalControlsIdleTime();
                resetUsersProfile();
                PersistentManager.setParentalLockSelectedRating("");
                showHideDeleteAccountOption(false);

                handleUserConsentMenuVisibility();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Posts only for a logged-in TVOD user; the value sent is the inverse of the stored consent.
     * On success the menu is re-rendered from PersistentManager, and this method does not write
     * the stored consent itself.
     */
    private void makePostConsentCall() {
        if(!AppUtils.isTvodUserLoggedIn()) {
            return;
        }
        TvodApiManager.INSTANCE.callPostUserConsent(!PersistentManager.isUserConsent(), new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                handleUserConsentMenuVisibility();
            }

            @Override
            public void onError() {
            }
        });
    }

    private void resetParentalControlsIdleTime() {
        PersistentManager.setIdleTimeForParentalLock(0L);
    }

    private void resetUsersProfile() {
        PersistentManager.setUsersEmailId("");
        PersistentManager.setUsersConsumerId("");
        PersistentManager.setUsersMemberId("");
        PersistentManager.setAdobeMvpd("");
    }

    /**
     * The row shows only when the feed extras carry analytics tracking data, but the switch is
     * initialised and listened to either way.
     */
    private void setAnalyticsTrackingValue() {
        if (GenericUtilsKt.isFeedExtrasAnalyticsTrackingDataAvailable()) {
            binding.linLayAnalyticsTracking.setVisibility(View.VISIBLE);
        } else {
            binding.linLayAnalyticsTracking.setVisibility(View.GONE);
        }

        binding.scAnalyticsTracking.setChecked(PersistentManager.getIsUserAnalyticsTrackingEnabledForDevice());
        binding.scAnalyticsTracking
                .setOnCheckedChangeListener((compoundButton, isChecked1) -> PersistentManager.setIsUserAnalyticsTrackingEnabledForDevice(isChecked1));
    }

    /**
     * The language row shows only in a TVOD app whose stored signature lists more than one
     * language. Example: two languages shows the row, one or none hides it.
     */
    private void setAppLanguage() {
        if(AppConstants.isTvodApp()) {
            SignatureResponseModel model = PersistentManager.getSignatureInfo();
            if(model != null && model.getLanguages() != null
                    && model.getLanguages().size() > 1 ) {
                binding.linLayLanguageParent.setVisibility(View.VISIBLE);
                return;
            }
        }

        binding.linLayLanguageParent.setVisibility(View.GONE);
    }

    /**
     * Until the user has touched the switch, it shows on whatever the stored value; afterwards it
     * shows the stored value. Example: user flag false gives checked true; user flag true with
     * stored false gives unchecked.
     */
    private void setAutoCacheValue() {
        boolean autoCacheEnabled = !PersistentManager.isAutoCacheUserEnabled() || PersistentManager
                .isAutoCacheEnabled();
        binding.scAutoCache.setChecked(autoCacheEnabled);
        binding.scAutoCache.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // isPressed separates a real tap from a programmatic setChecked; only a tap marks the
            // choice as user-set and logs the analytics event.
            if (compoundButton.isPressed() && !PersistentManager.isAutoCacheUserEnabled()) {
                PersistentManager.setIsAutoCacheUserEnabled(true);
            }
            PersistentManager.setIsAutoCacheEnabled(isChecked);
            if (compoundButton.isPressed()) {
                GoogleAnalyaticHandler.logEventToGA("Settings", "Auto-Download",
                        isChecked ? "Turn On" : "Turn Off", "", "");
            }
        });
    }

    /**
     * Unlike the other toggles there is no user-set flag; the stored autoplay value is shown and
     * written as it is.
     */
    private void setAutoPlayValue() {
        binding.scAutoplay.setChecked(PersistentManager.getIsAutoPlayEnabledForDevice());
        binding.scAutoplay
                .setOnCheckedChangeListener((compoundButton, isChecked1) -> PersistentManager.setIsAutoPlayEnabledForDevice(isChecked1));
    }

    /**
     * The row shows only when the cached caption menu flag is on. Before the user has chosen, the
     * switch mirrors Utils.isCaptionsEnabled for this context; after a tap it follows the stored
     * value.
     */
    private void setCaptionsValue() {
        if(CachingManager.isCcMenu()) {
            binding.linLayCations.setVisibility(View.VISIBLE);
            boolean captionsEnabled = PersistentManager.isCaptionUserEnabled() ? PersistentManager.isCaptionsEnabled() :
                    Utils.isCaptionsEnabled(this);
            binding.scCaptions.setChecked(captionsEnabled);
            binding.scCaptions.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (compoundButton.isPressed() && !PersistentManager.isCaptionUserEnabled()) {
                    PersistentManager.setIsCaptionUserEnabled(true);
                }
                PersistentManager.setIsCaptionsEnabled(isChecked);
            });
        } else{
            binding.linLayCations.setVisibility(View.GONE);
        }
    }

    /**
     * With cached CCPA data the row shows; a mail id makes it a do-not-sell switch, and without
     * one the switch is hidden and tapping the label shows the CCPA message instead.
     */
    private void setCcpaValue() {
        Ccpa ccpaData = CachingManager.getCcpa();

        if(!AppUtils.isEmpty(ccpaData)) {
            binding.linLayCcpa.setVisibility(View.VISIBLE);
            if(!AppUtils.isEmpty(ccpaData.getCcpaMailId())) {
                binding.tvCcpa.setText(getString(R.string.txt_do_not_sell_data));
                binding.scCcpa.setVisibility(View.VISIBLE);
            } else {
                binding.tvCcpa.setText(getString(R.string.txt_ccpa));
                binding.scCcpa.setVisibility(View.GONE);
            }
            binding.scCcpa.setChecked(PersistentManager.isCcpaEnabled());
            // Stores the state first, then, on turning it on, re-reads the cached CCPA data and
            // opens an email to its mail id if there is one; turning it off sends nothing.
            binding.scCcpa.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                PersistentManager.setIsCcpaEnabled(isChecked);
                Ccpa ccpa = CachingManager.getCcpa();
                if (isChecked && !AppUtils.isEmpty(ccpa.getCcpaMailId())) {
                    SettingUtils.sendEmail(SettingActivity.this, ccpa.getCcpaMailId());
                }
            });
        } else {
            binding.linLayCcpa.setVisibility(View.GONE);
        }
    }

    /**
     * Without MRSS the row is hidden and the switch is never initialised or given a listener. In a
     * TVOD app the row is hidden but the switch is still set up.
     */
    private void setDownloadVideoValue() {
        if(!AppConfig.isHasMRSS) {
            binding.linLayDownloadVideos.setVisibility(View.GONE);
            return;
        }


        if(AppConstants.isTvodApp()) {
            binding.linLayDownloadVideos.setVisibility(View.GONE);
        } else {
            binding.linLayDownloadVideos.setVisibility(View.VISIBLE);
        }

        // Same rule as auto cache: on until the user has chosen, then the stored value.
        boolean isDownloadOn = !PersistentManager.isDownloadVideoUserEnabled() || PersistentManager
                .isDownloadVideoEnabled();
        binding.scDownloadVideo.setChecked(isDownloadOn);
        binding.scDownloadVideo.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed() && !PersistentManager.isDownloadVideoUserEnabled()) {
                PersistentManager.setIsDownloadVideoUserEnabled(true);
            }
            PersistentManager.setIsDownloadVideoEnabled(isChecked);
            if (compoundButton.isPressed()) {
                GoogleAnalyaticHandler.logEventToGA("Settings", "Video-Download",
                        isChecked ? "Turn On" : "Turn Off", "", "");
            }
        });
    }

    /**
     * The row follows the presence of cached legal data; a non-empty feed label replaces the
     * resource text set in handleMCData.
     */
    private void setLegalValue() {
        Legal legal = CachingManager.getLegal();
        if(!AppUtils.isEmpty(legal)) {
            binding.linLayLegal.setVisibility(View.VISIBLE);
            if(!AppUtils.isEmpty(legal.getLegalLabel())) {
                binding.tvLegal.setText(legal.getLegalLabel());
            }
        } else {
            binding.linLayLegal.setVisibility(View.GONE);
        }
    }

    /**
     * Each row gets a lambda that forwards to its handler; the restore listener here is pre-empted
     * by the touch listener added at the end of initializeViews.
     */
    private void setListeners() {
        binding.textViewSettingLogout.setOnClickListener(view -> handleLogout(view));
        binding.textViewSettingLogIn.setOnClickListener(view -> handleLoginClick(view));
        binding.tvSubscriptionHelp.setOnClickListener(view -> handleSubscriptionHelpClick(view));
        binding.tvAppHelp.setOnClickListener(view -> handleAppHelpClick(view));
        binding.textViewSettingPrivacyPolicy.setOnClickListener(view -> handlePrivacyPolicyClick(view));
        binding.textViewSettingTermsAndCondition.setOnClickListener(view -> handleTermsClick(view));
        binding.tvSettingGdprConsent.setOnClickListener(view -> handleConsent(view));
        binding.tvFAQ.setOnClickListener(view -> handleFaqClick(view));
        binding.deletePdf.setOnClickListener(view -> handleDeletePdfClick(view));
        binding.tvClearCache.setOnClickListener(view -> handleClearCacheClick(view));
        binding.linLayLocation.setOnClickListener(view -> launchLocationActivity(view));
        binding.restore.setOnClickListener(view -> handleRestorePurchases(view));
        binding.tvTestingOption.setOnClickListener(view -> handleTestingOptionsClick(view));
        binding.tvMaz.setOnClickListener(view -> handleBrandTextClick(view));
        binding.tvSubscriptionSettings.setOnClickListener(view -> launchSubscriptionActivity(view));
        binding.linLayLanguage.setOnClickListener(view -> launchLanguageActivity(view));
        binding.tvCcpa.setOnClickListener(view -> handleCcpaClick(view));
        binding.tvLegal.setOnClickListener(view -> handleLegalClick(view));
        binding.tvManageSubscription.setOnClickListener(view -> handleManageSubscriptionClick(view));
        binding.tvParentalLock.setOnClickListener(view -> launchParentalLockActivity(view));
        binding.tvDeleteAccount.setOnClickListener(view->doDeleteAccountIntent(view));
    }

    /**
     * Leaves the parental control label unchanged when no localised metadata is available.
     */
    private void setLocalisedText() {
        LocalisedMetadata localisedMetaData = GenericUtilsKt.getLocalisedMetaData();
        if(localisedMetaData != null) {
            binding.tvParentalLock.setText(localisedMetaData.getSParentalControl());
        }

    }


    /**
     * Every change is saved and followed by a push notification API call; the user-set flag is
     * raised only by a real press.
     */
    private void setNotificationsValue() {
        if(GenericUtilsKt.shouldShowNotificationToggle()) {
            binding.linLayNotifications.setVisibility(View.VISIBLE);
        } else {
            binding.linLayNotifications.setVisibility(View.GONE);
        }
        // Example: the user never touched the switch, so it shows checked even if the stored
        // device value is false.
        boolean isNotificationEnabled = !PersistentManager.getIsUserNotificationEnabledForDevice() || PersistentManager
                .getIsNotificationEnabledForDevice();
        binding.scNotifications.setChecked(isNotificationEnabled);
        binding.scNotifications.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed() && !PersistentManager.getIsUserNotificationEnabledForDevice()) {
                PersistentManager.setIsUserNotificationEnabledForDevice(true);
            }
            PersistentManager.setIsNotificationEnabledForDevice(isChecked);
            ApiManager.makePushNotificationApiCall();
        });
    }

    // set the toolbar ui
    private void setToolbarUI() {
        // The toolbar must be set as the support action bar before getSupportActionBar() can
        // return it for the title and up arrow settings.
        AppUtils.setToolBarAndStatusBarColor(binding.toolbarContainer,this);
        setSupportActionBar(binding.toolbarContainer);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow_vector);
        binding.toolbarTitle.setText(getString(R.string.kSettingsText));
        ColorUtils.setLightThemeColors(binding.toolbarTitle,null,binding.toolbarContainer,null);
    }

    /**
     * A dialog cannot be attached to an activity that is finishing or destroyed, so the alert is
     * dropped in those states.
     */
    private void showAlert(String message) {
        //show alert
        if (isFinishing() || isDestroyed())
            return;
        GenericUtilsKt.getAlertDialogBuilder(SettingActivity.this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.kOk), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Decides whether cached issues exist on external storage: any entry in the Pdfs folder, or
     * any subfolder of Hpubs with at least one entry.
     */
    private void showDeleteDownloadIssuesOption() {
        File pdfFolder = FileManager.getFolderOnExternalDirectory("Pdfs");
        File[] rootFolder = FileManager.getFolderOnExternalDirectory("Hpubs").listFiles();
        boolean isHpubs = false;

        if (rootFolder != null) {
            for(File folder: rootFolder){
                if(folder != null && folder.listFiles() != null && folder.listFiles().length > 0){
                    isHpubs = true;
                    break;
                }
            }
        }

        // Example: Pdfs empty, Hpubs holding an empty folder and a folder with one file shows the
        // delete row; Pdfs empty and only empty Hpubs folders hides it.
        if ((pdfFolder.listFiles() != null && pdfFolder.listFiles().length > 0) || isHpubs){
            binding.deletePdf.setVisibility(View.VISIBLE);
        }else{
            binding.deletePdf.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden when there is no cached feed or it has no delete account data; otherwise shown only
     * for an authenticated user.
     */
    private void showHideDeleteAccountOption(boolean isUserAuthenticationDone) {
        Feed feed = CachingManager.getAppFeed();
        if(feed == null || CachingManager.getAppFeed().getDeleteAccount() == null) {
            binding.tvDeleteAccount.setVisibility(View.GONE);
        } else {
            binding.tvDeleteAccount.setVisibility(isUserAuthenticationDone ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both the session manager URL and description must be stored. Example: description "Provider"
     * makes the logout label "Provider - " followed by the logout text, and a configuration row
     * appears.
     */
    private void showIDPSessionInfo() {
        String idpSessionManager = PersistentManager.getIDPSessionManager();
        String idpSessionDescription = PersistentManager.getIDPDescription();

        if (!AppUtils.isEmpty(idpSessionManager) && !AppUtils.isEmpty(idpSessionDescription)) {
            String logoutText = idpSessionDescription + " - " + getString(R.string.kLogOutText);
            binding.textViewSettingLogout.setText(logoutText);
            binding.textViewIDPSessionManager.setText(getString(R.string.kConfiguration));
            binding.textViewIDPSessionManager.setVisibility(View.VISIBLE);
            // The URL is read again when tapped, so a value cleared since setup makes the tap a
            // no-op.
            binding.textViewIDPSessionManager.setOnClickListener(view -> {
                String urlString = PersistentManager.getIDPSessionManager();
                if (!AppUtils.isEmpty(urlString)) {
                    AppUtils.openIntentForURL(SettingActivity.this, urlString);
                }
            });
        } else {
            binding.textViewIDPSessionManager.setVisibility(View.GONE);
        }
    }

    /**
     * Also resets the login label and hides the session row, undoing what showIDPSessionInfo
     * changed.
     */
    private void showLogin() {
        binding.textViewSettingLogIn.setVisibility(View.VISIBLE);
        binding.textViewSettingLogout.setVisibility(View.GONE);

        binding.textViewSettingLogIn.setText(getResources().getString(R.string.kCreateAccountText));
        binding.textViewIDPSessionManager.setVisibility(View.GONE);
    }

    @Override
    public void cancleExecute() {

    }

    /**
     * Shows a single-line code entry dialog; OK sends the code through
     * ApiManager.makeSecretUnlockCall only when the device is online, otherwise the dialog just
     * closes and timeComplete is left as it is.
     */
    public void displaySecretUnlock(){
        final float scale = getResources().getDisplayMetrics().density;

        final EditText input = new EditText(SettingActivity.this);
        input.setMaxLines(1);
        input.setSingleLine();

        AlertDialog alertDialog = GenericUtilsKt.getAlertDialogBuilder(SettingActivity.this)
                .setTitle(getResources().getString(R.string.kAppName))
                .setMessage(R.string.text_enter_code_here)
                .setPositiveButton(R.string.kOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String secretUnlockCode = input.getText().toString();
                        if(AppUtils.isInternetAvailableOnDevice()) {
                            ApiManager.makeSecretUnlockCall(secretUnlockCode, true, null, false);
                            timeComplete = false;
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        timeComplete = false;
                        dialog.cancel();
                    }
                }).create();

        // Padding is given in dp and scaled by display density. Example: density 2.0 gives 38 px
        // left, 10 top, 28 right and 10 bottom.
        alertDialog.setView(input, (int)(19*scale), (int)(5*scale), (int)(14*scale), (int)(5*scale));
        if(!isFinishing()) {
            alertDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from login with request code 10003 and a completed
        // authentication switches the row and fetches saved articles; other results fall through
        // to super.
        if (requestCode == 10003 && resultCode == RESULT_OK && PersistentManager.isUserAuthenticationDone()) {
                hideLogin();
                ApiManager.getSaveArticlesFromServer(null, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Compares the snapshot ignoring case, so "us" and "US" count as unchanged; otherwise the
        // result carries countryChanged true for the caller.
        if (oldCountry.equalsIgnoreCase(bConnectPreference.getDefaultCountry())) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.putExtra("countryChanged", true);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SettingLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        GoogleAnalyaticHandler.logScreenView("Settings", "");
        initializeViews(savedInstanceState);
        GenericUtilsKt.showToolbarShadow(binding.tabBarShadowView);//place shadow below toolbar
        checkParentalControlModel();
        GenericUtilsKt.setLayoutDirection(binding.relativeLayoutSettingsParent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Routes the up arrow through onBackPressed so the country result is set, then
            // finishes.
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-evaluates login, delete account and consent rows on every return, since login or other
     * screens may have changed them meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(PersistentManager.isUserAuthenticationDone()) {
            hideLogin();
            showHideDeleteAccountOption(PersistentManager.isUserAuthenticationDone());
        } else {
            showLogin();
            showHideDeleteAccountOption(false);
        }

        handleUserConsentMenuVisibility();

        // An empty stored country leaves tvCountryName with whatever text it already had.
        if(!TextUtils.isEmpty(bConnectPreference.getDefaultCountry())) {
            binding.tvCountryName.setText(bConnectPreference.getDefaultCountry());
        }

        // Pauses the global audio player whenever this screen comes to the front.
        GlobalPlayerManager.sendPausePlayer(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Clear the saved state bundle.
        outState.clear();
    }

    /**
     * Hides the delete row and the progress overlay, then tells the user the cached issues were
     * deleted.
     */
    @Override
    public void postExecute(String result) {
        binding.deletePdf.setVisibility(View.GONE);
        binding.progressBarDialog.progressContainer.setVisibility(View.GONE);
        UiUtil.showAlertDialog(SettingActivity.this, getString(R.string.text_cached_issues_deleted), false, "");
    }

    /**
     * Shows the progress overlay that postExecute hides again.
     */
    @Override
    public void preExecute() {
        binding.progressBarDialog.progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void progressUpdate(int progress) {
    }

    @Override
    public String run(String... vars) {
        return null;
    }

    /**
     * Tells a tap from a hold on the restore row: a press schedules timeRunnable for 3000 ms, and
     * a release before it fires restores purchases and cancels it.
     */
    private View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // If the finger stays down for 3000 ms, timeRunnable sets timeComplete and
                    // opens the unlock dialog.
                    mHandler.postDelayed(timeRunnable, 3000);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture only drops the pending runnable; it neither restores nor
                    // changes timeComplete.
                    mHandler.removeCallbacks(timeRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                    // A release after the hold completed skips restoring; removing the callback
                    // afterwards stops a pending unlock when the release came early.
                    if (!timeComplete) {
                        handleRestorePurchases(v);
                    }
                    mHandler.removeCallbacks(timeRunnable);
                    break;
            }
            return true;
        }
    };

}
