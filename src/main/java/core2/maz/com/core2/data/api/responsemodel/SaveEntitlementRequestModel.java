package core2.maz.com.core2.data.api.responsemodel;

/**
 * Body of the call that records a store purchase as an entitlement: the product bought, the bundle
 * it unlocks and the item it was bought for.
 */
public class SaveEntitlementRequestModel {
    private String product_id;
    private String bundle_token;
    private String cid;
    private String platform;
    private int locale_id;
    private String language;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getBundle_token() {
        return bundle_token;
    }

    public void setBundle_token(String bundle_token) {
        this.bundle_token = bundle_token;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getLocale_id() {
        return locale_id;
    }

    public void setLocale_id(int locale_id) {
        this.locale_id = locale_id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
