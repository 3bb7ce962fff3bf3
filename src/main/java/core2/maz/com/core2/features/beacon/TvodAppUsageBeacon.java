package core2.maz.com.core2.features.beacon;

import android.os.CountDownTimer;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.features.tvod.TvodApiManager;

/**
 * In TVOD apps, tells the TVOD server at every period that the app is in use (the server keeps
 * one usage session per app run).
 */
public class TvodAppUsageBeacon extends CountDownTimer {

    public TvodAppUsageBeacon(long periodMillis, long tickMillis) {
        super(periodMillis, tickMillis);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (AppConstants.isTvodApp()) {
            TvodApiManager.INSTANCE.sendAppUsageCallToServer();
        }
        start();
    }
}
