/*
 * Routes purchases, restores and lock checks for the app. Purchase and restore calls go to the
 * Amazon IAP service or to GooglePurchaseManager depending on AppConstants.isAmazon, and a login
 * dialog is shown first when the app requires sign-in before buying. Completed purchases and print
 * subscriptions are stored as PurchaseBean records through PurchaseSynUtils. isLocked and its
 * helpers decide whether a Menu stays locked by reading those records. One shared instance holds
 * the pending sku and type for the login dialog, and the Activity of the last Amazon purchase,
 * which the insert methods use for broadcasts.
 */
package core2.maz.com.core2.features.purchases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.device.iap.PurchasingService;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIRequest;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.requestmodel.AdditionalProviderData;
import core2.maz.com.core2.data.api.requestmodel.GoogleModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.GooglePurchase;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.PrintSubscribeData;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.amazon.AmazonIapManager;
import core2.maz.com.core2.features.purchases.amazon.AmazonListner;
import core2.maz.com.core2.features.purchases.google.GooglePurchaseManager;
import core2.maz.com.core2.features.secretunlock.SecretUnlock;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDuration;
import core2.maz.com.core2.utills.exception.CoreException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * PurchaseHelper is a class which handles Google and Amazon purchases
 */
public class PurchaseHelper {

    /**
     * Set only by the five-argument startPurchaseProcess, after the login check has passed.
     */
    private boolean mIsShowInApp = false;
    /**
     * Saved at the start of every purchase attempt so the login dialog can forward them to
     * LoginActivity. performCTAButtonClickAction resets both to null once they are in the bundle.
     */
    private String skuData = "", typeData = "";
    public static PurchaseHelper instance;
    private String TAG = "PurchaseHelper";
    private AmazonIapManager amazonIapManager;
    /**
     * Assigned only on the Amazon purchase path, so it is null until an Amazon purchase starts.
     * insertSubscription and insertEntitlement skip their broadcast while it is null, and
     * insertGoogleAppPurchase passes it to addBBDigitalSub.
     */
    Activity activity;

    private AmazonListner purchasingListener;

    /**
     * Login is required when sign-in before purchase is forced or the app is a TVOD app, and only
     * while the user is not yet authenticated. Otherwise the purchase goes ahead.
     */
    private boolean checkLoginBeforePurchase(){
        return (AppUtils.isForcedLoginBeforePurchase() || AppConstants.isTvodApp()) && !PersistentManager.isUserAuthenticationDone() ;
    }
    /**
     * Created on the first call and shared by every caller, so the sku, type and activity fields
     * are shared by them too.
     */
    public static PurchaseHelper getInstance() {
        if (instance == null)
            instance = new PurchaseHelper();
        return instance;
    }

    /**
     * Restores earlier purchases from the store and refreshes TVOD entitlements when a TVOD user
     * is logged in.
     */
    public void fetchAllPurchases(String fromScreenName, boolean isRestoreClick) {
        Log.d(TAG, "fetchAllPurchases: Restore Called");
        if (AppConstants.isAmazon) {
            // The screen name and the restore-click flag are persisted rather than passed on,
            // because getPurchaseUpdates answers asynchronously through the registered listener.
            // With true it asks for the full purchase history, not only updates since the last
            // call.
            PersistentManager.setRestorePurchaseFromScreenName(fromScreenName);
            PersistentManager.setRestorePurchaseIsReceipt(isRestoreClick);
            PurchasingService.getPurchaseUpdates(true);
        }
        else {
            GooglePurchaseManager.restorePurchases(fromScreenName, isRestoreClick);
        }

       // This runs for both stores, after the store restore has been requested.
       if(AppUtils.isTvodUserLoggedIn()){
           TvodApiManager.INSTANCE.getEntitlement(null);
       }
    }

    /**
     * Needs to run before Amazon responses can be delivered, because it registers the listener
     * that receives them. On Google a new GooglePurchaseManager is initialized with the license
     * key from AppConfig, and this class keeps no reference to it.
     */
    public void purchasesSetup(Context context) {
        if (AppConstants.isAmazon) {
            amazonIapManager = new AmazonIapManager(context);
            purchasingListener = new AmazonListner(amazonIapManager);
            PurchasingService.registerListener(context, purchasingListener);
        } else {

            String KGOOGLE_LICENSE_KEY = AppConfig.KGOOGLE_LICENSE_KEY;
            GooglePurchaseManager googlePurchaseManager = new GooglePurchaseManager();
            googlePurchaseManager.initialize(context, KGOOGLE_LICENSE_KEY);
        }
    }



    /**
     * startPurchaseProcess: Start purchase Process and check if user has to prompted with login
     */

    public boolean startPurchaseProcess(Activity activity, String skuData, String typeData, boolean mIsShowInApp, boolean isFromCta) {
        // Stored before the login check, so the dialog's buttons can hand them to LoginActivity
        // when the purchase is interrupted.
        this.skuData = skuData;
        this.typeData = typeData;
        // Returning false means no purchase was started because the login dialog was shown
        // instead.
        if (checkLoginBeforePurchase()) {
            showLoginBeforePurchase(activity);
            return false;
        } else {
            BaseActivity.sku = skuData;
            this.mIsShowInApp = mIsShowInApp;
            if (AppConstants.isAmazon) {
                this.activity = activity;
                // Each Amazon purchase creates and registers a new manager and listener bound to
                // this activity, replacing those registered by purchasesSetup.
                amazonIapManager = new AmazonIapManager(activity);
                purchasingListener = new AmazonListner(amazonIapManager);
                PurchasingService.registerListener(activity, purchasingListener);
                // PurchasingService.purchase only sends the request and its result arrives through
                // the listener, so true here means just that the request was made.
                PurchasingService.purchase(skuData);
                return true;
            } else {
                // On Google the result comes from GooglePurchaseManager.startPurchase, with
                // "combo" passed as a fixed argument.
                return GooglePurchaseManager.startPurchase(activity, skuData, typeData, "combo", mIsShowInApp, isFromCta);
            }

        }
    }

    /**
     * Same flow as the five-argument overload, except that mIsShowInApp is left unchanged and the
     * Google call gets false for both flags, whatever isFromCta holds.
     */
    public boolean startPurchaseProcess(Activity activity, String skuData, String typeData, boolean isFromCta) {
        this.skuData = skuData;
        this.typeData = typeData;
        if (checkLoginBeforePurchase()) {
            showLoginBeforePurchase(activity);
            return false;
        } else {
            BaseActivity.sku = skuData;
            if (AppConstants.isAmazon) {
                this.activity = activity;
                amazonIapManager = new AmazonIapManager(activity);
                purchasingListener = new AmazonListner(amazonIapManager);
                PurchasingService.registerListener(activity, purchasingListener);
                PurchasingService.purchase(skuData);
                return true;
            } else {
                return GooglePurchaseManager.startPurchase(activity, skuData, typeData, "combo", false, false);
            }

        }
    }

    /**
     * performCTAButtonClickAction on Positive and Negative button click to change views and open
     * subscription view according to condition
     */
    private void performCTAButtonClickAction(Activity activity, boolean isLogin) {

        // isLogin is true from the dialog's Login button and false from its Register button. The
        // sku and type saved by startPurchaseProcess travel with the intent.
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRegistrationWall", true);
        bundle.putBoolean("isRegistrationLoginWall", true);
        bundle.putBoolean("keyIsLogin", isLogin);
        bundle.putString(AppConstants.IS_SKU_DATA, skuData);
        bundle.putString(AppConstants.IS_TYPE_DATA, typeData);
        loginIntent.putExtras(bundle);
        // Started for a result with request code 222, so the calling activity can handle the login
        // outcome in onActivityResult.
        activity.startActivityForResult(loginIntent, 222);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        Log.e("Extra DialogData:- ", skuData + " , " + typeData);
        // Cleared after use, so a later dialog opened without a new startPurchaseProcess call
        // would forward nulls.
        skuData = null;
        typeData = null;

    }

    /**
     * showLoginBeforePurchase() Called for showing alertDialog on any subscribe/purchase button click
     */
    private void showLoginBeforePurchase(Activity activity) {

        // Builds a three-button dialog: Register and Login both open LoginActivity in their own
        // mode, and Cancel only closes it.
        AlertDialog.Builder alertDialogBuilder = GenericUtilsKt.getAlertDialogBuilder(activity);
        alertDialogBuilder.setTitle(activity.getString(R.string.txt_login));
        alertDialogBuilder.setMessage(activity.getString(R.string.txt_login_before_purchase));
        alertDialogBuilder.setNegativeButton(activity.getString(R.string.txt_register), (dialog, which) -> {
            performCTAButtonClickAction(activity, false);

        });

        alertDialogBuilder.setPositiveButton(activity.getString(R.string.login), (dialog, which) -> {
            performCTAButtonClickAction(activity, true);

        });

        alertDialogBuilder.setNeutralButton(activity.getString(R.string.kCancel), (dialog, which) -> {

        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // getButton only returns the buttons after show(), which is why the layout changes come
        // after it. One LayoutParams object with weight 10 is applied to all three buttons, so
        // they share the row in equal parts.
        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button btnNuetral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
        layoutParams.weight = 10;
        btnPositive.setLayoutParams(layoutParams);
        btnNegative.setLayoutParams(layoutParams);
        btnNuetral.setLayoutParams(layoutParams);
    }

    /**
     * isPurchaseFromSubscriptionWindow checks either purchase has beeen made by subscriptionwindow
     */
    private boolean isPurchaseFromSubscriptionWindow(Context context) {

        // A purchase counts as coming from the subscription window when the context is
        // SubscriptionActivity, or a MainActivity whose pager shows its last page.
        if (context instanceof SubscriptionActivity) {
            return true;
        }

        if (context instanceof MainActivity) {
            MainActivity mainNavigationActivity = (MainActivity) context;
            // For example, with 5 pager items and current item 4, 5 − 1 == 4, so the last page is
            // showing and the result is true.
            if (mainNavigationActivity.viewPager.getAdapter().getItemCount() - 1 == mainNavigationActivity.viewPager.getCurrentItem()) {
                return true;
            }

        }
        return false;
    }

    /**
     * checkDatabase: returns the given sku if a stored purchase has it, otherwise an empty string.
     */
    public String checkDatabase(String part) {
        // An empty or null sku returns "" without reading the stored records.
        if (TextUtils.isEmpty(part)) return "";
        ArrayList<PurchaseBean> issueTitle = PurchaseSynUtils.getPurchasedStoredRecords();

        if (issueTitle == null || issueTitle.size() == 0)
            return "";
        else
            for (PurchaseBean bean : issueTitle) {
                if (bean == null) continue;
                // The match ignores case and returns the argument as passed. A lookup of "ABC"
                // against a stored "abc" returns "ABC".
                if (bean.getSkuCode().equalsIgnoreCase(part)) {
                    return part;
                }
            }
        return "";
    }

    /**
     * Returns true when the issue stays locked, meaning no stored non-IAP purchase covers the
     * cover date. Records flagged as IAP and null entries are skipped.
     */
    public boolean checkDurationBased(String coverDate) throws ParseException {


        ArrayList<PurchaseBean> issueTitle = PurchaseSynUtils.getPurchasedStoredRecords();

        // With no stored records at all, the issue is locked.
        if (issueTitle == null || issueTitle.size() == 0)
            return true;

        long menuCoverDateMilliSecond = AppUtils.getMilliSeconds(coverDate);

        for (PurchaseBean bean : issueTitle) {
            if (bean == null) {
                continue;
            }
            if (bean.isIap()) {
                continue;
            }
            long purchaseDateTime = bean.getPurchaseDateTime();
            long expiracyDateTime = bean.getExpiracyDateTime();
            // The purchase time goes through AppUtils.getDate before the comparison, while the
            // expiry value is compared as stored.
            long purchaseDateTimeInMilliSecond = AppUtils.getDate(purchaseDateTime);

            // An expiry of 0 or −1 means the purchase has no end date, so every issue with a cover
            // date on or after the purchase is unlocked. For example, with purchase 1000 and
            // expiry 2000, a cover of 1500 gives 1000 ≤ 1500 < 2000 and returns false (unlocked),
            // while a cover of 2000 does not match.
            if (expiracyDateTime != -1 && expiracyDateTime != 0) {  //cover menu's check

                if (menuCoverDateMilliSecond >= purchaseDateTimeInMilliSecond && menuCoverDateMilliSecond < expiracyDateTime) {
                    return false;
                }
            } else {//single issue purchased case
                if (menuCoverDateMilliSecond >= purchaseDateTimeInMilliSecond) { // check to all newer issues
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Returns true when an active record with provider "print" covers the cover date. The cover
     * date is first normalised through MM/dd/yyyy, while the record's start and end are used as
     * raw millisecond values.
     */
    public boolean checkPrintSub(String coverDate) throws ParseException {

        ArrayList<PurchaseBean> issueTitle = PurchaseSynUtils.getPurchasedStoredRecords();

        if (issueTitle == null || issueTitle.size() == 0)
            return false;

        Date coverDateFormatted = DateUtils.getDateObject(AppUtils.parseDateToMMddyyyy(coverDate), "MM/dd/yyyy");

        for (PurchaseBean bean : issueTitle) {
            if (bean == null) {
                continue;
            }
            if (bean.isIap()) {
                continue;
            }
            if (bean.isActive() && "print".equalsIgnoreCase(bean.getProvider())) {
                long purchaseDateTime = bean.getPurchaseDateTime();
                Date purchaseDate = new Date(purchaseDateTime);
                long expiracyDateTime = bean.getExpiracyDateTime();
                Date expiryDateFormatted = new Date(expiracyDateTime);

                // The start is inclusive and the end exclusive: a cover date equal to the expiry
                // date is not covered.
                if (coverDateFormatted.compareTo(purchaseDate) >= 0 && expiryDateFormatted.compareTo(coverDateFormatted) > 0) {
                    return true;
                }
            }

        }
        return false;
    }


    /**
     * Reports an active digital subscriber. The isBloomberg preference flag is checked first, then
     * the print all-access flag, then any active stored record that is neither IAP nor print. An
     * exception while reading the records gives false.
     */
    public boolean checkSubscriber() {

        if (AppConstants.isBloomberg()) {
            if (BConnectPreference.get().getIsActiveSub()) {
                return true;
            }
        }

        if (PersistentManager.getPrintSubAllAccessValue()) {
            return true;
        }

        try {
            ArrayList<PurchaseBean> issueTitle = PurchaseSynUtils.getPurchasedStoredRecords();

            if (issueTitle == null || issueTitle.size() == 0) {
                return false;
            }

            for (PurchaseBean bean : issueTitle) {
                if (bean == null) {
                    continue;
                }
                if (bean.isIap()) {
                    continue;
                }
                if ("print".equalsIgnoreCase(bean.getProvider())) {
                    continue;
                }
                if (bean.isActive()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "checkSubscriber() : " + e.getStackTrace().toString());
        }
        return false;
    }

    /**
     * Collects the IAP identifiers of every subscription in the cached app feed and asks Google
     * for their "subs" details. If the feed is missing, the request still goes out with an empty
     * list.
     */
    public void getSubDetail() {

        ArrayList<String> iapIdentifierList = new ArrayList<>();
        ArrayList<Subscriptions> subscriptionMenuItemArrayList = null;
        if (CachingManager.getAppFeed() != null)
            subscriptionMenuItemArrayList = CachingManager.getAppFeed().getSubscriptions();
        if (subscriptionMenuItemArrayList != null && !subscriptionMenuItemArrayList.isEmpty()) {
            for (Subscriptions model : subscriptionMenuItemArrayList) {
                iapIdentifierList.add(model.getIap().getIdentifier());
            }
        }
        GooglePurchaseManager.getPurchaseDetail(iapIdentifierList, "subs");
    }


    /**
     * Stores a print subscription as an active non-IAP record with provider "print" and an empty
     * sku. Both dates must be in MM/dd/yyyy. checkPrintSub and updatePrintSubInfo find records by
     * these fields.
     */
    public void insertPrintSubscription(String startDate, String endDate) {

        PurchaseBean purchaseBean = new PurchaseBean();
        purchaseBean.setIap(false);
        purchaseBean.setSkuCode("");
        purchaseBean.setActive(true);
        purchaseBean.setProvider("print");
        long startDateToLong = DateUtils.getDateConversionToLong(startDate, "MM/dd/yyyy");
        long endDateToLong = DateUtils.getDateConversionToLong(endDate, "MM/dd/yyyy");
        purchaseBean.setPurchaseDateTime(startDateToLong);
        purchaseBean.setExpiracyDateTime(endDateToLong);
        PurchaseSynUtils.storePurchasesRecord(purchaseBean);
    }

    /**
     * The record is stored first, then the print credentials are saved to preferences.
     */
    public void insertPrintSubscription(PrintSubCredentialModel printSubCredentialModel, String startDate, String endDate) {

        //store the sub in DB
        insertPrintSubscription(startDate, endDate);
        //store the printsub credentials in shared pref
        PersistentManager.setPrintSubUserInfo(printSubCredentialModel);
    }

    /**
     * Builds the same print record as the two-date overload, taking its start and end dates from
     * printSubDataModel.
     */
    public void insertPrintSubscription(PrintSubDataModel printSubDataModel, SubscribeDataModel subscribeDataModel) {

        PurchaseBean purchaseBean = new PurchaseBean();
        purchaseBean.setIap(false);
        purchaseBean.setSkuCode("");
        purchaseBean.setActive(true);
        purchaseBean.setProvider("print");

        long startDateToLong = DateUtils.getDateConversionToLong(printSubDataModel.getStartdate(), "MM/dd/yyyy");
        long endDateToLong = DateUtils.getDateConversionToLong(printSubDataModel.getEnddate(), "MM/dd/yyyy");

        purchaseBean.setPurchaseDateTime(startDateToLong);
        purchaseBean.setExpiracyDateTime(endDateToLong);
        PurchaseSynUtils.storePurchasesRecord(purchaseBean);

    }

    /**
     * Removes the stored print subscriptions and clears the all-access flag, so neither
     * checkSubscriber nor isLocked counts print access afterwards.
     */
    public void deleteAllRecordFromPrintSubTable() {
        PurchaseSynUtils.logoutPrintSubscription();
        PersistentManager.setPrintSubAllAccessValue(false);
    }

    /**
     * The context must be an Activity, because it is cast without a check. Outside the isBloomberg
     * case, login opens only when user sync is on and the user is not authenticated.
     */
    public void callLoginWallInCaseOfBloomberg(Context context) {
        Activity activityContext = (Activity) context;
        Bundle bundle = new Bundle();
        Intent loginActivity = new Intent(context, LoginActivity.class);

        if (!AppConstants.isBloomberg() && !PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {

            bundle.putBoolean("isNewSubscriber", true);
            loginActivity.putExtras(bundle);
            activityContext.startActivity(loginActivity);
            activityContext.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } else if (AppConstants.isBloomberg() && !PersistentManager.isUserAuthenticationDone()) {
            bundle.putBoolean("isNewSubscriber", true);
            bundle.putBoolean("isBb", true);
            loginActivity.putExtras(bundle);
            // Request code 1 is used for these four activity types. Any other context starts no
            // activity.
            if (context instanceof MainActivity) {
                ((MainActivity) context).startActivityForResult(loginActivity, 1);
            } else if (context instanceof PdfViewerActivity) {
                ((PdfViewerActivity) context).startActivityForResult(loginActivity, 1);
            } else if (context instanceof ImageViewActivity) {
                ((ImageViewActivity) context).startActivityForResult(loginActivity, 1);
            } else if (context instanceof SubscriptionActivity) {
                ((SubscriptionActivity) context).startActivityForResult(loginActivity, 1);
            }
        }

    }

    /**
     * The default is treated as not coming from a menu-item click, so a per-item purchase can
     * unlock the menu.
     */
    public boolean isLocked(Menu menu) {
        return isLocked(menu, false);
    }

    public boolean isLocked(Menu menu, boolean isMenuItemClick) {

        // A valid secret code unlocks everything, before any other check.
        if (hasSecretCode()) return false;

        // In the isBloomberg case the menu itself is never inspected: only subscriber status
        // decides.
        if (AppConstants.isBloomberg()) {

            BConnectPreference bConnectPreference = BConnectPreference.get();
            if (bConnectPreference != null && bConnectPreference.getIsActiveSub())
                return false;

            return !checkSubscriber();
        }

        boolean isSubscriptionAllAccess = false;
        if (CachingManager.getAppFeed() != null) {
            isSubscriptionAllAccess = CachingManager.getAppFeed().isSubscriptionAllAccess();
        }
        String nearestUnlockMenuIdentifier = PersistentManager.getNearestUnlockFeedIdentifiers();

        // A null menu, or one not marked locked, is open.
        if (menu == null) {
            return false;
        }
        if (menu.isLocked() == false) {
            return false;
        }

        // Menus opened by the register wall stay open whatever the purchase state.
        if (CtaUtils.isRegisterWallUnLocked(menu)) {
            Log.d(TAG, "isRegisterWallUnLocked: true");
            return false;
        }

        // Print all-access opens every menu except special ones.
        if (PersistentManager.getPrintSubAllAccessValue() && !menu.isSpecial()) {
            return false;
        }
        Log.e(TAG, "isLocked: "+nearestUnlockMenuIdentifier);
        // contains is a substring test on the stored identifier string. With a stored "a1,b2" and
        // menu identifier "b2", the menu is unlocked.
        if (nearestUnlockMenuIdentifier != null && !nearestUnlockMenuIdentifier.isEmpty() && nearestUnlockMenuIdentifier.contains(menu.getIdentifier())) {
            return false;
        }
        String purchaseFromDB = "";
        if (menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null) {
            // Looks for a stored purchase of this menu's own IAP sku. A non-empty result means it
            // was bought.
            purchaseFromDB = checkDatabase(menu.getMenuAccess().getIap().getIdentifier()); // get pro purchases for material specific. sku.
        }
        // On a menu-item click the per-item match is discarded, so only subscription checks can
        // unlock it.
        if (isMenuItemClick) purchaseFromDB = "";
        if (!"".equals(purchaseFromDB)) return false;
        // Special menus are unlocked only by the checks above, never by subscriptions.
        if (menu.isSpecial()) {
            return true;
        } else {

            // Without a print subscription and without single sign-on, access depends only on
            // digital purchases. Otherwise print coverage of the cover date is checked first.
            if (!AppUtils.hasPrintSubscription() && !MyApplication.getInstance().getResources().getBoolean(R.bool.kSingleSignOn)) {
                if (CachingManager.getAppFeed().isSubscriptionAllAccess()) {
                    return !checkSubscriber();
                } else {
                    try {
                        // Stores subscriber status in the static MainActivity field as a side
                        // effect, then the cover-date check decides the lock.
                        MainActivity.isActiveSubscription = checkSubscriber();
                        return checkDurationBased(menu.getCoverDate());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                        // A cover date that cannot be parsed leaves the menu locked.
                        return true;
                    }
                }
            } else {
                // A print range covering the cover date unlocks at once. A parse failure here is
                // logged and falls through to the subscription checks.
                if (menu.getCoverDate() != null && !menu.getCoverDate().equals("")) {
                    try {
                        if (checkPrintSub(menu.getCoverDate())) return false;
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }
                // Uses the all-access value read from the feed at the start of the method.
                if (isSubscriptionAllAccess) {
                    return !checkSubscriber();
                } else {
                    try {
                        MainActivity.isActiveSubscription = checkSubscriber();
                        return checkDurationBased(menu.getCoverDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return true;
                    }
                }
            }
        }
    }

        /**
         * Passes isCtaClick as the menu-item-click flag, so a CTA click ignores per-item
         * purchases.
         */
        public boolean isLockedCheckedForDisplayCta(Menu menu, boolean isCtaClick) {

            return isLocked(menu, isCtaClick);

    }

    /**
     * Posts the stored print credentials to the order API. Stored credentials must exist, because
     * they are read without a null check, and both the response and any failure are ignored.
     */
    public void sendPurchasesToMazServer() {
        PrintSubCredentialModel printSubCredentialModel = PersistentManager.getPrintSubUserInfo();
        PrintSubscribeData printSubscribeData = new PrintSubscribeData(true, printSubCredentialModel.getPublisherid(), printSubCredentialModel.getSubscriberdata());
        MazConnectAPIRequest client = MazConnectAPIClient.getRequest();
        client.sendReceiptToForbesServer(AppConstants.getMazPostOrderAPIUrl(),
                printSubscribeData).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                //ignored
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {

            }
        });
    }

    /**
     * Logs an analytics event when clearing all-access, or when single sign-on is off. An
     * authenticated user outside the isBloomberg case then has purchases fetched again from the
     * server. Otherwise the local print records are removed.
     */
    public void logOutPrintSub() {
        if (PersistentManager.getPrintSubAllAccessValue()) {
            GoogleAnalyaticHandler.logEventToGA("Subscriptions", "Authenticated Access Log Out", "");
            PersistentManager.setPrintSubAllAccessValue(false);
        } else if (!AppUtils.isSingleSignOn()) {
            GoogleAnalyaticHandler.logEventToGA("Subscriptions", "Authenticated Access Log Out", "");
        }

        if (PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
            PurchaseSynUtils.callGetPurchasesMadeByUser(true);
        } else {
            PurchaseSynUtils.logoutPrintSubscription();
        }

    }

    /**
     * Builds a new SecretUnlock on the application context for each call, so the stored code is
     * checked every time.
     */
    public boolean hasSecretCode() {
        SecretUnlock secretUnlock = new SecretUnlock(MyApplication.getAppContext());
        return secretUnlock.isCodeValid();
    }

    /**
     * True if any of three sources grants access: an active print subscription, a digital
     * subscription, or a secret code.
     */
    public boolean isAnySubcriptionPurchasedByUser() {

        if (isPrintSubActive()) return true;
        if (checkSubscriber() || hasSecretCode()) return true;

        return false;
    }

    /**
     * Saves the new credentials, then rewrites the dates of every active print record and saves
     * the whole list back. The stored list must not be null. An empty date is stored as 0, which
     * checkDurationBased reads as having no end date.
     */
    public void updatePrintSubInfo(PrintSubCredentialModel printSubCredentialModel, String startDate, String endDate) {
        //update subscription credentials
        PersistentManager.setPrintSubUserInfo(printSubCredentialModel);
        //update subcription data
        ArrayList<PurchaseBean> issueTitle = PurchaseSynUtils.getPurchasedStoredRecords();
        for (PurchaseBean bean : issueTitle) {
            if (bean.isActive() && "print".equalsIgnoreCase(bean.getProvider())) {
                bean.setPurchaseDateTime(TextUtils.isEmpty(startDate) ? 0 : DateUtils.getDateConversionToLong(startDate, "MM/dd/yyyy"));
                bean.setExpiracyDateTime(TextUtils.isEmpty(endDate) ? 0 : DateUtils.getDateConversionToLong(endDate, "MM/dd/yyyy"));
            }
        }
        PurchaseSynUtils.savePurchasesRecord(issueTitle);
    }

    /**
     * The print status comes straight from the stored purchase records.
     */
    public boolean isPrintSubActive() {
        return PurchaseSynUtils.isPrintSubActive();
    }

    /**
     * Inserts any subscription (iap/print) or purchase in the purchase table.
     */
    public void insertSubscription(PurchaseBean purchaseBean) {

        // Announces the purchase with isSub true, but only on Amazon after an Amazon purchase has
        // set the activity, and it uses the application context.
        Intent intent = new Intent("purchase-success");
        intent.putExtra("message", "Purchase has been successful, db updated!");
        intent.putExtra("isSub", true);
        if (AppConstants.isAmazon && activity != null) {
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
        }

        //get nearest issue
        if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !CachingManager.getAppFeed().isSubscriptionAllAccess()) {
            // When the feed is not all-access, the nearest issue for the purchase time is worked
            // out. doInBackground is called directly, so this runs on the current thread before
            // the record is stored.
            new FillNearestIssueToDuration(purchaseBean.getPurchaseDateTime()).doInBackground();
        }
        //insert into db
        PurchaseSynUtils.storePurchasesRecord(purchaseBean);
    }

    /**
     * Inserts a purchase (iap) into the purchase table and, on Amazon, broadcasts the purchase success.
     */
    public void insertEntitlement(PurchaseBean purchaseBean) {
        // Same broadcast as insertSubscription with isSub false. The record is stored on both
        // platforms, while the broadcast goes out only on Amazon.
        Intent intent = new Intent("purchase-success");
        intent.putExtra("message", "Purchase has been successful, db updated!");
        intent.putExtra("isSub", false);
        if (AppConstants.isAmazon && activity != null) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        //insert into db
        PurchaseSynUtils.storePurchasesRecord(purchaseBean);
    }

    /**
     * Insert Google in-app purchase into purchaseBean objects (subs + iap)
     */
    public void insertGoogleAppPurchase(GooglePurchase googlePurchase, boolean isBbSubscription,boolean isBroadCast) throws CoreException {
        // Any exception inside is caught and only logged, so a failed store or broadcast does not
        // reach the caller.
        try{
        if (googlePurchase == null) return;
            // For isBloomberg subscriptions, the Google purchase is also registered as a digital
            // subscription, with the purchase token as its id and the package and sku as provider
            // data.
            if (AppConstants.isBloomberg() && isBbSubscription) {
                AddSubscriptionModel addSubscriptionModel = new AddSubscriptionModel();
                addSubscriptionModel.setProvider("GOOGLE");
                addSubscriptionModel.setType("DIGITAL");
                addSubscriptionModel.setSubscriptionId(googlePurchase.getToken());
                AdditionalProviderData additionalProviderData=new AdditionalProviderData();
                GoogleModel googleModel=new GoogleModel();
                googleModel.setPackageName(googlePurchase.getPackageName());
                googleModel.setProductId(googlePurchase.getSku());
                additionalProviderData.setGoogle(googleModel);
                addSubscriptionModel.setAdditionalProviderData(additionalProviderData);
                AppUtils.addBBDigitalSub(activity, addSubscriptionModel);
            }

        // Stored as a non-IAP, active record with expiry 0. checkSubscriber counts it, and
        // checkDurationBased treats it as open-ended from the purchase time on.
        PurchaseBean purchaseBean = new PurchaseBean();
        purchaseBean.setIap(false);
        purchaseBean.setSkuCode(googlePurchase.getSku());
        purchaseBean.setPurchaseDateTime(googlePurchase.getPurchaseTime());
        purchaseBean.setExpiracyDateTime(0);
        purchaseBean.setActive(true);
        purchaseBean.setProductId(googlePurchase.getSku());
        purchaseBean.setOrderId(googlePurchase.getOrderId());
        purchaseBean.setPurchaseToken(googlePurchase.getToken());

        PurchaseSynUtils.storePurchasesRecord(purchaseBean);
        Intent purchaseSuccessfulBroadcast = new Intent();
        purchaseSuccessfulBroadcast.setAction("purchase-success");
        purchaseSuccessfulBroadcast.putExtra("message", "Purchase has been successful, db updated!");
        purchaseSuccessfulBroadcast.putExtra("isSub", true);
        // The broadcast is sent only when isBroadCast is true. It uses the application context, so
        // it does not depend on the activity field.
        if(isBroadCast)
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(purchaseSuccessfulBroadcast);
        Log.e(TAG, "insertGoogleAppPurchase: purchaseSuccessfulBroadcast");
        }catch (Exception e){
            Log.d(TAG, "insertGoogleAppPurchase: ");
        }
    }

}
