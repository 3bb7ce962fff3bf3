// Stand-in for the Amazon Appstore in-app purchasing SDK (not served by any registry here): answers unpaid, as there is no Appstore to buy from.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;

import java.util.Collections;

/**
 * Without the Appstore on the device nothing can be bought: every purchase fails and the purchase
 * history is empty. Answers reach the registered listener on the main thread, after the request
 * has returned its id.
 */
public final class PurchasingService {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId purchase(String sku) {
        RequestId requestId = new RequestId();
        PurchasingListener target = registeredListener();
        mainHandler.post(() -> target.onPurchaseResponse(
                new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED, null, null)));
        return requestId;
    }

    /** With {@code reset} true the whole history is asked for, otherwise only what changed since the last call. */
    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId requestId = new RequestId();
        PurchasingListener target = registeredListener();
        mainHandler.post(() -> target.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId,
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, null, Collections.<Receipt>emptyList(), false)));
        return requestId;
    }

    private static PurchasingListener registeredListener() {
        if (listener == null) {
            throw new IllegalStateException("PurchasingService.registerListener() was not called");
        }
        return listener;
    }
}
