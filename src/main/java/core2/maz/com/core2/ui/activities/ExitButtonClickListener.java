/*
 * Shows the activity's exit button on click when EPG mode or live-player controls are enabled. It
 * then schedules the button to hide on a main-looper Handler, which is created lazily and kept on
 * the activity.
 */
package core2.maz.com.core2.ui.activities;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import core2.maz.com.core2.constants.AppConfig;

class ExitButtonClickListener implements View.OnClickListener {
    final VideoActivity videoActivity;
    private final Runnable hideExitButton;

    ExitButtonClickListener(final VideoActivity videoActivity) {
        this.videoActivity = videoActivity;
        // Kept in a field so every click posts and removes the same Runnable instance, since a new
        // lambda per click would not match the pending one.
        this.hideExitButton = () -> videoActivity.exitButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (videoActivity.isEPG || AppConfig.kEnableControlsLivePlayer) {
            videoActivity.exitButton.setVisibility(View.VISIBLE);
            if (videoActivity.exitHandler == null) {
                videoActivity.exitHandler = new Handler(Looper.getMainLooper());
            }
            // Each click replaces any pending 5000 ms hide, so the button stays for 5 s after
            // the latest click.
            videoActivity.exitHandler.removeCallbacks(hideExitButton);
            videoActivity.exitHandler.postDelayed(hideExitButton, 5000);
        }
    }
}
