package core2.maz.com.core2.ui.fragments;

/**
 * Delayed task that hides the exit button again.
 */
public final class VideoFragment$3$$ExternalSyntheticLambda0 implements Runnable {
    public final VideoFragment$3 clickListener;

    public VideoFragment$3$$ExternalSyntheticLambda0(VideoFragment$3 listener) {
        this.clickListener = listener;
    }

    @Override
    public final void run() {
        VideoFragment$3.$r8$lambda$qcYH9rqmYi9yu_FqtH6NCyM7h3E(this.clickListener);
    }
}
