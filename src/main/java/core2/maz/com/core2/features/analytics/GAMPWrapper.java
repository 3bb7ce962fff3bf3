/*
 * Sends the app's analytics hits over two paths from one singleton: Google Analytics Measurement
 * Protocol hits built as URL query strings and, when AppConfig.IS_FIREBASE_ANALYTICS_ENABLED is
 * set, matching Firebase-style events built as Bundles. Each send method first passes its
 * arguments to a private Firebase counterpart where one exists. It then joins a hit-type string
 * with parameter prefixes and hands it to makeApiCall, which adds the shared client, platform, app
 * and user-agent fields and enqueues a GET through MazConnectAPIClient. Every Firebase event
 * starts from getCommonParamsForFireBase and ends in logEventToFirebase, which either logs through
 * the Firebase SDK or, on isAmazon builds, converts the Bundle to JSON and posts it with the GA4
 * measurement ID. Requests are asynchronous and their callbacks only log, so a failed hit is
 * dropped.
 */
package core2.maz.com.core2.features.analytics;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.google.gson.JsonObject;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AnalyticsDataForAmazon;
import core2.maz.com.core2.data.api.requestmodel.AnalyticsRequestModel;
import core2.maz.com.core2.data.api.requestmodel.AppName;
import core2.maz.com.core2.data.api.requestmodel.AppVersion;
import core2.maz.com.core2.data.api.requestmodel.Events;
import core2.maz.com.core2.data.api.requestmodel.PlatformName;
import core2.maz.com.core2.data.api.requestmodel.UserProperties;
import core2.maz.com.core2.data.model.GAMPResponseModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Every field is static, including the instance, so the singleton only gives callers one handle to
 * the send methods.
 */
public class GAMPWrapper {

    public static final String TAG = "GAMPWrapper";
    /**
     * Each GA URL starts with this prefix followed directly by the tracking ID, so a hit reads
     * base, tid, then &cid=... with no separator added elsewhere.
     */
    private static final String kGAMPBaseUrl = "https://www.google-analytics.com/collect?v=1&tid=";
    private static final String kAppId = "&aid=";
    private static final String kClientId = "&cid=";
    private static final String kHitType = "&t=";
    private static final String kPlatformType = "&cd1=";
    private static final String kContentUrl = "&cd2=";
    private static final String kAppName = "&an=";
    private static final String kAppVersion = "&av=";
    private static final String kUserAgent = "&ua=";

    //Screen Params
    private static final String kScreenName = "&cd=";
    private static final String kAppSession = "&sc=";

    //Content Params
    private static final String kEventCategory = "&ec=";
    private static final String kEventAction = "&ea=";
    private static final String kEventLabel = "&el=";
    private static final String kEventValue = "&ev=";

    //Timing Content Params
    private static final String kTimingCategory = "&utc=";
    private static final String kTimingAction = "&utv=";
    private static final String kTimingTime = "&utt=";
    private static final String kTimingLabel = "&utl=";

    //Transactions Params
    private static final String kTransactionId = "&ti=";
    private static final String kTransactionAffiliation = "&ta=";
    private static final String kTransactionRevenue = "&tr=";
    private static final String kTransactionShipping = "&ts=";
    private static final String kTransactionTax = "&tt=";
    private static final String kTransactionProductId = "&ic=";
    private static final String kTransactionProductName = "&in=";
    private static final String kTransactionProductPrice = "&ip=";
    /**
     * Quantity and currency carry their values inline, so every item and transaction hit reports a
     * quantity of one in USD.
     */
    private static final String kTransactionProductQuantity = "&iq=1";
    private static final String kTransactionProductCurrency = "&cu=USD";
    private static final String kTransactionProductAction = "&pa=purchase";

    //hit Types
    private static final String kHitTypeScreenView = "screenview";
    private static final String kHitTypeEvent = "event";
    private static final String kHitTypeTiming = "timing";
    private static final String kHitTypeTransaction = "transaction";
    private static final String kHitTypeItem = "item";

    /**
     * Both values are computed once when the class is loaded and reused in every hit; the user
     * agent comes from the WebView defaults for the application context.
     */
    private static final String kMobileType = GoogleAnalyaticHandler.getPlatformType();
    private static final String userAgent = WebSettings.getDefaultUserAgent(MyApplication.getAppContext());

    /**
     * Uses the same &cd2= key that carries content URLs in other hits, so onboarding events hold
     * this fixed tag there instead of a URL.
     */
    private static final String kOnBoardingType = "&cd2=Onboarding";

    // Firebase Params
    private static final String kEventScreenViewFA = "Screen View";
    private static final String kEventCategoryFA = "Category";
    private static final String kEventLabelFA = "Label";
    private static final String kEventValueFA = "value";
    private static final String kEventVideoId = "VideoId";
    private static final String kEventContentUrlFA = "ContentUrl";
    private static final String kVideoType = "Video_Type";
    /**
     * Added only on isAmazon builds, for the beacon screen in sendScreenDataToFireBase.
     */
    private static final String kEngagementTime = "engagement_time_msec";
    /**
     * Compared case-insensitively with the screen name in sendScreenDataToFireBase to decide
     * whether the engagement time parameter is added.
     */
    public static final String kUserActivityBeacon = "User Activity Beacon";


    /**
     * Created lazily by getInstance; once it is set, the constructor refuses to run.
     */
    private static GAMPWrapper mInstance = null;

    /**
     * Resolves the user identifier sent with isAmazon GA4 payloads: a profile identifier for TVOD
     * apps, the numeric user ID for other apps, and otherwise a guest ID derived from the device.
     */
    public static String getUserId() {

        String userId = "";

        // The two checks are exclusive on isTvodApp, so at most one of them assigns, and both
        // require completed authentication.
        if (AppConstants.isTvodApp() && PersistentManager.isUserAuthenticationDone() && !AppUtils.isEmpty(PersistentManager.getProfileIdentifier())) {
            userId = PersistentManager.getProfileIdentifier();
        }
        if (!AppConstants.isTvodApp() && PersistentManager.isUserAuthenticationDone() && PersistentManager.getUserId() > 0) {
            userId = String.valueOf(PersistentManager.getUserId());
        }

        // Runs when neither branch assigned. For an Android ID ending in 1234 this yields
        // Guest1234 followed by AppConfig.AppId, and the substring needs an ID of at least four
        // characters.
        if (userId.equalsIgnoreCase("")) {
            String androidId = Utils.getAndroidId(MyApplication.getAppContext());
            userId = "Guest" + androidId.substring(androidId.length() - 4) + AppConfig.AppId;
        }

        return userId;
    }

    /**
     * Throws on a second construction, so getInstance stays the only path to an instance.
     */
    private GAMPWrapper() {
        if (mInstance != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static GAMPWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new GAMPWrapper();
        }
        return mInstance;
    }

    //    Google Analytics Methods Start
    public void sendAppLaunch() {
        // Launch is the only hit also sent to the master tracking ID; that copy has the app ID
        // appended as &aid=.
        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED)
            sendAppLaunchToFireBase();
        makeApiCall(kHitTypeEvent + kEventCategory + "MAZ Internal" + kEventAction + "App Launched" + kEventLabel + "App Launched");
        makeMasterApiCall(kHitTypeEvent + kEventCategory + "MAZ Internal" + kEventAction + "App Launched" + kEventLabel + "App Launched");

    }

    /**
     * The screen name is URI-encoded before concatenation so spaces and ampersands cannot split
     * the query; the Firebase copy gets the raw name, capped at 100 characters.
     */
    public void sendScreenData(String screenName) {

        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED)
            sendScreenDataToFireBase(screenName);
        makeApiCall(kHitTypeScreenView + kScreenName + Uri.encode(screenName));

    }

    /**
     * Session marker for GA only: a screenview named App Session Start or App Session End carrying
     * &sc=start or &sc=end, with no Firebase counterpart.
     */
    public void sendAppSession(boolean isSessionStart) {

        String hitType = kHitTypeScreenView;
        String sessionCommand = isSessionStart ? "start" : "end";

        String contentString = hitType + kScreenName + (isSessionStart ? "App Session Start" : "App Session End") + kAppSession + sessionCommand;
        makeApiCall(contentString);

    }

    /**
     * Order of sends: the Firebase copy first, then, for a Video category with a content URL, a
     * watched-time event, and finally the timing hit. The duration is in milliseconds; it is
     * appended as &utt= unchanged and divided by 1000 for the event value.
     */
    void sendTimedEvent(String category, String action, String label, long duration, String contentUrl, String videoType, String videoId) {
        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED)
            sendTimedEventToFirebase(category, action, label, duration, contentUrl, videoType, videoId);
        String kCDLabel = label;
        Log.d("analytics", "endTimedEvent: " + System.currentTimeMillis() + " " + duration);

        // This local shadows the &cd2= field, so the prefix is written literally below; it stays
        // empty unless the video branch runs.
        String kContentUrl = "";
        boolean isVideo = false;

        if (category != null && "Video".equalsIgnoreCase(category) && !AppUtils.isEmpty(contentUrl)) {
            kContentUrl = "&cd2=" + Uri.encode(contentUrl);
            isVideo = true;
            // Integer division truncates, so 65432 ms becomes 65 seconds. The action is passed
            // into the label position of sendEventDataValue.
            int durationInSeconds = (int) (duration / 1000);
            sendEventDataValue(category, action, durationInSeconds, contentUrl);
        }

        // Only the label has "&" replaced with "and", so a label cannot add a new query parameter.
        // Category and action are concatenated as given; the URL is encoded.
        if (!AppUtils.isEmpty(label)) {
            kCDLabel = label.replace("&", "and");
        }

        // With category Video, action Play, label A&B, duration 5000 and a URL, this builds
        // timing&utc=Video&utv=Play&utl=AandB&utt=5000&cd2= plus the encoded URL; non-video hits
        // leave off the cd2 part.
        String contentString = kHitTypeTiming + kTimingCategory + category + kTimingAction + action + kTimingLabel + kCDLabel + kTimingTime + duration
                + (isVideo ? kContentUrl : "");
        makeApiCall(contentString);
    }

    /**
     * Transaction hit with no Firebase counterpart. itemPrice serves as both revenue and item
     * price and is appended with Java's double formatting, so 4.99 stays 4.99 and 5 becomes 5.0.
     */
    void sendPurchaseTransactionEvent(String productName,
                                      String productId,
                                      double itemPrice,
                                      String transactionId,
                                      String affiliation) {
        String hitType = kHitTypeTransaction;
        String contentString = hitType + kTransactionId + transactionId +
                kTransactionAffiliation + affiliation +
                kTransactionProductId + productId +
                kTransactionRevenue + itemPrice +
                kTransactionProductName + productName +
                kTransactionProductQuantity +
                kTransactionProductPrice + itemPrice +
                kTransactionProductCurrency;

        makeApiCall(contentString);

    }

    /**
     * Item hit sharing transactionId with the transaction hit. Of the two purchase hits, only this
     * one triggers the Firebase purchase event, and the affiliation argument reaches only that
     * Firebase copy.
     */
    void sendPurchaseItemEvent(String productName,
                               String productId,
                               double itemPrice,
                               String transactionId,
                               String affiliation) {
        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED)
            sendPurchaseEventToFirebase(productName, productId, itemPrice, transactionId, affiliation);
        String hitType = kHitTypeItem;
        String contentString = hitType +
                kTransactionId + transactionId +
                kTransactionProductId + productId +
                kTransactionProductName + productName +
                kTransactionProductQuantity +
                kTransactionProductPrice + itemPrice +
                kTransactionProductCurrency;

        makeApiCall(contentString);

    }

    /**
     * Onboarding reuses the event hit format but always ends with &cd2=Onboarding rather than a
     * content URL.
     */
    void sendOnBoardingEventData(String category, String action, String label) {

        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED)
            sendOnBoardingEventDataToFireBase(category, action, label);
        String contentString = kHitTypeEvent + kEventCategory + category +
                kEventAction + action +
                kEventLabel + label +
                kOnBoardingType;

        makeApiCall(contentString);
    }

    /**
     * The content URL is optional: when present it is encoded and sent as &cd2=.
     * GAMPWrapper.kContentUrl is qualified because the local variable of the same name shadows the
     * field.
     */
    void sendEventData(String category, String action, String label, String contentUrl, String videoType, String videoId) {
        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED)
            sendEventDataToFireBase(category, action, label, contentUrl, videoType, videoId);
        String hitType = kHitTypeEvent;
        String kContentUrl = "";
        boolean isContentUrl = false;
        if (!AppUtils.isEmpty(contentUrl)) {
            kContentUrl = GAMPWrapper.kContentUrl + Uri.encode(contentUrl);
            isContentUrl = true;
        }
        String contentString = hitType +
                kEventCategory + category +
                kEventAction + action +
                kEventLabel + label
                + (isContentUrl ? kContentUrl : "");

        makeApiCall(contentString);
    }

    /**
     * Always reports the fixed action Total Watched Time (In Seconds) with the caller's value as
     * &ev=. Here kContentUrl is the field, since no local shadows it, and the URL is appended
     * without an emptiness check; sendTimedEvent calls this only after its own check.
     */
    void sendEventDataValue(String category, String label, Integer value, String contentUrl) {
        Log.d("analytics", "duration: " + System.currentTimeMillis() + " " + value);
        String hitType = kHitTypeEvent;
        String contentString = hitType +
                kEventCategory + category +
                kEventAction + "Total Watched Time (In Seconds)" +
                kEventLabel + label +
                kEventValue + value +
                kContentUrl + Uri.encode(contentUrl);

        makeApiCall(contentString);
    }

    //    Google Analytics Methods End
    private String getTrackingId(boolean isMaster) {
        // true selects the master property, used only by the launch hit; every other hit uses
        // GA_TRACKING_ID.
        if (isMaster)
            return AppConfig.MASTER_TRACKING_ID;
        return AppConfig.GA_TRACKING_ID;
    }

    /**
     * Builds the base, the app tracking ID and the common part, then logs the full URL before
     * sending it.
     */
    private void makeApiCall(String contentString) {
        String apiUrl = getCommonUrlPart(contentString);
        String url = kGAMPBaseUrl + getTrackingId(false) + apiUrl;

        Log.d("makeApiCall", url + "");
        sendGAMPPayload(url);
    }

    /**
     * Works like makeApiCall but for the master tracking ID, with &aid= and the app ID added at
     * the very end.
     */
    private void makeMasterApiCall(String contentString) {
        String apiUrl = getCommonUrlPart(contentString);
        String url = kGAMPBaseUrl + getTrackingId(true) + apiUrl + kAppId + AppConfig.AppId;
        sendGAMPPayload(url);
    }

    /**
     * contentString must begin with the hit type because it follows &t= directly. A screen view
     * therefore reads &cid=<android id>&t=screenview&cd=Home&cd1=<platform>, followed by the app
     * name, version and user agent.
     */
    private String getCommonUrlPart(String contentString) {
        return kClientId + Utils.getAndroidId(MyApplication.getAppContext()) +
                kHitType + contentString +
                kPlatformType + kMobileType +
                kAppName + AppConfig.kAppName +
                kAppVersion + "22.0" +
                kUserAgent + userAgent;
    }

    /**
     * Enqueues asynchronously, so callers return at once; both callbacks only log, and nothing
     * retries a failed hit.
     */
    private void sendGAMPPayload(String url) {

        MazConnectAPIClient.getRequest().sendGAMPHit(url).enqueue(new MazConnectAPICallback<GAMPResponseModel>() {

            @Override
            public void onError(String error) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onSuccess(GAMPResponseModel response) {
                Log.d(TAG, "onSuccess: ");
            }
        });
    }

    //Firebase Event handling start

    private void sendAppLaunchToFireBase() {
        // Category and label mirror the GA launch hit, and the event name becomes App_Launched
        // once formatted.
        Bundle bundle = getCommonParamsForFireBase();
        bundle.putString(GAMPWrapper.kEventCategoryFA, "MAZ Internal");
        bundle.putString(GAMPWrapper.kEventLabelFA, "App Launched");
        logEventToFirebase("App Launched", bundle);
    }

    /**
     * The GA action becomes the Firebase event name, while category, label, video type, content
     * URL and video ID become parameters. Video type and ID are added only when non-empty; the
     * content URL key is always present and is empty if no URL was given.
     */
    private void sendEventDataToFireBase(String category, String action, String label, String contentUrl, String videoType, String videoId) {

        Bundle bundle = getCommonParamsForFireBase();
        bundle.putString(GAMPWrapper.kEventCategoryFA, category);

        if (!TextUtils.isEmpty(videoType)) {
            bundle.putString(GAMPWrapper.kVideoType, videoType);
        }
        bundle.putString(GAMPWrapper.kEventLabelFA, getEventValueInLimit(label));

        if (!AppUtils.isEmpty(contentUrl)) {

            // Outside isAmazon builds, a URL over 100 characters is stored as its first 99
            // characters; isAmazon builds keep the full URL.
            if (!AppConstants.isAmazon && contentUrl.length() > 100) {
                //Truncating long Content Url
                String trimmedContentUrl = contentUrl.substring(0, 99);
                bundle.putString(GAMPWrapper.kEventContentUrlFA, trimmedContentUrl);
            } else {
                bundle.putString(GAMPWrapper.kEventContentUrlFA, contentUrl);
            }
        } else {
            bundle.putString(GAMPWrapper.kEventContentUrlFA, "");
        }

        if (!AppUtils.isEmpty(videoId)) {
            bundle.putString(GAMPWrapper.kEventVideoId, videoId);
        }
        logEventToFirebase(action, bundle);

    }

    /**
     * Duration arrives in milliseconds and is truncated to whole seconds, so 1999 ms gives 1.
     */
    private void sendTimedEventToFirebase(String category, String action, String label, long duration, String contentUrl, String videoType, String videoId) {
        int durationInSecond = (int) (duration / 1000);
        Bundle bundle = getCommonParamsForFireBase();
        bundle.putString(GAMPWrapper.kEventCategoryFA, category);
        bundle.putString(GAMPWrapper.kEventLabelFA, getEventValueInLimit(label));


        // isAmazon builds store the value as a String and other builds as an int;
        // sendAnalyticsDataForAmazon copies both types into its JSON.
        if (AppConstants.isAmazon) {
            bundle.putString(GAMPWrapper.kEventValueFA, String.valueOf(durationInSecond));
        } else {
            bundle.putInt(GAMPWrapper.kEventValueFA, durationInSecond);
        }

        if (!TextUtils.isEmpty(videoType)) {
            bundle.putString(GAMPWrapper.kVideoType, videoType);
        }

        if (!AppUtils.isEmpty(contentUrl)) {

            if (!AppConstants.isAmazon && contentUrl.length() > 100) {
                //Truncating long Content Url
                String trimmedContentUrl = contentUrl.substring(0, 99);
                bundle.putString(GAMPWrapper.kEventContentUrlFA, trimmedContentUrl);
            } else {
                bundle.putString(GAMPWrapper.kEventContentUrlFA, contentUrl);
            }
        } else {
            bundle.putString(GAMPWrapper.kEventContentUrlFA, "");
        }

        if (!AppUtils.isEmpty(videoId)) {
            bundle.putString(GAMPWrapper.kEventVideoId, videoId);
        }
        logEventToFirebase(action, bundle);

        // The follow-up watched-time event is sent from here because sendEventDataValue makes no
        // Firebase call, so a video timing with a URL produces two Firebase events.
        if ("Video".equalsIgnoreCase(category) && !AppUtils.isEmpty(contentUrl)) {
            sendEventDataValueToFireBase(category, label, durationInSecond, contentUrl, videoId);
        }
    }

    /**
     * Mirrors the GA watched-time hit as its own event, but here the label argument is the timed
     * event's label, whereas the GA version receives the action.
     */
    private void sendEventDataValueToFireBase(String category, String label, int value, String contentUrl, String videoId) {
        Bundle bundle = getCommonParamsForFireBase();
        bundle.putString(GAMPWrapper.kEventCategoryFA, category);
        bundle.putString(GAMPWrapper.kEventLabelFA, getEventValueInLimit(label));
        if (AppConstants.isAmazon) {
            bundle.putString(GAMPWrapper.kEventValueFA, String.valueOf(value));
        } else {
            bundle.putInt(GAMPWrapper.kEventValueFA, value);
        }
        if (!AppUtils.isEmpty(contentUrl)) {

            if (!AppConstants.isAmazon && contentUrl.length() > 100) {
                //Truncating long Content Url
                String trimmedContentUrl = contentUrl.substring(0, 99);
                bundle.putString(GAMPWrapper.kEventContentUrlFA, trimmedContentUrl);
            } else {
                bundle.putString(GAMPWrapper.kEventContentUrlFA, contentUrl);
            }
        } else {
            bundle.putString(GAMPWrapper.kEventContentUrlFA, "");
        }
        if (!AppUtils.isEmpty(videoId)) {
            bundle.putString(GAMPWrapper.kEventVideoId, videoId);
        }
        logEventToFirebase("Total Watched Time (In Seconds)", bundle);

    }

    /**
     * Tax and shipping are fixed at zero and quantity at one, with itemPrice as both revenue and
     * price. Those two are doubles, so on isAmazon builds sendAnalyticsDataForAmazon leaves them
     * out of the JSON event.
     */
    private void sendPurchaseEventToFirebase(String productName, String productId, double itemPrice, String transactionId, String affiliation) {
        Bundle bundle = getCommonParamsForFireBase();
        bundle.putString("transaction_id", transactionId);
        bundle.putString("affiliation", affiliation);
        bundle.putDouble("revenue", itemPrice);
        bundle.putInt("tax", 0);
        bundle.putInt("shipping", 0);
        bundle.putString("item_id", productId);
        bundle.putString(GAMPWrapper.kEventLabelFA, getEventValueInLimit(productName));
        bundle.putDouble("price", itemPrice);
        bundle.putInt("quantity", 1);

        logEventToFirebase("Transaction", bundle);
    }

    /**
     * The GA action becomes the event name, and category and the capped label become parameters.
     */
    private void sendOnBoardingEventDataToFireBase(String category, String action, String label) {
        Bundle bundle = getCommonParamsForFireBase();
        bundle.putString(GAMPWrapper.kEventCategoryFA, category);
        bundle.putString(GAMPWrapper.kEventLabelFA, getEventValueInLimit(label));
        logEventToFirebase(action, bundle);
    }

    /**
     * Every screen goes out as one Screen View event (Screen_View after formatting) with the
     * screen name as its label, rather than as a separate event per screen.
     */
    private void sendScreenDataToFireBase(String screen_name) {
        Bundle bundle = getCommonParamsForFireBase();
        bundle.putString(GAMPWrapper.kEventLabelFA, getEventValueInLimit(screen_name));

        // On isAmazon builds screen_name must be non-null, since equalsIgnoreCase is called on it.
        if (AppConstants.isAmazon && screen_name.equalsIgnoreCase(kUserActivityBeacon)) {
            bundle.putString(GAMPWrapper.kEngagementTime, "240000");
        }

        logEventToFirebase(GAMPWrapper.kEventScreenViewFA, bundle);
    }


    /**
     * Builds the parameters shared by every Firebase event. State is read fresh from
     * PersistentManager on each call, so a login between events changes Authentication_Status and
     * the user keys.
     */
    private Bundle getCommonParamsForFireBase() {
        Bundle bundle = new Bundle();

        bundle.putString("App_Id", AppConfig.AppId);
        bundle.putString("Client_Id", Utils.getAndroidId(MyApplication.getAppContext()));

        if (AppConstants.isAmazon)
            bundle.putString("session_id", MyApplication.ga4SessionId);

        bundle.putString("Platform_Type", GoogleAnalyaticHandler.getPlatformType());
        bundle.putString("App_Name", AppConfig.kAppName);
        bundle.putString("App_Version", "22.0");

        // Region falls back to Global when no signature info is stored.
        if (!AppUtils.isEmpty(PersistentManager.getSignatureInfo())) {
            bundle.putString("Region", PersistentManager.getSignatureInfo().getRegion());
        } else {
            bundle.putString("Region", "Global");
        }
        // Language defaults to the Locale toString form, such as en_US, and is replaced by the
        // configured app language when one exists.
        String countryCode = String.valueOf(Locale.getDefault());
        String appLanguage = GenericUtilsKt.getAppLanguage(PersistentManager.getSignatureInfo());

        if (!AppUtils.isEmpty(appLanguage)) {
            countryCode = GenericUtilsKt.getAppLanguage(PersistentManager.getSignatureInfo());
        }

        bundle.putString("Language", countryCode);
        bundle.putString("Authentication_Status", PersistentManager.isUserAuthenticationDone() ? "Authenticated" : "Not Authenticated");


        if (PersistentManager.isUserAuthenticationDone() && !AppUtils.isEmpty(PersistentManager.getIDPDescription())) {
            bundle.putString("Affiliate", PersistentManager.getIDPDescription());
        }

        // Profile_Id and User_Id follow the same exclusive rules as getUserId, so at most one of
        // them is set.
        if (AppConstants.isTvodApp() && PersistentManager.isUserAuthenticationDone() && !AppUtils.isEmpty(PersistentManager.getProfileIdentifier())) {
            bundle.putString("Profile_Id", PersistentManager.getProfileIdentifier());
        }

        if (!AppConstants.isTvodApp() && PersistentManager.isUserAuthenticationDone() && PersistentManager.getUserId() > 0) {
            bundle.putString("User_Id", String.valueOf(PersistentManager.getUserId()));
        }

        return bundle;
    }

    /**
     * Caps parameter values at 100 characters: a 150-character label keeps its first 100, a label
     * of exactly 100 is returned whole, and null or empty becomes an empty string.
     */
    private String getEventValueInLimit(String label) {
        if (AppUtils.isEmpty(label))
            return "";
        if (label.length() >= 100) {
            return label.substring(0, 100);
        }
        return label;
    }

    /**
     * Events with an empty name are dropped. isAmazon builds send over HTTP only when a GA4
     * measurement ID is configured; other builds log through the Firebase SDK instance held by
     * MyApplication.
     */
    private void logEventToFirebase(String eventName, Bundle bundle) {

        if (!TextUtils.isEmpty(eventName)) {

            if (AppConstants.isAmazon) {

                if (!TextUtils.isEmpty(AppConfig.kGA4MeasurementID)) {
                    sendAnalyticsDataForAmazon(eventName, bundle);
                }

            } else {
                MyApplication.mFirebaseAnalytics.logEvent(getFormattedEventName(eventName), bundle);
            }

        }

    }

    /**
     * Strips the listed punctuation, collapses whitespace into single underscores and spells out
     * >. For example, Total Watched Time (In Seconds) becomes Total_Watched_Time_In_Seconds, and A
     * > B becomes A_Greater_Than_B.
     */
    private String getFormattedEventName(String eventName) {
        return eventName.trim().replaceAll("[-+^!)(/@#$&*=,.%]*", "").replaceAll("\\s+", " ").replaceAll(" ", "_").replaceAll("[_]{2,}", "_").replaceAll(">", "Greater_Than");
    }

    //Firebase Event handling end
    private void sendAnalyticsData(String contentString) {
        AnalyticsRequestModel analyticsRequestModel = new AnalyticsRequestModel(contentString + kAppId + AppConfig.AppId, AppConstants.MAZ_API_KEY);
        MazConnectAPIClient.getRequest().sendAnalyticsData(AppConstants.baseAnalytics(), analyticsRequestModel).enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "onError: ");
            }
        });
    }

    /**
     * Converts the Bundle into a JSON event and posts it with the device's Android ID, getUserId
     * and fixed user properties. Only String and Integer values are copied, and JSONObject.wrap
     * returns them unchanged; a failure on one key is printed and skipped so the remaining keys
     * still go out.
     */
    private void sendAnalyticsDataForAmazon(String eventName, Bundle bundle) {

        JsonObject object = new JsonObject();

        for (String key : bundle.keySet()) {
            try {

                if (bundle.get(key) instanceof String) {
                    String jsonValue = (String) JSONObject.wrap(bundle.get(key));
                    object.addProperty(key, jsonValue);
                } else if (bundle.get(key) instanceof Integer) {
                    int jsonValue = ((Integer) JSONObject.wrap(bundle.get(key))).intValue();
                    object.addProperty(key, jsonValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The payload carries a single event, named with the same formatting as the SDK path.
        Events events = new Events(getFormattedEventName(eventName), object);
        List<Events> eventsList = new ArrayList<>();
        eventsList.add(events);

        UserProperties userProperties = new UserProperties(new AppName(AppConfig.kAppName), new AppVersion("22.0"), new PlatformName(GoogleAnalyaticHandler.getPlatformType()));
        AnalyticsDataForAmazon analyticsDataForAmazon = new AnalyticsDataForAmazon(Utils.getAndroidId(MyApplication.getAppContext()), getUserId(), eventsList, userProperties);

        MazConnectAPIClient.getRequest().sendAnalyticsDataForAmazon(AppConstants.baseAmazonAnalytics(), AppConfig.kGA4MeasurementID, AppConfig.kGA4ApiKey, analyticsDataForAmazon).enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "onError: ");
            }
        });


    }

}
