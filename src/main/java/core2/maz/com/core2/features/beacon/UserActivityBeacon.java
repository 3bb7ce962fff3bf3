package core2.maz.com.core2.features.beacon;

import android.os.CountDownTimer;

import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;

/**
 * While the app is in the foreground, logs a "User Activity Beacon" screen view at every period,
 * so analytics see the session as active.
 */
public class UserActivityBeacon extends CountDownTimer {

    public UserActivityBeacon(long periodMillis, long tickMillis) {
        super(periodMillis, tickMillis);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        GoogleAnalyaticHandler.logScreenView("User Activity Beacon", "");
        start();
    }
}
