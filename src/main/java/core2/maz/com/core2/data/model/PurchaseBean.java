/*
 * Mutable record of one purchase, filled by setters and read by getters. Both times are long
 * values that read 0 until set, and active reads false until set.
 */
package core2.maz.com.core2.data.model;

/**
 * A purchase or subscription the app knows of: product, store data (Google purchase token, Amazon
 * receipt id), its time span and whether it is active.
 */
public class PurchaseBean {
    private String skuCode;
    private String productId;
    /**
     * orderId has a setter but no getter, so these methods never read it back.
     */
    private String orderId;
    private String purchaseToken;
    /**
     * receiptId has a getter but no setter, so these methods never assign it and it stays null
     * unless filled otherwise.
     */
    private String receiptId;
    private String provider;
    /**
     * iap and active are separate flags, and setting one leaves the other unchanged.
     */
    private boolean iap;
    private boolean active;
    private long purchaseDateTime;
    /**
     * Taken as given by setExpiracyDateTime; the class never compares it with purchaseDateTime.
     */
    private long expiracyDateTime;

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public boolean isIap() {
        return iap;
    }

    public void setIap(boolean iap) {
        this.iap = iap;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getPurchaseDateTime() {
        return purchaseDateTime;
    }

    public void setPurchaseDateTime(long purchaseDateTime) {
        this.purchaseDateTime = purchaseDateTime;
    }

    public long getExpiracyDateTime() {
        return expiracyDateTime;
    }

    public void setExpiracyDateTime(long expiracyDateTime) {
        this.expiracyDateTime = expiracyDateTime;
    }
}
