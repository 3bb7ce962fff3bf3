package core2.maz.com.core2.features.beacon;

import android.os.CountDownTimer;

import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;

/**
 * While a video plays, stores the total time watched at every period, so it can be reported even
 * if the app is closed mid-video.
 */
public class TotalWatchedTimeBeacon extends CountDownTimer {

    public TotalWatchedTimeBeacon(long periodMillis, long tickMillis) {
        super(periodMillis, tickMillis);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        GoogleAnalyaticHandler.saveWatchedTime();
        start();
    }
}
