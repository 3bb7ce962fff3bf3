package core2.maz.com.core2.constants;

import android.os.Build;

import java.util.ArrayList;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.responsemodel.BitmovinRestorePurchase;
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel;
import core2.maz.com.core2.data.model.ConfigurationObject;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MobileConfig;

/**
 * App-wide constants (keys, request and screen codes), the flavour of the app and the server
 * URLs, plus the playback and navigation state shared between screens.
 *
 * The flavour and URLs come from configuration.json (MyApplication.configurationObject), read
 * when this class is first used: kAppType selects the flavour ("tvod", or "bconnect" for the
 * publisher flavour served by the BConnect API), kAppId and kTVODApiKey are the app's id and API
 * key, and the "mobile" block gives the base URL every server URL is built on and the player type.
 */
public class AppConstants {

    // Flavour and identity, from configuration.json.
    /**
     * Also readable as a field by Kotlin callers; same value as isTvodApp().
     */
    public static final boolean isTvodApp;
    private static final boolean isBConnectApp;
    /**
     * True on Amazon devices, where purchases go through the Amazon store.
     */
    public static final boolean isAmazon = "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    public static final String APP_ID;
    public static final String MAZ_API_KEY;
    /**
     * "bitmovin", "theo" or another value for the built-in player.
     */
    public static String playerType;
    private static final String baseUrl;

    static {
        ConfigurationObject config = MyApplication.configurationObject;
        String appType = config != null ? config.getkAppType() : null;
        isTvodApp = "tvod".equalsIgnoreCase(appType);
        isBConnectApp = "bconnect".equalsIgnoreCase(appType);
        APP_ID = config != null ? config.getkAppId() : null;
        MAZ_API_KEY = config != null ? config.getkTVODApiKey() : null;
        MobileConfig mobile = config != null ? config.getMobileConfig() : null;
        playerType = mobile != null && mobile.getPlayerType() != null ? mobile.getPlayerType() : "";
        baseUrl = mobile != null ? mobile.getBaseUrl() : null;
    }

    public static boolean isTvodApp() {
        return isTvodApp;
    }

    public static boolean isBloomberg() {
        return isBConnectApp;
    }

    // Server URLs, all under the configured base URL.
    /**
     * Path of the push notification registration call of the TVOD API.
     */
    public static final String TVOD_URL_PUSH_NOTIFICATION = "v1/push_notifications";

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Search URL up to the query text, which callers append followed by further parameters.
     */
    public static String baseSearch() {
        return baseUrl + "/search?q=";
    }

    public static String baseAnalytics() {
        return baseUrl + "/analytics/collect";
    }

    public static String baseAmazonAnalytics() {
        return baseUrl + "/analytics/mp/collect";
    }

    public static String getPrintSubUrl() {
        return baseUrl + "/print_subscriptions";
    }

    public static String getMazPostOrderAPIUrl() {
        return baseUrl + "/orders";
    }

    public static String getAdobeBaseUrlTvOd() {
        return baseUrl + "/adobe";
    }

    /** Base of the TVOD content and user API (TvodConnectAPIClient). */
    public static String getTvodBaseUrl() {
        return baseUrl + "/tvod/";
    }

    /** Base of the publisher subscriber API (BConnectAPIClient). */
    public static String getBConnectBaseUrl() {
        return baseUrl + "/bconnect/";
    }

    /** The root app feed (AppFeedManager). */
    public static String getAppFeedUrl() {
        return baseUrl + "/content/feed.json";
    }

    // Shared preference keys.
    public static final String PREF_ON_BOARDING_SHOWN = "pref_on_boarding_shown";
    public static final String PRIVACY_POLICY_NATIVE_DATA = "privacy_policy_native_data";
    public static final String PURCHASE_END_DATE_DATA = "purchase_end_date_data";
    public static final String SAVE_ENTILEMENT_DATA = "save_entitlement_data";
    public static final String FALLBACK_SAVE_ENTILEMENT_DATA = "fallback_save_entitlement_data";
    public static final String FOREVER_SKIP = "forever_skip";
    public static final String TEMP_SKIP = "temp_skip";
    public static final String PASS = "pass";
    public static final String PDF_SHARED_PREFERENC_KEY = "pdf_shared_preference";
    public static final String IS_AUTO_PLAY_ENABLED_FOR_DEVICE = "is_auto_play_enabled_for_device";
    public static final String IS_NOTIFICATION_ENABLED_FOR_DEVICE = "is_notification_enabled_for_device";
    public static final String IS_USER_NOTIFICATION_ENABLED_FOR_DEVICE = "is_user_notification_enabled_for_device";
    public static final String IS_ANALYTICS_TRACKING_ENABLED_FOR_DEVICE = "is_analytics_tracking_enabled_for_device";

    // Intent and bundle keys.
    public static final String UI_TO_SHOW = "ui_to_show";
    public static final String IS_SKU_DATA = "is_sku_data";
    public static final String IS_TYPE_DATA = "is_type_data";
    public static final String FROM_MORE_PURCHASE = "from_more_purchase";

    // Notification topics.
    public static final String ANDROID_ALL = "android_all";
    public static final String ANDROID_SUBS_ONLY = "android_subs_only";
    public static final String ANDROID_EXPIRED_SUBS_ONLY = "android_expired_subs_only";
    public static final String ANDROID_NO_SUB = "android_no_sub";

    // Bundle types of an item's access, as the feed names them.
    public static final String SUBSCRIPTIONS = "subscriptions";
    public static final String PURCHASES = "purchases";
    public static final String RENTALS = "rentals";
    public static final String EVENTS = "events";
    public static final String EXTERNALS = "externals";
    public static final String REGISTRATION = "registration";
    public static final String FREE = "free";

    public static final String VAST_TYPE = "vast";
    public static final String CURRENCY_SYMBOL = "$";
    public static final int PER_PAGE_SIZE = 20;

    // Beacon periods: the first two in seconds, the TVOD one in milliseconds.
    public static final int APP_USAGE_BEACON_TIME = 30;
    public static final int VIDEO_STREAMING_BEACON_TIME = 30;
    public static final long TVOD_APP_USAGE_BEACON_TIME = 30000L;

    // Parental lock screens (UI_TO_SHOW and flow values). 11, 14-18, 20 and 21 are used as
    // literals by the parental lock screens, so these stay clear of them.
    public static final int WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE = 1;
    public static final int SET_NEW_PARENTAL_LOCK_CODE = 2;
    public static final int VALIDATE_PARENTAL_LOCK_CODE = 3;
    public static final int SHOW_REMOVE_UPDATE_PLC_MESSAGE = 4;
    public static final int SHOW_INVALID_PLC_SHOW_REMOVE_UPDATE_PLC_MESSAGE = 5;
    public static final int INVALID_PARENTAL_LOCK_CODE_MESSAGE = 6;
    public static final int TOO_MANY_ATTEMPTS_RESET_PLC_MESSAGE = 7;
    public static final int PARENTAL_LOCK_CODE_SUCCESSFULLY_SET_MESSAGE = 8;
    public static final int SHOW_INCORRECT_PLC_DOESNT_MATCH_PREVIOUS_CODE_MESSAGE = 9;
    public static final int SHOW_DO_YOU_WANT_TO_SET_NEW_PLC_MESSAGE = 10;
    public static final int SHOW_SET_RESET_OPTIONS_SETTINGS = 12;
    public static final int CHECK_CONFIG_VALIDATE_PLC_SHOW_REMOVE_UPDATE_PLC_MESSAGE = 13;
    public static final int MAX_PLC_CONFIRM_CODE_INCORRECT_COUNT = 3;

    // State shared between screens.
    public static Menu currDeeplinkMenu;
    public static boolean isDeeplinkAccessed;
    public static boolean isComeFromWebvieActivity;
    public static boolean isAlreadyShowedRegisterationWall;
    public static boolean isAlreadyShowedSubscritpionWall;
    public static boolean isSubscritpionPurchasedChecked;
    public static boolean isGetConsentCalled;
    public static int saveSectionPosition = -1;
    public static int currentDetailItemPosition;
    public static int onActivityResult;
    public static int subscriberCall;
    public static ArrayList<String> item_path_from_app = new ArrayList<>();
    public static String dynamicListContentFullPath = "";
    public static String BUNDLE_TYPE_NON_LOGGED;
    public static String BUNDLE_TOKEN_NON_LOGGED;
    public static int EPG_TIMELINE_HRS = 24;

    // Playback state.
    public static boolean showAd = true;
    public static int currVideoNum;
    public static int simulatedLiveVideoNum;
    public static int simulatedLiveLastVideoNum = -1;
    public static boolean isPauseFromAd;
    public static boolean isResumedFromAd;
    public static boolean IS_AUTO_PLAY_FROM_SECTION;
    public static boolean IS_AUTO_PLAY_HANDLED;
    public static String videoResolution = "";
    /**
     * Set when Wi-Fi is reached, so the next switch to cellular is broadcast once.
     */
    public static boolean sendNetworkChangeBroadcast;

    private static BitmovinRestorePurchase bitmovinRestorePurchase;
    private static SaveEntitlementRequestModel entitlementRequestModel;

    public static void isSendNetworkChangeBroadcast(boolean send) {
        sendNetworkChangeBroadcast = send;
    }

    public static BitmovinRestorePurchase getBitmovinRestorePurchase() {
        return bitmovinRestorePurchase;
    }

    public static void setBitmovinRestorePurchase(BitmovinRestorePurchase restorePurchase) {
        bitmovinRestorePurchase = restorePurchase;
    }

    public static void setEntitlementRequestModel(SaveEntitlementRequestModel requestModel) {
        entitlementRequestModel = requestModel;
    }
}
