/*
 * Lets a print subscriber prove an existing subscription with an account number, email and zip,
 * mailing address or login credentials, then records it locally or attaches it to the user's
 * account. onCreate picks one of two modes from AppConstants.isBloomberg(): a ViewPager2 of
 * PrintSubLoginFragment tabs, or one fragment chosen by the intent's "type" index. The done button
 * or the "doneCalled" local broadcast runs the GDPR consent check, which either opens
 * DataPrivacyActivity and resumes in onActivityResult or calls doneCalled directly. Fields such as
 * type, position, bbType and the bb* strings carry state between these steps and the asynchronous
 * callbacks.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.data.model.SubscriberDataModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.data.model.ValidationError;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tracking.MazReporting;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.ui.fragments.PrintSubLoginFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Mode;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDuration;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Collects print-subscriber credentials and checks them with the server. When
 * AppConstants.isBloomberg() is true, it shows one ViewPager2 tab per login type and sends
 * requests through BConnectAPIClient. Otherwise it shows a single PrintSubLoginFragment for the
 * login type at the intent's "type" index and sends requests through MazConnectAPIClient.
 */
public class PrintSubActivity extends AppCompatActivity {

    /**
     * These hold whichever form views were last looked up. They start null and are reassigned by
     * findViewById on every validation or submit, using the layout ids of the current login type,
     * so a value from one form can remain after another form is read.
     */
    EditText firstNameEditText, lastNameEditText, address1EditText, address2EditText,
            cityEditText, stateEditText, zipCodeEditText, emailEditText,
            userEditText, passwordEditText,
            accountNumberEditText, countryEditText;
    /**
     * Set only by the success callback in makePrintSubApiCall, and only when both response dates
     * are non-empty. showAlert then reads them. On a fresh instance they are null until such a
     * response arrives.
     */
    private String startDate, endDate;
    TextView toolbarText, rightButton;
    MazImageView toolBarHeader;
    /**
     * Login type code of the form being checked or sent. It comes from SUBSCRIBER_LOGIN_TYPES at
     * position in single mode, or at the pager's current item in tabbed mode. checkValidation and
     * doneCalled both overwrite it, and onActivityResult reads the last value when it resends a
     * form or adds a subscription after login.
     */
    private int type = 1;
    /**
     * Read from bConnectPreference just before addUserSubscriptions is sent, and passed to it as
     * key and then id.
     */
    String userId, userKey;
    /**
     * Tabbed-mode variant. A value of 1 builds a tab for every type, reads the account form under
     * linLay_printSubB and sends provider "CDS". Any other value builds one tab fewer, reads
     * linLay_printSub1 and sends "QSS". It stays 2 when the intent has no "type" extra.
     */
    private int bbType = 2;
    /**
     * Copies of the tabbed form values made by doneCalled. validateSub and addSubscription read
     * them, so they outlive the EditTexts across the login round trip. A value from an earlier
     * submit stays until it is overwritten. For example, bbzip from an email-and-zip attempt is
     * still set if the user then submits an account number in bbType 1, but that path does not
     * send it.
     */
    private String bbaccount, bbzip, bbemail;
    private String bbname, bblast, bbadd1, bbadd2, bbcity, bbstate, bbcountry;
    /**
     * Upper-cased from the "headerTitle" extra. In single mode it is then replaced, without
     * upper-casing, by the "header" extra. It is passed to every fragment and appears in analytics
     * labels and in result extras.
     */
    private String headerTitle = "", deeplinkUrl;
    private FrameLayout printSubFragmentContainer;
    private boolean isRequestFromReact, hasDeeplinkAction;
    /**
     * Assigned only in handleBloombergUI, so it is set only in tabbed mode. validateSub's success
     * path and onActivityResult's login branch read it, and both are reached from tabbed-mode
     * requests.
     */
    private BConnectPreference bConnectPreference;
    /**
     * Created by handleBloombergUI, so only tabbed mode has it. Single-mode requests use
     * progressContainer instead.
     */
    ProgressBar progressBar;
    /**
     * Parallel lists: index i holds a login type code and its tab title. Tabbed mode fixes them to
     * types 1, 2 and 3. Single mode copies them from cached subscriber metadata, and they remain
     * null when that metadata or its login types are missing.
     */
    private List<Integer> SUBSCRIBER_LOGIN_TYPES = null;
    private List<String> SUBSCRIBER_LOGIN_TYPE_NAMES = null;
    private ViewPager2 viewPager;
    View tabBarShadowView;
    /**
     * Index into SUBSCRIBER_LOGIN_TYPES of the one form shown in single mode, taken from the
     * intent's "type" extra. It also indexes both name lists used in analytics labels. It stays 0
     * in tabbed mode, where the pager's current item is used instead.
     */
    private int position = 0;
    /**
     * Overlay shown while a MazConnectAPIClient request is in flight and hidden again in both of
     * its callbacks. It starts hidden.
     */
    private RelativeLayout progressContainer;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_sub);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, PrintSubActivity.this);

        setSupportActionBar(toolbar);
        // The title is emptied, so only the custom toolbar_title text or the logo view shows in
        // the toolbar.
        getSupportActionBar().setTitle("");

        printSubFragmentContainer = findViewById(R.id.printSubFragmentContainer);
        viewPager = findViewById(R.id.viewpager);
        toolbarText = findViewById(R.id.toolbar_title);
        toolBarHeader = findViewById(R.id.toolBarHeader);

        // Applies the app's case rule to the layout's default title before the branches below may
        // replace it.
        toolbarText.setText(AppUtils.changeStringCase(toolbarText.getText().toString()));

            // Tabbed mode shows a text title; single mode shows the feed logo instead.
            // checkBloomberg later makes the same choice again.
            if (AppConstants.isBloomberg()) {
                toolbarText.setVisibility(View.VISIBLE);
                toolBarHeader.setVisibility(View.GONE);
                toolbarText.setText(R.string.text_already_subscriber);
            } else {
                toolbarText.setVisibility(View.GONE);
                toolBarHeader.setVisibility(View.VISIBLE);
            }

            /* Get the cached app feed object */
            Feed appFeed = CachingManager.getAppFeed();
            // The logo is loaded only when the cached feed, its logo and the logo URL are all
            // present. Otherwise no image is loaded into the header view.
            if (!AppUtils.isEmpty(appFeed) && !AppUtils.isEmpty(appFeed.getLogo())
                    && !AppUtils.isEmpty(appFeed.getLogo().getUrl())) {

                String imgAltTag = appFeed.getLogo().getImageAltTag();

                // "logo" is the accessibility description when the feed gives no alt tag, so the
                // view is never left without one.
                toolBarHeader.setContentDescription(AppUtils.isEmpty(imgAltTag) ? "logo" : imgAltTag);
                toolBarHeader.loadImage(appFeed.getLogo().getUrl());
            }

            // All four values are optional. A missing boolean extra reads as false, and a missing
            // string reads as null.
            if (getIntent() != null && getIntent().getExtras() != null) {
                headerTitle = getIntent().getExtras().getString("headerTitle");
                isRequestFromReact = getIntent().getBooleanExtra("request_from_react", false);
                hasDeeplinkAction = getIntent().getBooleanExtra("deeplinkAction", false);
                deeplinkUrl = getIntent().getStringExtra("actionUrl");

                // TextUtils.isEmpty is true for both null and "", so upper-casing runs only on a
                // real title.
                if (!TextUtils.isEmpty(headerTitle)) {
                    headerTitle = headerTitle.toUpperCase();
                }

            }

            // Metadata lists are taken only outside tabbed mode. The next block supplies fixed
            // lists for tabbed mode instead.
            if (CachingManager.getSubscriberTypeMetaData() != null
                    && CachingManager.getSubscriberTypeMetaData().getLoginTypes() != null
                    && !AppConstants.isBloomberg()) {
                SUBSCRIBER_LOGIN_TYPES = CachingManager.getSubscriberTypeMetaData().getLoginTypes();
                SUBSCRIBER_LOGIN_TYPE_NAMES = CachingManager.getSubscriberTypeMetaData().getLoginTypeNames();
            }

            // Three fixed types in the order 1, 2, 3, each titled by the name at the same index.
            // setupViewPagerForType2 depends on this order because it drops the last entry.
            if (AppConstants.isBloomberg()) {
                SUBSCRIBER_LOGIN_TYPES = new ArrayList<>();
                 SUBSCRIBER_LOGIN_TYPE_NAMES = new ArrayList<>();
                SUBSCRIBER_LOGIN_TYPES = Arrays.asList(1, 2, 3);
                SUBSCRIBER_LOGIN_TYPE_NAMES = Arrays.asList("Account Number", "Email & Zip", "Mailing Address");

            }

            tabLayout = findViewById(R.id.tabs);

        // Both tab colours come from the cached app feed: the primary colour for the bar and the
        // secondary colour for the selection indicator.
        tabLayout.setBackgroundColor(CachingManager.getPrimaryColor(CachingManager.getAppFeed(), this));
        tabLayout.setSelectedTabIndicatorColor(CachingManager.getSecondaryColor(CachingManager.getAppFeed(), this));

        // In the tabbed mode (isBloomberg()), any type other than 1 gives two tabs because
        // setupViewPagerForType2 drops the last of the three fixed types (3 - 1 = 2). The count
        // reads the intent's "type" extra, since bbType is only set from it further down. The
        // other mode takes the size from the cached subscriber metadata, which must then be non-null.
        int noOfTabs = AppConstants.isBloomberg() ? getIntent().getIntExtra("type", bbType) == 1 ? SUBSCRIBER_LOGIN_TYPES.size() : SUBSCRIBER_LOGIN_TYPES.size() - 1 : CachingManager.getSubscriberTypeMetaData().getLoginTypes().size();
        // Phones switch to scrolling tabs above two tabs, larger screens above five. For example,
        // three tabs scroll on a phone but share the full width on a tablet.
        if (AppUtils.isSmartPhone(this)) {
            if (noOfTabs > 2) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        } else {
            if (noOfTabs > 5)
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            else
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

            progressContainer = findViewById(R.id.progressBar);
            // Hidden until makePrintSubApiCall or callLoginUserApi shows it.
            progressContainer.setVisibility(View.GONE);

            ImageView printSubBack = findViewById(R.id.printback);
            rightButton = findViewById(R.id.printSubRightButton);

            // Applies the title or logo visibility a second time, after the feed logo has been
            // handled.
            checkBloomberg();
            if (AppConstants.isBloomberg()) {

                // Tabbed mode hides the single-fragment container and fills the pager instead.
                printSubFragmentContainer.setVisibility(View.GONE);

                final Intent intenty = getIntent();

                // Without the extra, bbType keeps its default of 2. This matches the default the
                // tab count above used for the same extra.
                if (intenty.hasExtra("type")) {
                    bbType = intenty.getIntExtra("type", 2);
                }

                // Only bbType 1 builds all three tabs. Any other value uses the shorter builder.
                if (bbType == 1) {
                    setupViewPager(viewPager);
                } else {
                    setupViewPagerForType2(viewPager);
                }

            } else {
                // Single mode hides the tabs and the pager. The pager object still exists, and the
                // result extras built later read its current item.
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);

                // Here "type" is an index into SUBSCRIBER_LOGIN_TYPES, not a type code.
                // getExtras() must be non-null, and Bundle.getInt returns 0 when the key is
                // absent, which selects the first login type.
                position = getIntent().getExtras().getInt("type");
                String header = getIntent().getStringExtra("header");
                headerTitle = header;
                toolbarText.setText(header);

                FragmentManager fragmentManager = getSupportFragmentManager();
                // The fragment receives the type code at position, the pager variant 1, the index
                // itself and the header.
                PrintSubLoginFragment printSubLoginFragment = PrintSubLoginFragment.newInstance(SUBSCRIBER_LOGIN_TYPES.get(position),
                        1, position, headerTitle);
                // commitAllowingStateLoss lets the add go ahead even if the activity state was
                // already saved, instead of throwing.
                fragmentManager.beginTransaction().add(R.id.printSubFragmentContainer, printSubLoginFragment, null)
                        .commitAllowingStateLoss();
            }
            // This runs after rightButton and toolbarText are bound, because handleBloombergUI
            // sets their text.
            if (AppConstants.isBloomberg()) {
                handleBloombergUI();
            }

            /* Light theme colors */
            ColorUtils.setLightThemeColors(toolbarText, printSubBack, null, rightButton);

            // Shows the toolbar shadow view in both modes.
            tabBarShadowView = findViewById(R.id.tabBarShadowView);
            GenericUtilsKt.showToolbarShadow(tabBarShadowView);
        }

    /**
     * Clearing outState after super drops the saved fragment and view state. On recreation
     * FragmentManager therefore restores nothing, and onCreate adds fresh PrintSubLoginFragment instances
     * with empty forms.
     */
    @Override
    protected void onSaveInstanceState(Bundle outCicle) {
        super.onSaveInstanceState(outCicle); // used to prevent save instance of bundle for fragments
        outCicle.clear();
    }

    /**
     * This builds one tab per login type. PrintSubLoginFragment receives the type code, 1 (this pager
     * variant), the tab index and headerTitle. All fragments must be added before setAdapter, and
     * the mediator takes tab titles from the same adapter.
     */
    private void setupViewPager(ViewPager2 viewPager) {
        // Re-applies the title or logo visibility that onCreate already set.
        checkBloomberg();
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        int size = SUBSCRIBER_LOGIN_TYPES.size();
        for (int i = 0; i < size; i++) {
            adapter.addFragment(PrintSubLoginFragment.newInstance(SUBSCRIBER_LOGIN_TYPES.get(i),
                    1, i, headerTitle),
                    SUBSCRIBER_LOGIN_TYPE_NAMES.get(i));
        }
        // The adapter's list is complete before it is attached, so getItemCount matches the number
        // of tabs built above.
        viewPager.setAdapter(adapter);

        // The lambda's position is the tab index and shadows the activity field of the same name.
        // Titles come from the adapter list, in the order the fragments were added.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                tab.setText(adapter.getPageTitle(position))).attach();

    }

    /**
     * Works like setupViewPager but passes 2 as the fragment's variant and stops one short of the
     * end. With the fixed types 1, 2, 3 it builds tabs only for types 1 and 2, titled "Account
     * Number" and "Email & Zip".
     */
    private void setupViewPagerForType2(ViewPager2 viewPager) {
        checkBloomberg();

            ViewPagerAdapter adapter = new ViewPagerAdapter(this);
            int size = SUBSCRIBER_LOGIN_TYPES.size();
            int i;
            // The bound is size - 1, so a list of three gives indexes 0 and 1, and a list of one
            // gives no tabs.
            for (i = 0; i < size - 1; i++) {
                adapter.addFragment(PrintSubLoginFragment.newInstance(SUBSCRIBER_LOGIN_TYPES.get(i),
                        2, i, headerTitle),
                        SUBSCRIBER_LOGIN_TYPE_NAMES.get(i));
            }
            viewPager.setAdapter(adapter);

            new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                    tab.setText(adapter.getPageTitle(position))).attach();
    }

    /**
     * Holds fragment instances built in advance and returns the stored instance from
     * createFragment, with a parallel list of titles for the tab mediators. Every addFragment call
     * has to happen before the adapter is attached, because getItemCount reports the list size.
     */
    class ViewPagerAdapter extends FragmentStateAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentActivity fa) {
            super(fa);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the instance already built for this index rather than creating a new
            // fragment. An index past the list throws IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }


        @Override
        public int getItemCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * This is a plain method of this class, called by name from the TabLayoutMediator lambdas.
         */
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * Shows the text title in tabbed mode and the logo in single mode. onCreate and both pager
     * builders call it.
     */
    private void checkBloomberg() {
        if (AppConstants.isBloomberg()) {
            toolbarText.setVisibility(View.VISIBLE);
            toolBarHeader.setVisibility(View.GONE);
        } else {
            toolbarText.setVisibility(View.GONE);
            toolBarHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The signature takes the clicked View, as a click handler needs. A NullPointerException from
     * a missing form view or a null login-type list during consent checking, validation or
     * submission is caught and only printed, and the screen stays as it is.
     */
    public void printSubDoneCall(View sender) {
        try {
            checkGdprConditions();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether consent must be collected before submitting. Own-app consent is not needed
     * when it was already given or no GDPR data is cached. Third-party consent is not needed when
     * it was given, or when there is no GDPR data, privacy section or third-party entry. When
     * neither is needed, a valid form goes straight to doneCalled. Otherwise, a valid form opens
     * DataPrivacyActivity, and onActivityResult calls doneCalled on RESULT_OK.
     */
    private void checkGdprConditions() throws NullPointerException {
        GdprData gdprData = CachingManager.getGdprData();
        Intent dataPrivacyIntent = new Intent(this, DataPrivacyActivity.class);
        boolean hasInternalApi = false, hasThirdPartyApi = false;
        // Example: no own-app consent while GDPR data is present sets hasInternalApi. The
        // third-party test is then never reached, so the privacy screen opens for own-app consent
        // even if third-party consent is also missing.
        if (PersistentManager.isGdprConsent() || AppUtils.isEmpty(gdprData)) {
            if (PersistentManager.isThirdPartyGdprConsent() || AppUtils.isEmpty(gdprData) ||
                    AppUtils.isEmpty(gdprData.getPrivacy()) || AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                // doneCalled reads and checks the fields again itself before anything is sent.
                if (checkValidation()) {
                    doneCalled();
                }
            } else {
                hasThirdPartyApi = true;
            }
        } else {
            hasInternalApi = true;
        }
        // checkValidation is evaluated before the flags, so field errors are marked on every path.
        // The privacy screen opens only for a form that passes.
        if (checkValidation() && (hasInternalApi || hasThirdPartyApi)) {
            // privacy screen type: 0 for the app's own consent, 2 for third-party consent
            dataPrivacyIntent.putExtra("type", hasInternalApi ? 0 : 2);
            startActivityForResult(dataPrivacyIntent, 616);
        }

    }

    /**
     * Reads the current login type's form by view id and reports whether it can be submitted,
     * marking failing fields with setError and focus. Single mode takes the type at position;
     * tabbed mode takes it at the pager's current item. A type code with no branch, and tabbed
     * type 1 with a bbType other than 1 or 2, fall through to false.
     */
    public boolean checkValidation() throws NullPointerException {
        if (!AppConstants.isBloomberg()) {
            // This overwrites the shared type field, which onActivityResult later reads.
            type = SUBSCRIBER_LOGIN_TYPES.get(position);

            // Types 1 and 4 share the linLay_printSub1 form. Only the account number decides the
            // result.
            if (type == 1 || type == 4) {
                // Activity findViewById searches the whole view tree, fragment views included, so
                // the form is found only if this type's fragment is inflated. Otherwise the
                // chained call throws NullPointerException, which printSubDoneCall and the
                // broadcast receiver catch.
                accountNumberEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub1)).findViewById(R.id.accNum);
                zipCodeEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub1)).findViewById(R.id.zipCode1);

                ValidationError accountNumberError = ValidationManager.validatePrintSubFields(accountNumberEditText.getText().toString());
                if (accountNumberError != null) {
                    accountNumberEditText.setError(accountNumberError.getValidationMessage());
                    accountNumberEditText.requestFocus();
                    return false;
                }
                return true;
            } else if (type == 2) {
                emailEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub2)).findViewById(R.id.email2);
                zipCodeEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub2)).findViewById(R.id.zipCode2);

                ValidationError emailError = ValidationManager.validateEmailId(emailEditText.getText().toString());
                if (emailError != null) {
                    emailEditText.setError(emailError.getValidationMessage());
                    emailEditText.requestFocus();
                    return false;
                }
                return true;
            } else if (type == 3) {
                firstNameEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.firstName);
                lastNameEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.lastName);
                address1EditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.address1);
                address2EditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.address2);
                cityEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.city);
                stateEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.state);
                zipCodeEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.zipCode);
                emailEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.email3);

                // The form is complete only when all seven fields other than city are non-empty,
                // and it then returns true without running the validators. If any field is empty,
                // every field is validated so each failing one shows its error. requestFocus runs
                // for each failure, so focus ends on the last failing field in the order listed.
                if (firstNameEditText.getText().toString().equals("") || lastNameEditText.getText().toString().equals("") ||
                        address1EditText.getText().toString().equals("") || address2EditText.getText().toString().equals("") ||
                        stateEditText.getText().toString().equals("") || zipCodeEditText.getText().toString().equals("") ||
                        emailEditText.getText().toString().equals("")) {
                    ValidationError firstNameError = ValidationManager.validatePrintSubFields(firstNameEditText.getText().toString());
                    if (firstNameError != null) {
                        firstNameEditText.setError(firstNameError.getValidationMessage());
                        firstNameEditText.requestFocus();
                    }

                    ValidationError lastNameError = ValidationManager.validatePrintSubFields(lastNameEditText.getText().toString());
                    if (lastNameError != null) {
                        lastNameEditText.setError(lastNameError.getValidationMessage());
                        lastNameEditText.requestFocus();
                    }
                    ValidationError address1Error = ValidationManager.validatePrintSubFields(address1EditText.getText().toString());
                    if (address1Error != null) {
                        address1EditText.setError(address1Error.getValidationMessage());
                        address1EditText.requestFocus();
                    }

                    ValidationError address2Error = ValidationManager.validatePrintSubFields(address2EditText.getText().toString());
                    if (address2Error != null) {
                        address2EditText.setError(address2Error.getValidationMessage());
                        address2EditText.requestFocus();
                    }

                    ValidationError stateError = ValidationManager.validatePrintSubFields(stateEditText.getText().toString());
                    if (stateError != null) {
                        stateEditText.setError(stateError.getValidationMessage());
                        stateEditText.requestFocus();
                    }

                    ValidationError zipCodeError = ValidationManager.validatePrintSubFields(zipCodeEditText.getText().toString());

                    if (zipCodeError != null) {
                        zipCodeEditText.setError(zipCodeError.getValidationMessage());
                        zipCodeEditText.requestFocus();
                    }

                    ValidationError emailError = ValidationManager.validateEmailId(emailEditText.getText().toString());
                    if (emailError != null) {
                        emailEditText.setError(emailError.getValidationMessage());
                        emailEditText.requestFocus();
                    }

                    return false;
                }
                return true;
            } else if (type == 5) {
                userEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub5)).findViewById(R.id.user);
                passwordEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub5)).findViewById(R.id.password);

                // Both fields filled passes without running the validators. Otherwise each field
                // the validator rejects is marked, and focus ends on the password if it fails too.
                if (TextUtils.isEmpty(userEditText.getText().toString()) || TextUtils.isEmpty(passwordEditText.getText().toString())) {
                    ValidationError userError = ValidationManager.validatePrintSubFields(userEditText.getText().toString());
                    if (userError != null) {
                        userEditText.setError(userError.getValidationMessage());
                        userEditText.requestFocus();
                    }
                    ValidationError passwordError = ValidationManager.validatePrintSubFields(passwordEditText.getText().toString());
                    if (passwordError != null) {
                        passwordEditText.setError(passwordError.getValidationMessage());
                        passwordEditText.requestFocus();
                    }
                    return false;
                }
                return true;
            } else if (type == 6) {
                emailEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub6)).findViewById(R.id.email);
                passwordEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub6)).findViewById(R.id.password6);

                // Empty fields fail first. Once both are filled, the email format must also pass
                // validateEmailId.
                if (TextUtils.isEmpty(emailEditText.getText().toString()) || TextUtils.isEmpty(passwordEditText.getText())) {
                    ValidationError emailError = ValidationManager.validatePrintSubFields(emailEditText.getText().toString());
                    if (emailError != null) {
                        emailEditText.setError(emailError.getValidationMessage());
                        emailEditText.requestFocus();
                    }
                    ValidationError passwordError = ValidationManager.validatePrintSubFields(passwordEditText.getText().toString());
                    if (passwordError != null) {
                        passwordEditText.setError(passwordError.getValidationMessage());
                        passwordEditText.requestFocus();
                    }
                    return false;
                } else {
                    ValidationError emailError = ValidationManager.validateEmailId(emailEditText.getText().toString());
                    if (emailError != null) {
                        emailEditText.setError(emailError.getValidationMessage());
                        emailEditText.requestFocus();
                        return false;
                    }
                }
                return true;
            }
        } else {
            // Each tab holds a different form, so the visible page decides which layout ids are
            // read.
            int currentPosition = viewPager.getCurrentItem();
            type = SUBSCRIBER_LOGIN_TYPES.get(currentPosition);
            if (type == 1) {
                // bbType 1 reads the account form under linLay_printSubB; bbType 2 reads the one
                // under linLay_printSub1 that also has a zip field.
                if (bbType == 1) {
                    accountNumberEditText = (EditText) findViewById(R.id.linLay_printSubB).findViewById(R.id.accNum);
                    String bbaccountnumber = accountNumberEditText.getText().toString();
                    ValidationError accountNumberError = ValidationManager.validatePrintSubFields(bbaccountnumber);
                    if (accountNumberError != null) {
                        accountNumberEditText.setError(accountNumberError.getValidationMessage());
                        accountNumberEditText.requestFocus();
                        return false;
                    }
                    return true;
                } else if (bbType == 2) {
                    accountNumberEditText = (EditText) findViewById(R.id.linLay_printSub1).findViewById(R.id.accNum);
                    zipCodeEditText = (EditText) findViewById(R.id.linLay_printSub1).findViewById(R.id.zipCode1);
                    String bbaccountnumber = accountNumberEditText.getText().toString();
                    String bbzipcode = zipCodeEditText.getText().toString();
                    ValidationError accountNumberError = ValidationManager.validatePrintSubFields(bbaccountnumber);
                    if (accountNumberError != null) {
                        accountNumberEditText.setError(accountNumberError.getValidationMessage());
                        accountNumberEditText.requestFocus();
                        return false;
                    }
                    return true;
                }
            } else if (type == 2) {
                emailEditText = (EditText) findViewById(R.id.linLay_printSub2).findViewById(R.id.email2);
                zipCodeEditText = (EditText) findViewById(R.id.linLay_printSub2).findViewById(R.id.zipCode2);
                String bbEmail = emailEditText.getText().toString();
                String bbZip = zipCodeEditText.getText().toString();
                ValidationError bbemailError = ValidationManager.validateEmailId(bbEmail);
                if (bbemailError != null) {
                    emailEditText.setError(bbemailError.getValidationMessage());
                    emailEditText.requestFocus();
                    return false;
                }
                return true;
            } else if (type == 3) {
                firstNameEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.firstName);
                lastNameEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.lastName);
                address1EditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.address1);
                address2EditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.address2);
                cityEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.city);
                stateEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.state);
                zipCodeEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.zipCode);
                emailEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.email3);
                countryEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.country);
                if (!firstNameEditText.getText().toString().equals("") || !lastNameEditText.getText().toString().equals("") ||
                        !address1EditText.getText().toString().equals("") ||
                        !cityEditText.getText().toString().equals("") || !stateEditText.getText().toString().equals("")
                        || !zipCodeEditText.getText().toString().equals("") ||
                        !emailEditText.getText().toString().equals("") || !countryEditText.getText().toString().equals("")) {
                    return true;
                }
            }
        }

        // Reached by every type code with no branch in the current mode.
        return false;
    }

    /**
     * Closes without calling setResult here, so the caller sees RESULT_CANCELED unless a result
     * was set earlier.
     */
    public void printSubBackCall(View sender) {
        finish();
    }

    /**
     * Builds and sends the request for the current form, and stops with an alert when the device
     * is offline. Single mode fills a PrintSubCredentialModel and calls makePrintSubApiCall,
     * except type 6, which logs in through callLoginUserApi. Tabbed mode copies fields into the
     * bb* fields, shows progressBar, calls validateSubscription and disables rightButton until an
     * error or a cancelled login enables it again. onActivityResult also calls this method
     * directly, so it repeats checkValidation's checks.
     */
    public void doneCalled() throws NullPointerException {

        if (!AppUtils.isInternetAvailableOnDevice()) {
            UiUtil.showAlertDialog(this, getResources().getString(R.string.no_internet_msg), false, "");
            return;
        }
        if (!AppConstants.isBloomberg()) {
            // Single mode always sends the form at position, whatever checkValidation last stored.
            type = SUBSCRIBER_LOGIN_TYPES.get(position);

            PrintSubCredentialModel credential = new PrintSubCredentialModel();
            credential.setCombo(true); // when it is combo
            credential.setPublisherid(AppConfig.AppId);

            // The SubscribeDataModel gets the int type, the trimmed account number and zip, and
            // empty strings for the remaining arguments.
            if (type == 1 || type == 4) {
                accountNumberEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub1)).findViewById(R.id.accNum);
                zipCodeEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub1)).findViewById(R.id.zipCode1);
                ValidationError accountNumberError = ValidationManager.validatePrintSubFields(accountNumberEditText.getText().toString());
                if (accountNumberError != null) {
                    accountNumberEditText.setError(accountNumberError.getValidationMessage());
                    accountNumberEditText.requestFocus();
                    return;
                }

                SubscribeDataModel subscribeDataModel = new SubscribeDataModel(type, accountNumberEditText.getText().toString().trim(),
                        zipCodeEditText.getText().toString().trim(), "", "", "");
                credential.setSubscriberdata(subscribeDataModel);

                // calling the api to login

                makePrintSubApiCall(credential);
            } else if (type == 2) {
                emailEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub2)).findViewById(R.id.email2);
                zipCodeEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub2)).findViewById(R.id.zipCode2);

                ValidationError emailError = ValidationManager.validateEmailId(emailEditText.getText().toString());
                if (emailError != null) {
                    emailEditText.setError(emailError.getValidationMessage());
                    emailEditText.requestFocus();
                    return;
                }

                // Type 2 sends an empty account number, the trimmed zip and email, and empty
                // strings for the last two arguments.
                SubscribeDataModel subscribeDataModel = new SubscribeDataModel(type, "", zipCodeEditText.getText().toString().trim(),
                        emailEditText.getText().toString().trim(), "", "");
                credential.setSubscriberdata(subscribeDataModel);

                // call the api
                makePrintSubApiCall(credential);

            } else if (type == 3) {

                firstNameEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.firstName);
                lastNameEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.lastName);
                address1EditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.address1);
                address2EditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.address2);
                cityEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.city);
                stateEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.state);
                zipCodeEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.zipCode);
                emailEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub3)).findViewById(R.id.email3);


                // The address form uses another SubscribeDataModel constructor, which takes the
                // type as a String, for example "3", followed by nine values including city. City
                // is sent but not required. When a required field is empty nothing is sent, and
                // the validators mark the fields.
                if (!firstNameEditText.getText().toString().equals("") && !lastNameEditText.getText().toString().equals("") && !address1EditText.getText().toString().equals("") &&
                        !address2EditText.getText().toString().equals("") && !stateEditText.getText().toString().equals("")
                        && !zipCodeEditText.getText().toString().equals("") && !emailEditText.getText().toString().equals("")) {
                    SubscribeDataModel subscribeDataModel = new SubscribeDataModel(type + "", firstNameEditText.getText().toString().trim(), lastNameEditText.getText().toString().trim(), address1EditText.getText().toString().
                            trim(), address2EditText.getText().toString().trim(), cityEditText.getText().toString().trim(), stateEditText.getText().toString().trim(), zipCodeEditText.getText().toString().trim(),
                            emailEditText.getText().toString().trim());
                    credential.setSubscriberdata(subscribeDataModel);

                    //call the api

                    makePrintSubApiCall(credential);
                    return;
                } else {

                    ValidationError firstNameError = ValidationManager.validatePrintSubFields(firstNameEditText.getText().toString());
                    if (firstNameError != null) {
                        firstNameEditText.setError(firstNameError.getValidationMessage());
                        firstNameEditText.requestFocus();
                    }

                    ValidationError lastNameError = ValidationManager.validatePrintSubFields(lastNameEditText.getText().toString());
                    if (lastNameError != null) {
                        lastNameEditText.setError(lastNameError.getValidationMessage());
                        lastNameEditText.requestFocus();
                    }

                    ValidationError address1Error = ValidationManager.validatePrintSubFields(address1EditText.getText().toString());
                    if (address1Error != null) {
                        address1EditText.setError(address1Error.getValidationMessage());
                        address1EditText.requestFocus();
                    }

                    ValidationError address2Error = ValidationManager.validatePrintSubFields(address2EditText.getText().toString());
                    if (address2Error != null) {
                        address2EditText.setError(address2Error.getValidationMessage());
                        address2EditText.requestFocus();
                    }

                    ValidationError stateError = ValidationManager.validatePrintSubFields(stateEditText.getText().toString());
                    if (stateError != null) {
                        stateEditText.setError(stateError.getValidationMessage());
                        stateEditText.requestFocus();
                    }

                    ValidationError zipCodeError = ValidationManager.validatePrintSubFields(zipCodeEditText.getText().toString());
                    if (zipCodeError != null) {
                        zipCodeEditText.setError(zipCodeError.getValidationMessage());
                        zipCodeEditText.requestFocus();
                    }

                    ValidationError emailError = ValidationManager.validateEmailId(emailEditText.getText().toString());
                    if (emailError != null) {
                        emailEditText.setError(emailError.getValidationMessage());
                        emailEditText.requestFocus();
                        return;
                    }
                }
            } else if (type == 5) {
                userEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub5)).findViewById(R.id.user);
                passwordEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub5)).findViewById(R.id.password);

                // Only the user and password positions of the model are filled; the earlier ones
                // are empty strings.
                if (!TextUtils.isEmpty(userEditText.getText().toString()) && !TextUtils.isEmpty(passwordEditText.getText().toString())) {
                    SubscribeDataModel subscribeDataModel = new SubscribeDataModel(type, "", "", "", userEditText.getText().toString().trim(),
                            passwordEditText.getText().toString().trim());

                    credential.setSubscriberdata(subscribeDataModel);

                    //call the api

                    makePrintSubApiCall(credential);
                    return;
                } else {
                    ValidationError userError = ValidationManager.validatePrintSubFields(userEditText.getText().toString());
                    if (userError != null) {
                        userEditText.setError(userError.getValidationMessage());
                        userEditText.requestFocus();
                    }
                    ValidationError passwordError = ValidationManager.validatePrintSubFields(passwordEditText.getText().toString());
                    if (passwordError != null) {
                        passwordEditText.setError(passwordError.getValidationMessage());
                        passwordEditText.requestFocus();
                        return;
                    }
                }
            } else if (type == 6) {

                emailEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub6)).findViewById(R.id.email);
                passwordEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub6)).findViewById(R.id.password6);

                // When either field is empty, nothing is sent and the validators mark the fields.
                // The else branch checks the email format before building the request.
                if (TextUtils.isEmpty(emailEditText.getText().toString()) || TextUtils.isEmpty(passwordEditText.getText())) {

                    ValidationError emailError = ValidationManager.validatePrintSubFields(emailEditText.getText().toString());
                    if (emailError != null) {
                        emailEditText.setError(emailError.getValidationMessage());
                        emailEditText.requestFocus();
                    }
                    ValidationError passwordError = ValidationManager.validatePrintSubFields(passwordEditText.getText().toString());
                    if (passwordError != null) {
                        passwordEditText.setError(passwordError.getValidationMessage());
                        passwordEditText.requestFocus();
                        return;
                    }

                } else {
                    ValidationError emailError = ValidationManager.validateEmailId(emailEditText.getText().toString());
                    if (emailError != null) {
                        emailEditText.setError(emailError.getValidationMessage());
                        emailEditText.requestFocus();
                        return;
                    }
                    // The password goes into SubscribeDataModel exactly as typed, while UserModel
                    // below receives it trimmed.
                    SubscribeDataModel subscribeDataModel = new SubscribeDataModel(type, "", "", emailEditText.getText().toString().trim(),
                            "", passwordEditText.getText().toString());
                    credential.setSubscriberdata(subscribeDataModel);

                    // here in type 6 service we require external parameter = true . so creating user model separately.

                    UserModel userModel = new UserModel(0, emailEditText.getText().toString().trim(),
                            passwordEditText.getText().toString().trim(), "", "", "", "");
                    RegisterUserModel loginUserModel = new RegisterUserModel();
                    loginUserModel.setApp_user(userModel);
                    loginUserModel.setExternal(true);

                    // call the login api of maz connect

                    callLoginUserApi(loginUserModel, 0, emailEditText.getText().toString().trim(), "Email",
                            credential);
                }

            }
        } else {

            // As in checkValidation, the type comes from the visible tab.
            int currentPosition = viewPager.getCurrentItem();

            type = SUBSCRIBER_LOGIN_TYPES.get(currentPosition);

            if (type == 1) {
                if (bbType == 1) {
                    accountNumberEditText = (EditText) findViewById(R.id.linLay_printSubB).findViewById(R.id.accNum);
                    String bbaccountnumber = accountNumberEditText.getText().toString();

                    ValidationError accountNumberError = ValidationManager.validatePrintSubFields(bbaccountnumber);
                    if (accountNumberError != null) {
                        accountNumberEditText.setError(accountNumberError.getValidationMessage());
                        accountNumberEditText.requestFocus();
                        return;
                    }
                    // Calling toString on a String returns the same value. These copies survive
                    // until validateSub and addSubscription read them.
                    bbaccount = bbaccountnumber.toString();

                    // The progress bar is shown before the request and rightButton disabled after
                    // it. The error callback reverses both, and success hides the bar.
                    AppUtils.showProgressBar(progressBar);
                    validateSubscription(type);
                    rightButton.setEnabled(false);

                } else if (bbType == 2) {
                    accountNumberEditText = (EditText) findViewById(R.id.linLay_printSub1).findViewById(R.id.accNum);
                    zipCodeEditText = (EditText) findViewById(R.id.linLay_printSub1).findViewById(R.id.zipCode1);
                    String bbaccountnumber = accountNumberEditText.getText().toString();
                    String bbzipcode = zipCodeEditText.getText().toString();

                    ValidationError accountNumberError = ValidationManager.validatePrintSubFields(bbaccountnumber);
                    if (accountNumberError != null) {
                        accountNumberEditText.setError(accountNumberError.getValidationMessage());
                        accountNumberEditText.requestFocus();
                        return;
                    }
                    // bbType 2 also keeps the zip, because validateSub sends it as the postal code
                    // for this variant.
                    bbzip = bbzipcode.toString();
                    bbaccount = bbaccountnumber.toString();

                    AppUtils.showProgressBar(progressBar);
                    validateSubscription(type);
                    rightButton.setEnabled(false);
                }
            } else if (type == 2) {
                emailEditText = (EditText) findViewById(R.id.linLay_printSub2).findViewById(R.id.email2);
                zipCodeEditText = (EditText) findViewById(R.id.linLay_printSub2).findViewById(R.id.zipCode2);
                String bbEmail = emailEditText.getText().toString();
                String bbZip = zipCodeEditText.getText().toString();


                ValidationError bbemailError = ValidationManager.validateEmailId(bbEmail);
                if (bbemailError != null) {
                    emailEditText.setError(bbemailError.getValidationMessage());
                    emailEditText.requestFocus();
                    return;
                }

                bbemail = bbEmail.toString();
                bbzip = bbZip.toString();

                AppUtils.showProgressBar(progressBar);
                validateSubscription(type);
                rightButton.setEnabled(false);
            } else if (type == 3) {
                firstNameEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.firstName);
                lastNameEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.lastName);
                address1EditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.address1);
                address2EditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.address2);
                cityEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.city);
                stateEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.state);
                zipCodeEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.zipCode);
                emailEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.email3);
                countryEditText = (EditText) findViewById(R.id.linLay_printSub3).findViewById(R.id.country);

                String bbFirstName = firstNameEditText.getText().toString();
                String bbLastName = lastNameEditText.getText().toString();
                String bbAdd1 = address1EditText.getText().toString();
                String bbAdd2 = address2EditText.getText().toString();
                String bbCity = cityEditText.getText().toString();
                String bbState = stateEditText.getText().toString();
                String bbZip = zipCodeEditText.getText().toString();
                String bbEmail = emailEditText.getText().toString();
                String bbCountry = countryEditText.getText().toString();

                // nothing is sent when every field apart from the second address line is empty
                if (bbFirstName.toString().equals("") && bbLastName.toString().equals("") &&
                        bbAdd1.toString().equals("") &&
                        bbCity.toString().equals("") && bbState.toString().equals("")
                        && bbZip.toString().equals("") &&
                        bbEmail.toString().equals("") && bbCountry.toString().equals("")) {
                    return;
                }
                bbname = bbFirstName.toString();
                bblast = bbLastName.toString();
                bbadd1 = bbAdd1.toString();
                bbadd2 = bbAdd2.toString();
                bbcity = bbCity.toString();
                bbstate = bbState.toString();
                bbzip = bbZip.toString();
                bbemail = bbEmail.toString();
                bbcountry = bbCountry.toString();

                AppUtils.showProgressBar(progressBar);
                validateSubscription(type);
                rightButton.setEnabled(false);
            }
        }

    }

    /**
     * Wraps validateSub and only prints its checked exceptions. In that case no request is
     * enqueued.
     */
    private void validateSubscription(int type) {
        try {
            validateSub(type);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an AddSubscriptionModel of type "PRINT" from the bb* fields and asks the server to
     * validate it. On success, a user not yet authenticated goes to LoginActivity with request
     * code 1, and addSubscription rebuilds the model when login returns. An authenticated user's
     * subscription is added at once through addSub.
     */
    private void validateSub(int type) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        // Example: bbType 1 sends "CDS". The default of 2, or any other value, sends "QSS".
        String provider = bbType == 1 ? "CDS" : "QSS";
        AddSubscriptionModel addSubscriptionModel = new AddSubscriptionModel(); // creating the object add subscription model

        addSubscriptionModel.setProvider(provider);
        addSubscriptionModel.setType("PRINT");

        // Type 1 sends the account number, plus the zip when bbType is not 1. Type 2 sends the
        // email, adding the zip only when it is non-empty. Any other type sends all nine address
        // fields.
        if (type == 1) {
            if (bbType == 1) {
                addSubscriptionModel.setSubscriptionId(bbaccount);
            } else {
                addSubscriptionModel.setSubscriptionId(bbaccount);
                addSubscriptionModel.setPostalCode(bbzip);
            }
        } else if (type == 2) {
            addSubscriptionModel.setSubscriptionEmail(bbemail);
            if (!TextUtils.isEmpty(bbzip)) {
                addSubscriptionModel.setPostalCode(bbzip);
            }
        } else {
            addSubscriptionModel.setFirstName(bbname);
            addSubscriptionModel.setLastName(bblast);
            addSubscriptionModel.setAddress1(bbadd1);
            addSubscriptionModel.setAddress2(bbadd2);
            addSubscriptionModel.setCity(bbcity);
            addSubscriptionModel.setState(bbstate);
            addSubscriptionModel.setPostalCode(bbzip);
            addSubscriptionModel.setSubscriptionEmail(bbemail);
            addSubscriptionModel.setCountry(bbcountry);
        }

        // The success branch reuses the addSubscriptionModel captured here, so an authenticated
        // user's subscription is added with exactly the values that were validated.
        BConnectAPIClient.getRequest().validateUserSubscriptions(addSubscriptionModel).enqueue(new BConnectAPICallback<Object>(this) {
            @Override
            public void onError(String errorMessage) {
                // Re-enabling the button lets the user correct the form and submit again.
                rightButton.setEnabled(true);
                AppUtils.hideProgressBar(progressBar);
                Log.d("Error", "onError() called with: errors = [" + errorMessage + "]");
                UiUtil.showAlertDialog(PrintSubActivity.this, errorMessage, false, "");
            }

            @Override
            public void onSuccess(Object o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                // Shows a toast with both the request model's and the response's string form.
                AppUtils.showToast("Request: " + addSubscriptionModel.toString() + " Response: " + o.toString());
                AppUtils.hideProgressBar(progressBar);
                // request_from_react, actionUrl and deeplinkAction are forwarded. The three wall
                // flags are merged into the intent's extras by putExtras.
                if (!PersistentManager.isUserAuthenticationDone()) {
                    Intent loginIntent = new Intent(PrintSubActivity.this, LoginActivity.class);
                    loginIntent.putExtra("request_from_react", isRequestFromReact);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromPrint", true);
                    bundle.putBoolean("isRegistrationWall", true);
                    bundle.putBoolean("isRegistrationLoginWall", true);
                    loginIntent.putExtra("actionUrl", deeplinkUrl);
                    loginIntent.putExtra("deeplinkAction", hasDeeplinkAction);
                    loginIntent.putExtras(bundle);
                    // The result comes back to onActivityResult's login branch, which adds the
                    // subscription or re-enables the button.
                    startActivityForResult(loginIntent, 1);
                } else {
                    // Both values are read fresh just before addSub sends them.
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
     * Attaches the subscription to the logged-in user and needs userKey and userId set first. On
     * success it calls AppUtils.getSub with the same model, stores the next print-subscription
     * validation date, sets RESULT_OK and finishes. On error it hides progress, re-enables the
     * button and shows the message.
     */
    private void addSub(AddSubscriptionModel addSubscriptionModel1) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        BConnectAPIClient.getRequest().addUserSubscriptions(userKey, userId, addSubscriptionModel1).enqueue(new BConnectAPICallback<Object>(this) {
            @Override
            public void onError(String errorMessage) {
                AppUtils.hideProgressBar(progressBar);
                rightButton.setEnabled(true);
                Log.d("Error", "onError() called with: errors = [" + errorMessage + "]");
                UiUtil.showAlertDialog(PrintSubActivity.this, errorMessage, false, "");
            }

            @Override
            public void onSuccess(Object o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                AppUtils.showToast("Request: " + addSubscriptionModel1.toString() + " Response: " + o.toString());
                try {
                    AppUtils.getSub(PrintSubActivity.this, addSubscriptionModel1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // The next validation date is stored before finish, so it is saved whenever the
                // add succeeds.
                AppUtils.storeDateForPrintSubValidation(PrintSubActivity.this, AppUtils.getNextValidationDate());
                AppUtils.hideProgressBar(progressBar);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Rebuilds the same AddSubscriptionModel as validateSub from the given type and the bb*
     * fields, then calls addSub with no validation step. After login, onActivityResult relies on
     * type and the bb* fields still holding the values from the submit that led there.
     */
    private void addSubscription(int type) {

        String provider = bbType == 1 ? "CDS" : "QSS";
        AddSubscriptionModel addSubscriptionModel = new AddSubscriptionModel(); // creating the object add subscription model

        addSubscriptionModel.setProvider(provider);
        addSubscriptionModel.setType("PRINT");

        if (type == 1) {
            if (bbType == 1) {
                addSubscriptionModel.setSubscriptionId(bbaccount);
            } else {
                addSubscriptionModel.setSubscriptionId(bbaccount);
                addSubscriptionModel.setPostalCode(bbzip);
            }
        } else if (type == 2) {
            addSubscriptionModel.setSubscriptionEmail(bbemail);
            if (!TextUtils.isEmpty(bbzip)) {
                addSubscriptionModel.setPostalCode(bbzip);
            }
        } else {
            addSubscriptionModel.setFirstName(bbname);
            addSubscriptionModel.setLastName(bblast);
            addSubscriptionModel.setAddress1(bbadd1);
            addSubscriptionModel.setAddress2(bbadd2);
            addSubscriptionModel.setCity(bbcity);
            addSubscriptionModel.setState(bbstate);
            addSubscriptionModel.setPostalCode(bbzip);
            addSubscriptionModel.setSubscriptionEmail(bbemail);
            addSubscriptionModel.setCountry(bbcountry);
        }

        try {

            addSub(addSubscriptionModel);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs in through MazConnectAPIClient with the model the caller built. A successful response
     * with both subscriber dates records the print subscription from credential. Login data is
     * stored under userName and action on every successful login, and showLoginSuccessAlert
     * reports the outcome. An unsuccessful response shows a digital-subscription prompt only when
     * the server asks for one.
     */
    public void callLoginUserApi(RegisterUserModel loginUserModel, final int actionPerformed, final String userName,
                                 final String action, final PrintSubCredentialModel credential) {

        progressContainer.setVisibility(View.VISIBLE);

        MazConnectAPIClient.getRequest().loginUser(loginUserModel).enqueue(new MazConnectAPICallback<LoginResponseModel>() {

            @Override
            public void onError(String errorMessage) {
                progressContainer.setVisibility(View.GONE);
                UiUtil.showAlertDialog(PrintSubActivity.this, errorMessage, false, "");
            }

            @Override
            public void onSuccess(LoginResponseModel response) {
                progressContainer.setVisibility(View.GONE);

                // An empty response only hides the overlay.
                if (!AppUtils.isEmpty(response)) {
                    Log.e(getClass().getSimpleName(), "onSuccess Response");
                    if (response.isSuccess()) {

                        boolean allAccessNotAvailable = false;
                        if (response.getSubscriberdata() != null) {
                            SubscriberDataModel subscriberDataModel = response.getSubscriberdata();


                            if (!AppUtils.isEmpty(subscriberDataModel.getStartdate()) && !AppUtils.isEmpty(subscriberDataModel.getEnddate())) {

                                // insert subscription details for print in database

                                FillNearestIssueToDuration fill = new FillNearestIssueToDuration(AppUtils.getMilliSecondsYearFormat(subscriberDataModel.getStartdate()));
                                // doInBackground is called directly, so it finishes before the
                                // start-date check on this callback's thread.
                                fill.doInBackground();

                                // Example: a start date of tomorrow parses to a time after now, so
                                // the alert says the subscription has not started yet.
                                if (AppUtils.getMilliSecondsYearFormat(subscriberDataModel.getStartdate()) > Calendar.getInstance().getTimeInMillis()) {
                                    allAccessNotAvailable = true;
                                }


                                // The metering cache is cleared before the subscription is
                                // inserted, so it is rebuilt with the new access.
                                MeteringManager.clearCtaCahce();
                                PurchaseHelper.getInstance().insertPrintSubscription(credential, subscriberDataModel.getStartdate(),
                                        subscriberDataModel.getEnddate());

                                AppUtils.storeDateForPrintSubValidation(PrintSubActivity.this, AppUtils.getNextValidationDate());

                            }
                        }
                        // Stored for every successful login, with or without subscriber dates.
                        AppUtils.storeDataInSharedPreference(response, "login", userName, action);

                        showLoginSuccessAlert(response, allAccessNotAvailable);
                        // Reports an active subscriber whenever PurchaseHelper says the user is
                        // one after this login.
                        if (PurchaseHelper.getInstance().checkSubscriber()) {
                            MazReporting.sendActiveSubScriber();
                        }
                    } else {
                        // Without the digital-subscription flag, a failed login shows nothing.
                        if (response.isShow_digital_sub()) {
                            UiUtil.showDigitalSub(PrintSubActivity.this, response.getTitle(), response.getDescription());
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog that can't be cancelled. A future start date gives an empty title and the
     * not-started text followed by the start date and a period. Otherwise the server's message
     * title and description are used, or empty strings when there is no subscriber data. OK either
     * closes only the dialog or finishes with a result.
     */
    private void showLoginSuccessAlert(final LoginResponseModel response, boolean allAccessNotAvailable) {
        AlertDialog.Builder alertDialogBuilder = GenericUtilsKt.getAlertDialogBuilder(this);
        if (allAccessNotAvailable) {
            alertDialogBuilder.setTitle("");
            alertDialogBuilder.setMessage(getString(R.string.text_subscription_not_started_log_in)
                    + response.getSubscriberdata().getStartdate() + ".");
        } else {
            alertDialogBuilder.setTitle(!AppUtils.isEmpty(response.getSubscriberdata()) ? response.getSubscriberdata().getUserMessageTitle() : "");
            alertDialogBuilder.setMessage(!AppUtils.isEmpty(response.getSubscriberdata()) ? response.getSubscriberdata().getUserMessageDescription() : "");
        }
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getString(R.string.kOk), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                SubscriberDataModel subscriberDataModel = response.getSubscriberdata();
                // && binds tighter than ||, so OK only closes the dialog when there is no
                // subscriber data, or when a date is missing and all-access is off. Checking for
                // empty data first keeps the later calls from running on null. Example: a missing
                // end date with all-access active still finishes the activity.
                if (AppUtils.isEmpty(subscriberDataModel)
                        || (AppUtils.isEmpty(subscriberDataModel.getStartdate())
                        || AppUtils.isEmpty(subscriberDataModel.getEnddate())) &&
                        !subscriberDataModel.isAllAccessActive()) {
                    dialog.dismiss();

                    return;
                }
                // With event logging on, a plain RESULT_OK is returned. Otherwise the caller also
                // gets isFromPrintSub, headerTitle and the pager's current item.
                if (Utils.isEventToBeLogged()) {
                    setResult(Activity.RESULT_OK);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isFromPrintSub", true);
                    intent.putExtra("headerTitle", headerTitle);
                    intent.putExtra("viewPagerItem", viewPager.getCurrentItem());
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Avoids showing a dialog on an activity that is already finishing.
        if (!isFinishing())
            alertDialog.show();
    }

    /**
     * Sends the credential to AppConstants.getPrintSubUrl(). When AppConstants.isTvodApp() is
     * true, nothing is sent or shown. An error only hides the overlay and logs. A response with
     * both dates saves them for showAlert. A missing date counts as no access and logs an
     * analytics failure. The all-access flag is persisted before a dialog is chosen, because
     * showAlert reads it back.
     */
    private void makePrintSubApiCall(PrintSubCredentialModel credential) {
        if (AppConstants.isTvodApp()) {
            return;
        }
        progressContainer.setVisibility(View.VISIBLE);
        MazConnectAPIClient.getRequest().printCredentialsToAppUser(AppConstants.getPrintSubUrl(), credential).enqueue(new MazConnectAPICallback<PrintSubDataModel>() {
            @Override
            public void onError(String errorMessage) {
                Log.d("onError", "onError: " + errorMessage);
                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(PrintSubDataModel response) {
                Log.e(getClass().getSimpleName(), "onSuccess Response");
                progressContainer.setVisibility(View.GONE);

                if (!AppUtils.isEmpty(response)) {
                    String alertTitle = response.getUserMessageTitle();
                    String alertDescription = response.getUserMessageDescription();
                    String startDatePrintSub = response.getStartdate();
                    String endDatePrintSub = response.getEnddate();
                    boolean allAccessNotAvailable = false;
                    // Example label for a missing date: a headerTitle of "PRINT" with the name at
                    // position "Email & Zip" gives "PRINT |  Email & Zip".
                    if (AppUtils.isEmpty(startDatePrintSub) || AppUtils.isEmpty(endDatePrintSub)) {
                        allAccessNotAvailable = true;
                        if (isRequestFromReact) {
                            GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions",
                                    "Authenticated Access Failure", headerTitle + " |  " +
                                            SUBSCRIBER_LOGIN_TYPE_NAMES.get(position));
                        } else {
                            GoogleAnalyaticHandler.logEventToGA("Subscriptions",
                                    "Authenticated Access Failure", headerTitle + " |  " +
                                            SUBSCRIBER_LOGIN_TYPE_NAMES.get(position), "", "");
                        }
                    } else {
                        PrintSubActivity.this.startDate = startDatePrintSub;
                        PrintSubActivity.this.endDate = endDatePrintSub;
                    }

                    // showAlert and its OK handler read this stored value, not the response
                    // itself.
                    PersistentManager.setPrintSubAllAccessValue(response.isAllAccessActive());

                    // The digital-subscription prompt replaces showAlert, so in that case no
                    // subscription is recorded here.
                    if (response.isShow_digital_sub()) {
                        UiUtil.showDigitalSub(PrintSubActivity.this, alertTitle, alertDescription);
                    } else {
                        showAlert(allAccessNotAvailable, credential, alertTitle, alertDescription, response.getCds_renewal_url(),
                                response.isShow_inapp());
                    }
                } else {

                    // For an empty response the label name comes from the
                    // AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES array at position, not from the
                    // metadata list.
                    if (isRequestFromReact) {
                        GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions",
                                "Authenticated Access Failure", headerTitle + " | " +
                                        AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[position]);
                    } else {
                        GoogleAnalyaticHandler.logEventToGA("Subscriptions",
                                "Authenticated Access Failure", headerTitle + " | " +
                                        AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[position], "", "");
                    }
                }
                // Runs after every success callback, whatever the response held.
                if (PurchaseHelper.getInstance().checkSubscriber()) {
                    MazReporting.sendActiveSubScriber();
                }
            }
        });
    }

    /**
     * Records access and shows the result of makePrintSubApiCall. When both dates came back, or
     * the stored all-access flag is on, it fills nearest-issue data, inserts the print
     * subscription, stores the next validation date and logs success. The dates used are the
     * fields last set by a response that had both. The dialog's OK press then sets the result and
     * may start an in-app purchase.
     */
    private void showAlert(boolean allAccessNotAvailable, PrintSubCredentialModel credential,
                           String alertTitle, String alertDescription, String cdsRenewalUrl,
                           boolean showInApp) {

        boolean startDateAfterToday = false;
        if (!allAccessNotAvailable || PersistentManager.getPrintSubAllAccessValue()) {
            FillNearestIssueToDuration fill = new FillNearestIssueToDuration(AppUtils.getMilliSecondsYearFormat(startDate));
            fill.doInBackground();
            // Example: a startDate later than now sets startDateAfterToday, which switches the
            // dialog to the not-started message.
            if (AppUtils.getMilliSecondsYearFormat(startDate) > Calendar.getInstance().getTimeInMillis()) {
                startDateAfterToday = true;
            }


            MeteringManager.clearCtaCahce();
            PurchaseHelper.getInstance().insertPrintSubscription(credential, startDate, endDate);

            AppUtils.storeDateForPrintSubValidation(this, AppUtils.getNextValidationDate());

            // The braceless if governs the whole if/else below it, so nothing is logged when event
            // logging is off.
            if (Utils.isEventToBeLogged())
                if (isRequestFromReact) {
                    GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions",
                            "Authenticated Access", headerTitle + " | " +
                                    AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[position]);
                } else {
                    GoogleAnalyaticHandler.logEventToGA("Subscriptions",
                            "Authenticated Access", headerTitle + " | " +
                                    AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[position], "", "");
                }
        }
        AlertDialog.Builder alertDialogBuilder = GenericUtilsKt.getAlertDialogBuilder(this);
        if (startDateAfterToday) {
            alertDialogBuilder.setTitle("");
            alertDialogBuilder.setMessage(getString(R.string.text_subscription_not_started_log_in) + startDate + ".");
        } else {
            alertDialogBuilder.setTitle(alertTitle);
            alertDialogBuilder.setMessage(alertDescription);
        }
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.kOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With no dates and no all-access, OK only closes the dialog and opens the renewal
                // URL when one was given, and the screen stays open for another try. An
                // unauthenticated user gets RESULT_OK with extras. An authenticated user in single
                // mode starts purchase syncing, then gets a plain RESULT_OK.
                if (allAccessNotAvailable && !PersistentManager.getPrintSubAllAccessValue()) {
                    dialog.dismiss();
                    if (!AppUtils.isEmpty(cdsRenewalUrl)) {
                        AppUtils.openIntentForURL(PrintSubActivity.this, cdsRenewalUrl);
                    }

                    return;
                } else if (!PersistentManager.isUserAuthenticationDone()) {
                    if (Utils.isEventToBeLogged()) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("request_from_react", isRequestFromReact);
                        setResult(Activity.RESULT_OK, resultIntent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("isFromPrintSub", true);
                        intent.putExtra("headerTitle", headerTitle);
                        intent.putExtra("viewPagerItem", viewPager.getCurrentItem());
                        intent.putExtra("request_from_react", isRequestFromReact);
                        setResult(Activity.RESULT_OK, intent);
                    }
                } else {
                    if (!AppConstants.isBloomberg()) {
                        // Without stored print-sub user info the user's purchases are fetched;
                        // otherwise the print subscription is linked to the logged-in app user.
                        if (AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo())) {
                            PurchaseSynUtils.callGetPurchasesMadeByUser(true);
                        } else {
                            PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();
                        }
                    }
                    setResult(Activity.RESULT_OK);
                }
                // The in-app purchase starts only when the server asks for it and a product id is
                // configured. finish is called on both paths after this, so the activity closes
                // either way.
                if (showInApp && !AppUtils.isEmpty(AppConfig.kPrintSubscriberInAppProductID)) {
                    PurchaseHelper.getInstance().startPurchaseProcess(PrintSubActivity.this,
                            AppConfig.kPrintSubscriberInAppProductID, "inapp", true,
                            isRequestFromReact);
                } else {
                    finish();
                }
                finish();
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        if (!isFinishing())
            alertDialog.show();
    }

    /**
     * After the two known request codes, any other code resends the type 5 or type 6 form straight
     * to makePrintSubApiCall. It uses the last stored type and does not check resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 616: returning from the data privacy screen
        if (requestCode == 616) {
            if (resultCode == Activity.RESULT_OK) {
                // doneCalled reads the form again, so that form must still be inflated when the
                // user returns from the privacy screen.
                doneCalled();
            }

        // 1: returning from the login screen
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                // Both values are read again because the login that just finished may have set
                // them.
                userId = bConnectPreference.getUserId();
                userKey = bConnectPreference.getUserKey();

                AppUtils.showProgressBar(progressBar);
                // Shows progress and adds the subscription from the type and bb* fields kept from
                // the submit that led to login.
                addSubscription(type);
            } else {
                // progressBar was already hidden when validation succeeded, so only the button
                // needs restoring.
                rightButton.setEnabled(true);
            }
        } else {
            // The type 5 resend uses whatever the fields hold, with no validation.
            if (type == 5) {

                userEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub5)).findViewById(R.id.user);
                passwordEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub5)).findViewById(R.id.password);


                PrintSubCredentialModel credential = new PrintSubCredentialModel();
                credential.setCombo(true); // when it is combo
                credential.setPublisherid(AppConfig.AppId);

                // creating the subscriber data

                SubscribeDataModel subscribeDataModel = new SubscribeDataModel(type, "", "", "", userEditText.getText().toString().trim(),
                        passwordEditText.getText().toString().trim());
                credential.setSubscriberdata(subscribeDataModel);

                // calling the api to login

                makePrintSubApiCall(credential);

            } else if (type == 6) {

                emailEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub6)).findViewById(R.id.email);
                passwordEditText = (EditText) ((LinearLayout) findViewById(R.id.linLay_printSub6)).findViewById(R.id.password6);


                // Only the email format is checked. The password is sent untrimmed, as in
                // doneCalled.
                ValidationError emailError = ValidationManager.validateEmailId(emailEditText.getText().toString());
                if (emailError != null) {
                    emailEditText.setError(emailError.getValidationMessage());
                    emailEditText.requestFocus();
                    return;
                }

                // creating the subscriber credentials

                PrintSubCredentialModel credential = new PrintSubCredentialModel();
                credential.setCombo(true); // when it is combo
                credential.setPublisherid(AppConfig.AppId);

                // creating the subscriber data

                SubscribeDataModel subscribeDataModel = new SubscribeDataModel(type, "", "", emailEditText.getText().toString().trim(),
                        "", passwordEditText.getText().toString());
                credential.setSubscriberdata(subscribeDataModel);

                // calling the api to login

                makePrintSubApiCall(credential);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so the broadcast acts only while this
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mDoneReceiver, new IntentFilter("doneCalled"));
    }

    /**
     * Receiving the local "doneCalled" action runs the same consent, validation and submit chain
     * as printSubDoneCall, catching a NullPointerException in the same way.
     */
    private BroadcastReceiver mDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                checkGdprConditions();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onPause() {
        // Unregistering before super.onPause keeps the receiver from running while the activity is
        // pausing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDoneReceiver);
        super.onPause();
    }



    /**
     * Tabbed-mode setup. It creates progressBar, tints its indeterminate drawable with a fixed
     * colour using SRC_IN, and gets the BConnectPreference that validateSub's success path and
     * onActivityResult read. Before authentication, the title and right button show the step-one
     * and next texts, since validateSub sends such users on to the login screen.
     */
    private void handleBloombergUI() {
        progressBar = AppUtils.addProgressBar(PrintSubActivity.this);
        GenericUtilsKt.setColorFilterForDrawable(progressBar.getIndeterminateDrawable(), Color.parseColor("#000000"), Mode.SRC_IN);

        bConnectPreference = BConnectPreference.get();

        if (!PersistentManager.isUserAuthenticationDone()) {
            toolbarText.setText(R.string.text_step_1_2);
            rightButton.setText(R.string.text_next);
        }
    }
}
