package core2.maz.com.core2.features.apprate;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.databinding.RateUsDialogBinding;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.DateUtils;

/**
 * The rate-the-app prompt. Each time the user comes back from reading or watching an item counts
 * as a launch. The prompt shows on the first launch after a subscription was bought, or once the
 * app has been used for at least two weeks and MIN_LAUNCH_COUNT launches. It never shows again
 * after the user rated or sent feedback; dismissing it starts the count again.
 */
public class AppRate {

    static final int MIN_LAUNCH_COUNT = 5;
    static final long TWO_WEEKS_MS = 14L * 24 * 60 * 60 * 1000;

    private final Activity activity;

    public AppRate(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        if (activity == null || activity.isFinishing() || AppRatePreference.isAppRatignIsAlreadyDone()) {
            return;
        }
        AppRatePreference.autoIncrementLaunchCount();
        if (shouldShowRateDialog()) {
            showRateDialog();
        }
    }

    boolean shouldShowRateDialog() {
        int launchCount = AppRatePreference.getLaunchCount();
        // The purchase stored the number of the launch that follows it.
        if (AppRatePreference.getIsSubscriptionPurchase()
                && launchCount >= AppRatePreference.getLaunchCountAtTimeOfPurchasedSubscription()) {
            return true;
        }
        if (launchCount >= MIN_LAUNCH_COUNT) {
            AppRatePreference.setMinimumLaunchConditionMeet(true);
        }
        if (currentDate() - AppRatePreference.getFirstLaunchDate() >= TWO_WEEKS_MS) {
            AppRatePreference.setAfterTwoWeekConditionMeet(true);
        }
        return AppRatePreference.isMinimumLaunchConditionMeet() && AppRatePreference.isAfterTwoWeekConditionMeet();
    }

    /**
     * The same clock the first launch date was stamped with.
     */
    private static long currentDate() {
        Long date = AppConfig.IS_STAGING ? DateUtils.getCurrentDateInLong() : PersistentManager.getCurrentDateInLong();
        return date == null ? 0 : date;
    }

    private void showRateDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RateUsDialogBinding binding = RateUsDialogBinding.inflate(activity.getLayoutInflater());
        dialog.setContentView(binding.getRoot());
        binding.tvRateUs.setOnClickListener(view -> {
            AppRatePreference.setIsAppRatignIsAlreadyDone(true);
            dialog.dismiss();
            open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        });
        binding.tvSendFeedback.setOnClickListener(view -> {
            AppRatePreference.setIsAppRatignIsAlreadyDone(true);
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConfig.FEEDBACK_EMAIL});
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.kAppHelp));
            open(intent);
        });
        binding.dismiss.setOnClickListener(view -> dialog.cancel());
        dialog.setOnCancelListener(d -> AppRatePreference.resetAllPreferncesRelatedToRateUsDialog());
        dialog.show();
    }

    private void open(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store or mail app on the device: nothing to open.
            e.printStackTrace();
        }
    }
}
