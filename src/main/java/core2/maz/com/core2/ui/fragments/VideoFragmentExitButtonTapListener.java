package core2.maz.com.core2.ui.fragments;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import core2.maz.com.core2.constants.AppConfig;

/**
 * Tap handler that shows the exit button briefly, only while live player controls are disabled.
 */
class VideoFragmentExitButtonTapListener implements View.OnClickListener {
    final VideoFragment fragment;
    private final Runnable hideExitRunnable = new VideoFragmentHideExitButtonRunnable(this);

    public static void $r8$lambda$qcYH9rqmYi9yu_FqtH6NCyM7h3E(VideoFragmentExitButtonTapListener listener) {
        listener.hideExitButton();
    }

    VideoFragmentExitButtonTapListener(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override
    public void onClick(View view) {
        if (!AppConfig.kEnableControlsLivePlayer && VideoFragment._$$Nest$misExitButtonToBeShown(this.fragment)) {
            VideoFragment._$$Nest$fgetexitButton(this.fragment).setVisibility(0);
            // The handler is created on the first tap and reused after that.
            if (VideoFragment._$$Nest$fgetexitHandler(this.fragment) == null) {
                VideoFragment._$$Nest$fputexitHandler(this.fragment, new Handler(Looper.getMainLooper()));
            }
            // Hide the exit button again after five seconds
            VideoFragment._$$Nest$fgetexitHandler(this.fragment).removeCallbacks(this.hideExitRunnable);
            VideoFragment._$$Nest$fgetexitHandler(this.fragment).postDelayed(this.hideExitRunnable, 5000L);
        }
    }

    private void hideExitButton() {
        VideoFragment._$$Nest$fgetexitButton(this.fragment).setVisibility(8);
    }
}
