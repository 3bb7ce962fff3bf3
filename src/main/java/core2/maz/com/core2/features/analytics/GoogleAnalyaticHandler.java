/*
 * Records user activity (content views, playback, onboarding, registration, metering and
 * purchases) by sending events through GAMPWrapper. Events are also forwarded by reflection to
 * LocalyticsWrapper when KLOCALYTICS_APP_KEY is set, and on staging builds with logging enabled a
 * readable copy goes to logcat and the analytics file through FileManager. Timed events work in
 * pairs: a start method stores a session map (category, action, label, event value, start time in
 * milliseconds) in a static map keyed by the action string. The matching end method looks up that
 * key, sends the elapsed milliseconds and removes the entry. Labels are " | "-joined title paths
 * built by climbing the menu tree with AppFeedManager.getParent, and video watch time is also
 * persisted through PersistentManager and kept alive by a TotalWatchedTimeBeacon.
 */
package core2.maz.com.core2.features.analytics;

import android.text.TextUtils;
import android.util.Log;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SubscriptionInfo;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.beacon.TotalWatchedTimeBeacon;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so all pending sessions and the watch-time beacon are shared by every
 * caller in the process. A start on one screen can therefore be ended from another, provided the
 * same action string is used.
 */
public class GoogleAnalyaticHandler {
    /**
     * Only ever returned by getPlatformType, which chooses between these two strings from
     * AppConstants.isAmazon; the value appears only in the staging log text.
     */
    private static final String PLATFORM_TYPE_AMAZON = "Amazon-Mobile";
    private static final String PLATFORM_TYPE_ANDROID = "Android-Mobile";

    /**
     * Key under which each session map stores its start time as a decimal string of epoch
     * milliseconds. Every end method and saveWatchedTime parse it back with Long.parseLong, so it
     * must always be a valid long.
     */
    public final static String kStartTime = "StartTime";
    /**
     * Used only in the persisted video watch-time map: startVideoTimedEvent seeds it with "0",
     * saveWatchedTime overwrites it with the elapsed milliseconds, and logSavedWatchTimeEvent
     * reads it back.
     */
    private final static String kDuration = "Duration";
    /**
     * Stored only by startTimedEvent and startVideoTimedEvent, and sent as the last argument of
     * sendTimedEvent by endTimedEvent, endVideoTimedEvent and logSavedWatchTimeEvent.
     */
    private static final String kAttributeVideoId = "EventVideoId";
    /**
     * Written only when the caller passes a non-empty video type. A map started without one
     * returns null for this key when it is ended.
     */
    private static final String kVideoType = "Video_Type";
    /**
     * Holds the event value given at start, which is usually the content URL, or the image URL for
     * image sessions. End methods resend it with the elapsed time.
     */
    private static final String kAttributeValue = "EventValue";
    public static final String kAttributeCategory = "Category";
    public static final String kAttributeAction = "Action";
    public static final String kAttributeLabel = "Label";
    /**
     * Compared case-insensitively with a session's category to decide whether the persisted watch
     * time and the beacon are started (startVideoTimedEvent) or cleared and cancelled
     * (endVideoTimedEvent).
     */
    public static final String kVideoCategory = "Video";

    /**
     * Time-in-feed sessions are filled by startTimedEvent and drained by endTimedEvent. The key is
     * the action argument; for time-in-feed calls that is the feed type, which is also saved
     * through PersistentManager so endTimeInFeedEvent can find it again. The constructor argument
     * is only an initial capacity, not a limit.
     */
    private static Map<String, Map<String, String>> sessionList = new HashMap<>(5);

    /**
     * PDF view sessions, keyed by names such as "PDF View (Locked)" or "PDF View (Offline)".
     * Starting the same name twice replaces the earlier entry, so only the latest start time is
     * measured.
     */
    private static Map<String, Map<String, String>> pdfSessionList = new HashMap<>(4);

    /**
     * Video, live and autoplay sessions keyed by their action text. Several entries can be open at
     * once for one playback, for example a lock-state entry plus an autoplay entry.
     */
    private static Map<String, Map<String, String>> videoSessionList = new HashMap<>(5);

    /**
     * Created lazily by startWatchedTimeBeacon and reused while non-null. cancelWatchedTimeBeacon
     * sets it back to null, so the next video start builds a new instance.
     */
    private static TotalWatchedTimeBeacon totalWatchedTimeBeacon;

    /**
     * Audio sessions keyed by action, for example "Audio Play (Unlocked)" or "Audio Autoplay
     * (Search - Locked)".
     */
    private static Map<String, Map<String, String>> audioSessionList = new HashMap<>(4);

    /**
     * Onboarding sessions, started by the public startOnBoardingTimedEvent and ended by
     * endOnBoardingTimedEvent with the same action string.
     */
    private static Map<String, Map<String, String>> onBoardingSessionList = new HashMap<>(4);

    /**
     * Image view sessions, filled by startImageOpenTimedEvent and drained by
     * endImageOpenedTimedEvent.
     */
    private static Map<String, Map<String, String>> imageOpenSessionList = new HashMap<>(4);

    /**
     * Article view and in-article link sessions, filled by startArticleViewTimedEvent and drained
     * by endArticleViewTimedEvent.
     */
    private static Map<String, Map<String, String>> articleSessionList = new HashMap<>(4);

    /**
     * Opens a time-in-feed session under category "Time In Feed". The feed type becomes the map
     * key and the action, and the caller's Action argument is passed into startTimedEvent's
     * videoType slot, so it is stored under kVideoType and resent when the session ends. A null
     * menu does nothing. An empty eventValue falls back to the menu's content URL.
     */
    public static void TimeInFeedStartLogEvent(Menu menu, String type, String Action, String eventValue, String videoId) {
        if (menu == null) {
            return;
        }

        String label_string = getCompletePath(menu);
        // The type is persisted before the session starts so endTimeInFeedEvent can later end
        // exactly this key without the caller supplying it again.
        PersistentManager.setMparticleMeteringCategoryInfo(type);
        startTimedEvent("Time In Feed", type, label_string, AppUtils.isEmpty(eventValue) ? menu.getContentUrl() : eventValue, Action, videoId);
    }

    /**
     * Called only from endVideoTimedEvent when a Video-category session ends. Nulling the field
     * after cancel makes the next startWatchedTimeBeacon create a fresh beacon instead of
     * restarting the cancelled one.
     */
    private static void cancelWatchedTimeBeacon() {
        if (totalWatchedTimeBeacon != null) {
            totalWatchedTimeBeacon.cancel();
            totalWatchedTimeBeacon = null;
        }
    }

    /**
     * Public alias that returns exactly what getCompletePath(Menu) builds.
     */
    public static String createLabelFromMenu(Menu item) {
        return getCompletePath(item);
    }

    /**
     * Ends one article session by name. It returns quietly when no session is stored. Otherwise it
     * sends end minus start in milliseconds, forwards the session to LocalyticsWrapper when a key
     * is configured, writes a staging log, and removes the entry so a second end with the same
     * name does nothing. For example, a start of 1,000,000 and an end of 1,004,500 send 4500,
     * while the staging text shows 4 because it divides by 1000 in integer arithmetic.
     */
    private static void endArticleViewTimedEvent(String eventName) {
        if (articleSessionList.get(eventName) == null) {
            return;
        }

        Map<String, String> sessionData = articleSessionList.get(eventName);
        long startTime = Long.parseLong(sessionData.get(kStartTime));
        long endTime = Calendar.getInstance().getTimeInMillis();
        long diffTime = endTime - startTime;
        // The two empty strings fill the video type and video id slots, which article sessions
        // never record.
        GAMPWrapper.getInstance().sendTimedEvent(sessionData.get(kAttributeCategory), sessionData.get(kAttributeAction), sessionData.get(kAttributeLabel), diffTime, sessionData.get(kAttributeValue), "", "");
        // The LocalyticsWrapper method is looked up by name and exact parameter types on every
        // call. A missing class or method, or a failure inside it, is printed and swallowed, so
        // the send above has already happened and the session is still removed below.
        if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
            try {
                Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                Method localyticsMethod = aClass.getDeclaredMethod("sendEndTimeEventToLocalytics", Map.class, long.class, long.class, long.class);
                localyticsMethod.invoke(aClass, sessionData, diffTime, startTime, endTime);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Both the persisted staging-log switch and the build's IS_STAGING flag must be true;
        // otherwise nothing is written to logcat or the analytics file.
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : endArticleViewTimedEvent ]," +
                    "\n[ eventName : " + eventName + " ]," +
                    "\n[ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ]," +
                    "\n[ End Time : " + DateUtils.convertLongToDate(endTime, "dd/MM/yyyy hh:mm:ss") + " ]," +
                    "\n[ label : " + sessionData.get(kAttributeLabel) + " ]," +
                    "\n[ EventValue : " + sessionData.get(kAttributeValue) + " ]," +
                    "\n[ Difference Time : " + diffTime / 1000 + " ]," +
                    "\n[ PlatformType : " + getPlatformType() + " ] \n\n";

            Log.e("Analytics", content);
            FileManager.appendTextInAnalyticsFile(content);
        }

        // Removal comes after every send and log so the map entry is still readable for them.
        // Removing it earlier would not change what is sent, because sessionData keeps a reference
        // to the map.
        articleSessionList.remove(eventName);
    }

    /**
     * Public end for an audio session. It follows the same look-up, send, forward, log and remove
     * steps as endArticleViewTimedEvent. A name that was never started, or was already ended,
     * returns at once.
     */
    public static void endAudioTimedEvent(String eventName) {
        if (audioSessionList.get(eventName) == null) {
            return;
        }

        Map<String, String> sessionData = audioSessionList.get(eventName);
        long startTime = Long.parseLong(sessionData.get(kStartTime));
        long endTime = Calendar.getInstance().getTimeInMillis();
        long diffTime = endTime - startTime;
        GAMPWrapper.getInstance().sendTimedEvent(sessionData.get(kAttributeCategory), sessionData.get(kAttributeAction), sessionData.get(kAttributeLabel), diffTime, sessionData.get(kAttributeValue), "", "");
        if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
            try {
                Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                Method localyticsMethod = aClass.getDeclaredMethod("sendEndTimeEventToLocalytics", Map.class, long.class, long.class, long.class);
                localyticsMethod.invoke(aClass, sessionData, diffTime, startTime, endTime);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "[ Method Name : endAudioTimedEvent]," +
                    "\n [ Duplicate -> eventName for testing purpose " + eventName + " ]," +
                    "\n [ action : " + sessionData.get(kAttributeAction) + " ]," +
                    "\n [ Category : " + sessionData.get(kAttributeCategory) + " ]," +
                    "\n [ label : " + sessionData.get(kAttributeLabel) + " ]," +
                    "\n [ EventValue : " + sessionData.get(kAttributeValue) + " ]," +
                    "\n [ PlatformType : " + getPlatformType() + " ," +
                    "\n [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ]," +
                    "\n [ End Time : " + DateUtils.convertLongToDate(endTime, "dd/MM/yyyy hh:mm:ss") + " ]," +
                    "\n [ Difference Time : " + diffTime / 1000 + " ] \n\n";

            Log.e("Analytics", content);
            // A second, shorter logcat line that records just the label, in addition to the full
            // block above.
            Log.d("AudioSessionList", "endAudioTimedEvent: " + sessionData.get(kAttributeLabel));
            FileManager.appendTextInAnalyticsFile(content);
        }

        audioSessionList.remove(eventName);
    }

    /**
     * Ends an image session the same way, but builds the staging text through getContent, which
     * also writes it to logcat before it is appended to the analytics file.
     */
    private static void endImageOpenedTimedEvent(String eventName) {
        if (imageOpenSessionList.get(eventName) == null) {
            return;
        }

        Map<String, String> sessionData = imageOpenSessionList.get(eventName);
        long startTime = Long.parseLong(sessionData.get(kStartTime));
        long endTime = Calendar.getInstance().getTimeInMillis();
        long diffTime = endTime - startTime;
        GAMPWrapper.getInstance().sendTimedEvent(sessionData.get(kAttributeCategory), sessionData.get(kAttributeAction), sessionData.get(kAttributeLabel), diffTime, sessionData.get(kAttributeValue), "", "");
        if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
            try {
                Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                Method localyticsMethod = aClass.getDeclaredMethod("sendEndTimeEventToLocalytics", Map.class, long.class, long.class, long.class);
                localyticsMethod.invoke(aClass, sessionData, diffTime, startTime, endTime);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            FileManager.appendTextInAnalyticsFile(getContent("endImageOpenedTimedEvent", startTime, endTime, diffTime, sessionData));
        }
        imageOpenSessionList.remove(eventName);
    }

    /**
     * Public end for an onboarding session started by startOnBoardingTimedEvent. The action string
     * is the key, so both calls must pass identical text, including case.
     */
    public static void endOnBoardingTimedEvent(String eventName) {
        if (onBoardingSessionList.get(eventName) == null) {
            return;
        }

        Map<String, String> sessionData = onBoardingSessionList.get(eventName);
        long startTime = Long.parseLong(sessionData.get(kStartTime));
        long endTime = Calendar.getInstance().getTimeInMillis();
        long diffTime = endTime - startTime;
        GAMPWrapper.getInstance().sendTimedEvent(sessionData.get(kAttributeCategory), sessionData.get(kAttributeAction), sessionData.get(kAttributeLabel), diffTime, sessionData.get(kAttributeValue), "", "");
        if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
            try {
                Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                Method localyticsMethod = aClass.getDeclaredMethod("sendEndTimeEventToLocalytics", Map.class, long.class, long.class, long.class);
                localyticsMethod.invoke(aClass, sessionData, diffTime, startTime, endTime);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "[ Method Name : endOnBoardingTimedEvent]," +
                    "\n [ Duplicate -> eventName for testing purpose " + eventName + " ]," +
                    "\n [ action : " + sessionData.get(kAttributeAction) + " ]," +
                    "\n [ Category : " + sessionData.get(kAttributeCategory) + " ]," +
                    "\n [ label : " + sessionData.get(kAttributeLabel) + " ]," +
                    "\n [ EventValue : " + sessionData.get(kAttributeValue) + " ]," +
                    "\n [ PlatformType : " + getPlatformType() + " ," +
                    "\n [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ]," +
                    "\n [ End Time : " + DateUtils.convertLongToDate(endTime, "dd/MM/yyyy hh:mm:ss") + " ]," +
                    "\n [ Difference Time : " + diffTime / 1000 + " ] \n\n";

            Log.e("Analytics", content);
            Log.d("OnBoardingSessionList", "endOnBoardingTimedEvent: " + sessionData.get(kAttributeLabel));
            FileManager.appendTextInAnalyticsFile(content);
        }
        onBoardingSessionList.remove(eventName);
    }

    /**
     * Ends a PDF session. A non-empty eventValue replaces the stored value only in the GAMPWrapper
     * send. LocalyticsWrapper and the staging log still receive the value stored at start.
     * setPdfEndTime always passes "", so in practice the stored value is sent.
     */
    private static void endPdfTimedEvent(String eventName, String eventValue) {
        if (pdfSessionList.get(eventName) == null) {
            return;
        }

        Map<String, String> sessionData = pdfSessionList.get(eventName);
        eventValue = AppUtils.isEmpty(eventValue) ? sessionData.get(kAttributeValue) : eventValue;

        long startTime = Long.parseLong(sessionData.get(kStartTime));
        long endTime = Calendar.getInstance().getTimeInMillis();
        long diffTime = endTime - startTime;
        GAMPWrapper.getInstance().sendTimedEvent(sessionData.get(kAttributeCategory), sessionData.get(kAttributeAction), sessionData.get(kAttributeLabel), diffTime, eventValue, "", "");
        if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
            try {
                Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                Method localyticsMethod = aClass.getDeclaredMethod("sendEndTimeEventToLocalytics", Map.class, long.class, long.class, long.class);
                localyticsMethod.invoke(aClass, sessionData, diffTime, startTime, endTime);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }


        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            FileManager.appendTextInAnalyticsFile(getContent("endPdfTimedEvent", startTime, endTime, diffTime, sessionData));
        }

        pdfSessionList.remove(eventName);
    }

    /**
     * Ends the time-in-feed session whose type was saved by TimeInFeedStartLogEvent or
     * loggedTimeInFeedEventForContentAsSection. The saved type is cleared even when no session
     * existed under it, so a second call finds an empty type and does nothing.
     */
    public static void endTimeInFeedEvent() {
        String type = PersistentManager.getMparticleMeteringCategoryInfo();
        if (!TextUtils.isEmpty(type)) {
            endTimedEvent(type);
            PersistentManager.setMparticleMeteringCategoryInfo("");
        }
    }

    /**
     * Ends a session from sessionList. Unlike the other end methods it resends the stored video
     * type and video id. A session started without a video type sends null in that slot, because
     * the key was never written.
     */
    public static void endTimedEvent(String eventName) {
        if (sessionList.get(eventName) == null) {
            return;
        }

        Map<String, String> sessionData = sessionList.get(eventName);
        long startTime = Long.parseLong(sessionData.get(kStartTime));
        long endTime = Calendar.getInstance().getTimeInMillis();
        long diffTime = endTime - startTime;

        GAMPWrapper.getInstance().sendTimedEvent(sessionData.get(kAttributeCategory), sessionData.get(kAttributeAction), sessionData.get(kAttributeLabel), diffTime, sessionData.get(kAttributeValue), sessionData.get(kVideoType), sessionData.get(kAttributeVideoId));
        if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
            try {
                Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                Method localyticsMethod = aClass.getDeclaredMethod("sendEndTimeEventToLocalytics", Map.class, long.class, long.class, long.class);
                localyticsMethod.invoke(aClass, sessionData, diffTime, startTime, endTime);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            FileManager.appendTextInAnalyticsFile(getContent("endTimedEvent", startTime, endTime, diffTime, sessionData));
        }

        sessionList.remove(eventName);
    }

    /**
     * Ends a video session. The videoId argument is sent in the slot where endTimedEvent sends the
     * stored video type, and the stored video id goes in the last slot. The method returns before
     * any watch-time cleanup when no session exists under eventName.
     */
    public static void endVideoTimedEvent(String eventName, String videoId) {
        Log.d("TotalWatchedTime", "endVideoTimedEvent: ");
        if (videoSessionList.get(eventName) == null) {
            return;
        }

        Map<String, String> sessionData = videoSessionList.get(eventName);
        long startTime = Long.parseLong(sessionData.get(kStartTime));
        long endTime = Calendar.getInstance().getTimeInMillis();

        long diffTime = endTime - startTime;
        GAMPWrapper.getInstance().sendTimedEvent(sessionData.get(kAttributeCategory), sessionData.get(kAttributeAction), sessionData.get(kAttributeLabel), diffTime, sessionData.get(kAttributeValue), videoId, sessionData.get(kAttributeVideoId));
        if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
            try {
                Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                Method localyticsMethod = aClass.getDeclaredMethod("sendEndTimeEventToLocalytics", Map.class, long.class, long.class, long.class);
                localyticsMethod.invoke(aClass, sessionData, diffTime, startTime, endTime);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "[ Method Name : endVideoTimedEvent]," +
                    "\n [ Duplicate -> eventName for testing purpose " + eventName + " ]," +
                    "\n [ action : " + sessionData.get(kAttributeAction) + " ]," +
                    "\n [ Category : " + sessionData.get(kAttributeCategory) + " ]," +
                    "\n [ label : " + sessionData.get(kAttributeLabel) + " ]," +
                    "\n [ EventValue : " + sessionData.get(kAttributeValue) + " ]," +
                    "\n [ PlatformType : " + getPlatformType() + " ," +
                    "\n [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ]," +
                    "\n [ End Time : " + DateUtils.convertLongToDate(endTime, "dd/MM/yyyy hh:mm:ss") + " ]," +
                    "\n [ Difference Time : " + diffTime / 1000 + " ] \n\n";

            Log.e("Analytics", content);

            FileManager.appendTextInAnalyticsFile(content);
        }
        videoSessionList.remove(eventName);
        // For Video-category sessions the persisted watch-time map is reset to empty and the
        // beacon is cancelled. A later logSavedWatchTimeEvent then finds nothing to resend for
        // this playback.
        if (kVideoCategory.equalsIgnoreCase(sessionData.get(kAttributeCategory))) {
            PersistentManager.saveVideoWatchedTime(new HashMap<>());
            cancelWatchedTimeBeacon();
        }
    }

    /**
     * Picks the purchase action text from the item's metering state. With metering, viewedCount 0
     * gives "Inactive", otherwise a remaining count of 0 gives "Expired", else "Active". Without
     * metering, the allowance is the menu's timed seconds times 1000 minus the stored unlocked
     * time. For example, timed 30 with stored "30000" gives 0 and "Inactive", while stored "12000"
     * gives 18000 and "Active". Stored "Expired" yields a non-zero value when timed is non-zero,
     * and is then forced to "Expired".
     */
    private static String getActionForPurchases(Menu menu) {
        int noTimeSec = 0;
        if (menu != null && menu.getMenuAccess() != null) {
            noTimeSec = menu.getMenuAccess().getTimed();
        }

        // Seconds are converted to milliseconds so the figure can be compared with the stored
        // unlocked time, which the subtraction below treats as milliseconds.
        int noTimeMil = noTimeSec * 1000;
        int noTime;
        if (MeteringManager.isMeteringExist()) {
            noTime = MeteringManager.getFreeViewsCount();
        } else {
            noTime = noTimeMil;
        }
        // The identifier is read without a null check, so callers must pass a non-null menu even
        // though the timed lookup above tolerates null.
        String feedUnLockedTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        String stringIntegerValue = feedUnLockedTime;
        // "Expired" and "Locked" are status words rather than numbers, so they are blanked to
        // count as zero consumed time. Any other non-numeric stored text makes Integer.parseInt
        // below throw NumberFormatException.
        if ("Expired".equalsIgnoreCase(stringIntegerValue) || "Locked".equalsIgnoreCase(stringIntegerValue)) {
            stringIntegerValue = "";
        }

        int value;
        if (MeteringManager.isMeteringExist()) {
            value = MeteringManager.getViewedCount();
        } else {
            value = noTime - (TextUtils.isEmpty(stringIntegerValue) ? 0 : Integer.parseInt(stringIntegerValue));
        }

        if (value == 0) {
            return "Single Purchase - CTA (Inactive)";
        } else {
            if (MeteringManager.isMeteringExist()) {
                // With metering the second test uses the remaining free views, not the viewed
                // count. An item with views used but none left reports "Expired".
                value = MeteringManager.getRemaningFreeAccessCount();
            } else if ("Expired".equalsIgnoreCase(feedUnLockedTime)) {
                value = 0;
            }

            if (value == 0) {
                return "Single Purchase - CTA (Expired)";
            } else {
                return "Single Purchase - CTA (Active)";
            }
        }
    }

    /**
     * Same decision as getActionForPurchases, returning the "Sub Purchase - CTA" texts instead.
     * Worked case without metering: timed 0 and nothing stored give 0 − 0 = 0 and "Sub Purchase -
     * CTA (Inactive)".
     */
    private static String getActionForSubscription(Menu menu) {
        int noTimeSec = 0;
        if (menu != null && menu.getMenuAccess() != null) {
            noTimeSec = menu.getMenuAccess().getTimed();
        }

        int noTimeMil = noTimeSec * 1000;
        int noTime;
        if (MeteringManager.isMeteringExist()) {
            noTime = MeteringManager.getFreeViewsCount();
        } else {
            noTime = noTimeMil;
        }
        String feedUnLockedTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        String stringIntegerValue = feedUnLockedTime;
        if ("Expired".equalsIgnoreCase(stringIntegerValue) || "Locked".equalsIgnoreCase(stringIntegerValue)) {
            stringIntegerValue = "";
        }

        int value;
        if (MeteringManager.isMeteringExist()) {
            value = MeteringManager.getViewedCount();
        } else {
            value = noTime - (TextUtils.isEmpty(stringIntegerValue) ? 0 : Integer.parseInt(stringIntegerValue));
        }

        if (value == 0) {
            return "Sub Purchase - CTA (Inactive)";
        } else {
            if (MeteringManager.isMeteringExist()) {
                value = MeteringManager.getRemaningFreeAccessCount();
            } else if ("Expired".equalsIgnoreCase(feedUnLockedTime)) {
                value = 0;
            }

            if (value == 0) {
                return "Sub Purchase - CTA (Expired)";
            } else {
                return "Sub Purchase - CTA (Active)";
            }
        }
    }

    /**
     * Builds a root-first path ending at the item. Say "Episode" has parent "Season", whose parent
     * "Show" has none. The list fills as [Season, Show], "Episode" is inserted at the front, and
     * reversing gives "Show | Season | Episode". A parent with an empty identifier yields just the
     * item's title. If an ancestor has the same title as the item, the title appears only once.
     */
    public static String getCompletePath(Menu item) {
        ArrayList<String> list = new ArrayList<>();
        Menu parent = getParent(item);
        String currentTitle = Utils.getTitleForAnalytics(item);
        if (parent == null) {
            list.add(currentTitle);
        } else if (!TextUtils.isEmpty(parent.getIdentifier())) {
            recursiveCheckParent(parent, list);
        }
        if (!list.contains(currentTitle)) {
            list.add(0, currentTitle);
        }
        // Titles are collected nearest-first while climbing, so reversing puts the root at the
        // start of the joined label.
        Collections.reverse(list);
        String label_string = TextUtils.join(" | ", list);
        // The persisted item title is appended only when it is non-empty and not already a
        // substring of the path. A title of "Season" would therefore be skipped for "Show | Season
        // | Episode".
        if (!TextUtils.isEmpty(PersistentManager.getItemTitle()) && !label_string.contains(PersistentManager.getItemTitle())) {
            label_string = label_string + " | " + PersistentManager.getItemTitle();
        }
        return label_string;
    }

    /**
     * Same walk as getCompletePath(Menu), but the last segment is the Item's title while the
     * ancestors come from the menu. setVideoStartTimeEvent uses this to label a trailer under its
     * parent menu's path.
     */
    public static String getCompletePath(Menu item, Item item1) {
        ArrayList<String> list = new ArrayList<>();
        Menu parent = getParent(item);
        String currentTitle = Utils.getTitleForAnalytics(item1);
        if (parent == null) {
            list.add(currentTitle);
        } else if (!TextUtils.isEmpty(parent.getIdentifier())) {
            recursiveCheckParent(parent, list);
        }
        if (!list.contains(currentTitle)) {
            list.add(0, currentTitle);
        }
        Collections.reverse(list);
        String label_string = TextUtils.join(" | ", list);
        if (!TextUtils.isEmpty(PersistentManager.getItemTitle()) && !label_string.contains(PersistentManager.getItemTitle())) {
            label_string = label_string + " | " + PersistentManager.getItemTitle();
        }
        return label_string;
    }

    /**
     * Formats the shared staging block for the end methods that use it, logs it to logcat, and
     * returns it for the caller to append. Elapsed time is shown in whole seconds, so 4500 ms
     * appears as 4.
     */
    private static String getContent(String method, long startTime, long endTime, long diffTime, Map<String, String> sessionData) {
        String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                "\n[ Method Name : " + method + " ]," +
                "\n [ action : " + sessionData.get(kAttributeAction) + " ]," +
                "\n [ Category : " + sessionData.get(kAttributeCategory) + " ]," +
                "\n [ label : " + sessionData.get(kAttributeLabel) + " ]," +
                "\n [ EventValue : " + sessionData.get(kAttributeValue) + " ]," +
                "\n [ PlatformType : " + getPlatformType() + " ," +
                "\n [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ]," +
                "\n [ End Time : " + DateUtils.convertLongToDate(endTime, "dd/MM/yyyy hh:mm:ss") + " ]," +
                "\n [ Difference Time : " + diffTime / 1000 + " ] \n\n";
        Log.e("Analytics", content);
        return content;
    }

    /**
     * Path for an Item rather than a Menu. For item "Clip" under parent "Show" with no further
     * parent, the list becomes [Clip, Show] and reverses to "Show | Clip". With no parent found,
     * an empty string is appended after the title, so the reversed path begins with an empty
     * segment. A null item returns null before any lookup.
     */
    public static String getItemPath(Item item) {
        ArrayList<String> list = new ArrayList<>();
        if (item == null) {
            return null;
        }

        String currentTitle = Utils.getTitleForAnalytics(item);

        list.add(currentTitle);
        Menu parent = AppFeedManager.getParent(item.getIdentifier());
        // The parent title is computed before the null check, so Utils.getTitleForAnalytics also
        // receives null when there is no parent. Its result is prepended unless the list already
        // contains it.
        String parentTitle = Utils.getTitleForAnalytics(parent);
        if (parent == null) {
            list.add("");
        } else if (!TextUtils.isEmpty(parent.getIdentifier())) {
            recursiveCheckParent(parent, list);
        }
        if (!list.contains(parentTitle)) {
            list.add(0, parentTitle);
        }
        Collections.reverse(list);
        return TextUtils.join(" | ", list);
    }

    /**
     * Returns the same " | " path as getCompletePath(Menu), without the persisted item-title
     * suffix, and also updates the shared breadcrumb list AppConstants.item_path_from_app. A null
     * menu returns null and leaves the breadcrumb alone.
     */
    public static String getItemPath(Menu item) {
        ArrayList<String> list = new ArrayList<>();
        if (item == null) {
            return null;
        }

        Menu parent = getParent(item);
        String currentTitle = Utils.getTitleForAnalytics(item);
        if (parent == null) {
            list.add(currentTitle);
        } else if (!TextUtils.isEmpty(parent.getIdentifier())) {
            recursiveCheckParent(parent, list);
        }

        if (!list.contains(currentTitle)) {
            list.add(0, currentTitle);
        }

        Collections.reverse(list);
        String label_string = TextUtils.join(" | ", list);

        // The breadcrumb always starts with the app name. It is seeded here whenever
        // AppUtils.isEmpty reports the list empty, so the loop below can start at index 1.
        if (AppUtils.isEmpty(AppConstants.item_path_from_app)) {
            AppConstants.item_path_from_app.add(AppConfig.kAppName);
        }
        // A top-level item (path of one title) replaces everything after the app name. If only the
        // root is present, the title is appended; otherwise the list is cut back to index 0 first.
        // For example, [App, News, Story] with path [Sports] becomes [App, Sports].
        if (AppConstants.item_path_from_app.size() == 1 && list.size() == 1) {
            AppConstants.item_path_from_app.add(list.get(0));
        } else if (list.size() == 1) {
            AppConstants.item_path_from_app = getSubArrayList(AppConstants.item_path_from_app, 0, 0);
            AppConstants.item_path_from_app.add(list.get(0));
        } else if (list.size() == 2) {
            Boolean flag_item_exists = false;
            for (int i = 1; i < AppConstants.item_path_from_app.size(); i++) {
                if (TextUtils.equals(AppConstants.item_path_from_app.get(i), list.get(0))) {
                    AppConstants.item_path_from_app = getSubArrayList(AppConstants.item_path_from_app, 0, i);
                    AppConstants.item_path_from_app.add(list.get(1));
                    flag_item_exists = true;
                    break;
                }
            }
            if (flag_item_exists == false)
                AppConstants.item_path_from_app.addAll(list);
        }

        TextUtils.join("/", AppConstants.item_path_from_app);
        return label_string;
    }

    /**
     * Resolves an identifier to a Menu. It tries AppFeedManager.getItem first, then the modular
     * list under the item's parent. Matching there ignores case and the loop does not stop early,
     * so the last match wins. The result may still be null when neither lookup finds the
     * identifier.
     */
    private static Menu getMenuItem(String identifier) {
        Menu menu = AppFeedManager.getItem(identifier);

        if (menu == null) {
            //checking if any item exists in modular
            Menu modularMenu = AppFeedManager.getParent(identifier);
            if (modularMenu != null) {
                List<Menu> dynamicList = AppFeedManager.getModularMenuList(modularMenu.getIdentifier());
                for (Menu dynamicMenu : dynamicList) {
                    if (identifier.equalsIgnoreCase(dynamicMenu.getIdentifier())) {
                        menu = dynamicMenu;
                    }
                }
            }
        }

        return menu;
    }

    /**
     * Returns null for a null item or an empty identifier, which is what stops the upward walk in
     * the path builders.
     */
    private static Menu getParent(Menu item) {
        if (item == null || TextUtils.isEmpty(item.getIdentifier())) {
            return null;
        }

        return AppFeedManager.getParent(item.getIdentifier());
    }

    public static String getPlatformType() {
        if (AppConstants.isAmazon) {
            return PLATFORM_TYPE_AMAZON;
        } else {
            return PLATFORM_TYPE_ANDROID;
        }
    }

    /**
     * Copies elements from index 0 through bound inclusive into a new list and stops at the
     * source's end. Bound 0 keeps only the root, and bound 2 on a two-element list copies both.
     * The source list is not modified.
     */
    private static ArrayList<String> getSubArrayList(ArrayList<String> list, int start, int bound) {
        ArrayList<String> subList = new ArrayList<>();
        for (int i = 0; i <= bound; i++) {
            if (i < list.size())
                subList.add(list.get(i));
        }

        return subList;
    }

    /**
     * Looks up the configured price of the subscription whose IAP identifier matches, ignoring
     * case; the first match wins. It returns 0 for an empty identifier, a missing feed, no
     * subscriptions, or no match. transactionEvent uses it only when the billing price is not
     * positive.
     */
    public static float getSubscriptionPrice(String identifier) {
        Feed feed = CachingManager.getAppFeed();
        if (TextUtils.isEmpty(identifier)) {
            return 0;
        } else if (feed == null) {
            return 0;
        } else if (feed.getSubscriptions() == null || feed.getSubscriptions().size() == 0) {
            return 0;
        } else {
            for (Subscriptions subscriptions : feed.getSubscriptions()) {
                if (subscriptions.getIap() != null) {
                    String appSubscriptionIdentifier = subscriptions.getIap().getIdentifier();
                    if (!TextUtils.isEmpty(appSubscriptionIdentifier) && identifier.equalsIgnoreCase(appSubscriptionIdentifier)) {
                        return subscriptions.getIap().getPrice();
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Turns a purchased SKU into the duration text that AppUtils.getDuration produces for the
     * first subscription whose IAP identifier matches, ignoring case. "default" is returned when
     * the identifier is empty, the feed or its subscriptions are missing or empty, or nothing
     * matches.
     */
    private static String getSubscriptionType(String identifier) {
        String subscriptionType = "default";
        if (!TextUtils.isEmpty(identifier) && CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getSubscriptions() != null && CachingManager.getAppFeed().getSubscriptions().size() > 0) {
            List<Subscriptions> subscriptionsList = CachingManager.getAppFeed().getSubscriptions();
            if (subscriptionsList != null) {
                for (Subscriptions subscriptions : subscriptionsList) {
                    if (subscriptions.getIap() != null && subscriptions.getIap().getIdentifier().equalsIgnoreCase(identifier)) {
                        subscriptionType = AppUtils.getDuration(subscriptions.getDuration());
                        break;
                    }
                }
            }
            return subscriptionType;
        }

        return subscriptionType;
    }

    /**
     * Sends one untimed event. The label has every "&" replaced with "and", so "Tom & Jerry"
     * becomes "Tom and Jerry". The other arguments pass through unchanged. When localytics is
     * true, category, action and the rewritten label are also forwarded. The start methods pass
     * false, so their opening hit goes only to GAMPWrapper.
     */
    public static void logEvent(String category, String Action, String label, boolean localytics, String eventValue, String videoType, String videoId) {
        label = !AppUtils.isEmpty(label) ? label.replace("&", "and") : label;
        GAMPWrapper.getInstance().sendEventData(category, Action, label, eventValue, videoType, videoId);
        if (localytics) {
            try {
                Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                Method localyticsMethod = aClass.getDeclaredMethod("logEventToLocalytics", String.class, String.class, String.class);
                localyticsMethod.invoke(aClass, category, Action, label);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String content = "[ Method Name : logEventToGA ]," +
                    "\n[ Category Name : " + category + " ]," +
                    "\n[ action : " + Action + " ]," +
                    "\n[ EventValue : " + eventValue + " ]" +
                    "\n[ label :  " + label + " ]," +
                    "\n[ PlatformType : " + getPlatformType() + " ] \n\n";

            Log.e("Analytics-screen", content);
            FileManager.appendTextInAnalyticsFile(content);
        }
    }

    /**
     * Onboarding variant. It applies the same "&" rewrite, sends through sendOnBoardingEventData,
     * and forwards nothing to LocalyticsWrapper.
     */
    public static void logEventOnBoarding(String category, String Action, String label) {
        if (!AppUtils.isEmpty(label)) {
            label = label.replace("&", "and");
        }
        GAMPWrapper.getInstance().sendOnBoardingEventData(category, Action, label);

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String content = "[ Method Name : logEventOnBoarding ]," +
                    "\n[ Category Name : " + category + " ]," +
                    "\n[ action : " + Action + " ]," +
                    "\n[ label :  " + label + " ]," +
                    "\n[ PlatformType : " + getPlatformType() + " ] ," +
                    "\n[ Custom Dimension :  Onboarding]\n\n";

            Log.e("Analytics-screen", content);
            FileManager.appendTextInAnalyticsFile(content);
        }
    }

    /**
     * Three-argument form. The label argument is passed in sendEventData's event-value position,
     * and the label position receives "". LocalyticsWrapper receives only category and action.
     * Unlike logEvent, the label is not rewritten.
     */
    public static void logEventToGA(String category, String Action, String label) {
        GAMPWrapper.getInstance().sendEventData(category, Action, "", label, "", "");
        if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
            try {
                Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                Method localyticsMethod = aClass.getDeclaredMethod("logEventToLocalytics", String.class, String.class);
                localyticsMethod.invoke(aClass, category, Action);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n [ Method Name : logEventToGA ]," +
                    "\n[ Category Name : " + category + " ]," +
                    "\n[ action : " + Action + " ]," +
                    "\n,[ PlatformType : " + getPlatformType() + " ]\n\n";

            Log.e("Analytics", content);
            FileManager.appendTextInAnalyticsFile(content);
        }
    }

    /**
     * Always passes true for forwarding, so a LocalyticsWrapper call is attempted whether or not
     * KLOCALYTICS_APP_KEY is set. The video type is always "".
     */
    public static void logEventToGA(String category, String Action, String label, String eventValue, String eventVideoId) {
        logEvent(category, Action, label, true, eventValue, "", eventVideoId);
    }

    /**
     * Resends a video watch time that an earlier run persisted. The stored kDuration must parse as
     * a long, and a duration of 0 or less is not sent; a session that saveWatchedTime never
     * updated still holds the seeded "0". The persisted map is cleared in every case, so each
     * saved duration is sent at most once.
     */
    public static void logSavedWatchTimeEvent() {
        Log.d("TotalWatchedTime: ", "logSavedWatchTimeEvent: ");
        Map<String, String> videoSessionData = PersistentManager.getVideoWatchedTime();
        if (videoSessionData != null && !videoSessionData.isEmpty()) {
            long diffTime = Long.parseLong(videoSessionData.get(kDuration));
            String videoType = videoSessionData.get(kVideoType);

            if (diffTime > 0) {
                GAMPWrapper.getInstance().sendTimedEvent(videoSessionData.get(kAttributeCategory), videoSessionData.get(kAttributeAction), videoSessionData.get(kAttributeLabel), diffTime, videoSessionData.get(kAttributeValue), videoType, videoSessionData.get(kAttributeVideoId));
            }
        }

        PersistentManager.saveVideoWatchedTime(new HashMap<>());
    }

    /**
     * Sends only the screen name. The staging block records it with no timestamp of the view
     * beyond the log line's own.
     */
    public static void logScreenView(String scName, String eventValue) {
        GAMPWrapper.getInstance().sendScreenData(scName);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : logScreenView ]," +
                    "\n[ ScreenName: " + scName + " ]," +
                    "\n[ PlatformType : " + getPlatformType() + " ] \n\n";

            Log.e("Analytics-screen", content);
            FileManager.appendTextInAnalyticsFile(content);
        }
    }

    /**
     * Opens a time-in-feed session whose label is built from the parent menu rather than the menu
     * path. Parent title "Shows" and feed title "Daily" give "Shows | Daily"; a missing title
     * gives " | Daily", and a null parent gives "". As in TimeInFeedStartLogEvent, eventName lands
     * in the video type slot.
     */
    public static void loggedTimeInFeedEventForContentAsSection(Menu menu, String subType, Menu parentMenu, String eventName, String eventValue, String videoId) {
        if (menu == null) {
            return;
        }

        String label_string = "";
        if (!AppUtils.isEmpty(parentMenu) && !TextUtils.isEmpty(parentMenu.getTitle())) {
            label_string = label_string + parentMenu.getTitle();
        }

        if (!AppUtils.isEmpty(parentMenu) && !TextUtils.isEmpty(parentMenu.getFeedTitle())) {
            label_string = label_string + " | " + parentMenu.getFeedTitle();
        }

        // The sub-type is persisted so endTimeInFeedEvent can end this session later under the
        // same key.
        PersistentManager.setMparticleMeteringCategoryInfo(subType);
        startTimedEvent("Time In Feed", subType, label_string, AppUtils.isEmpty(eventValue) ? menu.getContentUrl() : eventValue, eventName, videoId);
    }

    public static void meteringExpiredLogEvent(Menu menu) {
        logEventToGA("Metering", "Meter - Expired", GoogleAnalyaticHandler.getCompletePath(menu), menu.getContentUrl(), "");
    }

    /**
     * Resolves the identifier through getMenuItem, marks the persisted event action as
     * "video_exited" and cancels the streaming beacon before logging the expiry. The menu must
     * resolve, because its content URL is read when the event is sent.
     */
    public static void meteringExpiredViewLogEvent(String identifier) {
        Menu item = getMenuItem(identifier);
        String label = GoogleAnalyaticHandler.getCompletePath(item);
        PersistentManager.setEventAction("video_exited");
        AppLifecycleObserver.cancelVideoStreamingBeacon();
        logEventToGA("Metering", "Meter - Expired", label, item.getContentUrl(), "");
    }

    /**
     * Logs "Meter - Start" only when the stored unlocked time is numeric and equal to the full
     * allowance, meaning the timer has not been consumed yet. For timed 30, the allowance string
     * is "30000": stored "30000" logs, "12000" does not. The label and URL come from the parent
     * menu, not the item.
     */
    public static void meteringStartLogEvent(Menu item, Menu parent) {
        String timeStringInt = PersistentManager.getFeedUnLockedTime(item.getIdentifier());

        if (!TextUtils.isEmpty(timeStringInt) && !"Expired".equalsIgnoreCase(timeStringInt)
                && !"Locked".equalsIgnoreCase(timeStringInt)) {
            // Requires the item's menu access to be present, since its timed seconds are read here
            // without a check.
            String noTimeString = String.valueOf(item.getMenuAccess().getTimed() * 1000);

            if (!TextUtils.isEmpty(noTimeString) && timeStringInt.equalsIgnoreCase(noTimeString)) {
                logEventToGA("Metering", "Meter - Start", GoogleAnalyaticHandler.getCompletePath(parent), parent.getContentUrl(), "");
            }
        }
    }

    /**
     * Unconditional form: it logs "Meter - Start" for whatever menu the identifier resolves to,
     * with no check of the stored unlocked time.
     */
    public static void meteringStartLogEvent(String identifier) {
        Menu item = getMenuItem(identifier);
        String label = GoogleAnalyaticHandler.getCompletePath(item);
        logEventToGA("Metering", "Meter - Start", label, item.getContentUrl(), "");
    }

    /**
     * Reports a completed single purchase from the SubscriptionInfo saved before checkout, then
     * clears it so the same purchase is not reported twice. With an empty identifier nothing is
     * logged, but the info is still cleared. Otherwise it sends the CTA event, a "Purchase | path"
     * screen view and a non-subscription transaction using the stored price.
     */
    public static void purchaseLogEvent(String purchaseSkuCode) {
        SubscriptionInfo subscriptionInfo = PersistentManager.getSubscriptionInfo();

        if (subscriptionInfo == null) {
            return;
        }

        String itemPath;
        String section;
        if (!TextUtils.isEmpty(subscriptionInfo.getIdentifier())) {
            Menu item = getMenuItem(subscriptionInfo.getIdentifier());
            String category = subscriptionInfo.getCategoryName();
            String Action = getActionForPurchases(item);
            // Timed-access or metered content uses the Inactive, Expired or Active wording from
            // getActionForPurchases; everything else uses the plain "Single Purchase - CTA".
            // Either way the label prefers the feed title over the analytics title.
            if (AppUtils.isTimeAccess(item) || MeteringManager.isMeteringExist()) {
                logEventToGA(category, Action, TextUtils.isEmpty(item.getFeedTitle()) ? Utils.getTitleForAnalytics(item) : item.getFeedTitle(), item.getContentUrl(), "");
            } else {
                logEventToGA(category, "Single Purchase - CTA", TextUtils.isEmpty(item.getFeedTitle()) ? Utils.getTitleForAnalytics(item) : item.getFeedTitle(), item.getContentUrl(), "");
            }
            // Content shown as a section gets "title | feed title" instead of the climbed path.
            if (AppFeedManager.isContentAsSection(item.getIdentifier())) {
                section = Utils.getTitleForAnalytics(item);
                itemPath = section + " | " + item.getFeedTitle();
            } else {
                itemPath = getCompletePath(item);
            }
            logScreenView("Purchase | " + itemPath, "");
            transactionEvent(itemPath, purchaseSkuCode, false, subscriptionInfo.getPrice());
        }

        PersistentManager.setSubscriptionInfo(null);
    }

    /**
     * Appends the item's title and then recurses into its parent until a parent is null or has an
     * empty identifier. The list therefore ends up ordered from nearest to farthest ancestor.
     */
    private static void recursiveCheckParent(Menu item, ArrayList<String> list) {
        list.add(Utils.getTitleForAnalytics(item));
        Menu parent = getParent(item);

        if (parent != null && !TextUtils.isEmpty(parent.getIdentifier())) {
            recursiveCheckParent(parent, list);
        }
    }

    /**
     * Rounds half up to the given number of decimals by scaling by a power of ten. For example,
     * 4.567 with 2 places becomes 456.7, rounds to 457, and is returned as 4.57. Negative places
     * throw IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        long val = Math.round(value * factor);

        return (double) val / factor;
    }

    /**
     * Updates the persisted watch-time map with the milliseconds elapsed since its start time and
     * saves it again. A start at 10:00:00 saved at 10:01:30 stores "90000". Each call overwrites
     * the previous duration rather than adding to it. It does nothing when no map is persisted.
     */
    public static void saveWatchedTime() {
        Log.d("TotalWatchedTime: ", "saveWatchedTime: ");
        Map<String, String> videoSessionData = PersistentManager.getVideoWatchedTime();
        if (videoSessionData == null || videoSessionData.isEmpty())
            return;

        long startTime = Long.parseLong(videoSessionData.get(kStartTime));
        long endTime = Calendar.getInstance().getTimeInMillis();

        long diffTime = endTime - startTime;
        videoSessionData.put(kDuration, String.valueOf(diffTime));
        PersistentManager.saveVideoWatchedTime(videoSessionData);
    }

    /**
     * Sends the item's path as a screen name, prefixed with "Locked | " for locked feeds. Because
     * it goes through getItemPath(Menu), it also updates the shared breadcrumb.
     */
    public static void screenNameLogEvent(Menu item, boolean isLockedFeed) {
        String scName;
        if (isLockedFeed) {
            scName = "Locked | " + getItemPath(item);
        } else {
            scName = getItemPath(item);
        }

        GAMPWrapper.getInstance().sendScreenData(scName);

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : screenNameLogEvent ]," +
                    "\n[ ScreenName : " + scName + " ]," +
                    "\n[ PlatformType : " + getPlatformType() + " \n\n";

            Log.e("Analytics", content);
            FileManager.appendTextInAnalyticsFile(content);
        }
    }

    /**
     * Sends every read milestone up to the given percentage, so a jump straight to 80 still
     * reports the 25% and 50% steps. For example, 60 sends 25% and 50%. Only exactly 100 adds "To
     * Completion", and values below 25 or above 100 send nothing. Saved and search windows use
     * "Saved | title" or "Search | title" instead of the item path.
     */
    public static void sendArticleViewInPercentageEvent(Menu item, int percentage, boolean isSavedWindow, boolean isSearchWindow) {
        String label_string = "";
        if (isSavedWindow || isSearchWindow) {
            label_string = (isSavedWindow ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(item);
        } else {
            label_string = getItemPath(item);
        }
        if (percentage == 100) {
            logEventToGA("Article", "Article Read > 25%", label_string, item.getContentUrl(), "");
            logEventToGA("Article", "Article Read > 50%", label_string, item.getContentUrl(), "");
            logEventToGA("Article", "Article Read > 75%", label_string, item.getContentUrl(), "");
            logEventToGA("Article", "Article Read To Completion", label_string, item.getContentUrl(), "");
        } else if (percentage >= 25 && percentage < 50) {
            logEventToGA("Article", "Article Read > 25%", label_string, item.getContentUrl(), "");
        } else if (percentage >= 50 && percentage < 75) {
            logEventToGA("Article", "Article Read > 25%", label_string, item.getContentUrl(), "");
            logEventToGA("Article", "Article Read > 50%", label_string, item.getContentUrl(), "");
        } else if (percentage >= 75 && percentage < 100) {
            logEventToGA("Article", "Article Read > 25%", label_string, item.getContentUrl(), "");
            logEventToGA("Article", "Article Read > 50%", label_string, item.getContentUrl(), "");
            logEventToGA("Article", "Article Read > 75%", label_string, item.getContentUrl(), "");
        }
    }

    /**
     * Audio version of the cumulative milestone rule: 80 sends 25%, 50% and 75%, and exactly 100
     * also sends "To Completion".
     */
    public static void sendAudioPlayedInPercentageEvent(String audioLabel, int percentage, String eventValue) {
        if (percentage == 100) {
            logEventToGA("Audio", "Audio Played > 25%", audioLabel, eventValue, "");
            logEventToGA("Audio", "Audio Played > 50%", audioLabel, eventValue, "");
            logEventToGA("Audio", "Audio Played > 75%", audioLabel, eventValue, "");
            logEventToGA("Audio", "Audio Played To Completion", audioLabel, eventValue, "");
        } else if (percentage >= 25 && percentage < 50) {
            logEventToGA("Audio", "Audio Played > 25%", audioLabel, eventValue, "");
        } else if (percentage >= 50 && percentage < 75) {
            logEventToGA("Audio", "Audio Played > 25%", audioLabel, eventValue, "");
            logEventToGA("Audio", "Audio Played > 50%", audioLabel, eventValue, "");
        } else if (percentage >= 75 && percentage < 100) {
            logEventToGA("Audio", "Audio Played > 25%", audioLabel, eventValue, "");
            logEventToGA("Audio", "Audio Played > 50%", audioLabel, eventValue, "");
            logEventToGA("Audio", "Audio Played > 75%", audioLabel, eventValue, "");
        }
    }

    /**
     * The five-argument logEventToGA already forwards a three-argument call with an empty label
     * through logEvent. This block adds a second, two-argument LocalyticsWrapper call for the same
     * logout.
     */
    public static void sendLogoutEventToGA() {
        logEventToGA("Registration", "Log Out", "", "", "");
        if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
            try {
                Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                Method localyticsMethod = aClass.getDeclaredMethod("logEventToLocalytics", String.class, String.class);
                localyticsMethod.invoke(aClass, "Registration", "Log Out");
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs an unlocked-feed view under the menu's path and also updates the breadcrumb through
     * getItemPath. As with logout, LocalyticsWrapper can receive the event twice: once through
     * logEventToGA and once through the explicit call below.
     */
    public static void sendMazInternalEvent(Menu menu) {
        String itemPath = GoogleAnalyaticHandler.getItemPath(menu);
        GoogleAnalyaticHandler.logEventToGA("MAZ Internal", "Unlocked Feed - Unique Views",
                itemPath, "", "");
        if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
            try {
                Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                Method localyticsMethod = aClass.getDeclaredMethod("logEventToLocalytics", String.class, String.class, String.class);
                localyticsMethod.invoke(aClass, "MAZ Internal", "Unlocked Feed - Unique Views", itemPath);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Onboarding registration event. "login" always reports "Log In" with label "Email". "email",
     * "facebook" or "twitter" map to a capitalised label, with isNewUser true reporting "Log In"
     * and false reporting "Register". Any other value sends nothing. registerVia must be non-null,
     * as equalsIgnoreCase is called on it.
     */
    public static void sendOnBoardingRegistrationEventToGA(String registerVia, boolean isNewUser) {
        if (registerVia.equalsIgnoreCase("login")) {
            logEventOnBoarding("Registration", "Log In", "Email");
            if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
                try {
                    Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                    Method localyticsMethod = aClass.getDeclaredMethod("sendRegistrationEventToLocalytics", String.class, String.class, String.class, boolean.class);
                    localyticsMethod.invoke(aClass, "Registration", "Log In", "Email", true);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } else if (registerVia.equalsIgnoreCase("email") || registerVia.equalsIgnoreCase("facebook") || registerVia.equalsIgnoreCase("twitter")) {
            String registered = "";
            if (registerVia.equalsIgnoreCase("facebook")) {
                registered = "Facebook";
            } else if (registerVia.equalsIgnoreCase("twitter")) {
                registered = "Twitter";
            } else if (registerVia.equalsIgnoreCase("email")) {
                registered = "Email";
            }
            if (isNewUser) {
                logEventOnBoarding("Registration", "Log In", registered);
                if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
                    try {
                        Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                        Method localyticsMethod = aClass.getDeclaredMethod("sendRegistrationEventToLocalytics", String.class, String.class, String.class, boolean.class);
                        localyticsMethod.invoke(aClass, "Registration", "Log In", registered, true);
                    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                logEventOnBoarding("Registration", "Register", registered);

                if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
                    try {
                        Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                        Method localyticsMethod = aClass.getDeclaredMethod("sendRegistrationEventToLocalytics", String.class, String.class, String.class, boolean.class);
                        localyticsMethod.invoke(aClass, "Registration", "Register", registered, false);
                    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same mapping as sendOnBoardingRegistrationEventToGA, but sent through logEventToGA. Besides
     * the explicit registration call below, logEvent therefore also attempts its own
     * three-argument LocalyticsWrapper forward.
     */
    public static void sendRegistrationEventToGA(String registerVia, boolean isNewUser) {
        if (registerVia.equalsIgnoreCase("login")) {
            logEventToGA("Registration", "Log In", "Email", "", "");
            if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
                try {
                    Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                    Method localyticsMethod = aClass.getDeclaredMethod("sendRegistrationEventToLocalytics", String.class, String.class, String.class, boolean.class);
                    localyticsMethod.invoke(aClass, "Registration", "Log In", "Email", true);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } else if (registerVia.equalsIgnoreCase("email") || registerVia.equalsIgnoreCase("facebook") || registerVia.equalsIgnoreCase("twitter")) {
            String registered = "";
            if (registerVia.equalsIgnoreCase("facebook")) {
                registered = "Facebook";
            } else if (registerVia.equalsIgnoreCase("twitter")) {
                registered = "Twitter";
            } else if (registerVia.equalsIgnoreCase("email")) {
                registered = "Email";
            }
            if (isNewUser) {
                logEventToGA("Registration", "Log In", registered, "", "");
                if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
                    try {
                        Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                        Method localyticsMethod = aClass.getDeclaredMethod("sendRegistrationEventToLocalytics", String.class, String.class, String.class, boolean.class);
                        localyticsMethod.invoke(aClass, "Registration", "Log In", registered, true);
                    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                logEventToGA("Registration", "Register", registered, "", "");
                if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
                    try {
                        Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                        Method localyticsMethod = aClass.getDeclaredMethod("sendRegistrationEventToLocalytics", String.class, String.class, String.class, boolean.class);
                        localyticsMethod.invoke(aClass, "Registration", "Register", registered, false);
                    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Video version of the cumulative milestone rule. Every milestone carries the same label,
     * event value and video id.
     */
    public static void sendVideoPlayedInPercentageEvent(String videoLabel, int percentage, String eventValue, String videoId) {
        if (percentage == 100) {
            logEventToGA("Video", "Video Played > 25%", videoLabel, eventValue, videoId);
            logEventToGA("Video", "Video Played > 50%", videoLabel, eventValue, videoId);
            logEventToGA("Video", "Video Played > 75%", videoLabel, eventValue, videoId);
            logEventToGA("Video", "Video Played To Completion", videoLabel, eventValue, videoId);
        } else if (percentage >= 25 && percentage < 50) {
            logEventToGA("Video", "Video Played > 25%", videoLabel, eventValue, videoId);
        } else if (percentage >= 50 && percentage < 75) {
            logEventToGA("Video", "Video Played > 25%", videoLabel, eventValue, videoId);
            logEventToGA("Video", "Video Played > 50%", videoLabel, eventValue, videoId);
        } else if (percentage >= 75 && percentage < 100) {
            logEventToGA("Video", "Video Played > 25%", videoLabel, eventValue, videoId);
            logEventToGA("Video", "Video Played > 50%", videoLabel, eventValue, videoId);
            logEventToGA("Video", "Video Played > 75%", videoLabel, eventValue, videoId);
        }
    }

    /**
     * Ends the session opened by setArticleLinkOpenViewStartTimeEvent. Both sides use the fixed
     * key "In-Article Link Open", so only one link session can be open at a time.
     */
    public static void setArticleLinkOpenViewEndTimeEvent() {
        endArticleViewTimedEvent("In-Article Link Open");
    }

    public static void setArticleLinkOpenViewStartTimeEvent(Menu menu, String url) {
        String label = getItemPath(menu) + " | " + url;
        startArticleViewTimedEvent("Article", "In-Article Link Open", label, menu.getContentUrl());
    }

    /**
     * Tries to end each article session variant that setArticleViewStartTimeEvent may have opened;
     * ending a name with no stored session does nothing. Flags must match those used at start.
     * Connectivity is checked again here, so an offline session started while offline is left open
     * if the device is online when the article closes.
     */
    public static void setArticleViewEndTimeEvent(boolean isLocked, boolean isSavedWindow, boolean isSearchWindow, boolean isSwipeWindow) {
        String lockState = "Unlocked";
        if (isLocked) {
            lockState = "Locked";
        }
        String eventName = "Article View (" + lockState + ")";
        endArticleViewTimedEvent(eventName);

        if (!AppUtils.isInternetAvailableOnDevice()) {
            eventName = "Article View (Offline)";
            endArticleViewTimedEvent(eventName);
        }

        if (isSavedWindow) {
            eventName = "Article View (Saved)";
            endArticleViewTimedEvent(eventName);
        }

        if (isSearchWindow) {
            eventName = "Article View (Search - " + lockState + ")";
            endArticleViewTimedEvent(eventName);
        }

        // Within the swipe group, the lock-state swipe session is skipped for saved windows,
        // mirroring the start side, which never opens that variant when isSavedWindow is true.
        if (isSwipeWindow) {
            if (!isSavedWindow) {
                eventName = "Article View From Swipe (" + lockState + ")";
                endArticleViewTimedEvent(eventName);
            }

            if (!AppUtils.isInternetAvailableOnDevice()) {
                eventName = "Article View From Swipe (Offline)";
                endArticleViewTimedEvent(eventName);
            }

            if (isSavedWindow) {
                eventName = "Article View From Swipe (Saved)";
                endArticleViewTimedEvent(eventName);
            }

            if (isSearchWindow) {
                eventName = "Article View From Swipe (Search - " + lockState + ")";
                endArticleViewTimedEvent(eventName);
            }
        }
    }

    /**
     * Opens one article session per matching view variant: the lock-state view always, plus
     * offline, saved, search and swipe variants as the flags and connectivity dictate. The
     * lock-state and offline entries use the path label, or "Saved | title" / "Search | title" in
     * those windows. Saved- and search-specific entries are labelled with the bare title.
     */
    public static void setArticleViewStartTimeEvent(boolean isLocked, Menu menu, boolean isSavedWindow, boolean isSearchWindow, boolean isSwipeWindow) {
        String lockState = "Unlocked";
        if (isLocked) {
            lockState = "Locked";
        }
        String eventName = "Article View (" + lockState + ")";

        // The bare title used for the saved and search variants, as distinct from label_string,
        // which carries a window prefix or the full path.
        String itemName = Utils.getTitleForAnalytics(menu);

        String label_string = "";
        if (isSavedWindow || isSearchWindow) {
            label_string = (isSavedWindow ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(menu);
        } else {
            // getItemPath(Menu) also updates the shared breadcrumb, so opening an article moves it
            // even when no event is ended.
            label_string = getItemPath(menu);
        }

        startArticleViewTimedEvent("Article", eventName, label_string, menu.getContentUrl());

        if (!AppUtils.isInternetAvailableOnDevice()) {
            eventName = "Article View (Offline)";
            startArticleViewTimedEvent("Article", eventName, label_string, menu.getContentUrl());
        }

        if (isSavedWindow) {
            eventName = "Article View (Saved)";
            startArticleViewTimedEvent("Article", eventName, itemName, menu.getContentUrl());
        }

        if (isSearchWindow) {
            eventName = "Article View (Search - " + lockState + ")";
            startArticleViewTimedEvent("Article", eventName, itemName, menu.getContentUrl());
        }

        if (isSwipeWindow) {
            if (!isSavedWindow) {
                eventName = "Article View From Swipe" + " (" + lockState + ")";
                startArticleViewTimedEvent("Article", eventName, label_string, menu.getContentUrl());
            }

            if (!AppUtils.isInternetAvailableOnDevice()) {
                eventName = "Article View From Swipe (Offline)";
                startArticleViewTimedEvent("Article", eventName, label_string, menu.getContentUrl());
            }

            if (isSavedWindow) {
                eventName = "Article View From Swipe (Saved)";
                startArticleViewTimedEvent("Article", eventName, itemName, menu.getContentUrl());
            }

            if (isSearchWindow) {
                eventName = "Article View From Swipe (Search - " + lockState + ")";
                startArticleViewTimedEvent("Article", eventName, itemName, menu.getContentUrl());
            }
        }
    }

    /**
     * Ends the audio variants that setAudioStartTimeEvent can open. Unlike articles and images, no
     * offline variant exists, so connectivity is not checked. The menu and position arguments are
     * not needed to rebuild the keys.
     */
    public static void setAudioEndTimeEvent(boolean isLocked, Menu menu, int position, boolean isSavedWindow, boolean isAutoPlayWindow, boolean isSearchWindow) {
        String lockState = "Unlocked";
        if (isLocked) {
            lockState = "Locked";
        }
        String eventName = "Audio Play (" + lockState + ")";
        endAudioTimedEvent(eventName);

        if (isSavedWindow) {
            eventName = "Audio Play (Saved)";
            endAudioTimedEvent(eventName);
        }

        if (isSearchWindow) {
            eventName = "Audio Play (Search - " + lockState + ")";
            endAudioTimedEvent(eventName);
        }

        // The autoplay key must be rebuilt exactly as at start: "Audio Autoplay (Search - Locked)"
        // from a search window, otherwise "Audio Autoplay (Locked)" or "(Unlocked)".
        if (isAutoPlayWindow) {
            if (isSearchWindow) {
                eventName = "Audio Autoplay (Search - " + lockState + ")";
            } else {
                eventName = "Audio Autoplay" + " (" + lockState + ")";
            }
            endAudioTimedEvent(eventName);
        }
    }

    /**
     * Opens the lock-state audio session plus saved, search and autoplay variants. The base label
     * is the complete path, or "Saved | title" / "Search | title" in those windows. Saved and
     * search variants use the bare title. The menu must be non-null because its content URL is the
     * event value.
     */
    public static void setAudioStartTimeEvent(boolean isLocked, Menu menu, int position, boolean isSavedWindow, boolean isAutoPlayWindow, boolean isSearchWindow) {
        String lockState = "Unlocked";
        if (isLocked) {
            lockState = "Locked";
        }

        String itemName = (Utils.getTitleForAnalytics(menu));
        Log.d("AudioSessionList", "itemName: " + itemName);

        String eventName = "Audio Play (" + lockState + ")";
        String label_string = "";
        if (isSavedWindow || isSearchWindow) {
            label_string = (isSavedWindow ? "Saved" : "Search") + " | " + itemName;
        } else {
            label_string = getCompletePath(menu);
        }

        startAudioTimedEvent("Audio", eventName, label_string, menu.getContentUrl());

        if (isSavedWindow) {
            eventName = "Audio Play (Saved)";
            startAudioTimedEvent("Audio", eventName, itemName, menu.getContentUrl());
        }

        if (isSearchWindow) {
            eventName = "Audio Play (Search - " + lockState + ")";
            startAudioTimedEvent("Audio", eventName, itemName, menu.getContentUrl());
        }

        if (isAutoPlayWindow) {
            if (isSearchWindow) {
                eventName = "Audio Autoplay (Search - " + lockState + ")";
            } else {
                eventName = "Audio Autoplay" + " (" + lockState + ")";
            }

            // The autoplay label is rebuilt from scratch, and a search window then overrides it
            // with the bare title. A search autoplay is therefore labelled "Title", not "Search |
            // Title".
            label_string = "";
            String auto_play_label;
            if (isSavedWindow || isSearchWindow) {
                label_string = (isSavedWindow ? "Saved" : "Search") + " | " + itemName;
            } else {
                label_string = getCompletePath(menu);
            }

            auto_play_label = isSearchWindow ? itemName : label_string;
            startAudioTimedEvent("Audio", eventName, auto_play_label, menu.getContentUrl());
        }
    }

    /**
     * Ends the image variants opened by setImageOpenStartTimeEvent, rebuilding each key from the
     * same flags. As with articles, offline sessions are ended only if the device is still offline
     * now.
     */
    public static void setImageOpenEndTimeEvent(boolean isLocked, boolean isSavedWindow, boolean isSearchWindow, boolean isSwipeWindow) {
        String lockState = "Unlocked";
        if (isLocked) {
            lockState = "Locked";
        }
        String eventName = "Image View (" + lockState + ")";
        endImageOpenedTimedEvent(eventName);

        if (!AppUtils.isInternetAvailableOnDevice()) {
            eventName = "Image View (Offline)";
            endImageOpenedTimedEvent(eventName);
        }

        if (isSavedWindow) {
            eventName = "Image View (Saved)";
            endImageOpenedTimedEvent(eventName);
        }

        if (isSearchWindow) {
            eventName = "Image View (Search - " + lockState + ")";
            endImageOpenedTimedEvent(eventName);
        }

        if (isSwipeWindow) {
            if (!isSavedWindow) {
                eventName = "Image View From Swipe (" + lockState + ")";
                endImageOpenedTimedEvent(eventName);
            }

            if (!AppUtils.isInternetAvailableOnDevice()) {
                eventName = "Image View From Swipe (Offline)";
                endImageOpenedTimedEvent(eventName);
            }

            if (isSavedWindow) {
                eventName = "Image View From Swipe (Saved)";
                endImageOpenedTimedEvent(eventName);
            }
        }
    }

    /**
     * Opens image sessions the same way as articles, but the event value is the image URL passed
     * in rather than the menu's content URL. The swipe group has no search variant, matching the
     * end side.
     */
    public static void setImageOpenStartTimeEvent(boolean isLocked, Menu menu, boolean isSavedWindow, boolean isSearchWindow, boolean isSwipeWindow, String url) {
        String lockState = "Unlocked";
        if (isLocked) {
            lockState = "Locked";
        }
        String eventName = "Image View (" + lockState + ")";

        String itemName = Utils.getTitleForAnalytics(menu);
        String label_string = "";
        if (isSavedWindow || isSearchWindow) {
            label_string = (isSavedWindow ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(menu);
        } else {
            label_string = getItemPath(menu);
        }

        startImageOpenTimedEvent("Image", eventName, label_string, url);

        if (!AppUtils.isInternetAvailableOnDevice()) {
            eventName = "Image View (Offline)";
            startImageOpenTimedEvent("Image", eventName, label_string, url);
        }

        if (isSavedWindow) {
            eventName = "Image View (Saved)";
            startImageOpenTimedEvent("Image", eventName, itemName, url);
        }

        if (isSearchWindow) {
            eventName = "Image View (Search - " + lockState + ")";
            startImageOpenTimedEvent("Image", eventName, Utils.getTitleForAnalytics(menu), url);
        }

        if (isSwipeWindow) {
            if (!isSavedWindow) {
                eventName = "Image View From Swipe" + " (" + lockState + ")";
                startImageOpenTimedEvent("Image", eventName, label_string, url);
            }

            if (!AppUtils.isInternetAvailableOnDevice()) {
                eventName = "Image View From Swipe (Offline)";
                startImageOpenTimedEvent("Image", eventName, label_string, url);
            }

            if (isSavedWindow) {
                eventName = "Image View From Swipe (Saved)";
                startImageOpenTimedEvent("Image", eventName, itemName, url);
            }
        }
    }

    /**
     * Ends the lock-state PDF session and, when offline now, the offline one. Passing "" makes
     * endPdfTimedEvent resend the value stored at start.
     */
    public static void setPdfEndTime(boolean isLocked) {
        String lockState = "Unlocked";
        if (isLocked) {
            lockState = "Locked";
        }
        String eventName = "PDF View (" + lockState + ")";
        endPdfTimedEvent(eventName, "");


        if (!AppUtils.isInternetAvailableOnDevice()) {
            eventName = "PDF View (Offline)";
            endPdfTimedEvent(eventName, "");
        }
    }

    /**
     * Opens a lock-state PDF session and, when offline, an offline session too. Both are labelled
     * with the menu path (which also updates the breadcrumb) and carry the content URL. A null
     * menu does nothing.
     */
    public static void setPdfStartTimeEvent(boolean isLocked, Menu menu) {
        if (menu == null) {
            return;
        }

        String lockState = "Unlocked";
        if (isLocked) {
            lockState = "Locked";
        }
        String eventName = "PDF View (" + lockState + ")";
        String label_string = getItemPath(menu);
        startPdfTimedEvent("PDF", eventName, label_string, menu.getContentUrl());

        if (!AppUtils.isInternetAvailableOnDevice()) {
            eventName = "PDF View (Offline)";
            startPdfTimedEvent("PDF", eventName, label_string, menu.getContentUrl());
        }
    }

    /**
     * Picks the base key from the menu type: "live" gives Live Play, "fake" on the menu or its
     * parent gives Simulated Live Play, anything else gives Video Play. Saved, search and autoplay
     * variants are then ended as well. The menu must be non-null. Names that were never started,
     * such as the lock-state key after a saved-window start, are ignored by endVideoTimedEvent.
     */
    public static void setVideoEndTimeEvent(boolean isLocked, Menu menu, int position, boolean isSavedWindow, boolean isAutoPlayWindow, boolean isSearchWindow, String videoId) {
        String lockState = "Unlocked";
        if (isLocked) {
            lockState = "Locked";
        }
        String eventName;
        if ("live".equalsIgnoreCase(menu.getType())) {
            eventName = "Live Play (" + lockState + ")";
            endVideoTimedEvent(eventName, videoId);
        } else if ("fake".equalsIgnoreCase(menu.getType()) || (!AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType()))) {
            eventName = "Simulated Live Play (" + lockState + ")";
            endVideoTimedEvent(eventName, videoId);
        } else {
            eventName = "Video Play (" + lockState + ")";
            endVideoTimedEvent(eventName, videoId);
        }

        if (isSavedWindow) {
            eventName = "Video Play (Saved)";
            endVideoTimedEvent(eventName, videoId);
        }

        if (isSearchWindow) {
            eventName = "Video Play (Search - " + lockState + ")";
            endVideoTimedEvent(eventName, videoId);
        }

        if (isAutoPlayWindow) {
            if (isSearchWindow) {
                eventName = "Video Autoplay (Search - " + lockState + ")";
            } else {
                eventName = "Video Autoplay" + " (" + lockState + ")";
            }
            endVideoTimedEvent(eventName, videoId);
        }
    }

    /**
     * Opens exactly one primary video session, chosen in order: saved window, search window, live,
     * simulated live (menu or parent of type "fake"), then ordinary play. An autoplay session is
     * added on top when isAutoPlayWindow is true. A non-empty eventValue replaces the content URL
     * as the event value.
     */
    public static void setVideoStartTimeEvent(boolean isLocked, Menu menu, int position, boolean isSavedWindow, boolean isAutoPlayWindow, boolean isSearchWindow, String videoType, String eventValue, String videoId, boolean isTrailer) {
        // Converts the caller's zero-based position to the one-based number shown in
        // simulated-live labels, so position 0 gives "1 | Show | Channel".
        position = position + 1;
        String lockState = "Unlocked";
        if (isLocked) {
            lockState = "Locked";
        }
        String label_string;
        String eventUrl = "";
        String eventName = "";
        String Action;
        eventUrl = !AppUtils.isEmpty(eventValue) ? eventValue : menu.getContentUrl();

        // Outside saved and search windows, a non-empty dynamic-list path overrides every label
        // below as "list path | title". eventName here holds that label text, not an action.
        if (!AppUtils.isEmpty(AppConstants.dynamicListContentFullPath) && (!isSavedWindow && !isSearchWindow)) {
            eventName = AppConstants.dynamicListContentFullPath + " | " + Utils.getTitleForAnalytics(menu);
        } else {
            eventName = "";
        }

        if (isSavedWindow) {
            Action = "Video Play (Saved)";
            eventName = "Saved" + " | " + Utils.getTitleForAnalytics(menu);
            startVideoTimedEvent("Video", Action, eventName, eventUrl, videoType, videoId);
        } else if (isSearchWindow) {
            Action = "Video Play (Search - " + lockState + ")";
            eventName = "Search" + " | " + Utils.getTitleForAnalytics(menu);
            startVideoTimedEvent("Video", Action, eventName, eventUrl, videoType, videoId);
        } else if ("live".equalsIgnoreCase(menu.getType())) {
            Action = "Live Play (" + lockState + ")";
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            // A live item with no parent is labelled by its own path, extended by its feed title
            // when present. With a parent, the parent's path is used instead.
            if (parentMenu == null) {
                String Labelname = getCompletePath(menu);
                if (!TextUtils.isEmpty(menu.getFeedTitle())) {
                    label_string = Labelname + " | " + menu.getFeedTitle();
                } else {
                    label_string = Labelname;
                }
            } else {
                label_string = getCompletePath(parentMenu);
            }

            if (!AppUtils.isEmpty(eventName)) {
                label_string = eventName;
            }
            startVideoTimedEvent("Video", Action, label_string, eventUrl, videoType, videoId);
        } else if ("fake".equalsIgnoreCase(menu.getType()) || (!AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType()))) {
            Action = "Simulated Live Play (" + lockState + ")";
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            if (parentMenu == null) {
                String Labelname = getCompletePath(menu);
                if (!TextUtils.isEmpty(menu.getFeedTitle())) {
                    label_string = Labelname + " | " + menu.getFeedTitle();
                } else {
                    label_string = Labelname;
                }
            } else {
                label_string = position + " | " + getCompletePath(parentMenu);
            }

            if (!AppUtils.isEmpty(eventName)) {
                label_string = eventName;
            }
            startVideoTimedEvent("Video", Action, label_string, eventUrl, videoType, videoId);
        } else {
            Action = "Video Play (" + lockState + ")";
            // Trailers are labelled with the trailer's title under the menu's path via
            // getCompletePath(Menu, Item). This applies only when isTrailer is true and the menu
            // has a trailer.
            if (isTrailer && !AppUtils.isEmpty(menu.getTrailer()))
                label_string = getCompletePath(menu, menu.getTrailer());
            else
                label_string = getCompletePath(menu);

            if (!AppUtils.isEmpty(eventName)) {
                label_string = eventName;
            }
            startVideoTimedEvent("Video", Action, label_string, eventUrl, videoType, videoId);
        }

        // The autoplay session is opened in addition to the primary one, with its own label.
        // Search windows use the bare title, saved windows use "Saved | title", and otherwise the
        // dynamic-list label is used when set, or else the complete path.
        if (isAutoPlayWindow) {
            String itemName = Utils.getTitleForAnalytics(menu);

            if (isSavedWindow || isSearchWindow) {
                label_string = (isSavedWindow ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(menu);
            } else if (AppUtils.isEmpty(eventName)) {
                label_string = getCompletePath(menu);
            } else {
                label_string = eventName;
            }

            if (isSearchWindow) {
                label_string = itemName;
            }
            if (isSearchWindow) {
                Action = "Video Autoplay (Search - " + lockState + ")";
            } else {
                Action = "Video Autoplay" + " (" + lockState + ")";
            }
            startVideoTimedEvent("Video", Action, label_string, eventUrl, videoType, videoId);
        }
    }

    /**
     * Records an article session under its action string, replacing any open session of the same
     * name along with its start time. It then sends the opening hit immediately, without
     * forwarding to LocalyticsWrapper. The matching end sends the duration.
     */
    private static void startArticleViewTimedEvent(String category, String action, String label, String eventValue) {
        long startTime = Calendar.getInstance().getTimeInMillis();
        Map<String, String> mSessionData = new HashMap<>();
        mSessionData.put(kAttributeLabel, label);
        mSessionData.put(kAttributeAction, action);
        mSessionData.put(kAttributeCategory, category);
        mSessionData.put(kStartTime, String.valueOf(startTime));
        mSessionData.put(kAttributeValue, eventValue);

        articleSessionList.put(action, mSessionData);

        logEvent(category, action, label, false, eventValue, "", "");


        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startArticleViewTimedEvent ]," +
                    "\n[ Category Name : " + category + " ]," +
                    "\n[ action : " + action + " ]," +
                    "\n[ label : " + label + " ]," +
                    "\n[ EventValue : " + mSessionData.get(kAttributeValue) + " ]," +
                    "\n[ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ]," +
                    "\n[ PlatformType : " + getPlatformType() + " ] \n\n";

            Log.e("Analytics", content);
            FileManager.appendTextInAnalyticsFile(content);
        }
    }

    /**
     * Audio version of the start pattern. The map stores the session under the action and the
     * opening hit goes only to GAMPWrapper.
     */
    public static void startAudioTimedEvent(String category, String action, String label, String eventValue) {
        long startTime = Calendar.getInstance().getTimeInMillis();
        Map<String, String> mSessionData = new HashMap<>();
        mSessionData.put(kAttributeLabel, label);
        mSessionData.put(kAttributeAction, action);
        mSessionData.put(kAttributeCategory, category);
        mSessionData.put(kStartTime, String.valueOf(startTime));
        mSessionData.put(kAttributeValue, eventValue);

        audioSessionList.put(action, mSessionData);

        logEvent(category, action, label, false, eventValue, "", "");


        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startAudioTimedEvent ]," +
                    "\n [ Category : " + category + " ]," +
                    "\n [ action : " + action + " ]," +
                    "\n  [ label :  " + label + " ]," +
                    "\n [ PlatformType : " + getPlatformType() + "," +
                    "\n [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", content);
            Log.d("AudioSessionList", "startAudioTimedEvent: " + label);
            FileManager.appendTextInAnalyticsFile(content);
        }
    }

    /**
     * Image version of the start pattern. The eventValue here is the image URL supplied by
     * setImageOpenStartTimeEvent.
     */
    public static void startImageOpenTimedEvent(String category, String action, String label, String eventValue) {
        long startTime = Calendar.getInstance().getTimeInMillis();
        Map<String, String> mSessionData = new HashMap<>();
        mSessionData.put(kAttributeLabel, label);
        mSessionData.put(kAttributeAction, action);
        mSessionData.put(kAttributeCategory, category);
        mSessionData.put(kStartTime, String.valueOf(startTime));
        mSessionData.put(kAttributeValue, eventValue);

        imageOpenSessionList.put(action, mSessionData);

        logEvent(category, action, label, false, eventValue, "", "");


        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startImageTimedEvent ]," +
                    "\n [ Category Name : " + category + " ]," +
                    "\n [ action : " + action + " ]," +
                    "\n  [ label :  " + label + " ]," +
                    "\n  [ EventValue :  " + eventValue + " ]," +
                    "\n [ PlatformType : " + getPlatformType() + "," +
                    "\n [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", content);
            FileManager.appendTextInAnalyticsFile(content);
        }
    }

    /**
     * Public onboarding start, which callers pair with endOnBoardingTimedEvent using the same
     * action text. Starting the same action again restarts its clock.
     */
    public static void startOnBoardingTimedEvent(String category, String action, String label, String eventValue) {
        long startTime = Calendar.getInstance().getTimeInMillis();
        Map<String, String> mSessionData = new HashMap<>();
        mSessionData.put(kAttributeLabel, label);
        mSessionData.put(kAttributeAction, action);
        mSessionData.put(kAttributeCategory, category);
        mSessionData.put(kStartTime, String.valueOf(startTime));
        mSessionData.put(kAttributeValue, eventValue);

        onBoardingSessionList.put(action, mSessionData);
        logEvent(category, action, label, false, eventValue, "", "");

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startOnBoardingTimedEvent ]," +
                    "\n [ Category : " + category + " ]," +
                    "\n [ action : " + action + " ]," +
                    "\n  [ label :  " + label + " ]," +
                    "\n [ PlatformType : " + getPlatformType() + "," +
                    "\n [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", content);
            Log.d("OnBoardingSessionList", "startOnBoardingTimedEvent: " + label);
            FileManager.appendTextInAnalyticsFile(content);
        }
    }

    /**
     * PDF version of the start pattern, keyed by the PDF view action.
     */
    private static void startPdfTimedEvent(String category, String action, String label, String eventValue) {
        long startTime = Calendar.getInstance().getTimeInMillis();
        Map<String, String> mSessionData = new HashMap<>();
        mSessionData.put(kAttributeLabel, label);
        mSessionData.put(kAttributeAction, action);
        mSessionData.put(kAttributeCategory, category);
        mSessionData.put(kStartTime, String.valueOf(startTime));
        mSessionData.put(kAttributeValue, eventValue);

        pdfSessionList.put(action, mSessionData);

        logEvent(category, action, label, false, eventValue, "", "");

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startPdfTimedEvent ]," +
                    "\n [ Category Name : " + category + " ]," +
                    " \n [ action : " + action + " ]," +
                    "\n [ label :  " + label + " ]," +
                    " \n [EventValue:  " + eventValue + " ]," +
                    " \n [ PlatformType : " + getPlatformType() + " ," +
                    "\n [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", content);
            FileManager.appendTextInAnalyticsFile(content);
        }
    }

    /**
     * Starts a time-in-feed session. The video id is always stored, even when null or empty; the
     * video type is stored only when non-empty. endTimedEvent resends both with the duration.
     */
    public static void startTimedEvent(String category, String action, String label, String eventValue, String videoType, String videoId) {
        long startTime = Calendar.getInstance().getTimeInMillis();
        Map<String, String> mSessionData = new HashMap<>();
        mSessionData.put(kAttributeLabel, label);
        mSessionData.put(kAttributeAction, action);
        mSessionData.put(kAttributeCategory, category);
        mSessionData.put(kStartTime, String.valueOf(startTime));
        mSessionData.put(kAttributeValue, eventValue);
        mSessionData.put(kAttributeVideoId, videoId);
        if (!TextUtils.isEmpty(videoType))
            mSessionData.put(kVideoType, videoType);
        // The map is keyed by action, so endTimedEvent must be given that same string.
        // endTimeInFeedEvent achieves this by reading back the persisted type.
        sessionList.put(action, mSessionData);
        logEvent(category, action, label, false, eventValue, videoType, videoId);

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startTimedEvent ]," +
                    "\n [ Category Name : " + category + " ]," +
                    " \n [ action : " + action + " ]," +
                    "\n [ label :  " + label + " ]," +
                    " \n [ EventValue :  " + eventValue + " ]," +
                    " \n [ PlatformType : " + getPlatformType() + " ," +
                    "\n [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", content);
            FileManager.appendTextInAnalyticsFile(content);
        }
    }

    /**
     * Starts a video session under its action and sends the opening hit. For Video-category
     * sessions, when the cached feed enables total-watched-time beaconing, a separate watch-time
     * map is also persisted and the beacon is started.
     */
    public static void startVideoTimedEvent(String category, String action, String label, String eventValue, String videoType, String videoId) {
        long startTime = Calendar.getInstance().getTimeInMillis();
        Map<String, String> mSessionData = new HashMap<>();
        mSessionData.put(kAttributeLabel, label);
        mSessionData.put(kAttributeAction, action);
        mSessionData.put(kAttributeCategory, category);
        mSessionData.put(kStartTime, String.valueOf(startTime));
        mSessionData.put(kAttributeValue, eventValue);
        mSessionData.put(kAttributeVideoId, videoId);
        if (!TextUtils.isEmpty(videoType))
            mSessionData.put(kVideoType, videoType);

        videoSessionList.put(action, mSessionData);

        logEvent(category, action, label, false, eventValue, videoType, videoId);

        // The watch-time copy starts with kDuration "0", which saveWatchedTime later overwrites.
        // logSavedWatchTimeEvent sends it only once the duration is positive. A new video start
        // replaces any previously persisted map.
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().iskTotalWatchedTimeBeaconing() && kVideoCategory.equalsIgnoreCase(category)) {
            Map<String, String> mVideoSessionData = new HashMap<>();
            mVideoSessionData.put(kAttributeAction, action);
            mVideoSessionData.put(kAttributeLabel, label);
            mVideoSessionData.put(kAttributeCategory, category);
            mVideoSessionData.put(kStartTime, String.valueOf(startTime));
            mVideoSessionData.put(kDuration, "0");
            mVideoSessionData.put(kAttributeValue, eventValue);
            mVideoSessionData.put(kAttributeVideoId, videoId);
            if (!TextUtils.isEmpty(videoType))
                mVideoSessionData.put(kVideoType, videoType);
            PersistentManager.saveVideoWatchedTime(mVideoSessionData);
            startWatchedTimeBeacon();
        }

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && (AppConfig.IS_STAGING)) {
            String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                    "\n[ Method Name : startVideoTimedEvent ]," +
                    "\n [ Category : " + category + " ]," +
                    "\n [ action : " + action + " ]," +
                    "\n  [ label :  " + label + " ]," +
                    "\n [ PlatformType : " + getPlatformType() + "," +
                    "\n [ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", content);
            FileManager.appendTextInAnalyticsFile(content);
        }
    }

    /**
     * Reuses the existing beacon when one is present and calls start on it every time, so
     * consecutive video starts without an end restart the same instance.
     */
    private static void startWatchedTimeBeacon() {
        if (totalWatchedTimeBeacon == null) {
            totalWatchedTimeBeacon = new TotalWatchedTimeBeacon(60_000L, 1_000L);
        }
        totalWatchedTimeBeacon.start();
    }

    /**
     * Reports a completed subscription from the saved SubscriptionInfo and clears it at the end.
     * With no identifier, the purchase came from a subscribe screen: the screen view and event
     * name depend on whether the screen name is "Sub Section". With an identifier, the event is
     * tied to the content item's path. Both branches send a subscription transaction labelled with
     * the subscription type.
     */
    public static void subscriptionLogEvent(String purchaseSkuCode, boolean isOnBoarding) {
        String itemPath;
        String section;
        String Action;
        SubscriptionInfo subscriptionInfo = PersistentManager.getSubscriptionInfo();

        if (subscriptionInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(subscriptionInfo.getIdentifier())) {
            String category = subscriptionInfo.getCategoryName();
            section = getSubscriptionType(purchaseSkuCode);
            // The screen-name check here is case-sensitive while the event choice below ignores
            // case, so a screen name differing only in case gets the "Subscribe Window" screen but
            // the "Sub Section" event.
            logScreenView("Sub | " + section + " | " + ("Sub Section".equals(subscriptionInfo.getScreenName()) ? "Subscribe Section" : "Subscribe Window"), "");
            if ("Sub Section".equalsIgnoreCase(subscriptionInfo.getScreenName())) {
                logEventToGA(category, "Sub Purchase - Sub Section", section, "", "");
            } else {
                // Onboarding purchases made from the subscribe window go through
                // logEventOnBoarding under the fixed category "Subscriptions" instead of the saved
                // category.
                if (isOnBoarding) {
                    logEventOnBoarding("Subscriptions", "Sub Purchase - Sub Window", section);
                } else {
                    logEventToGA(category, "Sub Purchase - Sub Window", section, "", "");
                }
            }
        } else {
            Menu item = getMenuItem(subscriptionInfo.getIdentifier());
            String category = subscriptionInfo.getCategoryName();
            Action = getActionForSubscription(item);
            String completePath = getCompletePath(item);
            section = getSubscriptionType(purchaseSkuCode);
            itemPath = section + " | " + getCompletePath(item);
            logScreenView("Sub | " + section + " | " + completePath, "");
            // Timed or metered content uses the Inactive, Expired or Active wording from
            // getActionForSubscription; other content uses "Sub Purchase - CTA". The label is
            // "type | path", for example "Monthly | Show | Episode".
            if (AppUtils.isTimeAccess(item) || MeteringManager.isMeteringExist()) {
                logEventToGA(category, Action, itemPath, "", "");
            } else {
                logEventToGA(category, "Sub Purchase - CTA", itemPath, "", "");
            }
        }
        // The subscription type, not the item path, is the transaction label, and the price saved
        // with SubscriptionInfo is tried first.
        transactionEvent(section, purchaseSkuCode, true, subscriptionInfo.getPrice());
        PersistentManager.setSubscriptionInfo(null);
    }

    /**
     * Ends the current time-in-feed session unless the list is null, empty, or starts with a null
     * entry or one of type "menu", or the parent menu is null.
     */
    public static void timeInFeedStopLogEvent(ArrayList<Menu> menusList, Menu parentMenu) {
        if (menusList == null || menusList.isEmpty() || menusList.get(0) == null
                || "menu".equalsIgnoreCase(menusList.get(0).getType())) {
            return;
        }

        if (parentMenu == null) {
            return;
        }

        endTimeInFeedEvent();
    }

    /**
     * Sends purchase events only when the kLogPurchaseEvents boolean resource is true. The value
     * is the billing price rounded to two places when positive. For subscriptions only, it falls
     * back to the feed's configured price, and it stays 0 otherwise. For example, a billing price
     * of 4.989 becomes 4.99, and a non-subscription with price 0 reports 0.
     */
    public static void transactionEvent(String itemPath, String purchaseSkuCode, boolean isSubscription, float priceFromBill) {
        if (MyApplication.getAppContext().getResources().getBoolean(R.bool.kLogPurchaseEvents)) {
            double value = 0.0f;
            if (isSubscription) {
                if (priceFromBill > 0) {
                    value = GoogleAnalyaticHandler.round(priceFromBill, 2); // use the actual price if possible
                } else if (GoogleAnalyaticHandler.getSubscriptionPrice(purchaseSkuCode) > 0){
                    value = GoogleAnalyaticHandler.round(GoogleAnalyaticHandler.getSubscriptionPrice(purchaseSkuCode), 2);
                }
            } else {
                if(priceFromBill > 0){
                    value = GoogleAnalyaticHandler.round(priceFromBill, 2);
                }
            }

            // One timestamp string is shared by the transaction and item calls so both carry the
            // same value.
            long timestamp = System.currentTimeMillis();
            GAMPWrapper.getInstance().sendPurchaseTransactionEvent(itemPath, purchaseSkuCode, value, "" + timestamp, "");
            GAMPWrapper.getInstance().sendPurchaseItemEvent(itemPath, purchaseSkuCode, value, "" + timestamp, "");

            if (!AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
                try {
                    Class<?> aClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                    Method method = aClass.getDeclaredMethod("transactionEvent", String.class, String.class, float.class);
                    // The double is narrowed back to float to match the parameter types declared
                    // for the LocalyticsWrapper transactionEvent lookup.
                    method.invoke(aClass, itemPath, purchaseSkuCode, (float) value);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String content = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "]," +
                        "\n[ Method Name : purchaseEvent ], [ Sku Code : " + purchaseSkuCode + " ],[ PlatformType : " + getPlatformType() + " , [ Quantity : 1 ] " +
                        ",[ TransactionRevenue : " + value + " ]," +
                        "\n [ Path : " + itemPath + " ] \n\n";

                Log.e("Analytics", content);
                FileManager.appendTextInAnalyticsFile(content);
            }
        }
    }
}
