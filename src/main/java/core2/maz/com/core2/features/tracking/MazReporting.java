/*
 * Builds usage reports as "event=...&user_id=..." strings and hands each to send, which adds the
 * app id, wraps it with the API key and queues it on the platform client. Durations come from
 * start and end times kept in PersistentManager and are turned into whole seconds by seconds. A
 * report is sent once and its outcome is only logged, so a failed report is dropped.
 */
package core2.maz.com.core2.features.tracking;

import android.util.Log;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AnalyticsRequestModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.Utils;

/**
 * Usage reports to the platform's analytics endpoint: app usage time, active users and
 * subscribers, and video streaming time. Each report is a query-style string of fields.
 */
public class MazReporting {

    private static final String TAG = "MazReporting";

    private static void send(String content) {
        // The content already starts with "event=", so appending gives e.g.
        // "event=active_user&user_id=...&app_id=...".
        AnalyticsRequestModel request = new AnalyticsRequestModel(content + "&app_id=" + AppConfig.AppId, AppConstants.MAZ_API_KEY);
        MazConnectAPIClient.getRequest().sendAnalyticsData(AppConstants.baseAnalytics(), request)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        Log.d(TAG, "reported: " + content);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, "not reported: " + errorMessage);
                    }
                });
    }

    /**
     * An end before the start (e.g. an end not yet recorded) clamps to 0, and the division
     * truncates, e.g. start 1000 and end 5999 give 4.
     */
    private static long seconds(long startMillis, long endMillis) {
        return Math.max(endMillis - startMillis, 0) / 1000;
    }

    /** Time in the app since the last report. */
    public static void sendAppUsage() {
        long duration = seconds(PersistentManager.getAppUsageStartTime(), PersistentManager.getAppUsageEndTime());
        // A span under one second gives 0 and sends nothing, unlike the video report, which always
        // sends its duration.
        if (duration > 0) {
            send("event=app_usage&user_id=" + Utils.getUserId() + "&duration=" + duration);
        }
    }

    public static void sendActiveUser() {
        send("event=active_user&user_id=" + Utils.getUserId());
    }

    public static void sendActiveSubScriber() {
        send("event=active_subscriber&user_id=" + Utils.getUserId());
    }

    /** Seconds of video watched since the last report, as text; "0" when none. */
    public static String getVideoDuration() {
        // With start 0 and end 90500 this returns "90".
        return String.valueOf(seconds(PersistentManager.getVideoStartTime(), PersistentManager.getVideoEndTime()));
    }

    public static void reportVideoStreaming() {
        send("event=video_streaming&user_id=" + Utils.getUserId() + "&video_id=" + PersistentManager.getVideoId()
                + "&action=" + PersistentManager.getEventAction() + "&duration=" + getVideoDuration());
    }
}
