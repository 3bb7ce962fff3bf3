package core2.maz.com.core2.data.api.responsemodel;

/**
 * An in-app purchase as Google Play reports it.
 */
public class INAppPurchasesJsonModel {
    private String productId;
    private String purchaseToken;

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
