/*
 * Keeps the rate-us dialog's state in the app's default SharedPreferences: a launch counter, the
 * first-launch timestamp, a subscription-purchase flag with the launch count saved alongside it,
 * and flags for the launch condition, the two-week condition and "don't show again". Every method
 * is static and opens the preferences again through the application context, so no instance or
 * cached state is shared. Each write uses commit(), which writes synchronously before returning.
 * autoIncrementLaunchCount stamps the first-launch date when the count reaches 1, and
 * resetAllPreferncesRelatedToRateUsDialog puts every key back to a starting value.
 */
package core2.maz.com.core2.features.apprate;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.DateUtils;

public class AppRatePreference {

    /**
     * Preference key strings; renaming any of them leaves the old stored value unread, and the
     * getter falls back to its default.
     */
    private static final String MIN_LAUNCH_CONDITION_MEET = "min_launch_condition_meet";
    private static final String AFTER_TWO_WEEK_CONDITION_MEET = "after_two_week_condition_meet";
    private static final String DONT_SHOW_AGAIN = "dont_show_again";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String FIRST_LAUNCH_DATE = "date_first_launch";
    private static final String PURCHASE_SUBSCRIPTION = "purchase_subscription";
    private static final String LAUNCH_COUNT_AT_TIME_OF_SUBSCRIPTION_PURCHASED = "launch_count_at_time_of_subscription_purchased";

    public static int getLaunchCount() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return prefs.getInt(KEY_LAUNCH_COUNT, 0);
    }

    /**
     * Also saves the current launch count plus one as the purchase-time count, whether isPurchase
     * is true or false.
     */
    public static void setIsSubscriptionPurchase(boolean isPurchase) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        Editor editor = prefs.edit();
        editor.putBoolean(PURCHASE_SUBSCRIPTION, isPurchase);
        editor.commit();

        // With 4 launches stored, this saves 5.
        setLaunchCountAtTimeOfPurchasedSubscription(getLaunchCount() + 1);
    }

    public static boolean getIsSubscriptionPurchase() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return prefs.getBoolean(PURCHASE_SUBSCRIPTION, false);

    }

    public static void setLaunchCountAtTimeOfPurchasedSubscription(int count) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        Editor editor = prefs.edit();
        editor.putInt(LAUNCH_COUNT_AT_TIME_OF_SUBSCRIPTION_PURCHASED, count);
        editor.commit();
    }

    public static int getLaunchCountAtTimeOfPurchasedSubscription() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return prefs.getInt(LAUNCH_COUNT_AT_TIME_OF_SUBSCRIPTION_PURCHASED, 0);
    }

    /**
     * Returns 0 until setFirstLaunchDate has run, which happens on the first
     * autoIncrementLaunchCount or during a full reset.
     */
    public static long getFirstLaunchDate() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return prefs.getLong(FIRST_LAUNCH_DATE, 0);
    }

    public static boolean isMinimumLaunchConditionMeet() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return prefs.getBoolean(MIN_LAUNCH_CONDITION_MEET, false);
    }

    public static boolean isAfterTwoWeekConditionMeet() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return prefs.getBoolean(AFTER_TWO_WEEK_CONDITION_MEET, false);
    }



    /**
     * Backed by the DONT_SHOW_AGAIN key and false until setIsAppRatignIsAlreadyDone stores true.
     */
    public static boolean isAppRatignIsAlreadyDone() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        return prefs.getBoolean(DONT_SHOW_AGAIN, false);
    }

    /**
     * Reads the stored count and writes back one more in a separate step, so the read and the
     * write are not one atomic operation.
     */
    public static void autoIncrementLaunchCount() {

        int launchCount = getLaunchCount() + 1;

        // The new count is 1 either on the first launch or on the first launch after
        // resetLaunchCount, so the first-launch date is stamped again after a reset.
        if (launchCount == 1) {
            setFirstLaunchDate();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        Editor editor = prefs.edit();
        editor.putInt(KEY_LAUNCH_COUNT, launchCount);
        editor.commit();
    }

    /**
     * Leaves the first-launch date unchanged; the next autoIncrementLaunchCount moves the count to
     * 1 and stamps a new date.
     */
    public static void resetLaunchCount() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        Editor editor = prefs.edit();
        editor.putInt(KEY_LAUNCH_COUNT, 0);
        editor.commit();
    }

    public static void setFirstLaunchDate() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        Editor editor = prefs.edit();
        // Staging builds take the current time from DateUtils, and other builds take it from
        // PersistentManager.
        Long currentDate = AppConfig.IS_STAGING ? DateUtils.getCurrentDateInLong() : PersistentManager.getCurrentDateInLong();
        editor.putLong(FIRST_LAUNCH_DATE, currentDate);
        editor.commit();
    }

    public static void setMinimumLaunchConditionMeet(boolean isMeeting) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        Editor editor = prefs.edit();
        editor.putBoolean(MIN_LAUNCH_CONDITION_MEET, isMeeting);
        editor.commit();
    }

    public static void setAfterTwoWeekConditionMeet(boolean isMeeting) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        Editor editor = prefs.edit();
        editor.putBoolean(AFTER_TWO_WEEK_CONDITION_MEET, isMeeting);
        editor.commit();
    }

    public static void setIsAppRatignIsAlreadyDone(boolean isRated) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        Editor editor = prefs.edit();
        editor.putBoolean(DONT_SHOW_AGAIN, isRated);
        editor.commit();
    }

    /**
     * Order matters here: the count is zeroed before the date is stamped again.
     */
    public static void resetAllPreferncesRelatedToRateUsDialog() {

        AppRatePreference.resetLaunchCount();
        AppRatePreference.setFirstLaunchDate();
        AppRatePreference.setIsAppRatignIsAlreadyDone(false);
        AppRatePreference.setAfterTwoWeekConditionMeet(false);
        // Because the count is now 0, this call saves 1 as the purchase-time count.
        AppRatePreference.setIsSubscriptionPurchase(false);
        // Overwrites that 1 with 0, so this line has to stay after setIsSubscriptionPurchase.
        AppRatePreference.setLaunchCountAtTimeOfPurchasedSubscription(0);
        AppRatePreference.setMinimumLaunchConditionMeet(false);
    }


}
