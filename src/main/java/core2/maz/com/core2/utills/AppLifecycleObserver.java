/*
 * Starts periodic reporting beacons when the observed lifecycle reaches ON_START and stops them at
 * ON_STOP. Instance fields hold the user activity, app usage and TVOD beacons, each null while
 * stopped and created on start; the video beacon and the Context sit in static fields so the
 * static video methods can be called without an observer. Most reporting is gated on AppConfig
 * flags, and start and end times are stored in PersistentManager for MazReporting to send. The
 * shared context is set only by the constructor, so startVideoBeaconing before any observer exists
 * passes a null context.
 */
package core2.maz.com.core2.utills;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.beacon.AppUsageBeacon;
import core2.maz.com.core2.features.beacon.TvodAppUsageBeacon;
import core2.maz.com.core2.features.beacon.UserActivityBeacon;
import core2.maz.com.core2.features.beacon.VideoStreamingBeacon;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tracking.MazReporting;
import core2.maz.com.core2.managers.PersistentManager;

public class AppLifecycleObserver implements LifecycleObserver {

    /**
     * Set back to null on every cancel, so the next start builds a new one.
     */
    private UserActivityBeacon userActivityBeacon;
    private AppUsageBeacon appUsageBeacon;
    private TvodAppUsageBeacon tvodAppUsageBeacon;
    public static final String TAG = "core2.maz.com.core2.utills.AppLifecycleObserver";
    public static VideoStreamingBeacon videoBeacon;
    /**
     * Static and overwritten by each constructor call; passed to the app usage and video beacons
     * when they are created.
     */
    public static Context context;

    public AppLifecycleObserver(Context context1) {
        context = context1;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        // The event action is recorded before the video beacon is cancelled and its report sent.
        PersistentManager.setEventAction("video_exited");
        cancelVideoStreamingBeacon();
        cancelAppUsageBeacon();
        cancelBeacon();
        cancelTVODAppUsageBeacon();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {

        // The subscriber call counter restarts at zero on each foreground entry.
        AppConstants.subscriberCall = 0;
        // The user activity beacon runs only if GA user beaconing or Firebase analytics is
        // enabled; the other two beacons start regardless of these flags.
        if (AppConfig.IS_GA_USER_BEACONING || AppConfig.IS_FIREBASE_ANALYTICS_ENABLED) {

            GoogleAnalyaticHandler.logScreenView("User Activity Beacon", "");
            startBeacon();
        }
        startAppUsageBeacon();
        startTVODAppUsageBeacon();
    }

    private void cancelAppUsageBeacon() {

        // The end time is stored and app usage is sent even when no beacon object exists.
        if (AppConfig.IS_MAZ_REPORTING) {
            Log.e("cancelAppUsageBeacon", "yes");
            PersistentManager.setAppUsageEndTime(System.currentTimeMillis());
            MazReporting.sendAppUsage();
            if (appUsageBeacon != null) {
                appUsageBeacon.cancel();
                appUsageBeacon = null;
            }
        }
    }

    private void cancelBeacon() {
        Log.e("cancelBeacon", "yes");
        if (userActivityBeacon != null) {
            userActivityBeacon.cancel();
            userActivityBeacon = null;
        }
    }

    private void cancelTVODAppUsageBeacon() {
        if (tvodAppUsageBeacon != null) {
            tvodAppUsageBeacon.cancel();
            tvodAppUsageBeacon = null;
        }

    }

    private void startAppUsageBeacon() {

        if (AppConfig.IS_MAZ_REPORTING) {
            // Start and end are both set to now, so the recorded usage span begins at zero.
            PersistentManager.setAppUsageStartTime(System.currentTimeMillis());
            PersistentManager.setAppUsageEndTime(System.currentTimeMillis());
            MazReporting.sendActiveUser();
            if (PurchaseHelper.getInstance().checkSubscriber()) {
                MazReporting.sendActiveSubScriber();
            }
            Log.e("startAppUsageBeacon", "yes" + " : " + PurchaseHelper.getInstance().checkSubscriber());
            if (appUsageBeacon == null) {
                // The constant is multiplied by 1000, e.g. 60 becomes 60000; an existing beacon is
                // reused instead of rebuilt.
                appUsageBeacon = new AppUsageBeacon(AppConstants.APP_USAGE_BEACON_TIME * 1000, 1000L, context);
            }
            appUsageBeacon.start();
        }
    }

    private void startBeacon() {
        Log.e("startBeacon", "yes");
        // Cancelling first nulls the field, so the null check below always builds a fresh beacon.
        cancelBeacon();
        if (userActivityBeacon == null) {
            userActivityBeacon = new UserActivityBeacon(240000L, 1000L);
        }
        userActivityBeacon.start();
    }

    private void startTVODAppUsageBeacon() {
        if (tvodAppUsageBeacon == null) {
            // Unlike the other beacons, this constant is passed without multiplying by 1000, and
            // no reporting flag gates it.
            tvodAppUsageBeacon = new TvodAppUsageBeacon(AppConstants.TVOD_APP_USAGE_BEACON_TIME, 1000L);
        }
        tvodAppUsageBeacon.start();
    }


    public static void startVideoBeaconing() {

        if (AppConfig.IS_MAZ_REPORTING) {
            PersistentManager.setVideoStartTime(System.currentTimeMillis());
            PersistentManager.setVideoEndTime(System.currentTimeMillis());
            if (videoBeacon == null) {
                videoBeacon = new VideoStreamingBeacon(AppConstants.VIDEO_STREAMING_BEACON_TIME * 1000, 1000L, context);
            }
            videoBeacon.start();
        }
    }


    /**
     * Static so players can stop video reporting directly; also called on background entry.
     */
    public static void cancelVideoStreamingBeacon() {

        if (videoBeacon != null && AppConfig.IS_MAZ_REPORTING) {
            PersistentManager.setVideoEndTime(System.currentTimeMillis());
            // When the reported duration is "0", nothing is sent and the beacon keeps running and
            // stays in the field; only the end time is updated.
            if (!MazReporting.getVideoDuration().equalsIgnoreCase("0")) {
                MazReporting.reportVideoStreaming();
                videoBeacon.cancel();
                videoBeacon = null;
            }
        }

    }

}
