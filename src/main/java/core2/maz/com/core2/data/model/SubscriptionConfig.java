package core2.maz.com.core2.data.model;

/**
 * The "subscription" block of configuration.json: the call-to-action texts of locked content and
 * the subscription types its two offers sell. Its presence marks an app that sells subscriptions
 * (AppConfig.kHasSubscription).
 */
public class SubscriptionConfig {
    private String lockedText;
    private String lockedSub1Text;
    private String sub1Text;
    private String sub2Text;
    private String sub1;
    private String sub2;

    public String getLockedText() {
        return lockedText;
    }

    public String getLockedSub1Text() {
        return lockedSub1Text;
    }

    public String getSub1Text() {
        return sub1Text;
    }

    public String getSub2Text() {
        return sub2Text;
    }

    public String getSub1() {
        return sub1;
    }

    public String getSub2() {
        return sub2;
    }
}
