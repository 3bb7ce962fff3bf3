/*
 * Drives Google Play Billing for the app: it connects a shared billing client, loads product
 * prices into the cache, starts purchase flows, and records what the user owns. initialize must
 * run first, because it builds the static billingClient and stores the signing key that every
 * purchase check uses. startPurchase keeps the activity, product type and flags in static fields.
 * The billing library later calls onPurchasesUpdated, which reads those fields to send verified
 * purchases through handlePurchases into the in-app or subscription saving path. restorePurchases
 * follows a parallel path for purchases that are already owned: it records entitlements, sends
 * receipts and clears subscription flags when nothing active is found.
 */
package core2.maz.com.core2.features.purchases.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.responsemodel.INAppPurchasesJsonModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.GooglePurchase;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.apprate.AppRatePreference;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tracking.MazReporting;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.themes.interstitial.MorePurchaseOptionsActivity;
import core2.maz.com.core2.ui.themes.interstitial.SubscriptionsDurationsScreenActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDuration;
import core2.maz.com.core2.utills.exception.CoreException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is registered as the client's PurchasesUpdatedListener in initialize. Nearly all
 * state is static, so the static entry points and the listener callbacks share one billing session
 * per process.
 */
public class GooglePurchaseManager implements PurchasesUpdatedListener {
    public static final String TAG = "GooglePurchaseManager";
    /**
     * Assigned only in initialize. Every method except endConnection and
     * getBillingClientConnectionState uses it without a null check, so those methods need
     * initialize to have run first.
     */
    private static BillingClient billingClient;
    /**
     * Activity of the most recent startPurchase. Its dialog is closed on failure and it is passed
     * to receipt sync. It stays null until a purchase starts.
     */
    private static Activity comingFromActivity;
    /**
     * Key handed to GooglePurchaseManager's purchase checks and to GooglePurchase when saving a
     * new subscription.
     */
    private static String base64EncodedPublicKey;
    private static PurchaseHelper purchaseHelper;
    private Context context;
    /**
     * Product type from the latest startPurchase. onPurchasesUpdated uses it to pick the in-app or
     * subscription save path; if it is null or any other value, nothing is saved.
     */
    private static String purchaseType;
    /**
     * One-shot flag set by startPurchase and cleared by the first in-app save that pushes
     * purchases to the server.
     */
    private static boolean mIsShowInApp;
    /**
     * Forwarded only to the subscription analytics event.
     */
    private static boolean isIntentFromReact;

    /**
     * Queries owned in-app purchases and parses each original JSON into INAppPurchasesJsonModel.
     * It consumes every purchase whose productId equals productID and that has a token, and
     * ignores the consume results because the listener is null. A null productID matches nothing.
     */
    public static void consumeAllPurchases(String productID) {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !AppUtils.isEmpty(list)) {
                    INAppPurchasesJsonModel inAppPurchasesJsonModel = new INAppPurchasesJsonModel();
                    Type listType = new TypeToken<INAppPurchasesJsonModel>() {
                    }.getType();
                    for (Purchase ele : list) {
                        if (!AppUtils.isEmpty(ele.getOriginalJson())) {
                            // The model is reassigned on each JSON-bearing purchase, so after the
                            // loop it holds the last parsed purchase, which is what the log below
                            // prints. If no purchase had JSON, the log prints the initial empty
                            // model.
                            inAppPurchasesJsonModel = new Gson().fromJson(ele.getOriginalJson(), listType);
                            if (inAppPurchasesJsonModel.getProductId() != null
                                    && inAppPurchasesJsonModel.getProductId().equals(productID)) {
                                if (inAppPurchasesJsonModel.getPurchaseToken() != null)
                                    billingClient.consumeAsync(ConsumeParams.newBuilder()
                                            .setPurchaseToken(inAppPurchasesJsonModel.getPurchaseToken())
                                            .build(), null);
                            }
                        }
                    }
                    Log.e("Model Data:- ", inAppPurchasesJsonModel.toString());
                }
            }
        });
    }

    /**
     * Only these two activity types expose dialogDismiss; any other activity, or null, is left
     * untouched.
     */
    private static void dismissDialogIfNeeded() {
        if (comingFromActivity != null)
            if (comingFromActivity instanceof MorePurchaseOptionsActivity) {
                ((MorePurchaseOptionsActivity) comingFromActivity).dialogDismiss();
            } else if (comingFromActivity instanceof SubscriptionsDurationsScreenActivity) {
                ((SubscriptionsDurationsScreenActivity) comingFromActivity).dialogDismiss();
            }
    }

    public static void endConnection() {
        if (billingClient != null)
            billingClient.endConnection();
    }


    /**
     * Sends one product-details query with an entry for each id, all using the same type. For each
     * returned product it caches a formatted price keyed by product id. A null or empty id list
     * returns before any query.
     */
    public static void getPurchaseDetail(ArrayList<String> productIdList, String type) {
        if (AppUtils.isEmpty(productIdList))
            return;

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIdList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(type).build());
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsResult) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !AppUtils.isEmpty(productDetailsResult)) {
                List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();

                for (int i = 0; i < productDetailsList.size(); i++) {
                    ProductDetails productDetails = productDetailsList.get(i);
                    String productPrice = null;
                    // The loop runs over every subscription offer and overwrites productPrice each
                    // time, so the cached price comes from the last offer in the list. For
                    // example, with offers [trial, base], the price is formatted from the base
                    // offer's pricing phases.
                    if (!AppUtils.isEmpty(productDetails.getSubscriptionOfferDetails()) && "subs".equalsIgnoreCase(productDetails.getProductType())) {
                        for (int j = 0; j < productDetails.getSubscriptionOfferDetails().size(); j++) {
                            List<ProductDetails.PricingPhase> pricingPhases = productDetails.getSubscriptionOfferDetails().get(j).getPricingPhases().getPricingPhaseList();
                            productPrice = GenericUtilsKt.getGPCSubscriptionFormattedPrice(pricingPhases);
                        }
                    }

                    // For one-time products the one-time offer price replaces any earlier value. A
                    // product that matches neither branch caches a null price.
                    if (!AppUtils.isEmpty(productDetails.getOneTimePurchaseOfferDetails())
                            && "inapp".equalsIgnoreCase(productDetails.getProductType())) {
                        productPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    }

                    String productId = productDetails.getProductId();
                    String productDescription = productDetails.getDescription();
                    CachingManager.setPriceList(productId, productPrice);
                }
            }
        });
    }


    /**
     * Issues two independent async queries, one for in-app products and one for subscriptions.
     * Their callbacks can finish in either order, so neither relies on the other's result.
     */
    public static void restorePurchases(String screenName, boolean isForReceiptServiceCall) {
        // Check for In-App Purchases
        QueryPurchasesParams queryInAppPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        billingClient.queryPurchasesAsync(queryInAppPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !AppUtils.isEmpty(purchaseList)) {
                    try {
                        if (!TextUtils.isEmpty(screenName))
                            GoogleAnalyaticHandler.logEventToGA("Purchases", "Restore Purchases - " + screenName, "");

                        for (Purchase purchase : purchaseList) {
                            // A purchase that fails the check exits the whole callback, so later
                            // purchases in the same list are not recorded.
                            if (!GoogleSecurityFile.verifyPurchase(base64EncodedPublicKey, purchase.getOriginalJson(), purchase.getSignature()))
                                return;

                            if (AppConfig.IS_STAGING)
                                Log.d(TAG, "onPurchaseHistoryResponseIap: " + purchase.getOriginalJson());

                            // productId and purchaseTime use getString and getLong, so a missing
                            // key throws and is caught below, ending the loop. The optString
                            // fields fall back to an empty string. The receipt call below uses
                            // getString, so a missing orderId throws there after the entitlement
                            // has already been inserted.
                            JSONObject obj = new JSONObject(purchase.getOriginalJson());
                            PurchaseBean bean = new PurchaseBean();
                            bean.setIap(true);
                            bean.setSkuCode(obj.getString("productId"));
                            bean.setPurchaseDateTime(obj.getLong("purchaseTime"));
                            bean.setPurchaseToken(obj.optString("purchaseToken"));
                            bean.setProductId(obj.optString("productId"));
                            bean.setOrderId(obj.optString("orderId"));
                            PurchaseHelper.getInstance().insertEntitlement(bean);
                            MazReporting.sendActiveSubScriber();

                            // Receipts go to the server only when the caller asks; initialize
                            // passes false.
                            if (isForReceiptServiceCall) {
                                PurchaseSynUtils.createRequestForSendReceiptOnServer(true, obj.getString("purchaseToken"), obj.getString("productId"), obj.getString("orderId"), null);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Unable to retrieve data from response");
                    }
                }
            }
        });

        // Check for Subscriptions
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {
                // Becomes true once any subscription passes the check. The unauthenticated reset
                // at the end of this callback reads it.
                boolean isPurchaseExistForSub = false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !AppUtils.isEmpty(purchaseList)) {
                    try {
                        for (Purchase purchase : purchaseList) {
                            if (!GoogleSecurityFile.verifyPurchase(base64EncodedPublicKey, purchase.getOriginalJson(), purchase.getSignature())) {
                                Log.d(TAG, "Error : Invalid Purchase: ");
                                return;
                            }

                            if (AppConfig.IS_STAGING)
                                Log.d(TAG, "onPurchaseHistoryResponseSubs: " + purchase.getOriginalJson());

                            isPurchaseExistForSub = true;
                            // Built without the key, unlike saveSubPurchaseResponse, which passes
                            // base64EncodedPublicKey.
                            GooglePurchase googlePurchase = new GooglePurchase(purchase.getOriginalJson(), null);
                            purchaseHelper.insertGoogleAppPurchase(googlePurchase, true, false);
                            MazReporting.sendActiveSubScriber();

                            if (isForReceiptServiceCall)
                                PurchaseSynUtils.createRequestForSendReceiptOnServer(false, googlePurchase.getToken(), googlePurchase.getSku(), googlePurchase.getOrderId(), null);

                            // Runs only when an app feed is cached and the feed is not all-access.
                            // doInBackground is called directly, so the work runs synchronously on
                            // this callback's thread.
                            if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !CachingManager.getAppFeed().isSubscriptionAllAccess()) {
                                FillNearestIssueToDuration fillNearestIssueToDuration = new FillNearestIssueToDuration(googlePurchase.getPurchaseTime());
                                fillNearestIssueToDuration.doInBackground();
                            }
                        }
                    } catch (JSONException | CoreException e) {
                        Log.e(TAG, "Unable to retrieve data from response");
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && AppUtils.isEmpty(purchaseList)) {
                    if (PersistentManager.isUserAuthenticationDone() && !GenericUtilsKt.checkValidPurchaseHaveActiveSubOrNot()) {
                        PurchaseSynUtils.resetIsActiveForAllSubscriptionExceptPrintSub();
                    }
                }

                // Reached after the loop finishes, after a caught exception, or after a non-OK or
                // empty result, but not after the verification return above. Example: an
                // unauthenticated user with an OK empty list skips the branch above and is reset
                // here.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !isPurchaseExistForSub && !PersistentManager.isUserAuthenticationDone())
                    PurchaseSynUtils.resetIsActiveForAllSubscriptionExceptPrintSub();
            }
        });
    }

    /**
     * Returns false only for an empty id. Otherwise it returns true as soon as the details query
     * is issued, and the purchase outcome arrives later in onPurchasesUpdated. The static fields
     * are written before the async query, so a second call before the first finishes overwrites
     * the context the listener will read.
     */
    public static boolean startPurchase(Activity activity, String productOrSubId, String purchaseType, String intentFrom, boolean mIsShowInApp, boolean isIntentFromReact) {
        if (AppUtils.isEmpty(productOrSubId))
            return false;

        GooglePurchaseManager.comingFromActivity = activity;
        GooglePurchaseManager.purchaseType = purchaseType;
        GooglePurchaseManager.mIsShowInApp = mIsShowInApp;
        GooglePurchaseManager.isIntentFromReact = isIntentFromReact;
        //Logic for Purchase flow
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productOrSubId).setProductType(purchaseType).build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsResult) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                if (!AppUtils.isEmpty(productDetailsList)) {

                    List<BillingFlowParams.ProductDetailsParams> mProductDetailParamsList = new ArrayList<>();
                    // Only the first returned product is used. Its own product type decides the
                    // branch below, not the purchaseType argument.
                    ProductDetails mProductDetail = productDetailsList.get(0);
                    if ("inapp".equalsIgnoreCase(mProductDetail.getProductType()) && mProductDetail.getOneTimePurchaseOfferDetails() != null) {
                        mProductDetailParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(mProductDetail).build());
                    }

                    if ("subs".equalsIgnoreCase(mProductDetail.getProductType()) && !AppUtils.isEmpty(mProductDetail.getSubscriptionOfferDetails())) {
                        // The offer is chosen by GenericUtilsKt.getSubOfferToken. A null token
                        // adds no params, which leads to the dialog-dismiss branch.
                        String offerToken = GenericUtilsKt.getSubOfferToken(mProductDetail);

                        if (offerToken != null) {
                            mProductDetailParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(mProductDetail).setOfferToken(offerToken).build());
                        }
                    }

                    if (!mProductDetailParamsList.isEmpty()) {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(mProductDetailParamsList).build();
                        // The BillingResult returned by launchBillingFlow is not checked. Success
                        // and failure are both reported to onPurchasesUpdated.
                        billingClient.launchBillingFlow(activity, billingFlowParams);
                    } else {
                        Log.d(TAG, "onSkuDetailsResponse: No valid product details to launch billing flow.");
                        // Each failure branch here closes the caller's dialog so the screen does
                        // not stay blocked.
                        dismissDialogIfNeeded();
                    }

                } else {
                    Log.d(TAG, "onSkuDetailsResponse: Purchase Item not Found");
                    dismissDialogIfNeeded();
                }
            } else {
                Log.d(TAG, "onSkuDetailsResponse:  Error " + billingResult.getDebugMessage());
                dismissDialogIfNeeded();
            }
        });
        return true;
    }

    /**
     * The flag is true only on the OK path of onPurchasesUpdated, and only that path acknowledges
     * purchases. Purchases re-queried after ITEM_ALREADY_OWNED are saved without being
     * acknowledged here.
     */
    void handlePurchases(List<Purchase> purchases, String purchaseType, boolean isCalledFromOnUpdateResponse) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Verify Purchase
                if (!GoogleSecurityFile.verifyPurchase(base64EncodedPublicKey, purchase.getOriginalJson(), purchase.getSignature())) {
                    Log.d(TAG, "handlePurchases: Error : Invalid Purchase");
                    // A purchase that fails the check stops the loop, so later purchases in the
                    // list are not handled.
                    return;
                }

                // Acknowledge new purchases
                if (isCalledFromOnUpdateResponse && !purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                Log.d(TAG, "onAcknowledgePurchaseResponse: Failed to acknowledge purchase");
                            }
                        }
                    });
                }

                // The type comes from the caller: the static purchaseType on the update path, or
                // the queried type on the already-owned path.
                savePurchaseResponse(purchaseType, purchase);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // Pending and unspecified purchases are only logged and never saved here.
                Log.d(TAG, "handlePurchases: Purchase is Pending. Please complete Transaction");
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Log.d(TAG, "handlePurchases: Purchase Status Unknown");
            }
        }
    }

    /**
     * Compares with equals against the library constants, so a null or unrecognised type saves
     * nothing.
     */
    private void savePurchaseResponse(String purchaseType, Purchase purchase) {
        if (BillingClient.ProductType.INAPP.equals(purchaseType)) {
            saveIapPurchaseResponse(purchase.getOriginalJson());
        } else if (BillingClient.ProductType.SUBS.equals(purchaseType)) {
            saveSubPurchaseResponse(purchase.getOriginalJson());
        }
    }

    /**
     * All four fields are read with getString or getLong before the entitlement is inserted. A
     * missing orderId therefore throws first, and nothing is stored or reported.
     */
    private void saveIapPurchaseResponse(String originalJson) {
        try {
            JSONObject inAppPurchaseReceipt = new JSONObject(originalJson);
            String productId = inAppPurchaseReceipt.getString("productId");
            long purchaseDatetime = inAppPurchaseReceipt.getLong("purchaseTime");
            String purchaseToken = inAppPurchaseReceipt.getString("purchaseToken");
            String orderId = inAppPurchaseReceipt.getString("orderId");

            PurchaseBean bean = new PurchaseBean();
            bean.setIap(true);
            bean.setSkuCode(productId);
            bean.setPurchaseDateTime(purchaseDatetime);
            bean.setProductId(productId);
            bean.setOrderId(orderId);
            bean.setPurchaseToken(purchaseToken);
            purchaseHelper.insertEntitlement(bean);

            GoogleAnalyaticHandler.purchaseLogEvent(productId);
            MazReporting.sendActiveSubScriber();

            // Sends the receipt with the purchasing activity, which may be null if no
            // startPurchase ran in this process.
            PurchaseSynUtils.createRequestForSendReceiptOnServer(true, purchaseToken, productId, orderId, comingFromActivity);

            // Pushes purchases to the server at most once per startPurchase that set the flag.
            if (mIsShowInApp) {
                mIsShowInApp = false;
                purchaseHelper.sendPurchasesToMazServer();
            }

            // Clears the cached subscription check and the CTA cache so metering reevaluates
            // access after the purchase.
            AppConstants.isSubscritpionPurchasedChecked = false;
            MeteringManager.clearCtaCahce();
        } catch (JSONException e) {
            Log.d(TAG, "saveIapPurchaseResponse: " + e);
        }
    }

    private void saveSubPurchaseResponse(String originalJson) {
        try {
            // Construction can throw CoreException; it is caught below, and in that case nothing
            // after this line runs.
            GooglePurchase googlePurchase = new GooglePurchase(originalJson, base64EncodedPublicKey);
            purchaseHelper.insertGoogleAppPurchase(googlePurchase, true, true);

            GoogleAnalyaticHandler.subscriptionLogEvent(googlePurchase.getSku(), isIntentFromReact);

            // The JSON is parsed after the subscription is inserted and logged, so a missing field
            // throws only after it is stored, and the receipt and later steps are skipped.
            JSONObject inAppPurchaseReceipt = new JSONObject(originalJson);
            MazReporting.sendActiveSubScriber();

            PurchaseSynUtils.createRequestForSendReceiptOnServer(false, inAppPurchaseReceipt.getString("purchaseToken"), inAppPurchaseReceipt.getString("productId"),
                    inAppPurchaseReceipt.getString("orderId"), comingFromActivity);
            MeteringManager.clearCtaCahce();

            // Unlike restorePurchases, this also runs when no app feed is cached at all. It runs
            // synchronously because doInBackground is called directly.
            if (AppUtils.isEmpty(CachingManager.getAppFeed()) || !CachingManager.getAppFeed().isSubscriptionAllAccess()) {
                FillNearestIssueToDuration fillNearestIssueToDuration = new FillNearestIssueToDuration(googlePurchase.getPurchaseTime());
                fillNearestIssueToDuration.doInBackground();
            }

            AppRatePreference.setIsSubscriptionPurchase(true);
        } catch (JSONException | CoreException e) {
            Log.d(TAG, "saveSubPurchaseResponse: " + e);
        }
    }


    /**
     * Returns true for CONNECTING or CONNECTED. It returns false for a null client or any other
     * state, such as a disconnected or closed client.
     */
    public static boolean getBillingClientConnectionState() {
        if (billingClient != null) {
            return billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING ||
                    billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED;
        }
        return false;
    }

    /**
     * Does nothing while a client is connecting or connected, so the context and key passed on
     * that call are ignored. Otherwise it builds a fresh client with this instance as listener,
     * replacing any closed or disconnected one. Pending purchases are enabled for one-time
     * products only.
     */
    public void initialize(Context context, String base64EncodedPublicKey) {
        if (getBillingClientConnectionState()) {
            return;
        }

        // Build a new Billing Client unless one is already connecting or connected
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases(
                        PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(this)
                .build();

        this.context = context;
        GooglePurchaseManager.base64EncodedPublicKey = base64EncodedPublicKey;
        purchaseHelper = PurchaseHelper.getInstance();
        //Start the Connection
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Runs whatever the setup response code is. It restores purchases only for
                // unauthenticated users, with no screen name (so no analytics event) and no
                // receipt sync.
                if (!PersistentManager.isUserAuthenticationDone()) {
                    GooglePurchaseManager.restorePurchases("", false);
                }
            }

            // No reconnect is attempted. The next initialize call rebuilds the client because the
            // connection state is no longer connecting or connected.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Receives the result of each billing flow started by startPurchase and routes it by response
     * code.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        Log.d(TAG, "onPurchasesUpdated: ResponseCode: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            handlePurchases(purchases, purchaseType, true);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (AppConstants.isTvodApp()) {
                dismissDialogIfNeeded();
                return;
            }
            QueryPurchasesParams queryInAppPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();

            billingClient.queryPurchasesAsync(queryInAppPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    // The list is passed on whatever the query's response code is; it is expected
                    // to be empty when the query fails.
                    handlePurchases(list, BillingClient.ProductType.INAPP, false);
                }
            });

            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build();
            billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    handlePurchases(list, BillingClient.ProductType.SUBS, false);
                }
            });

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "onPurchasesUpdated: Purchase Canceled");
            dismissDialogIfNeeded();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            Log.d(TAG, "onPurchasesUpdated: Developer Error");
            dismissDialogIfNeeded();
        } else {
            // Other error codes are only logged, and unlike the cancel and developer-error
            // branches, the dialog is not dismissed.
            Log.d(TAG, "onPurchasesUpdated: Error " + billingResult.getDebugMessage());
        }
    }

}
