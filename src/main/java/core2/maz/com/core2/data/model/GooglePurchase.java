package core2.maz.com.core2.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play purchase read from the purchase's original JSON: order, package, product (sku),
 * purchase time and token. The signature passed with the JSON is checked by the caller, not kept.
 */
public class GooglePurchase {
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final String token;

    /**
     * @throws JSONException when the JSON cannot be parsed; missing keys read as empty or 0
     */
    public GooglePurchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.orderId = json.optString("orderId");
        this.packageName = json.optString("packageName");
        this.sku = json.optString("productId");
        this.purchaseTime = json.optLong("purchaseTime");
        this.token = json.optString("purchaseToken");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getToken() {
        return token;
    }
}
