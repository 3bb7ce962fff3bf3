/*
 * Converts Appstore receipts into PurchaseBean records and hands them to PurchaseHelper. A receipt
 * whose SKU matches a subscription identifier in the cached app feed is stored as a subscription,
 * and any other as an entitlement. AmazonListner calls into it with user data, receipts and the
 * count of restored purchases, and that count may be logged to analytics. The stored user ID and
 * marketplace appear only in the failure log.
 */
package core2.maz.com.core2.features.purchases.amazon;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.device.iap.model.Receipt;

import java.util.ArrayList;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * Turns what the Amazon Appstore reports into the app's purchase records: a receipt for one of
 * the feed's subscriptions is stored as a subscription, any other as a bought item. Cancelled
 * receipts grant nothing.
 */
public class AmazonIapManager {

    private static final String TAG = "AmazonIapManager";

    private final Context context;
    /**
     * Set from a successful user data response; null until then, and the failure log then shows
     * null.
     */
    private String amazonUserId;
    private String amazonMarketplace;

    public AmazonIapManager(Context context) {
        this.context = context;
    }

    void setAmazonUserData(String userId, String marketplace) {
        this.amazonUserId = userId;
        this.amazonMarketplace = marketplace;
    }

    /**
     * Returns true when the receipt was stored.
     */
    boolean handleReceipt(Receipt receipt) {
        // Null, cancelled or SKU-less receipts are turned away before anything is written; callers
        // count only true results.
        if (receipt == null || receipt.isCanceled() || TextUtils.isEmpty(receipt.getSku())) {
            return false;
        }
        PurchaseBean bean = new PurchaseBean();
        bean.setSkuCode(receipt.getSku());
        bean.setProductId(receipt.getSku());
        // The receipt ID fills both the order ID and the purchase token.
        bean.setOrderId(receipt.getReceiptId());
        bean.setPurchaseToken(receipt.getReceiptId());
        bean.setProvider("amazon");
        bean.setActive(true);
        // Stamped with the device time of handling, not a date taken from the receipt.
        bean.setPurchaseDateTime(System.currentTimeMillis());
        boolean isSubscription = isSubscriptionSku(receipt.getSku());
        // The IAP flag is the inverse of the subscription check, so each record is exactly one of
        // the two kinds.
        bean.setIap(!isSubscription);
        if (isSubscription) {
            PurchaseHelper.getInstance().insertSubscription(bean);
        } else {
            PurchaseHelper.getInstance().insertEntitlement(bean);
        }
        return true;
    }

    void purchaseFailed(String status) {
        Log.d(TAG, "purchase not completed: " + status + " (user " + amazonUserId + ", " + amazonMarketplace + ")");
    }

    /**
     * A restore that found purchases is logged with the screen it was started from.
     */
    void restoreFinished(int restoredCount) {
        // Nothing is logged when no receipt was stored or when no screen name was recorded.
        if (restoredCount > 0 && !TextUtils.isEmpty(PersistentManager.getRestorePurchaseFromScreenName())) {
            GoogleAnalyaticHandler.logEventToGA("Purchases", "Restore Purchases - " + PersistentManager.getRestorePurchaseFromScreenName(), "");
        }
    }

    private static boolean isSubscriptionSku(String sku) {
        Feed feed = CachingManager.getAppFeed();
        // With no cached feed or no subscription list, every SKU counts as a bought item.
        ArrayList<Subscriptions> subscriptions = feed == null ? null : feed.getSubscriptions();
        if (subscriptions == null) {
            return false;
        }
        for (Subscriptions subscription : subscriptions) {
            // Exact, case-sensitive match against each subscription's IAP identifier; entries
            // without an IAP are skipped.
            if (subscription.getIap() != null && sku.equals(subscription.getIap().getIdentifier())) {
                return true;
            }
        }
        return false;
    }
}
