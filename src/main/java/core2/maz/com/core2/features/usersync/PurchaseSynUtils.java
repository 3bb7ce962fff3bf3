/*
 * Keeps the user's purchase records as one Gson JSON list under a single key in the default
 * SharedPreferences. Each local change reads the whole list, edits it and writes it back through
 * savePurchasesRecord, and those helpers are synchronized on the class. A record's kind comes from
 * isIap and from the provider "print", which splits it into store purchase, subscription or print
 * subscription. On the server side, linkPrintSubToLoginAppUserRequest links a stored print
 * credential and then calls callGetPurchasesMadeByUser, which replaces every non-print record with
 * the server's list.
 */
package core2.maz.com.core2.features.usersync;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.Utils;

/**
 * The user's purchase records (store purchases, subscriptions and print subscriptions), kept on
 * the device and kept in step with the user's records on the platform server.
 */
public class PurchaseSynUtils {

    private static final String TAG = "PurchaseSynUtils";
    private static final String KEY_RECORDS = "KEY_PURCHASE_RECORDS";
    private static final String PROVIDER_PRINT = "print";

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
    }

    // ---- local records ----

    public static synchronized ArrayList<PurchaseBean> getPurchasedStoredRecords() {
        // When the key is missing, the default "" gives an empty list without parsing.
        String json = preferences().getString(KEY_RECORDS, "");
        // Text that Gson cannot parse throws a JsonSyntaxException to the caller, and stored text
        // "null" parses to null.
        ArrayList<PurchaseBean> records = json.isEmpty() ? null
                : new Gson().<ArrayList<PurchaseBean>>fromJson(json, new TypeToken<ArrayList<PurchaseBean>>() {
        }.getType());
        // Callers always get a mutable list, never null, so they can edit it and pass it back to
        // savePurchasesRecord.
        return records == null ? new ArrayList<PurchaseBean>() : records;
    }

    /** Replaces all records; null removes them all. */
    public static synchronized void savePurchasesRecord(ArrayList<PurchaseBean> records) {
        if (records == null) {
            // commit writes synchronously, so the next read sees the change; its boolean result is
            // not checked.
            preferences().edit().remove(KEY_RECORDS).commit();
        } else {
            preferences().edit().putString(KEY_RECORDS, new Gson().toJson(records)).commit();
        }
    }

    /** Adds a record; an earlier record of the same product (sku) is replaced. */
    public static synchronized void storePurchasesRecord(PurchaseBean purchaseBean) {
        ArrayList<PurchaseBean> records = getPurchasedStoredRecords();
        String sku = purchaseBean.getSkuCode();
        // A record with a null or empty sku never replaces an earlier one. For stored [A, a, B]
        // and a new "A", both "A" and "a" are removed (case-insensitive), leaving [B, A].
        if (sku != null && !sku.isEmpty()) {
            // The loop runs backwards so that remove(i) does not shift indices still to be
            // visited.
            for (int i = records.size() - 1; i >= 0; i--) {
                if (sku.equalsIgnoreCase(records.get(i).getSkuCode())) {
                    records.remove(i);
                }
            }
        }
        records.add(purchaseBean);
        savePurchasesRecord(records);
    }

    public static synchronized void resetIsActiveForAllSubscriptionExceptPrintSub() {
        ArrayList<PurchaseBean> records = getPurchasedStoredRecords();
        for (PurchaseBean bean : records) {
            // Only non-IAP, non-print records are switched off; they stay stored with active set
            // to false.
            if (!bean.isIap() && !PROVIDER_PRINT.equalsIgnoreCase(bean.getProvider())) {
                bean.setActive(false);
            }
        }
        savePurchasesRecord(records);
    }

    /** An active print record that has not ended (an end of 0 means open-ended). */
    public static boolean isPrintSubActive() {
        long now = System.currentTimeMillis();
        for (PurchaseBean bean : getPurchasedStoredRecords()) {
            // Expiry is compared with currentTimeMillis, so it must be in milliseconds. An expiry
            // equal to now still counts as active, and 0 or below means no end.
            if (bean.isActive() && PROVIDER_PRINT.equalsIgnoreCase(bean.getProvider())
                    && (bean.getExpiracyDateTime() <= 0 || bean.getExpiracyDateTime() >= now)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void logoutPrintSubscription() {
        ArrayList<PurchaseBean> records = getPurchasedStoredRecords();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (PROVIDER_PRINT.equalsIgnoreCase(records.get(i).getProvider())) {
                records.remove(i);
            }
        }
        savePurchasesRecord(records);
        // Clearing the stored credential means a later linkPrintSubToLoginAppUserRequest finds
        // nothing to link.
        PersistentManager.setPrintSubUserInfo(null);
    }

    // ---- lines for the support e-mail ----

    public static String getProductPurchase() {
        // Each of the three list methods returns "" when no record matches. An IAP record with
        // provider "print" would appear both here and in the print list.
        StringBuilder lines = new StringBuilder();
        for (PurchaseBean bean : getPurchasedStoredRecords()) {
            if (bean.isIap()) {
                lines.append("In-app purchase: ").append(bean.getSkuCode()).append('\n');
            }
        }
        return lines.toString();
    }

    public static String getSubscriptionPurchase() {
        StringBuilder lines = new StringBuilder();
        for (PurchaseBean bean : getPurchasedStoredRecords()) {
            if (!bean.isIap() && !PROVIDER_PRINT.equalsIgnoreCase(bean.getProvider())) {
                lines.append("Subscription: ").append(bean.getSkuCode())
                        .append(bean.isActive() ? " (active)" : " (inactive)").append('\n');
            }
        }
        return lines.toString();
    }

    public static String getPrintSubscriptionList() {
        StringBuilder lines = new StringBuilder();
        for (PurchaseBean bean : getPurchasedStoredRecords()) {
            if (PROVIDER_PRINT.equalsIgnoreCase(bean.getProvider())) {
                // Start and end are written as the raw stored numbers, not as formatted dates.
                lines.append("Print subscription: ").append(bean.getPurchaseDateTime()).append(" - ")
                        .append(bean.getExpiracyDateTime()).append(bean.isActive() ? " (active)" : " (inactive)").append('\n');
            }
        }
        return lines.toString();
    }

    // ---- server ----

    /**
     * Records a store purchase on the device and, for a signed-in user, sends it to the server.
     */
    public static void createRequestForSendReceiptOnServer(boolean isSubscription, String purchaseToken, String productId,
                                                           String orderId, Activity comingFromActivity) {
        PurchaseBean bean = new PurchaseBean();
        // The flag is inverted: a non-subscription purchase is marked as an in-app purchase.
        bean.setIap(!isSubscription);
        bean.setSkuCode(productId);
        bean.setProductId(productId);
        bean.setOrderId(orderId);
        bean.setPurchaseToken(purchaseToken);
        bean.setPurchaseDateTime(System.currentTimeMillis());
        bean.setActive(true);
        bean.setProvider("google");
        // The record is stored before the sign-in check, so a guest's purchase is still kept on
        // the device.
        storePurchasesRecord(bean);
        if (!PersistentManager.isUserAuthenticationDone()) {
            return;
        }
        // Success and failure are only logged, and the local record stays either way. A later
        // callGetPurchasesMadeByUser replaces it with whatever the server holds.
        MazConnectAPIClient.getRequest().sendReceipt(Utils.getUserId(), Utils.getAuthToken(), bean)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        Log.d(TAG, "receipt recorded: " + productId);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, "receipt not recorded: " + errorMessage);
                    }
                });
    }

    /**
     * Reads the signed-in user's purchases from the server; they replace the local store
     * records, while print records stay (they come from the print subscription link).
     */
    public static void callGetPurchasesMadeByUser(boolean isAfterLogin) {
        // For a guest nothing is read and the local records stay as they are.
        if (!PersistentManager.isUserAuthenticationDone()) {
            return;
        }
        MazConnectAPIClient.getRequest().getPurchases(Utils.getUserId(), Utils.getAuthToken())
                .enqueue(new MazConnectAPICallback<List<PurchaseBean>>() {
                    @Override
                    public void onSuccess(List<PurchaseBean> purchases) {
                        // Print records are kept first and the server's list follows. Any
                        // non-print record not on the server, such as a receipt that failed to
                        // send, is dropped.
                        ArrayList<PurchaseBean> records = new ArrayList<>();
                        for (PurchaseBean bean : getPurchasedStoredRecords()) {
                            if (PROVIDER_PRINT.equalsIgnoreCase(bean.getProvider())) {
                                records.add(bean);
                            }
                        }
                        // A null body keeps only the print records, since
                        // TvodConnectAPICallback-style success can carry no body.
                        if (purchases != null) {
                            records.addAll(purchases);
                        }
                        savePurchasesRecord(records);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, "purchases not read: " + errorMessage);
                    }
                });
    }

    /**
     * Links the print subscription entered before sign-in to the signed-in user, then reads the
     * user's purchases again.
     */
    public static void linkPrintSubToLoginAppUserRequest() {
        PrintSubCredentialModel credential = PersistentManager.getPrintSubUserInfo();
        // Without a credential or a signed-in user, the link is skipped but the purchases are
        // still read, and that read itself returns early for a guest.
        if (credential == null || !PersistentManager.isUserAuthenticationDone()) {
            callGetPurchasesMadeByUser(true);
            return;
        }
        MazConnectAPIClient.getRequest().linkPrintSubscription(Utils.getUserId(), Utils.getAuthToken(), credential)
                .enqueue(new MazConnectAPICallback<PrintSubDataModel>() {
                    @Override
                    public void onSuccess(PrintSubDataModel response) {
                        // The purchases are read again after the link so the server's records
                        // replace the local ones.
                        callGetPurchasesMadeByUser(true);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, "print subscription not linked: " + errorMessage);
                        // The purchases are read even when linking fails, so sign-in still
                        // refreshes the records.
                        callGetPurchasesMadeByUser(true);
                    }
                });
    }
}
