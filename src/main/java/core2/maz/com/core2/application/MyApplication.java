/*
 * Runs one-time process setup for the app and holds process-wide static state that other code
 * reads and writes. onCreate first records the instance and context, then reads two bundled JSON
 * assets: the country list on a background thread and the configuration synchronously into
 * configurationObject. It then starts optional integrations by reflection when their config keys
 * are set, and initializes API clients, preferences, the database, the image loader, lifecycle
 * observers and Firebase. An inner ActivityLifecycleCallbacks counts started activities to detect
 * moving to foreground or background. It runs the feed refresh timer only while an activity is
 * resumed, and on going to background it clears pagination state, ends the NPAW session and
 * schedules a refresh worker.
 */
package core2.maz.com.core2.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import coil.ImageLoader;

import com.bitmovin.player.casting.BitmovinCastManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.npaw.NpawPluginProvider;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIRequest;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIRequest;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.database.DatabaseMigrationUtils;
import core2.maz.com.core2.data.model.ConfigurationObject;
import core2.maz.com.core2.data.model.CountryList;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.analytics.NpawWrapper;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshFeedTimer;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.purchases.google.GooglePurchaseManager;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.tvod.TvodConnectAPIRequest;
import core2.maz.com.core2.features.workmanager.WorkerHelperKt;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.RetryActivity;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.EdgeToEdgeConfiguration;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.LocationUtils;
import core2.maz.com.core2.utills.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

import kotlinx.coroutines.Job;

public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    /* Refresh time 15 minutes */
    public static final int REFRESH_TIME = 15 * 60 * 1000;
    /**
     * Countdown interval in milliseconds, passed as the second argument to RefreshFeedTimer
     * alongside the 900,000 ms duration.
     */
    public static final int COUNT_DOWN_INTERVAL = 1 * 1000;
    /**
     * Created lazily by startRefreshTimer and set back to null by cancelFeedCountTimer, so each
     * resume that follows a pause builds a fresh timer.
     */
    private RefreshFeedTimer feedCountDown;

    /**
     * Assigned only when Firebase analytics is enabled in initializeFireBaseAnalytics; otherwise
     * it stays null, so callers must check before use.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static map from a string identifier to a coroutine Job, shared by all code in the process.
     */
    public static HashMap<String, Job> downloadFileIdentifierMap = new HashMap<>();

    /**
     * Assigned in onCreate and read through the synchronized getInstance.
     */
    private static MyApplication mInstance;
    private static Context appContext = null;
    /**
     * Caches the object returned by the reflective getNewLogger call; it stays null while logging
     * is disabled or the lookup fails, and the lookup is retried on the next call.
     */
    private static Object mLogger;
    private static int scale = 0;
    public static ImageLoader imageLoader;

    private static boolean isAudioPlay;

    private static boolean isAudioPlaying;

    private static boolean isToBeResumed;
    private static boolean isLocked = false;
    private static boolean isLockedAudioPlaying;
    public static ConfigurationObject configurationObject;
    /**
     * Empty until initializeFireBaseAnalytics runs with Firebase enabled; it then holds the launch
     * time in whole seconds.
     */
    public static String ga4SessionId = "";
    public static String uniqueTimeStampID="";

    /**
     * Returns the isAudioPlay flag, not isAudioPlaying; that one is read through isIsAudioPlaying,
     * so these two similar names map to two separate flags.
     */
    public static boolean isAudioPlaying() {
        return isAudioPlay;
    }

    public static boolean isIsAudioPlaying() {
        return isAudioPlaying;
    }

    public static boolean isIsToBeResumed() {
        return isToBeResumed;
    }

    public static boolean isIsLocked() {
        return isLocked;
    }

    public static boolean isIsLockedAudioPlaying() {
        return isLockedAudioPlaying;
    }

    public static void setAudioPlay(boolean isAudioPlay) {
        MyApplication.isAudioPlay = isAudioPlay;
    }

    public static void setIsAudioPlaying(boolean isAudioPlaying) {
        MyApplication.isAudioPlaying = isAudioPlaying;
    }

    public static void setIsToBeResumed(boolean isToBeResumed) {
        MyApplication.isToBeResumed = isToBeResumed;
    }

    public static void setIsLocked(boolean isLocked) {
        MyApplication.isLocked = isLocked;
    }

    public static void setIsLockedAudioPlaying(boolean isLockedAudioPlaying) {
        MyApplication.isLockedAudioPlaying = isLockedAudioPlaying;
    }

    /**
     * Reads density from the live display metrics on every call, and throws a NullPointerException
     * if called before onCreate has set the instance.
     */
    public static float getScale() {
        return getInstance().getResources().getDisplayMetrics().density;
    }


    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        synchronized (MyApplication.class) {
            return mInstance;
        }
    }


    /**
     * True only when the tracking id has at least two characters, e.g. "" or "x" gives false.
     */
    public boolean hasGA() {
        return AppConfig.GA_TRACKING_ID.length() > 1;
    }

    @Override
    public void onCreate() {

        // The statics are assigned before anything else so that code reached from the steps below
        // can use getInstance and getAppContext.
        super.onCreate();
        appContext = this;
        mInstance = this;

        // Returns at once; the country list reaches ApplicationCache later, so code that reads it
        // early may find nothing there.
        loadJSONFromAsset();
        // Synchronous, so configurationObject is filled before the rest of startup; if the read or
        // parse fails it stays null.
        readConfigJson();

        /**
         *  To make settings and initializations before any activity is shown
         **/
        if (AppConfig.KLOCALYTICS_APP_KEY != null && !TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
            // The wrapper is looked up by class name, so a build without that class still starts;
            // any lookup or invocation failure is printed and startup continues.
            try {
                Class localyticsWrapperClass = Class.forName("core2.maz.com.core2.features.analytics.LocalyticsWrapper");
                Method integrateLocalytics = localyticsWrapperClass.getDeclaredMethod("integrateLocalytics", Application.class);
                integrateLocalytics.invoke(localyticsWrapperClass,this);

            } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException| IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Same reflective pattern: a no-argument static method is invoked with a null receiver,
        // and failures are only logged.
        if (!AppUtils.isEmpty(AppConfig.ONE_SIGNAL_APP_ID)) {

            try {

                Class _OneSignalManager = Class.forName("core2.maz.com.core2.features.onesignal.OneSignalManager");

                Method initializeSDK = _OneSignalManager.getDeclaredMethod("initializeOneSignalSDK");
                initializeSDK.invoke(null);

            } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException| IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Billing setup happens here once and again on any resume where the billing client is not
        // connected.
        PurchaseHelper.getInstance().purchasesSetup(appContext);
        BConnectAPIClient.init(BConnectAPIRequest.class, getApplicationContext());
        BConnectPreference.init(getApplicationContext());
        MazConnectAPIClient.init(MazConnectAPIRequest.class);
        TvodConnectAPIClient.init(TvodConnectAPIRequest.class);
        DatabaseMigrationUtils.migrate(this);
        GenericUtilsKt.initiateImageLoader();
        if (GenericUtilsKt.isFacebookEnabled()) {
            try {

                // setAccessible below lets the manager's methods be called even when they are not
                // public.
                Class facebookManagerClass = Class.forName("core2.maz.com.core2.managers.FacebookManager");

                Method initializeFacebook = facebookManagerClass.getDeclaredMethod("initializeFacebook");
                initializeFacebook.setAccessible(true);
                initializeFacebook.invoke(null);

                Method initializeCallbackManager = facebookManagerClass.getDeclaredMethod("initializeCallbackManager");
                initializeCallbackManager.invoke(null);

                // Activation is a separate opt-in on top of isFacebookEnabled, and it receives
                // this Application.
                if (AppConfig.isEnableFaceBookAnalytics) {
                    Method activateFacebookApp = facebookManagerClass.getDeclaredMethod("activateFacebookApp",Application.class);
                    activateFacebookApp.setAccessible(true);
                    activateFacebookApp.invoke(null,this);
                }

            } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException| IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        LocationUtils.fillCountryMapData();
        // Generating Unique App id and Save
        PersistentManager.setAppUniqueId(UUID.randomUUID().toString());

        // The tracker only sees activities created after it is registered, which is why it is
        // added during onCreate.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        AppLifecycleObserver appLifecycleObserver = new AppLifecycleObserver(getApplicationContext());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
        initializeFireBaseAnalytics();
        GenericUtilsKt.enableAutoPlayForFirstTime();

        BitmovinCastManager.initialize();
        // For authenticated TVOD users the stored list path is cleared before the dynamic list
        // data is cached again.
        if (AppConstants.isTvodApp()&& PersistentManager.isUserAuthenticationDone()){
            AppConstants.dynamicListContentFullPath = "";
            DynamicListUtils.cacheDynamicListData();

        }
        // Unique time stamp in seconds
        uniqueTimeStampID = String.valueOf(System.currentTimeMillis() / 1000);

    }

    /**
     * A non-static inner class, so its callbacks can start and cancel the outer instance's refresh
     * timer.
     */
    class ActivityLifecycleTracker implements ActivityLifecycleCallbacks {

        /**
         * Counts activities that are started but not yet stopped. When A opens B, B starts (2)
         * before A stops (1), so the count never reaches 0 and no background transition is seen.
         */
        private int numStarted = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Insets are applied to every activity as it is created, so individual activities need
            // not do it themselves.
            EdgeToEdgeConfiguration.applyEdgeToEdgeInsets(activity);
        }


        @Override
        public void onActivityStarted(Activity activity) {
            // The 0 to 1 transition marks the app entering the foreground; the NPAW plugin
            // destroyed on the last stop is set up again here.
            if (numStarted == 0) {
                // app went to foreground
                NpawWrapper.initializeNpawPlugin();
            }
            numStarted++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The saved language is reapplied on every resume, so each activity shows the chosen
            // locale.
            if (!TextUtils.isEmpty(PersistentManager.getPreferenceApplicationLanguage())) {
                Utils.updateLanguageLocale(activity,PersistentManager.getPreferenceApplicationLanguage());
            }

            Log.d(TAG, "onActivityResumed: ");
            // Reconnects billing only for non-TVOD apps whose billing client is currently
            // disconnected.
            if (!GooglePurchaseManager.getBillingClientConnectionState() && !AppConstants.isTvodApp()) {
                Log.d("BillingClientStatus:- ", "calling");
                PurchaseHelper.getInstance().purchasesSetup(appContext);
            }
            /*
             * Starting refresh timer as soon as app resumes,
             * except when the current screen is the retry screen
             */
            if (!(activity instanceof RetryActivity)) {
                // Each resume restarts the timer from its full duration, because the preceding
                // pause cancelled and discarded the old one.
                startRefreshTimer();
            }
            // The purchase-validation worker is requested on every resume, not only when entering
            // the foreground.
            WorkerHelperKt.callValidPurchaseWorker(appContext);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Paused and resumed callbacks come in pairs, so moving between activities cancels the
            // timer here and builds a new one in the next resume.
            Log.d(TAG, "onActivityPaused: ");
            /* Canceling timer on pause */
            cancelFeedCountTimer();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d(TAG, "onActivityStopped: ");
            numStarted--;
            // Reaching 0 means no activity is visible, so the app is treated as being in the
            // background.
            if (numStarted == 0) {
                // Clears page numbers and per-page call counts so they do not carry into the next
                // foreground session.
                if (GenericUtilsKt.isPaginationEnabled()) {
                    if (!AppUtils.isEmpty(AppFeedManager.pageNumMap)) {
                        AppFeedManager.pageNumMap.clear();
                    }
                    if (!AppUtils.isEmpty(AppFeedManager.perPageApiCallCount)) {
                        AppFeedManager.perPageApiCallCount.clear();
                    }
                }
                // The analytics session is ended before the plugin is destroyed; onActivityStarted
                // creates it again when the count returns to 1.
                if (!AppUtils.isEmpty(AppConfig.npawAccountCode) && NpawPluginProvider.getInstance() != null) {
                    NpawPluginProvider.getInstance().getAppAnalytics().end();
                    NpawPluginProvider.destroy();
                }
                // When lock-screen audio is playing as the app goes to the background, the global
                // player is told to remove itself.
                if (MyApplication.isIsLockedAudioPlaying()) {
                    GlobalPlayerManager.sendRemovePlayer(appContext, "");
                }
                // app went to background
                WorkerHelperKt.callRefreshFeedWorker(MyApplication.getAppContext());
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }


    /**
     * Reuses an existing timer if one is present. Staging builds count down 60000 ms instead of
     * REFRESH_TIME.
     */
    private void startRefreshTimer() {
        if (feedCountDown == null) {
            feedCountDown = new RefreshFeedTimer(AppConfig.IS_STAGING ? 60000 : REFRESH_TIME, COUNT_DOWN_INTERVAL);
            feedCountDown.setContext(this);
        }
        feedCountDown.start();
    }


    public static Context getAppContext() {
        return appContext;
    }


    /**
     * To cancel the timer.
     */
    private void cancelFeedCountTimer() {
        // Setting the field to null after cancelling forces startRefreshTimer to build a new
        // timer.
        if (this.feedCountDown != null) {
            this.feedCountDown.cancel();
            this.feedCountDown = null;
        }
    }

    /**
     * Initializing Firebase analytics
     */
    private void initializeFireBaseAnalytics() {

        // When this flag is off, mFirebaseAnalytics stays null and ga4SessionId stays empty.
        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED) {

            // Session id as a time stamp in seconds
            ga4SessionId = String.valueOf(System.currentTimeMillis() / 1000);
            // The default FirebaseApp is initialized only if none exists yet, so a repeated call
            // does not initialize it twice.
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(MyApplication.this);
            }
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // These user properties are attached to all later events logged through this instance.
            mFirebaseAnalytics.setUserProperty("app_name", AppConfig.kAppName);
            mFirebaseAnalytics.setUserProperty("app_version", "22.0");
            mFirebaseAnalytics.setUserProperty("platform_name", GoogleAnalyaticHandler.getPlatformType());
        }

    }

    /**
     * Get Face book Logger from Class FacebookManager
     */
    //Getting getNewLogger instance of FacebookManager if exist or creating new one
    public Object getAppLoggerInstance() {
        // Both the analytics flag and the integration flag must be on; otherwise the cached value,
        // possibly null, is returned unchanged.
        if (AppConfig.isEnableFaceBookAnalytics && GenericUtilsKt.isFacebookEnabled()) {
            if (mLogger == null) {
                try {

                    Class facebookManagerClass = Class.forName("core2.maz.com.core2.managers.FacebookManager");
                    Method getNewLogger = facebookManagerClass.getDeclaredMethod("getNewLogger",Context.class);
                    getNewLogger.setAccessible(true);
                    mLogger = getNewLogger.invoke(null,getAppContext());

                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return mLogger;
    }

    /**
     * Parses the country-code asset on a new thread so that onCreate is not blocked. The bytes are
     * decoded as UTF-8, parsed into CountryList and stored in ApplicationCache; an IOException is
     * only printed, leaving the cache unset.
     */
    private void loadJSONFromAsset() {
        Thread parsingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String json = null;
                try {
                    InputStream is = getApplicationContext().getAssets().open("Country-code.json");

                    int size = is.available();

                    byte[] buffer = new byte[size];

                    is.read(buffer);

                    is.close();

                    json = new String(buffer, "UTF-8");
                    CountryList countryList = AppUtils.parseJson(json, CountryList.class);
                    ApplicationCache.getInstance().setCountryList(countryList);

                } catch (IOException ex) {
                    ex.printStackTrace();

                }
            }
        });

        parsingThread.start();
    }

    /**
     * Reads configuration.json line by line and joins the lines without separators. This is safe
     * for JSON because line breaks are only whitespace between tokens. try-with-resources closes
     * the reader, and any exception leaves configurationObject at its previous value.
     */
    private void readConfigJson() {
        try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("configuration.json")))) {
            String mLine;

            StringBuilder jsonStringBuilder = new StringBuilder();
            while ((mLine = reader.readLine()) != null) {
                jsonStringBuilder.append(mLine);
            }
            configurationObject = new Gson().fromJson(jsonStringBuilder.toString(), ConfigurationObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
