package core2.maz.com.core2.ui.activities;

/**
 * Runs VideoActivity.hideAutoStreamEntry for the activity captured at construction.
 */
public final class VideoActivityHideAutoStreamEntryRunnable implements Runnable {
    public final VideoActivity activity;

    public VideoActivityHideAutoStreamEntryRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        VideoActivity.hideAutoStreamEntry(this.activity);
    }
}
