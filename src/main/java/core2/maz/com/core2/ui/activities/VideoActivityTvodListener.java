/*
 * Acts on the result of a TVOD stream request for the video activity. An error stops playback and
 * reports the stream limit. A success is handled once per first play in a TVOD app, and either
 * shows the failure message or stores the stream details on the activity and starts the player.
 */
package core2.maz.com.core2.ui.activities;

import android.view.View;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.OnTvodApiSuccessListener;
import core2.maz.com.core2.utills.UiUtil;

class VideoActivityTvodListener implements OnTvodApiSuccessListener {
    final Menu menu;
    final VideoActivity videoActivity;

    VideoActivityTvodListener(final VideoActivity videoActivity, final Menu menu) {
        this.videoActivity = videoActivity;
        this.menu = menu;
    }

    @Override
    public void onError(int maxStreams) {
        // Clearing isFirstPlay lets a later onSuccess act again, because onSuccess proceeds only
        // while the flag is false.
        videoActivity.stopPlayer();
        videoActivity.isFirstPlay = false;
        UiUtil.showAlertDialog(videoActivity,
                videoActivity.getString(R.string.max_stream_message, String.valueOf(maxStreams))
                , true, videoActivity.getString(R.string.max_stream_title));
    }

    @Override
    public void onSuccess(String message,
                          String streamMaskedUrl,
                          String streamUrl,
                          String failureMessage,
                          String videoId,
                          String mediaId,
                          BitmovinConfigHash bitmovinConfig, String color) {
        // Setting isFirstPlay at once turns repeated success callbacks into no-ops until the flag
        // is cleared, as onError does.
        if (!videoActivity.isFirstPlay && AppConstants.isTvodApp()) {
            videoActivity.isFirstPlay = true;
            // The GA4 flag is cleared before logging, so the time-in-feed start event is sent once
            // each time the flag is set. Its parent and catalog come from the menu at currentItem.
            if (videoActivity.sendGA4EventsFeedAfterStreamApi) {
                videoActivity.sendGA4EventsFeedAfterStreamApi = false;
                GoogleAnalyaticHandler.TimeInFeedStartLogEvent(
                        AppFeedManager.getParent(videoActivity.menus.get(videoActivity.currentItem).getIdentifier()),
                        videoActivity.action,
                        videoActivity.menus.get(videoActivity.currentItem).getCatalog(),
                        "",
                        "");
            }

            if (AppUtils.isEmpty(streamMaskedUrl) && !AppUtils.isEmpty(failureMessage)) {
                videoActivity.mProgressContainer.setVisibility(View.GONE);
                // The alert is skipped only when download is enabled for the item and
                // downloadStateMap holds 1004 for this cid. Otherwise the beacon timer stops, and
                // dismissing the alert leaves through onBackPressed.
                if (!GenericUtilsKt.isDownloadEnabledForTVOD(videoActivity.isTrailer ? videoActivity.trailerMenu : menu) ||
                        AppFeedManager.downloadStateMap == null ||
                        !AppFeedManager.downloadStateMap.containsKey(menu.getCid()) ||
                        AppFeedManager.downloadStateMap.get(menu.getCid()) != 1004) {
                    videoActivity.cancelTvodBeaconTimer();
                    UiUtil.showAlertDialogWithListener(videoActivity, failureMessage, videoActivity.getString(R.string.kDismiss), () -> {
                        videoActivity.onBackPressed();
                    });
                }
            } else {
                videoActivity.videoIdValue = videoId;
                videoActivity.videoURL = streamMaskedUrl;
                videoActivity.episodeNumberValue = mediaId;
                videoActivity.bitmovinConfig = bitmovinConfig;
                // For a trailer, the content URL is the trailer's own when trailerText differs
                // from the trailer menu's catalog, and the trailer menu's otherwise. A non-trailer
                // uses the menu's URL, combined with the masked stream URL.
                videoActivity.initializePlayer(GenericUtilsKt.getExoVideoContentURL(videoActivity.isTrailer ? !videoActivity.trailerText.equalsIgnoreCase(videoActivity.trailerMenu.getCatalog()) ? videoActivity.trailerMenu.getTrailer().getContentUrl() : videoActivity.trailerMenu.getContentUrl() : menu.getContentUrl(),
                        streamMaskedUrl), VideoActivity.firstCaption(menu));
            }
        }
    }
}
