package core2.maz.com.core2.features.beacon;

import android.content.Context;
import android.os.CountDownTimer;

import core2.maz.com.core2.features.tracking.MazReporting;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * While the app is in the foreground, reports the time spent in it at every period and starts the
 * next period.
 */
public class AppUsageBeacon extends CountDownTimer {

    public AppUsageBeacon(long periodMillis, long tickMillis, Context context) {
        super(periodMillis, tickMillis);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        PersistentManager.setAppUsageEndTime(System.currentTimeMillis());
        MazReporting.sendAppUsage();
        PersistentManager.setAppUsageStartTime(System.currentTimeMillis());
        start();
    }
}
