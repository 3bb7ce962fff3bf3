/*
 * Persists app-wide settings, login state, consent flags, download bookkeeping and cached lists in
 * the application's default SharedPreferences file, with one static getter and setter per value.
 * Most scalar values pass through writeContentToSharedPreferences and
 * getContentFromSharedPreferences, which pick the typed put or get call from the value's runtime
 * class or the requested class and fall back to an empty string, false or zero when a key is
 * absent. Maps, lists and response models are turned into JSON with Gson, stored as one string and
 * parsed back on every read, sometimes through a holder model that wraps the map. Some methods
 * skip the helpers and open an editor directly, either committing synchronously or applying
 * asynchronously, but all of them use the same default preference file, so a value written by one
 * path is seen by every getter. The grouped resets clearFBData and clearCustomerData overwrite
 * related keys with empty or false values rather than removing them.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.responsemodel.DownloadExpiredMapModel;
import core2.maz.com.core2.data.api.responsemodel.DownloadItemPlayModel;
import core2.maz.com.core2.data.api.responsemodel.DownloadProgressMapModel;
import core2.maz.com.core2.data.api.responsemodel.DownloadStateMapModel;
import core2.maz.com.core2.data.api.responsemodel.DownloadURLsMapModel;
import core2.maz.com.core2.data.api.responsemodel.DownloadingDetailsModel;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.SubscriptionInfo;
import core2.maz.com.core2.data.model.ViewCoundHashMapHolder;
import core2.maz.com.core2.features.dynamiclist.DynamicListPref;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Declares only static methods and no fields, so there is no in-memory cache to keep in sync;
 * every value lives in the preference file and survives process restarts.
 */
public class PersistentManager {

    /**
     * Resets the FB profile strings together with the shared login state: the auth token is
     * emptied and the authentication and unified-login flags become false, so
     * isUserAuthenticationDone reads false afterwards. Each setter applies its own edit, so the
     * seven writes do not form one atomic change.
     */
    public static void clearFBData() {
        setFBEmail("");
        setFBid("");
        setFBFirstName("");
        setFBToken("");
        setIsUserAuthenticationDone(false);
        setAuthToken("");
        setIsUnifiedLogin(false);
    }

    /**
     * Writes an explicit false rather than removing the key, which reads the same as a key that
     * was never written.
     */
    public static void UnsetOnBoardingFlowShown() {
        writeContentToSharedPreferences(AppConstants.PREF_ON_BOARDING_SHOWN, false);
    }

    public static void SetOnBoardingFlowShown() {
        writeContentToSharedPreferences(AppConstants.PREF_ON_BOARDING_SHOWN, true);
    }

    /**
     * Reads false until SetOnBoardingFlowShown has run, because the shared reader defaults
     * booleans to false.
     */
    public static boolean IsOnBoardingFlowShown() {
        return (boolean) getContentFromSharedPreferences(AppConstants.PREF_ON_BOARDING_SHOWN, Boolean.class);
    }

    /**
     * Both consent flags default to false when never written, so a fresh install reads as no
     * consent until the matching setter stores true.
     */
    public static boolean isGdprConsent() {
        return (boolean) getContentFromSharedPreferences("KEY_IS_USER_GDPR_CONSENT", Boolean.class);
    }

    public static void setIsGdprConsent(boolean value) {
        writeContentToSharedPreferences("KEY_IS_USER_GDPR_CONSENT", value);
    }

    public static boolean isThirdPartyGdprConsent() {
        return (boolean) getContentFromSharedPreferences("KEY_IS_THIRD_PARTY_GDPR_CONSENT", Boolean.class);
    }

    public static void setIsThirdPartyGdprConsent(boolean value) {
        writeContentToSharedPreferences("KEY_IS_THIRD_PARTY_GDPR_CONSENT", value);
    }

    /**
     * Cleared to false by clearFBData but left untouched by clearCustomerData.
     */
    public static boolean isUnifiedLogin() {
        return (boolean) getContentFromSharedPreferences("keyUnifiedLogin", Boolean.class);
    }

    public static void setIsUnifiedLogin(boolean value) {
        writeContentToSharedPreferences("keyUnifiedLogin", value);
    }

    /**
     * The allowed flag and the asked flag below are stored under separate keys and neither setter
     * changes the other, so a caller can tell an unasked state from a refused one.
     */
    public static boolean isIpPermissionEnabled() {
        return (boolean) getContentFromSharedPreferences("keyIpPermissionAllowed", Boolean.class);
    }

    public static void setIsIpPermissionAllowed(boolean value) {
        writeContentToSharedPreferences("keyIpPermissionAllowed", value);
    }

    public static boolean isIpPermissionAsked() {
        return (boolean) getContentFromSharedPreferences("keyIpPermissionAsked", Boolean.class);
    }

    public static void setIsIpPermissionAsked(boolean value) {
        writeContentToSharedPreferences("keyIpPermissionAsked", value);
    }

    public static boolean isLocationPermissionEnabled() {
        return (boolean) getContentFromSharedPreferences("keyLocationPermissionAllowed", Boolean.class);
    }

    public static void setIsLocationPermissionAllowed(boolean value) {
        writeContentToSharedPreferences("keyLocationPermissionAllowed", value);
    }

    /**
     * Returns 0 when nothing was stored; the value is kept as a raw long in whatever unit the
     * caller passed to setIdleTimeForParentalLock.
     */
    public static long getIdleTimeForParentalLock() {
        return (long) getContentFromSharedPreferences("IDLE_TIME_OF_PARENTAL_LOCK", Long.class);
    }

    public static void setIdleTimeForParentalLock(long idleTime) {
        writeContentToSharedPreferences("IDLE_TIME_OF_PARENTAL_LOCK", idleTime);
    }

    /**
     * Stored with putLong, so this key must always be read as a Long; reading a long key as an int
     * through SharedPreferences throws ClassCastException.
     */
    public static void setUserId(long userId) {
        writeContentToSharedPreferences("KEY_LOGIN_USER_ID", userId);
    }

    /**
     * Returns 0 when no user id has been saved, so 0 stands for no signed-in user id here.
     */
    public static long getUserId() {
        return (long) getContentFromSharedPreferences("KEY_LOGIN_USER_ID", Long.class);
    }

    /**
     * Returns an empty string rather than null when unset, as do all String getters that go
     * through the shared reader.
     */
    public static String getUsersConsumerId() {
        return (String) getContentFromSharedPreferences("USERS_CONSUMER_ID", String.class);
    }

    public static void setUsersConsumerId(String usersConsumerId) {
        writeContentToSharedPreferences("USERS_CONSUMER_ID", usersConsumerId);
    }

    public static String getUsersMemberId() {
        return (String) getContentFromSharedPreferences("USERS_MEMBER_ID", String.class);
    }

    public static void setUsersMemberId(String usersMemberId) {
        writeContentToSharedPreferences("USERS_MEMBER_ID", usersMemberId);
    }

    /**
     * Cleared to an empty string by clearFBData; whitespace around the id is trimmed by the shared
     * writer.
     */
    public static void setFBid(String fBid) {
        writeContentToSharedPreferences("KEY_FACEBOOK_ID", fBid);
    }

    public static String getFBFirstName() {
        return (String) getContentFromSharedPreferences("KEY_FACEBOOK_FIRST_NAME", String.class);
    }

    public static void setFBFirstName(String fBFirstName) {
        writeContentToSharedPreferences("KEY_FACEBOOK_FIRST_NAME", fBFirstName);
    }

    public static String getFBEmail() {
        return (String) getContentFromSharedPreferences("KEY_FACEBOOK_EMAIL", String.class);
    }

    public static void setFBEmail(String fBEmail) {
        writeContentToSharedPreferences("KEY_FACEBOOK_EMAIL", fBEmail);
    }

    public static String getFBToken() {
        return (String) getContentFromSharedPreferences("KEY_FACEBOOK_TOKEN", String.class);
    }

    public static void setFBToken(String fBToken) {
        writeContentToSharedPreferences("KEY_FACEBOOK_TOKEN", fBToken);
    }

    /**
     * The preference key used here differs from the method name; tokens already saved on a device
     * live under that key, so changing it would make them unreadable.
     */
    public static String getGoogleToken() {
        return (String) getContentFromSharedPreferences("KEY_TWITTER_TOKEN", String.class);
    }

    public static void setGoogleToken(String googleToken) {
        writeContentToSharedPreferences("KEY_TWITTER_TOKEN", googleToken);
    }

    /**
     * Returns true only if the stored authentication flag is set and, for Bloomberg,
     * the BConnect login flag is set as well.
     */
    public static boolean isUserAuthenticationDone() {
        boolean conditionFlag;

        // The stored flag is read first; the branch below combines it with a short-circuit AND, so
        // the second login flag is only consulted when this one is true.
        conditionFlag = (boolean) getContentFromSharedPreferences("KEY_IS_USER_AUTHENTICATION_DONE", Boolean.class);
        if (AppConstants.isBloomberg()) {
            conditionFlag = conditionFlag && BConnectPreference.get().getBConnectIsLogin();
        }

        return conditionFlag;
    }

    /**
     * Writes only the stored half of the check; in the build where the extra login flag is
     * consulted, storing true here alone does not make isUserAuthenticationDone return true.
     */
    public static void setIsUserAuthenticationDone(boolean value) {
        writeContentToSharedPreferences("KEY_IS_USER_AUTHENTICATION_DONE", value);
    }

    /**
     * Returns an empty string, not null, on a fresh install and after clearFBData or
     * clearCustomerData.
     */
    public static String getAuthToken() {
        return (String) getContentFromSharedPreferences("KEY_LOGIN_AUTH_TOKEN", String.class);
    }

    /**
     * Surrounding whitespace is trimmed before storing; a null token matches no branch of the
     * writer, so nothing is written and the previous token stays.
     */
    public static void setAuthToken(String authToken) {
        writeContentToSharedPreferences("KEY_LOGIN_AUTH_TOKEN", authToken);
    }

    public static String getDisplayName() {
        return (String) getContentFromSharedPreferences("KEY_LOGIN_DISPLAY_NAME", String.class);
    }

    public static void setDisplayName(String displayName) {
        writeContentToSharedPreferences("KEY_LOGIN_DISPLAY_NAME", displayName);
    }

    /**
     * Emptied by clearCustomerData together with the token and entitlements.
     */
    public static String getUsersEmailId() {
        return (String) getContentFromSharedPreferences("USERS_EMAIL_ID_PARENTAL_LOCK", String.class);
    }

    public static void setUsersEmailId(String usersEmailId) {
        writeContentToSharedPreferences("USERS_EMAIL_ID_PARENTAL_LOCK", usersEmailId);
    }

    /**
     * Kept as text exactly as given, apart from trimming, with an empty string meaning no code
     * stored.
     */
    public static String getParentalLockCodeDownload() {
        return (String) getContentFromSharedPreferences("parental_lock_code_download", String.class);
    }

    public static void setParentalLockCodeDownload(String parentalLockCodeForDownload) {
        writeContentToSharedPreferences("parental_lock_code_download", parentalLockCodeForDownload);
    }

    public static String getParentalLockSelectedRating() {
        return (String) getContentFromSharedPreferences("PARENTAL_LOCK_SELECTED_RATING", String.class);
    }

    public static void setParentalLockSelectedRating(String selectedRating) {
        writeContentToSharedPreferences("PARENTAL_LOCK_SELECTED_RATING", selectedRating);
    }

    public static boolean isPrintCredentials() {
        return (boolean) getContentFromSharedPreferences("keyPrintCredentials", Boolean.class);
    }

    public static void setIsPrintCredentials(boolean printCredentials) {
        writeContentToSharedPreferences("keyPrintCredentials", printCredentials);
    }

    /**
     * Defaults to false, so a launch counts as not from a notification until the setter stores
     * true.
     */
    public static boolean isAppLauchedFromNotification() {
        return (boolean) getContentFromSharedPreferences("app_lauched_from_notification", Boolean.class);
    }

    public static void setIsAppLauchedFromNotification(boolean value) {
        writeContentToSharedPreferences("app_lauched_from_notification", value);
    }


    /**
     * Reads the key directly with a null default instead of going through the shared reader, so an
     * unset token comes back as null rather than an empty string and callers must handle null.
     */
    public static String getDeviceToken() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("deviceToken", null);
    }

    /**
     * Goes through the trimming writer; a null token writes nothing, so getDeviceToken keeps
     * returning the earlier value.
     */
    public static void setDeviceToken(String deviceToken) {
        writeContentToSharedPreferences("deviceToken", deviceToken);
    }

    /**
     * Reads directly with the same false default the shared reader would use, so the result
     * matches a helper read.
     */
    public static boolean getFirstLaunchLoggedInPushCall() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("deviceTokenLoggedInFirstLaunch", false);
    }

    public static void setFirstLaunchLoggedInPushCall(boolean value) {
        writeContentToSharedPreferences("deviceTokenLoggedInFirstLaunch", value);
    }

    public static String getAppUniqueId() {
        return (String) getContentFromSharedPreferences("appUniqueId", String.class);
    }

    public static void setAppUniqueId(String uniqueId) {
        writeContentToSharedPreferences("appUniqueId", uniqueId);
    }

    /**
     * Stored with putInt, so the key must only ever be written with an Integer; a later Long write
     * would make this int read throw ClassCastException.
     */
    public static int getPreferenceAppSessionID() {
        return (int) getContentFromSharedPreferences("appSessionID", Integer.class);
    }

    public static void setPreferenceAppSessionID(int sessionId) {
        writeContentToSharedPreferences("appSessionID", sessionId);
    }

    /**
     * The app language and the user-selected language below use separate keys, and neither setter
     * writes the other.
     */
    public static String getPreferenceApplicationLanguage() {
        return (String) getContentFromSharedPreferences("appLanguage", String.class);
    }

    public static void setPreferenceApplicationLanguage(String applicationLanguage) {
        writeContentToSharedPreferences("appLanguage", applicationLanguage);
    }

    public static String getUserSelectedApplicationLanguage() {
        return (String) getContentFromSharedPreferences("userLanguage", String.class);
    }

    public static void setUserSelectedApplicationLanguage(String applicationLanguage) {
        writeContentToSharedPreferences("userLanguage", applicationLanguage);
    }

    public static String getVideoId() {
        return (String) getContentFromSharedPreferences("STREAM_VIDEO_ID", String.class);
    }

    public static void setVideoId(String videoId) {
        writeContentToSharedPreferences("STREAM_VIDEO_ID", videoId);
    }

    public static String getEventAction() {
        return (String) getContentFromSharedPreferences("eventAction", String.class);
    }

    public static void setEventAction(String eventAction) {
        writeContentToSharedPreferences("eventAction", eventAction);
    }

    public static String getEventLabel() {
        return (String) getContentFromSharedPreferences("eventLabel", String.class);
    }

    public static void setEventLabel(String eventLabel) {
        writeContentToSharedPreferences("eventLabel", eventLabel);
    }

    public static String getNearestUnlockFeedIdentifiers() {
        return (String) getContentFromSharedPreferences("KEY_NEAREST_UNLOCK_FEED", String.class);
    }

    public static void setNearestUnlockFeedIdentifiers(String feedIdentifiers) {
        writeContentToSharedPreferences("KEY_NEAREST_UNLOCK_FEED", feedIdentifiers);
    }

    public static String getContentId() {
        return (String) getContentFromSharedPreferences("contentId", String.class);
    }

    public static void setContentId(String contentId) {
        writeContentToSharedPreferences("contentId", contentId);
    }

    public static String getContentUrl() {
        return (String) getContentFromSharedPreferences("contentUrl", String.class);
    }

    public static void setContentUrl(String contentUrl) {
        writeContentToSharedPreferences("contentUrl", contentUrl);
    }

    /**
     * Parses the JSON map written by saveVideoWatchedTime; when nothing was saved the reader
     * returns an empty string, for which Gson returns null, so callers get null rather than an
     * empty map. The anonymous TypeToken subclass keeps the generic key and value types for Gson.
     */
    public static Map<String, String> getVideoWatchedTime() {

        return new Gson().fromJson((String) getContentFromSharedPreferences("KEY_GA_VIDEO_TIME", String.class),
                new TypeToken<Map<String, String>>() {
                }.getType());
    }

    /**
     * Serialises and replaces the whole map on each call; a null map is written as the JSON text
     * null, which reads back as null.
     */
    public static void saveVideoWatchedTime(Map<String, String> map) {
        writeContentToSharedPreferences("KEY_GA_VIDEO_TIME", new Gson().toJson(map));
    }

    /**
     * Returns 0 until a start time has been stored; start and end are kept under separate keys and
     * any duration is left to callers.
     */
    public static long getVideoStartTime() {
        return (long) getContentFromSharedPreferences("videoStartTime", Long.class);
    }

    /**
     * A null Long matches no branch in the writer, so nothing is stored and the earlier start time
     * stays; the same holds for the end-time and usage-time setters below.
     */
    public static void setVideoStartTime(Long vdoStartTime) {
        writeContentToSharedPreferences("videoStartTime", vdoStartTime);
    }

    public static long getVideoEndTime() {
        return (long) getContentFromSharedPreferences("videoEndTime", Long.class);
    }

    public static void setVideoEndTime(Long vdoEndTime) {
        writeContentToSharedPreferences("videoEndTime", vdoEndTime);
    }

    /**
     * Like the video times, the usage start and end keys are independent and both read 0 until
     * set.
     */
    public static long getAppUsageStartTime() {
        return (long) getContentFromSharedPreferences("appUsageStartTime", Long.class);
    }

    public static void setAppUsageStartTime(Long startTime) {
        writeContentToSharedPreferences("appUsageStartTime", startTime);
    }

    public static long getAppUsageEndTime() {
        return (long) getContentFromSharedPreferences("appUsageEndTime", Long.class);
    }

    public static void setAppUsageEndTime(Long endTime) {
        writeContentToSharedPreferences("appUsageEndTime", endTime);
    }

    /**
     * Defaults to false when never written, so autoplay reads as off on a fresh install.
     */
    public static boolean getIsAutoPlayEnabledForDevice() {
        return (boolean) getContentFromSharedPreferences(AppConstants.IS_AUTO_PLAY_ENABLED_FOR_DEVICE, Boolean.class);
    }

    public static void setIsAutoPlayEnabledForDevice(boolean value) {
        writeContentToSharedPreferences(AppConstants.IS_AUTO_PLAY_ENABLED_FOR_DEVICE, value);
    }

    /**
     * Returns a boxed Boolean that is never null, because the shared reader substitutes false for
     * a missing key.
     */
    public static Boolean getIsNotificationEnabledForDevice() {
        return (Boolean) getContentFromSharedPreferences(AppConstants.IS_NOTIFICATION_ENABLED_FOR_DEVICE, Boolean.class);
    }

    /**
     * A null value is ignored by the writer rather than clearing the key, so the stored flag is
     * left as it was.
     */
    public static void setIsNotificationEnabledForDevice(Boolean value) {
        writeContentToSharedPreferences(AppConstants.IS_NOTIFICATION_ENABLED_FOR_DEVICE, value);
    }

    /**
     * Stored under its own key, separate from the device-level notification flag above.
     */
    public static boolean getIsUserNotificationEnabledForDevice() {
        return (boolean) getContentFromSharedPreferences(AppConstants.IS_USER_NOTIFICATION_ENABLED_FOR_DEVICE, Boolean.class);
    }

    public static void setIsUserNotificationEnabledForDevice(boolean value) {
        writeContentToSharedPreferences(AppConstants.IS_USER_NOTIFICATION_ENABLED_FOR_DEVICE, value);
    }

    public static boolean getIsUserAnalyticsTrackingEnabledForDevice() {
        return (boolean) getContentFromSharedPreferences(AppConstants.IS_ANALYTICS_TRACKING_ENABLED_FOR_DEVICE, Boolean.class);
    }

    public static void setIsUserAnalyticsTrackingEnabledForDevice(boolean value) {
        writeContentToSharedPreferences(AppConstants.IS_ANALYTICS_TRACKING_ENABLED_FOR_DEVICE, value);
    }

    /**
     * Returns a boxed Long that is never null; 0 means no date has been stored.
     */
    public static Long getCurrentDateInLong() {
        return (Long) getContentFromSharedPreferences("current_date", Long.class);
    }

    public static void setCurrentDateInLong(Long currentDateInLong) {
        writeContentToSharedPreferences("current_date", currentDateInLong);
    }

    //metering
    public static void setMparticleMeteringCategoryInfo(String value) {
        // Writes straight to an editor and commits synchronously on the calling thread, skipping
        // the trimming writer; a null value passed to putString removes the key, after which the
        // getter returns its empty default.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("Metering", value);
        editor.commit();
    }

    public static String getMparticleMeteringCategoryInfo() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("Metering", "");
    }

    /**
     * Defaults to false, so the meter reads as not expired until setMeterExpiredState stores true.
     */
    public static boolean getMeterExpiredState() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("Meter - Expired", false);
    }

    public static void setMeterExpiredState(boolean expired) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("Meter - Expired", expired);
        editor.commit();
    }

    public static void setResetDate(Date resetDate) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        // A null date is stored as 0, the same value getResetDate returns when nothing was ever
        // saved, so 0 means no reset date either way; otherwise the epoch milliseconds from
        // getTime are kept.
        editor.putLong("metering_reset_date", (resetDate == null) ? 0 : resetDate.getTime());
        editor.commit();
    }

    public static long getResetDate() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getLong("metering_reset_date", 0);
    }

    /**
     * Returns null when nothing is stored, because Gson yields null for the empty default and the
     * holder check passes that on; unlike the download maps further down, no empty map is created
     * here.
     */
    public static HashMap<String, Integer> getFreeViewedCountState() {
        String dataAsPerCarousel = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("free_Viewed_count_state", "");
        ViewCoundHashMapHolder viewCoundHashMapHolder = new Gson().fromJson(dataAsPerCarousel, ViewCoundHashMapHolder.class);
        if (viewCoundHashMapHolder == null) {
            return null;
        }
        return viewCoundHashMapHolder.getList();
    }

    /**
     * Wraps the map in the holder before serialising, so the stored JSON is an object holding the
     * map as a field; the getter relies on that shape, and the same holder is reused for carousel
     * positions under a different key.
     */
    public static void setFreeViewedCountState(HashMap<String, Integer> freeViewedCountState) {
        ViewCoundHashMapHolder viewCoundHashMapHolder = new ViewCoundHashMapHolder();
        Gson gson = new Gson();
        viewCoundHashMapHolder.setList(freeViewedCountState);
        String listHashMap = gson.toJson(viewCoundHashMapHolder);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("free_Viewed_count_state", listHashMap);
        editor.commit();
    }

    public static void setViewArticleState(String authToken) {

        // Commits synchronously and stores the string untrimmed; the getter returns an empty
        // string until this runs.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("Article", authToken);
        editor.commit();

    }

    public static String getViewArticleState() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("Article", "");
    }




    /**
     * Uses apply, so the disk write happens in the background, but the in-memory value changes at
     * once and getItemTitle sees it immediately in this process.
     */
    public static void setItemTitle(String itemTitle) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("article_title", itemTitle);
        editor.apply();

    }

    public static String getItemTitle() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("article_title", "");
    }

    public static void setItemPayLoadObject(ItemNotification itemNotification) {

        // A null notification is skipped, so any earlier payload stays stored rather than being
        // cleared.
        if (itemNotification != null) {
            Gson gson = new Gson();
            String json = gson.toJson(itemNotification);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
            editor.putString("payload_item", json);
            editor.commit();
        }
    }

    /**
     * Takes a caller-supplied context, unlike the other readers; any context of the app resolves
     * to the same default preference file.
     */
    public static ItemNotification getItemNotificationPayLoad(Context context) {

        String jsonPlayItem = PreferenceManager.getDefaultSharedPreferences(context).getString("payload_item", "");
        Gson gson = new Gson();
        // Returns null when no payload was stored, since Gson parses the empty default to null.
        return gson.fromJson(jsonPlayItem, ItemNotification.class);
    }

    public static void setFirstNotificationTypeRequest(String notificationType) {

        // Commits synchronously; the getter returns an empty string until a type has been stored.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("article_type_notification", notificationType);
        editor.commit();

    }

    public static String getFirstNotificationTypeRequest() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("article_type_notification", "");
    }

    public static void setRestorePurchaseIsReceipt(boolean isReceipt) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("restorePurchaseIsReceipt", isReceipt);
        editor.commit();
    }

    /**
     * Defaults to true when never written, unlike most flags in this class, which default to
     * false.
     */
    public static boolean getRestorePurchaseIsReceipt() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("restorePurchaseIsReceipt", true);
    }

    public static void setRestorePurchaseFromScreenName(String screenStateName) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("restorePurchaseScreenState", screenStateName);
        editor.commit();

    }

    public static String getRestorePurchaseFromScreenName() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("restorePurchaseScreenState", "");
    }

    /**
     * Keeps the given string as is under the key from AppConstants, without trimming.
     */
    public static void setPurchaseEndDateData(String data) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString(AppConstants.PURCHASE_END_DATE_DATA, data);
        editor.commit();

    }

    public static String getPurchaseEndDateData() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString(AppConstants.PURCHASE_END_DATE_DATA, "");
    }

    /**
     * The selected-consent flag here and the consent flag below are separate keys, and both read
     * false until set.
     */
    public static void setUserSelectedConsent(boolean value) {
        writeContentToSharedPreferences("KEY_IS_USER_SELECTED_CONSENT", value);
    }

    public static boolean getUserSelectedConsent() {
        return (boolean) getContentFromSharedPreferences("KEY_IS_USER_SELECTED_CONSENT", Boolean.class);
    }

    public static void setIsUserConsent(boolean value) {
        writeContentToSharedPreferences("KEY_IS_USER_CONSENT", value);
    }

    public static boolean isUserConsent() {
        return (boolean) getContentFromSharedPreferences("KEY_IS_USER_CONSENT", Boolean.class);
    }

    /**
     * Defaults to false, so on a fresh install this reads as not yet updated until setIsAppUpdated
     * stores true.
     */
    public static boolean isAppUpdated() {
        return (boolean) getContentFromSharedPreferences("isAppUpdate2024GdprConsentPrivacy", Boolean.class);
    }

    public static void setIsAppUpdated(boolean value) {
        writeContentToSharedPreferences("isAppUpdate2024GdprConsentPrivacy", value);
    }

    /**
     * Defaults to false, so the popup counts as not disabled until the setter stores true.
     */
    public static boolean getIsDownloadsTOSPopupDisabled() {
        return (boolean) getContentFromSharedPreferences("downloads_show_tos_pref", Boolean.class);
    }

    public static void setIsDownloadsTOSPopupDisabled(boolean value) {
        writeContentToSharedPreferences("downloads_show_tos_pref", value);
    }


    /*************************
     * IDCS Persistence
     ********************/
    public static String getProfileIdentifier() {
        // Emptied by clearCustomerData; the description and session manager below are not part of
        // that reset.
        return (String) getContentFromSharedPreferences("idp_profile_identifier", String.class);
    }

    public static void setProfileIdentifier(String value) {
        writeContentToSharedPreferences("idp_profile_identifier", value);
    }

    public static String getIDPDescription() {
        return (String) getContentFromSharedPreferences("idp_description", String.class);
    }

    public static void setIDPDescription(String value) {
        writeContentToSharedPreferences("idp_description", value);
    }

    public static String getIDPSessionManager() {
        return (String) getContentFromSharedPreferences("idp_session_manager", String.class);
    }

    public static void setIDPSessionManager(String value) {
        writeContentToSharedPreferences("idp_session_manager", value);
    }

    /**
     * Serialises the whole model and commits synchronously; a null model is stored as the JSON
     * text null, which getSubscriptionInfo reads back as null.
     */
    public static void setSubscriptionInfo(SubscriptionInfo subscriptionInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(subscriptionInfo);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("subscription_info_key", json);
        editor.commit();
    }

    /**
     * Returns null both when nothing was saved and when null was saved; exceptions from Gson on
     * malformed JSON reach the caller here, while getSignatureInfo catches them.
     */
    public static SubscriptionInfo getSubscriptionInfo() {
        String info = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("subscription_info_key", "");
        Gson gson = new Gson();
        return gson.fromJson(info, SubscriptionInfo.class);
    }

    public static SignatureResponseModel getSignatureInfo() {
        SignatureResponseModel responseModel = null;
        // Any exception while reading or parsing is printed and swallowed, so a null result covers
        // an absent entry, a stored null and unreadable JSON alike.
        try {
            String jsonPlayItem = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("KEY_SIGNATURE_PRIVACY", "");
            Gson gson = new Gson();
            responseModel = gson.fromJson(jsonPlayItem, SignatureResponseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseModel;
    }

    /**
     * Expects a non-null model, since its country and IP are read after the JSON is committed.
     */
    public static void setSignatureInfo(SignatureResponseModel responseSignatureModel) {
        Gson gson = new Gson();
        String json = gson.toJson(responseSignatureModel);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("KEY_SIGNATURE_PRIVACY", json);
        editor.commit();


        // The country and IP are also copied to their own keys so getPolicyCountry and getPolicyIP
        // work without parsing the whole model; these copies go through the trimming writer, so
        // they may differ from the JSON copy by surrounding whitespace, and a null field leaves
        // the earlier copy unchanged.
        setPolicyCountry(responseSignatureModel.getCountry());
        setPolicyIP(responseSignatureModel.getIp());

    }

    public static String getPolicyCountry() {
        return (String) getContentFromSharedPreferences("KEY_SIGNATURE_COUNTRY", String.class);
    }

    public static void setPolicyCountry(String policyCountry) {
        writeContentToSharedPreferences("KEY_SIGNATURE_COUNTRY", policyCountry);
    }

    public static String getPolicyIP() {
        return (String) getContentFromSharedPreferences("KEY_SIGNATURE_IP", String.class);
    }

    public static void setPolicyIP(String policyIP) {
        writeContentToSharedPreferences("KEY_SIGNATURE_IP", policyIP);
    }

    /**
     * Chooses the typed put call from the value's runtime class; a null value, or a type outside
     * String, Boolean, Float, Integer and Long, matches no branch, so the apply below saves an
     * empty edit and the earlier value stays. The key keeps the type of its last write, and
     * reading it back as another type through SharedPreferences throws ClassCastException.
     */
    public static void writeContentToSharedPreferences(String key, Object objectToWrite) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        if (objectToWrite instanceof String) {
            // Trimming means a value such as " en " is stored as "en", and JSON strings written
            // through this method lose only outer whitespace.
            editor.putString(key, ((String) objectToWrite).trim()); // Trimming to remove any spaces
        } else if (objectToWrite instanceof Boolean) {
            editor.putBoolean(key, (Boolean) objectToWrite);
        } else if (objectToWrite instanceof Float) {
            editor.putFloat(key, (float) objectToWrite);
        } else if (objectToWrite instanceof Integer) {
            editor.putInt(key, (int) objectToWrite);
        } else if (objectToWrite instanceof Long) {
            editor.putLong(key, (long) objectToWrite);
        }
        // apply updates the shared in-memory map at once and writes to disk in the background, so
        // readers in this process see the value immediately; it reports no failure to the caller.
        editor.apply();
    }

    /**
     * Maps the requested class to the typed getter and its default: an empty string, false, 0, 0f
     * or 0L, so a missing key never yields null for these five classes. Any other class falls
     * through and returns null, which throws when a caller unboxes it; callers cast the result
     * back to the class they passed, so the two must match.
     */
    private static Object getContentFromSharedPreferences(String key, Class<? extends Object> classType) {
        Object objectToDeliver = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        if (classType.equals(String.class)) {
            objectToDeliver = preferences.getString(key, "");
        } else if (classType.equals(Boolean.class)) {
            objectToDeliver = preferences.getBoolean(key, false);
        } else if (classType.equals(Integer.class)) {
            objectToDeliver = preferences.getInt(key, 0);
        } else if (classType.equals(Float.class)) {
            objectToDeliver = preferences.getFloat(key, 0f);
        } else if (classType.equals(Long.class)) {
            // The int literal 0 widens to the long default that getLong expects.
            objectToDeliver = preferences.getLong(key, 0);
        }
        return objectToDeliver;
    }

    /**
     * Delegates to the three-argument form with true as the last argument.
     */
    public static void setFeedUnLockedTime(String feedIdentifiers, String timeData) {
        setFeedUnLockedTime(feedIdentifiers, timeData, true);
    }

    public static void setFeedUnLockedTime(String feedIdentifiers, String timeData, boolean isRemove) {
        try {
            // The feed identifier itself is the preference key, so each feed gets its own string
            // entry in the same file as every other setting; an identifier equal to another key in
            // this class would overwrite that setting. Exceptions from the write are caught and
            // dropped.
            writeContentToSharedPreferences(feedIdentifiers, timeData);
        } catch (Exception e) {
        }
    }

    public static String getFeedUnLockedTime(String feedIdentifier) {
        String data = "";
        // An empty identifier, as judged by AppUtils.isEmpty, returns an empty string without
        // touching the preferences.
        if (AppUtils.isEmpty(feedIdentifier)) {
            return data;
        }
        data = (String) getContentFromSharedPreferences(feedIdentifier, String.class);
        // The shared reader never returns null for String, so calling equals on the result cannot
        // throw.
        if (data.equals("")) {
            // first access: store an empty entry for this feed
            setFeedUnLockedTime(feedIdentifier, data);
        }
        // The returned value is empty whether or not the write above ran; that write only makes
        // the key present in the file.
        return data;
    }

    public static void setConsumedFeed(String feedIdentifiers) {
        // Replaces the stored list as a whole; nothing here appends to what was stored before.
        writeContentToSharedPreferences("consumed_feed_identifier", feedIdentifiers);
    }

    public static String getConsumedFeed() {
        return (String) getContentFromSharedPreferences("consumed_feed_identifier", String.class);
    }

    /**
     * Whether a comma-joined id list, as the consumed feeds and the save-all items are stored,
     * holds the id as a whole entry: "a1,b2" holds "b2" but not "b".
     */
    public static boolean isIdInList(String joinedIds, String id) {
        // split drops trailing empty entries and keeps spaces, so "a1, b2" does not hold "b2"
        // because that entry is " b2"; an empty list string splits into one empty entry, so an
        // empty id is reported as present in it.
        return joinedIds != null && Arrays.asList(joinedIds.split(",")).contains(id);
    }

    /**
     * Empty when no purchased SKU has been stored.
     */
    public static String getAmazonPurchasedSKU() {
        return (String) getContentFromSharedPreferences("KEY_AMAZON_PURCHASED_SKU", String.class);
    }

    public static void setAmazonPurchasedSKU(String purchasedSKU) {
        writeContentToSharedPreferences("KEY_AMAZON_PURCHASED_SKU", purchasedSKU);
    }

    /**
     * Returns null when the list was never saved; the anonymous TypeToken subclass keeps the
     * element type so Gson builds Menu objects instead of untyped maps.
     */
    public static List<Menu> getProgressItemList() {
        return new Gson().fromJson((String) getContentFromSharedPreferences("progressList", String.class),
                new TypeToken<List<Menu>>() {
                }.getType());

    }

    /**
     * Replaces the stored list in full with each call; a null list is written as the JSON text
     * null and reads back as null.
     */
    public static void progressItems(List<Menu> progressList) {
        writeContentToSharedPreferences("progressList", new Gson().toJson(progressList));
    }

    /**
     * Like the progress list, this returns null until historyItems has stored something.
     */
    public static List<Menu> getHistoryItemList() {
        return new Gson().fromJson((String) getContentFromSharedPreferences("historyList", String.class),
                new TypeToken<List<Menu>>() {
                }.getType());

    }

    public static void historyItems(List<Menu> historyList) {
        writeContentToSharedPreferences("historyList", new Gson().toJson(historyList));
    }


    /**
     * Parses into an ArrayList to match the type saveItems writes; null when nothing was saved.
     */
    public static ArrayList<Menu> getSavedItemList() {
        return new Gson().fromJson((String) getContentFromSharedPreferences("savedList", String.class),
                new TypeToken<ArrayList<Menu>>() {
                }.getType());

    }

    public static void saveItems(ArrayList<Menu> saveList) {
        writeContentToSharedPreferences("savedList", new Gson().toJson(saveList));
    }

    /**
     * Stored as text after trimming; the getter returns an empty string when unset.
     */
    public static void setAdobeMvpd(String membersMvpd) {
        writeContentToSharedPreferences("ADOBE_MVPD_HASH", membersMvpd);
    }

    public static String getAdobeMvpd() {
        return (String) getContentFromSharedPreferences("ADOBE_MVPD_HASH", String.class);
    }

    public static String getSecondaryFont() {
        return (String) getContentFromSharedPreferences("KEY_FONT_SECONDARY", String.class);
    }

    public static String getHeaderFont() {
        return (String) getContentFromSharedPreferences("KEY_FONT_HEADER", String.class);
    }

    /**
     * Defaults to false, so headers read as not in capitals until setHeaderCaps stores true.
     */
    public static boolean isHeaderCaps() {
        return (boolean) getContentFromSharedPreferences("KEY_HEADER_CAPS", Boolean.class);
    }

    public static void setHeaderCaps(boolean isHeaderCaps) {
        writeContentToSharedPreferences("KEY_HEADER_CAPS", isHeaderCaps);
    }

    public static void setPrimaryFont(String primaryFont) {
        writeContentToSharedPreferences("KEY_FONT_PRIMARY", primaryFont);
    }

    public static void setHeaderFont(String headerFont) {
        writeContentToSharedPreferences("KEY_FONT_HEADER", headerFont);
    }

    public static void setSecondaryFont(String secondaryFont) {
        writeContentToSharedPreferences("KEY_FONT_SECONDARY", secondaryFont);
    }

    /**
     * Each font getter returns an empty string when no font name has been stored for its key.
     */
    public static String getPrimaryFont() {
        return (String) getContentFromSharedPreferences("KEY_FONT_PRIMARY", String.class);
    }

    public static String getHeaderColor() {
        return (String) getContentFromSharedPreferences("KEY_HEADER_COLOR", String.class);
    }

    public static void setHeaderColor(String headerColor) {
        writeContentToSharedPreferences("KEY_HEADER_COLOR", headerColor);
    }

    /**
     * The key is the literal text saved.png; the value stored under it is the path given to
     * setSavedImagePath, empty when unset.
     */
    public static String getSavedImagePath() {
        return (String) getContentFromSharedPreferences("saved.png", String.class);
    }

    public static void setSavedImagePath(String path) {
        writeContentToSharedPreferences("saved.png", path);
    }

    public static String getSavedFillImagePath() {
        return (String) getContentFromSharedPreferences("saved_filled.png", String.class);
    }

    public static void setSavedFillImagePath(String path) {
        writeContentToSharedPreferences("saved_filled.png", path);
    }

    /**
     * The result is unboxed to a primitive and boxed again, so it is never null and reads false
     * when unset.
     */
    public static Boolean getPrivacyPolicyNativeData() {
        return (boolean) getContentFromSharedPreferences(AppConstants.PRIVACY_POLICY_NATIVE_DATA, Boolean.class);
    }

    /**
     * A null Boolean matches no branch in the writer, so the stored flag is left unchanged.
     */
    public static void setPrivacyPolicyNativeData(Boolean PrivacyPolicyNative) {
        writeContentToSharedPreferences(AppConstants.PRIVACY_POLICY_NATIVE_DATA, PrivacyPolicyNative);
    }

    /**
     * Coordinates are kept as text, so callers parse them; an empty result means no location was
     * saved.
     */
    public static String getSavedLongitude() {
        return (String) getContentFromSharedPreferences("keyUserLon", String.class);
    }

    public static void setSavedLongitude(String longitude) {
        writeContentToSharedPreferences("keyUserLon", longitude);
    }

    public static String getSavedLatitude() {
        return (String) getContentFromSharedPreferences("keyUserLat", String.class);
    }

    public static void setSavedLatitude(String latitude) {
        writeContentToSharedPreferences("keyUserLat", latitude);
    }

    /**
     * Returns a new empty map rather than null when nothing is stored, so callers can add to the
     * result and pass it back to the setter; otherwise the map held by the parsed holder is
     * returned.
     */
    public static HashMap<String, Menu> getDownloadExpiredMapModel() {
        String dataAsPerCarousel = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("downloads_expired_map_for_pref", "");
        DownloadExpiredMapModel downloadExpiredMapModel = new Gson().fromJson(dataAsPerCarousel, DownloadExpiredMapModel.class);
        if (downloadExpiredMapModel == null) {
            return new HashMap<String, Menu>();
        }
        return downloadExpiredMapModel.getExpiredItemMap();
    }

    /**
     * Replaces the stored map in full; wrapping it in DownloadExpiredMapModel keeps the JSON in
     * the shape the getter parses.
     */
    public static void setDownloadExpiredMapModel(HashMap<String, Menu> downloadExpiredMapModel) {
        DownloadExpiredMapModel item = new DownloadExpiredMapModel(downloadExpiredMapModel);
        Gson gson = new Gson();
        String listHashMap = gson.toJson(item);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("downloads_expired_map_for_pref", listHashMap);
        editor.commit();
    }

    /**
     * The forever and temporary skip flags are separate keys, both false until set, and neither
     * setter clears the other.
     */
    public static boolean getForeverSkip() {
        return (boolean) getContentFromSharedPreferences(AppConstants.FOREVER_SKIP, Boolean.class);
    }

    public static void setForeverSkip(boolean mForeverSkip) {
        writeContentToSharedPreferences(AppConstants.FOREVER_SKIP, mForeverSkip);
    }

    public static boolean getTempSkip() {
        return (boolean) getContentFromSharedPreferences(AppConstants.TEMP_SKIP, Boolean.class);
    }

    public static void setTempSkip(boolean mForeverSkip) {
        writeContentToSharedPreferences(AppConstants.TEMP_SKIP, mForeverSkip);
    }

    /**
     * Emptied by clearCustomerData along with the fallback entitlement data below.
     */
    public static String getSavedEntitlementList() {
        return (String) getContentFromSharedPreferences(AppConstants.SAVE_ENTILEMENT_DATA, String.class);
    }

    public static void setSavedEntitlementList(String data) {
        writeContentToSharedPreferences(AppConstants.SAVE_ENTILEMENT_DATA, data);
    }

    public static String getSavedFallBackEntitlementData() {
        return (String) getContentFromSharedPreferences(AppConstants.FALLBACK_SAVE_ENTILEMENT_DATA, String.class);
    }

    public static void setSavedFallBackEntitlementData(String data) {
        writeContentToSharedPreferences(AppConstants.FALLBACK_SAVE_ENTILEMENT_DATA, data);
    }

    /**
     * Returns null when no list has been saved, since Gson parses the empty default to null.
     */
    public static List<String> getPodCastSubscribeList() {
        return new Gson().fromJson((String) getContentFromSharedPreferences("podCastSubscribeList", String.class),
                new TypeToken<List<String>>() {
                }.getType());

    }

    public static void podCastSubscribeList(List<String> subscribeList) {
        writeContentToSharedPreferences("podCastSubscribeList", new Gson().toJson(subscribeList));
    }

    public static DownloadingDetailsModel getDownloadingDetailsModel(String itemID) {
        // The item id itself is the key, so each downloading item has its own JSON entry; an id
        // that was never saved yields null.
        String dataAsPerCarousel = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString(itemID, "");
        return new Gson().fromJson(dataAsPerCarousel, DownloadingDetailsModel.class);
    }

    /**
     * Commits synchronously under the item id; saving again for the same id replaces the earlier
     * model.
     */
    public static void saveDownloadingDetailsModel(DownloadingDetailsModel downloads_details_download_map_for_pref, String itemID) {
        Gson gson = new Gson();
        String listHashMap = gson.toJson(downloads_details_download_map_for_pref);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString(itemID, listHashMap);
        editor.commit();
    }

    public static HashSet<DynamicListPref> getDynamicListCids() {
        try {
            // Duplicates in the parsed HashSet collapse according to DynamicListPref's equality;
            // an unset key gives null, and any parse failure is printed and also returns null.
            return new Gson().fromJson((String) getContentFromSharedPreferences("cidList", String.class),
                    new TypeToken<HashSet<DynamicListPref>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serialises the whole set and replaces the stored one; a null set is written as the JSON text
     * null.
     */
    public static void setDynamicListCids(HashSet<DynamicListPref> cidList) {
        writeContentToSharedPreferences("cidList", new Gson().toJson(cidList));
    }

    public static void podCastSubscribeListItem(HashMap<String, String> subscribeList) {
        writeContentToSharedPreferences("podCastSubscribeListItem", new Gson().toJson(subscribeList));
    }

    /**
     * Returns null when nothing has been saved; each call parses a new map.
     */
    public static HashMap<String, String> getPodCastSubscribeListItem() {
        return new Gson().fromJson((String) getContentFromSharedPreferences("podCastSubscribeListItem", String.class),
                new TypeToken<HashMap<String, String>>() {
                }.getType());

    }

    /**
     * Returns an empty string when nothing is stored.
     */
    public static String getSaveAllMenu() {
        return (String) getContentFromSharedPreferences("save_all", String.class);
    }

    public static void setSaveAllMenu(String saveAllMenu) {
        writeContentToSharedPreferences("save_all", saveAllMenu);
    }

    public static void storePass(String pass) {
        // Writes directly with a synchronous commit, so the value is stored untrimmed, unlike
        // values that go through the shared writer.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString(AppConstants.PASS, pass);
        editor.commit();
    }

    public static String getPass() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString(AppConstants.PASS, "");
    }

    public static void setFeedDate(String data) {
        // The date is stored as given text after trimming and read back by getFeedModifiedDate,
        // empty when unset.
        writeContentToSharedPreferences("modified_date", data);
    }

    public static String getFeedModifiedDate() {
        return (String) getContentFromSharedPreferences("modified_date", String.class);
    }

    /**
     * Defaults to false when the flag has never been written.
     */
    public static boolean getRefresh() {
        return (boolean) getContentFromSharedPreferences("isRefresh", Boolean.class);
    }

    public static void setIsRefresh(boolean isRefresh) {
        writeContentToSharedPreferences("isRefresh", isRefresh);
    }

    /**
     * Empty when no license string has been stored.
     */
    public static String getBitmovinPlayerLicense() {
        return (String) getContentFromSharedPreferences("BITMOVIN_PLAYER_LICENSE", String.class);
    }

    public static void setBitmovinPlayerLicense(String bitmovinPlayerLicense) {
        writeContentToSharedPreferences("BITMOVIN_PLAYER_LICENSE", bitmovinPlayerLicense);
    }

    public static HashMap<String, Integer> getDownloadStateMap() {
        // Returns a new empty map when nothing is stored; each call parses a fresh map, so changes
        // to the returned map persist only once passed to setDownloadStateMap.
        String downloadStateMap = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("downloads_state_map_for_pref", "");
        DownloadStateMapModel item = new Gson().fromJson(downloadStateMap, DownloadStateMapModel.class);
        if (item == null) {
            return new HashMap<String, Integer>();
        }
        return item.getDownloadStateMap();
    }

    /**
     * Replaces the whole stored map, wrapped in DownloadStateMapModel so the getter can parse it,
     * and commits synchronously.
     */
    public static void setDownloadStateMap(HashMap<String, Integer> downloadMap) {
        DownloadStateMapModel item = new DownloadStateMapModel(downloadMap);
        Gson gson = new Gson();
        String listHashMap = gson.toJson(item);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("downloads_state_map_for_pref", listHashMap);
        editor.commit();
    }

    public static HashMap<String, Integer> getDownloadProgressMap() {
        // Same pattern as the state map: an empty map when unset, and a fresh copy on every call
        // that must go back through setDownloadProgressMap to be saved.
        String downloadProgressMap = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("downloads_progress_map_for_pref", "");
        DownloadProgressMapModel item = new Gson().fromJson(downloadProgressMap, DownloadProgressMapModel.class);
        if (item == null) {
            return new HashMap<String, Integer>();
        }
        return item.getProgressMap();
    }

    /**
     * Every progress update rewrites the whole map, so the cost grows with the number of tracked
     * items.
     */
    public static void setDownloadProgressMap(HashMap<String, Integer> downloadMap) {
        DownloadProgressMapModel item = new DownloadProgressMapModel(downloadMap);
        Gson gson = new Gson();
        String listHashMap = gson.toJson(item);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("downloads_progress_map_for_pref", listHashMap);
        editor.commit();
    }

    public static HashMap<String, Long> getDownloadItemPlayModel() {
        // Returns a new empty map when nothing is stored; the values are longs parsed from the
        // JSON held by DownloadItemPlayModel.
        String dataAsPerCarousel = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("downloads_item_play_map_for_pref", "");
        DownloadItemPlayModel itemModel = new Gson().fromJson(dataAsPerCarousel, DownloadItemPlayModel.class);
        if (itemModel == null) {
            return new HashMap<String, Long>();
        }
        return itemModel.getDownloadItemPlayMap();
    }

    /**
     * Wraps the map in DownloadItemPlayModel and commits synchronously, replacing the previous
     * map.
     */
    public static void setDownloadItemPlayModel(HashMap<String, Long> downloadExpiredMapModel) {
        DownloadItemPlayModel item = new DownloadItemPlayModel(downloadExpiredMapModel);
        Gson gson = new Gson();
        String listHashMap = gson.toJson(item);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("downloads_item_play_map_for_pref", listHashMap);
        editor.commit();
    }

    public static HashMap<String, String> getDownloadURLsMap() {
        // Returns a new empty map when unset; each call parses a fresh copy, so edits need
        // setDownloadURLsMap to be saved.
        String dataAsPerCarousel = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("downloads_urls_map_for_pref", "");
        DownloadURLsMapModel itemModel = new Gson().fromJson(dataAsPerCarousel, DownloadURLsMapModel.class);
        if (itemModel == null) {
            return new HashMap<String, String>();
        }
        return itemModel.getDownloadURLsMap();
    }

    /**
     * Replaces the stored URL map as a whole through its holder model.
     */
    public static void setDownloadURLsMap(HashMap<String, String> downloadMap) {
        DownloadURLsMapModel item = new DownloadURLsMapModel(downloadMap);
        Gson gson = new Gson();
        String listHashMap = gson.toJson(item);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("downloads_urls_map_for_pref", listHashMap);
        editor.commit();
    }

    /**
     * Stored apart from the user-level captions flag below; neither setter touches the other and
     * both default to false.
     */
    public static boolean isCaptionsEnabled() {
        return (boolean) getContentFromSharedPreferences("keyCaptions", Boolean.class);
    }

    public static void setIsCaptionsEnabled(boolean isCaptionsEnabled) {
        writeContentToSharedPreferences("keyCaptions", isCaptionsEnabled);
    }

    public static boolean isCaptionUserEnabled() {
        return (boolean) getContentFromSharedPreferences("keyUserCaptions", Boolean.class);
    }

    public static void setIsCaptionUserEnabled(boolean isCaptionsEnabled) {
        writeContentToSharedPreferences("keyUserCaptions", isCaptionsEnabled);
    }

    public static boolean isCcpaEnabled() {
        return (boolean) getContentFromSharedPreferences("keyCcpa", Boolean.class);
    }

    public static void setIsCcpaEnabled(boolean isCcpaEnabled) {
        writeContentToSharedPreferences("keyCcpa", isCcpaEnabled);
    }

    /**
     * The auto-cache flag and the user-level one below follow the same pattern: separate keys,
     * default false.
     */
    public static boolean isAutoCacheEnabled() {
        return (boolean) getContentFromSharedPreferences("keyAutoCache", Boolean.class);
    }

    public static void setIsAutoCacheEnabled(boolean isAutoCacheEnabled) {
        writeContentToSharedPreferences("keyAutoCache", isAutoCacheEnabled);
    }

    public static boolean isAutoCacheUserEnabled() {
        return (boolean) getContentFromSharedPreferences("keyUserAutoCache", Boolean.class);
    }

    public static void setIsAutoCacheUserEnabled(boolean isAutoCacheEnabled) {
        writeContentToSharedPreferences("keyUserAutoCache", isAutoCacheEnabled);
    }

    /**
     * The download-video flag and the user-level one below are likewise separate keys that default
     * to false.
     */
    public static boolean isDownloadVideoEnabled() {
        return (boolean) getContentFromSharedPreferences("keyDownloadVideo", Boolean.class);
    }

    public static void setIsDownloadVideoEnabled(boolean isEnabled) {
        writeContentToSharedPreferences("keyDownloadVideo", isEnabled);
    }

    public static boolean isDownloadVideoUserEnabled() {
        return (boolean) getContentFromSharedPreferences("keyUserDownloadVideo", Boolean.class);
    }

    public static void setIsDownloadVideoUserEnabled(boolean isEnabled) {
        writeContentToSharedPreferences("keyUserDownloadVideo", isEnabled);
    }

    public static boolean isAlertTestEnableOnStaging() {
        // Defaults to false when never written.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("is_alert_test_enable", false);
    }

    public static void setAlertTestEnableOnStaging(boolean isEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("is_alert_test_enable", isEnable);
        editor.commit();
    }

    public static boolean isAnalyticsLoggedEnableOnStaging() {
        // Defaults to true when never written, unlike the other staging flags here, which default
        // to false.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("is_analytics_alert_enable", true);
    }

    public static void setAnalyticsLoggedEnableOnStaging(boolean isEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("is_analytics_alert_enable", isEnable);
        editor.commit();
    }

    public static boolean isLogsTestEnableOnStaging() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("is_logs_test_enable", false);
    }

    public static void setLogsTestEnableOnStaging(boolean isEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("is_logs_test_enable", isEnable);
        editor.commit();
    }

    public static String getLayoutThemeOnStaging() {
        // The default theme comes from a string resource and is looked up on every call, even when
        // a theme is stored.
        String defaultLayoutTheme =MyApplication.getAppContext().getResources().getString(R.string.default_layout_theme);

        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("layoutTheme", defaultLayoutTheme);
    }

    public static void setLayoutThemeOnStaging(String themeName) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("layoutTheme", themeName);
        editor.commit();
    }

    public static boolean isAnyChangeInLayoutTheme() {
        // Defaults to false, so no change is reported until the setter stores true.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("is_any_change_in_layout_theme", false);
    }

    public static void setAnyChangeInLayoutTheme(boolean isEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("is_any_change_in_layout_theme", isEnable);
        editor.commit();
    }

    public static boolean isLocalyticsLogsEnableOnStaging() {
        // Defaults to true when never written.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("is_localytics_logs_enable", true);
    }

    public static void setLocalyticsLogsEnableOnStaging(boolean isEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("is_localytics_logs_enable", isEnable);
        editor.commit();
    }

    public static boolean isPrintSubAllAccessLogoutEnableOnStaging() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("is_print_sub_logout_enable", false);
    }

    public static void setPrintSubAllAccessLogoutEnableOnStaging(boolean isEnable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("is_print_sub_logout_enable", isEnable);
        editor.commit();
    }

    public static boolean getPrintSubAllAccessValue() {
        // Defaults to false until setPrintSubAllAccessValue stores true.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("all_access", false);
    }

    public static void setPrintSubAllAccessValue(boolean allAccessValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putBoolean("all_access", allAccessValue);
        editor.commit();
    }

    public static PrintSubCredentialModel getPrintSubUserInfo() {
        // Returns null when no user info was saved, since Gson parses the empty default to null.
        String data = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("print_sub_user_info", "");
        return new Gson().fromJson(data, PrintSubCredentialModel.class);
    }

    /**
     * Serialises and commits synchronously; a null model is stored as the JSON text null, which
     * reads back as null.
     */
    public static void setPrintSubUserInfo(PrintSubCredentialModel printSubCredentialModel) {
        Gson gson = new Gson();
        String json = gson.toJson(printSubCredentialModel);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("print_sub_user_info", json);
        editor.commit();
    }

    public static String getTempUserId() {
        // Returns an empty string when unset; the id and the token below are written by separate
        // setters with their own commits.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("temp_user", "");
    }

    public static void setTempUserId(String mTempUserId) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("temp_user", mTempUserId);
        editor.commit();

    }

    public static String getTempUserAuthToken() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("temp_user_auth_token", "");
    }

    public static void setTempUserAuthToken(String mTempUserId) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("temp_user_auth_token", mTempUserId);
        editor.commit();

    }

    public static ArrayList<String> getTextViewArrayList() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // Reads with a null default instead of an empty string; Gson returns null for null input
        // just as it does for empty input, so an unset list gives null either way.
        return new Gson().fromJson(preferences.getString("hearst_text_view", null), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Uses apply, so the change is visible in memory at once and written to disk later.
     */
    public static void saveTextViewArrayList(ArrayList<String> list) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("hearst_text_view", new Gson().toJson(list));
        editor.apply();
    }

    public static ArrayList<String> getPdfViewArrayList() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // Same as the text-view list: null when unset, otherwise a fresh ArrayList of strings.
        return new Gson().fromJson(preferences.getString("hearst_pdf_view", null), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static void savePdfViewArrayList(ArrayList<String> list) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("hearst_pdf_view", new Gson().toJson(list));
        editor.apply();
    }

    public static HashMap<String, Integer> getCarouselFragmentPosition() {
        // Shares the holder class with the free-view counts but uses its own key; returns null
        // when nothing is stored.
        String dataAsPerCarousel = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getString("carousel_position", "");
        ViewCoundHashMapHolder viewCoundHashMapHolder = new Gson().fromJson(dataAsPerCarousel, ViewCoundHashMapHolder.class);
        if (viewCoundHashMapHolder == null) {
            return null;
        }
        return viewCoundHashMapHolder.getList();
    }

    /**
     * Wraps the positions in the holder before serialising so the getter can parse them, then
     * commits synchronously.
     */
    public static void setCarouselFragmentPosition(HashMap<String, Integer> carouselFragmentPosition) {
        ViewCoundHashMapHolder viewCoundHashMapHolder = new ViewCoundHashMapHolder();
        Gson gson = new Gson();
        viewCoundHashMapHolder.setList(carouselFragmentPosition);
        String listHashMap = gson.toJson(viewCoundHashMapHolder);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
        editor.putString("carousel_position", listHashMap);
        editor.commit();

    }

    public static void clearSharedPreferenceEntry(String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor edit = preferences.edit();
        // Removes the key outright, so the next read returns the getter's default rather than an
        // empty value written by a setter; removing a key that does not exist leaves the file
        // unchanged.
        edit.remove(key);
        edit.apply();
    }

    /**
     * Forgets the signed-in customer after the server ended the session: token, sign-in flag,
     * profile, e-mail and entitlements.
     */
    public static void clearCustomerData() {
        // Each step is a separate asynchronous apply; once the flag below is written,
        // isUserAuthenticationDone reads false in this process. Unlike clearFBData, this leaves
        // the FB profile strings and the unified-login flag as they are.
        setAuthToken("");
        setIsUserAuthenticationDone(false);
        setProfileIdentifier("");
        setUsersEmailId("");
        setSavedEntitlementList("");
        setSavedFallBackEntitlementData("");
    }
}
