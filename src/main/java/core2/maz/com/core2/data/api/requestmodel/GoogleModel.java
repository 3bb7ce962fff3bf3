/*
 * A mutable pair with only the default constructor; each field stays null until its setter is
 * called, and the getters return whatever was last set.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * The Google Play package and product of a subscription.
 */
public class GoogleModel {
    private String packageName;
    private String productId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
