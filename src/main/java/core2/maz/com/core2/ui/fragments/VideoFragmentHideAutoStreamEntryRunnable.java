/*
 * Wraps VideoFragment.hideAutoStreamEntry for the fragment given at construction, so it can be
 * passed wherever a Runnable is expected.
 */
package core2.maz.com.core2.ui.fragments;

public final class VideoFragmentHideAutoStreamEntryRunnable implements Runnable {
    public final VideoFragment fragment;

    public VideoFragmentHideAutoStreamEntryRunnable(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override
    public final void run() {
        VideoFragment.hideAutoStreamEntry(this.fragment);
    }
}
