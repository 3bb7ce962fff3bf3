/*
 * Runs the refresh-feed worker on a fixed period: each time the countdown ends, it triggers the
 * worker and then restarts itself.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.os.CountDownTimer;

import core2.maz.com.core2.features.workmanager.WorkerHelperKt;

public class RefreshFeedTimer extends CountDownTimer {

    private Context context;

    public RefreshFeedTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        WorkerHelperKt.callRefreshFeedWorker(context);
        start();
    }

    /**
     * Setting the context triggers the worker right away and starts the first countdown.
     */
    public void setContext(Context context) {
        this.context = context;
        onFinish();
    }
}
