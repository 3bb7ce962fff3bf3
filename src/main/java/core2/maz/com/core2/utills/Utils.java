package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.CaptioningManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.Locale;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.DfpAd;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.SplashActivity;
import kotlin.Pair;

/**
 * User identity for API calls, analytics labels, captions/rotation settings, locale and a few
 * shared dialogs.
 */
public class Utils {

    /** Action of the local broadcast that tells download rows to redraw their progress. */
    public static final String ACTION_PROGRESS_UPDATE = "com.maz.progress_update_receiver";

    // ---- identity ----

    /** The signed-in user's id, or the id of the anonymous (temporary) user. */
    public static String getUserId() {
        if (PersistentManager.isUserAuthenticationDone()) {
            return String.valueOf(PersistentManager.getUserId());
        }
        return PersistentManager.getTempUserId();
    }

    /** The signed-in user's token, or the token of the anonymous (temporary) user. */
    public static String getAuthToken() {
        if (PersistentManager.isUserAuthenticationDone()) {
            return PersistentManager.getAuthToken();
        }
        return PersistentManager.getTempUserAuthToken();
    }

    public static String getTvodAuthToken() {
        return PersistentManager.getAuthToken();
    }

    public static boolean isAnyTypeUserExist() {
        return PersistentManager.isUserAuthenticationDone() || !TextUtils.isEmpty(PersistentManager.getTempUserId());
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // ---- analytics labels ----

    public static String getTitleForAnalytics(Menu menu) {
        if (menu == null) {
            return "";
        }
        return TextUtils.isEmpty(menu.getTitle()) ? String.valueOf(menu.getIdentifier()) : menu.getTitle();
    }

    /** The title of an EPG programme, or its identifier when it has none. */
    public static String getTitleForAnalytics(Item item) {
        if (item == null) {
            return "";
        }
        return TextUtils.isEmpty(item.getTitle()) ? String.valueOf(item.getIdentifier()) : item.getTitle();
    }

    /** "Saved | title" or "Search | title", with " | Locked" for a locked item. */
    public static String getSearchScreenLabel(boolean isComeFromSaved, boolean isLocked, Menu menu) {
        return (isComeFromSaved ? "Saved" : "Search") + " | " + getTitleForAnalytics(menu) + (isLocked ? " | Locked" : "");
    }

    /** Events are logged in production builds, and on staging only when the debug option is on. */
    public static boolean isEventToBeLogged() {
        return !AppConfig.IS_STAGING || PersistentManager.isAnalyticsLoggedEnableOnStaging();
    }

    // ---- feed lists ----

    public static boolean hasDfpAdEnabledApp() {
        return GenericUtilsKt.isDFPAdEnabled();
    }

    /**
     * The rows of a list screen: the items, with a banner ad row at the feed's first ad index and
     * then after every adFrequency items, when banner ads are on and the parent shows ads.
     */
    public static ArrayList<ItemNAd> prepareListForAdapter(ArrayList<Menu> menus, Menu parent) {
        ArrayList<ItemNAd> rows = new ArrayList<>();
        if (menus == null) {
            return rows;
        }
        Feed feed = CachingManager.getAppFeed();
        boolean withAds = hasDfpAdEnabledApp() && feed != null && feed.getAdFrequency() > 0
                && (parent == null || parent.isShowAd());
        int nextAd = withAds ? Math.max(feed.getFirstAdIndex(), 0) : -1;
        for (Menu menu : menus) {
            if (withAds && rows.size() == nextAd) {
                rows.add(new DfpAd());
                nextAd = rows.size() + feed.getAdFrequency();
            }
            rows.add(menu);
        }
        return rows;
    }

    // ---- downloads ----

    public static void fireBroadcast(String identifier) {
        Intent intent = new Intent(ACTION_PROGRESS_UPDATE);
        intent.putExtra("identifier", identifier);
        Integer progress = AppFeedManager.progressMap.get(identifier);
        intent.putExtra("progress", progress == null ? 0 : progress);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    // ---- device settings ----

    public static boolean isAutoRotateEnable(Context context) {
        return context != null && Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /** The system caption setting. */
    public static boolean isCaptionsEnabled(Context context) {
        CaptioningManager captioningManager = context == null ? null : (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager != null && captioningManager.isEnabled();
    }

    /** The user's choice in settings when made, otherwise the system caption setting. */
    public static boolean isCaptionEnabled(Context context) {
        if (PersistentManager.isCaptionUserEnabled()) {
            return PersistentManager.isCaptionsEnabled();
        }
        return isCaptionsEnabled(context);
    }

    public static void updateLanguageLocale(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    // ---- drawing ----

    /** A rounded rectangle of the given "#RRGGBB" colour. */
    public static GradientDrawable getColorDrawable(String color, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(CachingManager.getColor(color));
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    // ---- dialogs ----

    /**
     * Pauses playback and shows the cellular data warning (title, message); playback resumes when
     * it is dismissed.
     */
    public static void showCellularPlaybackWarningAlert(Activity activity, ExoPlayer player, Pair<String, String> warning) {
        if (activity == null || player == null || warning == null) {
            return;
        }
        player.setPlayWhenReady(false);
        UiUtil.showPostCellularAlert(activity, warning.getFirst(), warning.getSecond(), false,
                dialog -> player.setPlayWhenReady(true));
    }

    /** The session ended on the server: the user signs in again from the start screen. */
    public static void showTokenExpireDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UiUtil.showAlertDialogWithListener(activity, activity.getString(R.string.please_login_try_again),
                activity.getString(R.string.kOk), () -> {
                    Intent intent = new Intent(activity, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                });
    }
}
