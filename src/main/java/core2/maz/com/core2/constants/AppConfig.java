package core2.maz.com.core2.constants;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.ConfigurationObject;

/**
 * The app's settings. Most come from the asset configuration.json, which
 * MyApplication.readConfigJson parses into MyApplication.configurationObject at start-up; they
 * are copied here when this class is first used, which is after that read. Without a
 * configuration every value keeps its default (null, false, 0). The settings that
 * configuration.json does not carry keep the fixed values below: the optional integrations they
 * switch on (Localytics, OneSignal, Facebook, MediaMelon, GA, print subscribers, Play licensing
 * key) stay off.
 */
public class AppConfig {

    public static final boolean IS_STAGING;
    public static final String AppId;
    public static final String kAppName;
    public static final String TVOD_API_KEY;
    public static final String npawAccountCode;
    public static final boolean HAS_SPOTX;
    public static final boolean IS_FIREBASE_ANALYTICS_ENABLED;
    public static final String kGA4MeasurementID;
    public static final String kGA4ApiKey;
    public static final String kAndroidAppBundleId;
    public static final String kAmazonMobileStoreId;
    public static final boolean kEnableControlsLivePlayer;
    public static final boolean isStaticSavedSection;
    public static final boolean IS_MAZ_REPORTING;
    /**
     * Null when configuration.json has no kHasRestore; callers treat null as enabled.
     */
    public static final Boolean kHasRestoreEnable;
    public static final boolean kHaveAccessToConsumerEmails;
    /**
     * Minutes one EPG timeline label spans (kEpgHeaderTime).
     */
    public static final int EPG_HEADER_TIME;
    public static final boolean IS_GA_USER_BEACONING;
    /**
     * Null when configuration.json has no kAnalytics3Enabled; callers treat null as enabled.
     */
    public static final Boolean IS_BITMOVIN_ANALYTICS;
    public static final String APP_K_SITE_NAME;
    public static final String APP_K_SITE_ID;
    public static final boolean USE_CUSTOM_USER_AGENT;
    public static final boolean isHasMRSS;
    public static final String FEEDBACK_EMAIL;
    public static final boolean kHasSubscription;

    public static final String KLOCALYTICS_APP_KEY = null;
    public static final String ONE_SIGNAL_APP_ID = null;
    public static final String GA_TRACKING_ID = "";
    public static final String MASTER_TRACKING_ID = "";
    public static final boolean isEnableFaceBookAnalytics = false;
    public static final String[] SUBSCRIBER_LOGIN_TYPE_NAMES = {};
    public static final String[][] kSubscriberLoginPlaceHolders = {};
    public static final String kPrintSubscriberInAppProductID = null;
    /**
     * Null means Chromecast is supported.
     */
    public static final Boolean KChromecastSupport = null;
    /**
     * Null means IMA ads are not disabled.
     */
    public static final Boolean IS_IMA_DISABLED = null;
    public static final boolean iskTheoMediaMelonAndroidSDK = false;
    public static final String MEDIA_MELON_CUSTOMER_ID = null;
    public static final boolean kEnableClippings = false;
    /**
     * Zero or less puts no limit on the items cached ahead.
     */
    public static final int kAutoCacheItemLimitCount = 0;
    public static final boolean isRemovePoweredByMaz = false;
    /**
     * The Play licensing key is not part of this build: purchases stay unverified.
     */
    public static final String KGOOGLE_LICENSE_KEY = null;
    /**
     * Days after which a print subscriber's login is checked again.
     */
    public static final String MINIMUM_DAYS_TO_VERIFY_LOGIN = "7";
    public static final String kVersionName = null;

    static {
        ConfigurationObject config = MyApplication.configurationObject;
        boolean hasConfig = config != null;
        // IS_STAGING first: ConfigurationObject.iskEnableMazReporting reads it.
        IS_STAGING = hasConfig && config.isStaging();
        AppId = hasConfig ? config.getkAppId() : null;
        kAppName = hasConfig ? config.getkAppName() : null;
        TVOD_API_KEY = hasConfig ? config.getkTVODApiKey() : null;
        npawAccountCode = hasConfig ? config.getNpawAccountCode() : null;
        HAS_SPOTX = hasConfig && config.iskHasSpotx();
        IS_FIREBASE_ANALYTICS_ENABLED = hasConfig && config.iskFirebaseAnalyticsEnabled();
        kGA4MeasurementID = hasConfig ? config.getkGA4MeasurementID() : null;
        kGA4ApiKey = hasConfig ? config.getkGA4ApiKey() : null;
        kAndroidAppBundleId = hasConfig ? config.getkAndroidAppBundleId() : null;
        kAmazonMobileStoreId = hasConfig ? config.getkAmazonMobileStoreId() : null;
        kEnableControlsLivePlayer = hasConfig && config.iskEnableControlsLivePlayer();
        isStaticSavedSection = hasConfig && config.iskHasStaticSavedSection();
        IS_MAZ_REPORTING = hasConfig && config.iskEnableMazReporting();
        kHasRestoreEnable = hasConfig ? config.getkHasRestore() : null;
        kHaveAccessToConsumerEmails = hasConfig && config.getkHaveAccessToConsumerEmails();
        EPG_HEADER_TIME = hasConfig ? config.getkEpgHeaderTime() : 0;
        IS_GA_USER_BEACONING = hasConfig && config.iskEnableGAUserBeaconing();
        IS_BITMOVIN_ANALYTICS = hasConfig ? config.isBitmovinAnalytics() : null;
        APP_K_SITE_NAME = hasConfig ? config.getkSiteName() : null;
        APP_K_SITE_ID = hasConfig ? config.getkSiteId() : null;
        USE_CUSTOM_USER_AGENT = hasConfig && config.iskUseCustomUserAgent();
        isHasMRSS = hasConfig && config.iskHasMRSS();
        FEEDBACK_EMAIL = hasConfig ? config.getkSupportEmail() : null;
        kHasSubscription = hasConfig && config.getSubscriptionConfig() != null;
    }
}
