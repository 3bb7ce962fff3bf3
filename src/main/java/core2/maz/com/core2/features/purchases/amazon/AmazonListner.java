/*
 * Implements the Appstore PurchasingListener and passes each response on to AmazonIapManager. User
 * data is stored, and a purchase result becomes either a stored receipt or a failure log. The
 * pages of purchase updates become stored receipts. restoredCount adds up the restores across
 * pages and is reported and reset only after the last page.
 */
package core2.maz.com.core2.features.purchases.amazon;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * Receives the Appstore's answers to the purchases and restores PurchaseHelper asks for, and
 * hands them to the AmazonIapManager.
 */
public class AmazonListner implements PurchasingListener {

    private static final String TAG = "AmazonListner";

    private final AmazonIapManager amazonIapManager;
    /**
     * Running total of stored receipts across the pages of one purchase-updates sequence.
     */
    private int restoredCount = 0;

    public AmazonListner(AmazonIapManager amazonIapManager) {
        this.amazonIapManager = amazonIapManager;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        // User data is kept only from a successful response that carries it; otherwise the earlier
        // values stay.
        if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL && response.getUserData() != null) {
            amazonIapManager.setAmazonUserData(response.getUserData().getUserId(), response.getUserData().getMarketplace());
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        // Only unavailable SKUs are logged; no product details are read here.
        if (response.getUnavailableSkus() != null && !response.getUnavailableSkus().isEmpty()) {
            Log.d(TAG, "not sold in this store: " + response.getUnavailableSkus());
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        // Any other status, such as failed or already purchased, goes to the failure log by name.
        if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            amazonIapManager.handleReceipt(response.getReceipt());
        } else {
            amazonIapManager.purchaseFailed(String.valueOf(response.getRequestStatus()));
        }
    }

    /**
     * The history may come in several parts; the next part is asked for until none is left.
     */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        // A failed page ends the sequence without calling restoreFinished, so restoredCount
        // carries its value into the next restore.
        if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            return;
        }
        if (response.getReceipts() != null) {
            for (Receipt receipt : response.getReceipts()) {
                if (amazonIapManager.handleReceipt(receipt)) {
                    restoredCount++;
                }
            }
        }
        if (response.hasMore()) {
            // false asks for the updates after those already delivered instead of starting the
            // history over.
            PurchasingService.getPurchaseUpdates(false);
        } else {
            amazonIapManager.restoreFinished(restoredCount);
            restoredCount = 0;
        }
    }
}
