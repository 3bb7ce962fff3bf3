/*
 * Manages one ExoPlayer for a preview clip laid over a cover image. The constructor builds and
 * prepares the player, then schedules startPreview on a main-thread handler. startPreview
 * cross-fades the player view in and the cover out, and finish releases the player and restores
 * the cover. setIsPreviewInBG holds back a start that comes while the page is hidden and runs it
 * when the page returns. The player field also shows whether a preview is live: stopPlayer sets it
 * to null, so a start that is still scheduled does nothing.
 */
package core2.maz.com.core2.managers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

/**
 * Plays an item's preview clip in place of its header image on the detail page. The clip starts
 * after startDelayMs and fades in over fadeMs; when it ends or cannot play, the image comes back
 * and the page is told (ShowCoverInterface).
 */
public class PreviewManager {

    private final View previewPlayerView;
    private final View coverImage;
    private final View noImageText;
    private final ShowCoverInterface showCoverInterface;
    private final int fadeMs;
    /**
     * The posted start goes through this one handler, so stopPlayer can cancel it by clearing the
     * handler's messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExoPlayer player;
    private boolean isPreviewInBG;
    /**
     * Set when a start was skipped because the page was in the background; setIsPreviewInBG reads
     * it to run that start later.
     */
    private boolean isStartPending;

    public PreviewManager(Activity activity, Context context, View previewPlayerView, View alternativePlayerView,
                          View playerRootLayout, View coverImage, View noImageText, String contentUrl, String cid,
                          boolean isMuted, int startDelayMs, int fadeMs, ShowCoverInterface showCoverInterface) {
        this.previewPlayerView = previewPlayerView;
        this.coverImage = coverImage;
        this.noImageText = noImageText;
        this.showCoverInterface = showCoverInterface;
        this.fadeMs = fadeMs;
        if (alternativePlayerView != null) {
            alternativePlayerView.setVisibility(View.GONE);
        }
        // With no PlayerView or no URL there is nothing to play, so finish runs at once. The cover
        // stays, and the page is told the preview is over before the constructor returns.
        if (!(previewPlayerView instanceof PlayerView) || contentUrl == null || contentUrl.isEmpty()) {
            finish();
            return;
        }
        player = new ExoPlayer.Builder(context).build();
        player.setVolume(isMuted ? 0f : 1f);
        player.setMediaItem(MediaItem.fromUri(Uri.parse(contentUrl)));
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    finish();
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                finish();
            }
        });
        ((PlayerView) previewPlayerView).setUseController(false);
        ((PlayerView) previewPlayerView).setPlayer(player);
        player.prepare();
        // The start is posted instead of run, so the clip can buffer after prepare during
        // startDelayMs; stopPlayer removes this pending post.
        handler.postDelayed(this::startPreview, startDelayMs);
    }

    private void startPreview() {
        if (player == null || isPreviewInBG) {
            // A start that comes in the background is remembered only while the player still
            // exists, so a released player is never started again when the page returns.
            isStartPending = player != null;
            return;
        }
        // The view is made transparent before it is shown, so the fade starts from alpha 0 instead
        // of flashing in at full opacity.
        previewPlayerView.setAlpha(0f);
        previewPlayerView.setVisibility(View.VISIBLE);
        previewPlayerView.animate().alpha(1f).setDuration(fadeMs).start();
        if (coverImage != null) {
            coverImage.animate().alpha(0f).setDuration(fadeMs).start();
        }
        if (noImageText != null) {
            noImageText.setVisibility(View.GONE);
        }
        player.play();
    }

    /** While the page is in the background the preview does not start. */
    public void setIsPreviewInBG(boolean isPreviewInBG) {
        this.isPreviewInBG = isPreviewInBG;
        // Only a start that was really skipped runs again; coming back to the foreground otherwise
        // changes nothing.
        if (!isPreviewInBG && isStartPending) {
            isStartPending = false;
            startPreview();
        }
    }

    public void stopPlayer() {
        // Clearing all handler messages drops the delayed start, so stopping before startDelayMs
        // has passed keeps the preview from appearing.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private void finish() {
        stopPlayer();
        if (previewPlayerView != null) {
            previewPlayerView.setVisibility(View.GONE);
        }
        if (coverImage != null) {
            // The running fade is cancelled first, so it cannot overwrite the restored alpha of 1.
            coverImage.animate().cancel();
            coverImage.setAlpha(1f);
        }
        if (showCoverInterface != null) {
            showCoverInterface.onPreviewLoadErrorOrFinished();
        }
    }
}
