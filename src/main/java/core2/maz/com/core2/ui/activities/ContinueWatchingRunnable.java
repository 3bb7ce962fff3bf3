/*
 * Shows a continue-watching prompt over the video activity and pauses playback while it is open,
 * unless one is already showing or the activity is in picture-in-picture mode. Start over resets
 * the play time to zero and seeks there, and resume only dismisses. The dismiss callback restarts
 * playback and clears the visible flag so the prompt can appear again.
 */
package core2.maz.com.core2.ui.activities;

import core2.maz.com.core2.R;
import core2.maz.com.core2.utills.UiUtil;

class ContinueWatchingRunnable implements Runnable {
    final VideoActivity videoActivity;

    ContinueWatchingRunnable(final VideoActivity videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void run() {
        // Returning early stops repeated runs from stacking a second dialog while one is still
        // open.
        if (videoActivity.isContinueWatchingDialogVisible || videoActivity.isInPIPMode) {
            return;
        }
        videoActivity.isContinueWatchingDialogVisible = true;
        videoActivity.continueWatchingDialog = UiUtil.showDialogWithCallbacks(videoActivity, "", videoActivity.getString(R.string.txt_continue_watching), videoActivity.getString(R.string.txt_start_over), (dialog, which) -> {
            videoActivity.mPlayTime = 0;
            if (videoActivity.mPlayer != null) {
                videoActivity.mPlayer.seekTo(videoActivity.mPlayTime);
            }
            dialog.dismiss();
        }, videoActivity.getString(R.string.txt_resume), (dialog, which) -> dialog.dismiss(), (dialog) -> {
            if (videoActivity.mPlayer != null) {
                videoActivity.mPlayer.setPlayWhenReady(true);
            }
            videoActivity.isContinueWatchingDialogVisible = false;
        });

        if (videoActivity.mPlayer != null) {
            videoActivity.mPlayer.setPlayWhenReady(false);
        }
    }
}
