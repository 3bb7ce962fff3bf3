package core2.maz.com.core2.ui.activities;

/**
 * Runs VideoActivity.runPendingAction for the activity captured at construction.
 */
public final class VideoActivityRunnable implements Runnable {
    public final VideoActivity activity;

    public VideoActivityRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        VideoActivity.runPendingAction(this.activity);
    }
}
