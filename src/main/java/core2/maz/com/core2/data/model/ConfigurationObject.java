/*
 * Holds the app's configuration: analytics codes and keys, store and app identifiers, subscription
 * terms text, feature flags, and the nested mobile and subscription configs. Most members are
 * plain accessors. Three getters add logic: the TVOD key falls back to a placeholder, the static
 * saved section is turned off for the "tvod" app type, and the reporting flag falls back to a
 * value based on the staging setting.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.responsemodel.MasterResponse;
import core2.maz.com.core2.utills.AppUtils;

public class ConfigurationObject extends MasterResponse {
    private String npawAccountCode;
    private String npawAppCode;
    private MobileConfig mobile;

    private String kEnvironment;
    private int kStagingServer;
    private String kTVODApiKey;
    private String kSiteName;
    private String kSiteId;
    private String kAppType;
    /**
     * kHasRestore and kAnalytics3Enabled are Boolean objects, so their getters return null when
     * unset, and unboxing that null into a boolean throws NullPointerException.
     */
    private Boolean kHasRestore;
    private int kEpgHeaderTime;
    private SubscriptionConfig subscription;
    private String kAmazonMobileStoreId;
    private String kAndroidAppBundleId;
    private String kAppId;
    private String kAppName;
    private String kAndroidSubscriptionTermsText;
    private String kAmazonSubscriptionTermsText;
    private String kSupportEmail;
    private Boolean kAnalytics3Enabled;
    private boolean kAnalyticsLogs;
    private boolean kStaging;
    private boolean kFirebaseAnalyticsEnabled;
    private String kGA4ApiKey;
    private boolean kHasMRSS;
    private boolean kHasSpotx;
    private String kGA4MeasurementID;
    private boolean kHaveAccessToConsumerEmails;
    private boolean kEnableControlsLivePlayer;
    private boolean kEnableGAUserBeaconing;
    private boolean kHasStaticSavedSection;
    private boolean kEnableMazReporting;
    private boolean kUseCustomUserAgent;

    /**
     * The getters for mobile and subscription carry names that differ from their fields.
     */
    public MobileConfig getMobileConfig() {
        return mobile;
    }

    public String getNpawAccountCode() {
        return npawAccountCode;
    }

    public String getNpawAppCode() {
        return npawAppCode;
    }

    public SubscriptionConfig getSubscriptionConfig() {
        return subscription;
    }

    public String getkAmazonMobileStoreId() {
        return kAmazonMobileStoreId;
    }

    public String getkAmazonSubscriptionTermsText() {
        return kAmazonSubscriptionTermsText;
    }

    public String getkAndroidAppBundleId() {
        return kAndroidAppBundleId;
    }

    public String getkAndroidSubscriptionTermsText() {
        return kAndroidSubscriptionTermsText;
    }

    public String getkAppId() {
        return kAppId;
    }

    public String getkAppName() {
        return kAppName;
    }

    public String getkAppType() {
        return kAppType;
    }

    public String getkEnvironment() {
        return kEnvironment;
    }

    public int getkEpgHeaderTime() {
        return kEpgHeaderTime;
    }

    public String getkGA4ApiKey() {
        return kGA4ApiKey;
    }

    public String getkGA4MeasurementID() {
        return kGA4MeasurementID;
    }

    public Boolean getkHasRestore() {
        return kHasRestore;
    }

    public boolean getkHaveAccessToConsumerEmails() {
        return kHaveAccessToConsumerEmails;
    }

    public String getkSiteId() {
        return kSiteId;
    }

    public String getkSiteName() {
        return kSiteName;
    }

    public int getkStagingServer() {
        return kStagingServer;
    }

    public String getkSupportEmail() {
        return kSupportEmail;
    }

    public String getkTVODApiKey() {
        // Callers never get null or empty here: a blank or missing key is returned as the literal
        // placeholder string.
        return AppUtils.isEmpty(kTVODApiKey) ? "YOUR_TVOD_API_KEY" : kTVODApiKey;
    }

    /**
     * Returns the kAnalytics3Enabled field unchanged, so the result can be null.
     */
    public Boolean isBitmovinAnalytics() {
        return kAnalytics3Enabled;
    }

    public boolean isStaging() {
        return kStaging;
    }

    public boolean iskAnalyticsLogs() {
        return kAnalyticsLogs;
    }

    public boolean iskEnableControlsLivePlayer() {
        return kEnableControlsLivePlayer;
    }

    public boolean iskEnableGAUserBeaconing() {
        return kEnableGAUserBeaconing;
    }

    public boolean iskEnableMazReporting() {
        // The field is a primitive, so AppUtils.isEmpty receives a boxed Boolean. When that call
        // reports empty, the field is overwritten with the inverse of AppConfig.IS_STAGING, and
        // that value is kept for later calls.
        if (AppUtils.isEmpty(this.kEnableMazReporting)) {
            this.kEnableMazReporting = !AppConfig.IS_STAGING;
        }
        return kEnableMazReporting;
    }

    public boolean iskFirebaseAnalyticsEnabled() {
        return kFirebaseAnalyticsEnabled;
    }

    public boolean iskHasMRSS() {
        return kHasMRSS;
    }

    public boolean iskHasSpotx() {
        return kHasSpotx;
    }

    public boolean iskHasStaticSavedSection() {
        // The comparison ignores case, so an app type of "TVOD" returns false whatever the flag
        // says. A null app type makes equalsIgnoreCase return false, so the flag alone decides.
        return !"tvod".equalsIgnoreCase(getkAppType()) && kHasStaticSavedSection;
    }

    public boolean iskUseCustomUserAgent() {
        return kUseCustomUserAgent;
    }

    public void setBitmovinAnalytics(Boolean kAnalytics3Enabled) {
        this.kAnalytics3Enabled = kAnalytics3Enabled;
    }

    public void setkAmazonSubscriptionTermsText(String kAmazonSubscriptionTermsText) {
        this.kAmazonSubscriptionTermsText = kAmazonSubscriptionTermsText;
    }

    public void setkAndroidSubscriptionTermsText(String kAndroidSubscriptionTermsText) {
        this.kAndroidSubscriptionTermsText = kAndroidSubscriptionTermsText;
    }

    public void setkEnableControlsLivePlayer(boolean kEnableControlsLivePlayer) {
        this.kEnableControlsLivePlayer = kEnableControlsLivePlayer;
    }

    /**
     * Overwrites any value already set by the fallback in iskEnableMazReporting.
     */
    public void setkEnableMazReporting(boolean kEnableMazReporting) {
        this.kEnableMazReporting = kEnableMazReporting;
    }

    public void setkFirebaseAnalyticsEnabled(boolean kFirebaseAnalyticsEnabled) {
        this.kFirebaseAnalyticsEnabled = kFirebaseAnalyticsEnabled;
    }

    public void setkGA4ApiKey(String kGA4ApiKey) {
        this.kGA4ApiKey = kGA4ApiKey;
    }

    public void setkGA4MeasurementID(String kGA4MeasurementID) {
        this.kGA4MeasurementID = kGA4MeasurementID;
    }

    public void setkHasRestore(Boolean kHasRestore) {
        this.kHasRestore = kHasRestore;
    }

    public void setkHasSpotx(boolean kHasSpotx) {
        this.kHasSpotx = kHasSpotx;
    }

    public void setkTVODApiKey(String kTVODApiKey) {
        this.kTVODApiKey = kTVODApiKey;
    }
}
