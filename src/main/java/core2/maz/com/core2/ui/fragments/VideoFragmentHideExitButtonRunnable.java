/*
 * Posted by VideoFragmentExitButtonTapListener five seconds after each qualifying tap; running it
 * hides the fragment's exit button through the listener's static bridge.
 */
package core2.maz.com.core2.ui.fragments;

/**
 * Delayed task that hides the exit button again.
 */
public final class VideoFragmentHideExitButtonRunnable implements Runnable {
    public final VideoFragmentExitButtonTapListener clickListener;

    public VideoFragmentHideExitButtonRunnable(VideoFragmentExitButtonTapListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void run() {
        VideoFragmentExitButtonTapListener.hideExitButton(this.clickListener);
    }
}
