/*
 * Reveals the fragment's exit button on each click, but only when live-player controls are
 * disabled and the fragment reports that the button should be shown. A runnable then hides it five
 * seconds after the latest click. The delay runs on a main-looper handler stored on the fragment
 * and created on first use, so repeated clicks restart the countdown rather than stacking hides.
 */
package core2.maz.com.core2.ui.fragments;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import core2.maz.com.core2.constants.AppConfig;

class VideoFragmentExitButtonTapListener implements View.OnClickListener {
    final VideoFragment fragment;
    /**
     * One runnable instance is reused so that removeCallbacks can find and cancel the pending hide
     * before it is posted again.
     */
    private final Runnable hideExitRunnable = new VideoFragmentHideExitButtonRunnable(this);

    public static void hideExitButton(VideoFragmentExitButtonTapListener listener) {
        listener.hideExitButton();
    }

    VideoFragmentExitButtonTapListener(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override
    public void onClick(View view) {
        if (!AppConfig.kEnableControlsLivePlayer && VideoFragment.isExitButtonToBeShown(this.fragment)) {
            VideoFragment.getExitButton(this.fragment).setVisibility(View.VISIBLE);
            if (VideoFragment.getExitHandler(this.fragment) == null) {
                VideoFragment.setExitHandler(this.fragment, new Handler(Looper.getMainLooper()));
            }
            // Hide the exit button again after five seconds
            VideoFragment.getExitHandler(this.fragment).removeCallbacks(this.hideExitRunnable);
            VideoFragment.getExitHandler(this.fragment).postDelayed(this.hideExitRunnable, 5000L);
        }
    }

    private void hideExitButton() {
        VideoFragment.getExitButton(this.fragment).setVisibility(View.GONE);
    }
}
