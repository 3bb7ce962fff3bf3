package core2.maz.com.core2.ui.activities;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import core2.maz.com.core2.constants.AppConfig;

class ExitButtonClickListener implements View.OnClickListener {
    final VideoActivity videoActivity;

    ExitButtonClickListener(final VideoActivity videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void onClick(View v) {
        // The exit button is shown only for EPG playback or when live player controls are enabled.
        if (videoActivity.isEPG || AppConfig.kEnableControlsLivePlayer) {
            videoActivity.exitButton.setVisibility(View.VISIBLE);
            if (videoActivity.exitHandler == null) {
                videoActivity.exitHandler = new Handler(Looper.getMainLooper());
            }
            // Each click posts a new 5000 ms hide without removing earlier ones, so an earlier
            // click's hide can fire first.
            videoActivity.exitHandler.postDelayed(() -> videoActivity.exitButton.setVisibility(View.GONE), 5000);
        }
    }
}
