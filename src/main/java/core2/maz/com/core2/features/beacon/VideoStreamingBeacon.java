package core2.maz.com.core2.features.beacon;

import android.content.Context;
import android.os.CountDownTimer;

import core2.maz.com.core2.features.tracking.MazReporting;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * While a video plays, reports the time watched at every period and starts the next period.
 */
public class VideoStreamingBeacon extends CountDownTimer {

    public VideoStreamingBeacon(long periodMillis, long tickMillis, Context context) {
        super(periodMillis, tickMillis);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        PersistentManager.setVideoEndTime(System.currentTimeMillis());
        MazReporting.reportVideoStreaming();
        PersistentManager.setVideoStartTime(System.currentTimeMillis());
        start();
    }
}
