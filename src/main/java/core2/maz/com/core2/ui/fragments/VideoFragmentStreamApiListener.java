/*
 * Handles the stream API result for a VideoFragment. On success it sends one-shot analytics,
 * stores the stream URL and metadata, and starts the player, or it shows the returned error
 * message instead. On failure it stops the player and shows an alert containing the error code.
 * onSuccess does anything only in a TVOD app while the fragment's first-play flag is false, and it
 * sets that flag itself, so later successes are ignored until onError clears it. The three dismiss
 * methods all call VideoFragment.onDismiss and are exposed as static methods that take the
 * listener.
 */
package core2.maz.com.core2.ui.fragments;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash;
import core2.maz.com.core2.ui.activities.LiveVideoPlayActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.OnTvodApiSuccessListener;
import core2.maz.com.core2.utills.UiUtil;

/**
 * Receives the stream API result. shouldEnterAd is passed unchanged to initializePlayer.
 */
class VideoFragmentStreamApiListener implements OnTvodApiSuccessListener {

    final VideoFragment fragment;
    final boolean shouldEnterAd;

    /**
     * Static bridge that lets other classes in the package reach the private dismiss method of a
     * given listener.
     */
    public static void dismissAfterMainAlert(VideoFragmentStreamApiListener listener) {
        listener.dismissAfterMainAlert();
    }

    public static void dismissAfterLiveSimLiveAlert(VideoFragmentStreamApiListener listener) {
        listener.dismissAfterLiveSimLiveAlert();
    }

    public static void dismissAfterLiveAlert(VideoFragmentStreamApiListener listener) {
        listener.dismissAfterLiveAlert();
    }

    VideoFragmentStreamApiListener(VideoFragment videoFragment, boolean shouldEnterAd) {
        this.fragment = videoFragment;
        this.shouldEnterAd = shouldEnterAd;
    }

    private void dismissAfterMainAlert() {
        VideoFragment.onDismiss(this.fragment);
    }

    private void dismissAfterLiveSimLiveAlert() {
        VideoFragment.onDismiss(this.fragment);
    }

    private void dismissAfterLiveAlert() {
        VideoFragment.onDismiss(this.fragment);
    }

    @Override
    public void onSuccess(String licenseUrl, String responseUrl, String token, String errorMessage, String videoId, String episodeNumber, BitmovinConfigHash bitmovinConfigHash, String player3ConfigKey) {
        // A non-TVOD app ignores the result entirely. So does any success that arrives after first
        // play was set, until onError resets the flag.
        if (!VideoFragment.isFirstPlay(this.fragment) && AppConstants.isTvodApp()) {
            // Each GA4 flag is one-shot: it is cleared before the event is sent, so each time the
            // fragment sets it, at most one event goes out.
            if (VideoFragment.getSendGA4EventsAfterStreamApi(this.fragment)) {
                VideoFragment.setSendGA4EventsAfterStreamApi(this.fragment, false);
                VideoFragment.sendVideoStartEvent(this.fragment, responseUrl, videoId);
            }
            if (VideoFragment.getSendGA4EventsFeedAfterStreamApi(this.fragment)) {
                VideoFragment.setSendGA4EventsFeedAfterStreamApi(this.fragment, false);
                // Logs time in feed for the current menu item, using its catalog together with the
                // returned stream URL and video id.
                GoogleAnalyaticHandler.loggedTimeInFeedEventForContentAsSection(this.fragment.menus.get(this.fragment.currentItem), VideoFragment.getAction(this.fragment), this.fragment.cta, this.fragment.menus.get(this.fragment.currentItem).getCatalog(), responseUrl, videoId);
            }
            // Set before any branch runs, so an error result also marks first play and blocks
            // later successes.
            VideoFragment.setFirstPlay(this.fragment, true);
            VideoFragment.setResponseURL(this.fragment, responseUrl);
            // No stream URL but an error message: stop loading and show the message instead
            if (AppUtils.isEmpty(responseUrl) && !AppUtils.isEmpty(errorMessage) && this.fragment.getActivity() != null && this.fragment.getArguments() != null && this.fragment.getArguments().getBoolean("liveSimLiveSubSection", false) && ((this.fragment.getActivity() instanceof MainActivity) || (this.fragment.getActivity() instanceof LiveVideoPlayActivity))) {
                // Hiding the progress view and cancelling the TVOD beacon timer happen whether or
                // not an alert is shown below.
                VideoFragment.getProgressContainer(this.fragment).setVisibility(View.GONE);
                VideoFragment.cancelTvodBeaconTimer(this.fragment);
                // MainActivity shows the alert only if this fragment's section is the selected tab
                // and the activity is at least resumed. A background tab therefore just stops
                // loading without a message.
                if ((this.fragment.getActivity() instanceof MainActivity) && ((MainActivity) this.fragment.getActivity()).isTabSelectedIsSame(VideoFragment.getSectionIdentifier(this.fragment)) && this.fragment.getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    UiUtil.showAlertDialogWithListener(this.fragment.getActivity(), errorMessage, this.fragment.getString(R.string.kDismiss), new VideoFragmentMainAlertDismissHandler(this));
                }
                if ((this.fragment.getActivity() instanceof LiveVideoPlayActivity) && this.fragment.isAdded()) {
                    UiUtil.showAlertDialogWithListener(this.fragment.getActivity(), errorMessage, this.fragment.getString(R.string.kDismiss), new VideoFragmentLiveSimLiveAlertDismissHandler(this));
                    return;
                }
            } else if (AppUtils.isEmpty(responseUrl) && !AppUtils.isEmpty(errorMessage) && this.fragment.getActivity() != null && ((this.fragment.getActivity() instanceof MainActivity) || (this.fragment.getActivity() instanceof LiveVideoPlayActivity))) {
                VideoFragment.getProgressContainer(this.fragment).setVisibility(View.GONE);
                VideoFragment.cancelTvodBeaconTimer(this.fragment);
                if ((this.fragment.getActivity() instanceof MainActivity) && ((MainActivity) this.fragment.getActivity()).isTabSelectedIsSame(VideoFragment.getSectionIdentifier(this.fragment)) && this.fragment.getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    UiUtil.showAlertDialogWithListener(this.fragment.getActivity(), errorMessage, this.fragment.getString(R.string.kDismiss), null);
                }
                if ((this.fragment.getActivity() instanceof LiveVideoPlayActivity) && this.fragment.isAdded()) {
                    UiUtil.showAlertDialogWithListener(this.fragment.getActivity(), errorMessage, this.fragment.getString(R.string.kDismiss), new VideoFragmentLiveAlertDismissHandler(this));
                    return;
                }
            } else {
                // Video id, episode number and Bitmovin config are stored even when playback is
                // not started below.
                VideoFragment.setVideoIdValue(this.fragment, videoId);
                VideoFragment.setEpisodeNumberValue(this.fragment, episodeNumber);
                VideoFragment.setBitmovinConfig(this.fragment, bitmovinConfigHash);
                if (this.fragment.getActivity() != null && (this.fragment.getActivity() instanceof MainActivity)) {
                    // Only start playback when this tab is visible and the activity is resumed
                    if (((MainActivity) this.fragment.getActivity()).isTabSelectedIsSame(VideoFragment.getSectionIdentifier(this.fragment)) && this.fragment.getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        VideoFragment.initializePlayer(this.fragment, this.shouldEnterAd);
                    }
                    // In MainActivity the result is dropped if the tab is not selected or the
                    // activity is not resumed; nothing here retries it.
                    return;
                }
                // Other hosts start playback only while the fragment is added to its activity.
                if (this.fragment.isAdded()) {
                    VideoFragment.initializePlayer(this.fragment, this.shouldEnterAd);
                }
            }
        }
    }

    @Override
    public void onError(int code) {
        // Stopping the player and clearing the first-play flag let the next stream API success be
        // processed again.
        VideoFragment.stopPlayer(this.fragment);
        VideoFragment.setFirstPlay(this.fragment, false);
        // The code is formatted into the message string. Without an activity, no alert is shown.
        if (this.fragment.getActivity() != null) {
            UiUtil.showAlertDialog(this.fragment.getActivity(), this.fragment.getActivity().getString(R.string.max_stream_message, String.valueOf(code)), true, this.fragment.getActivity().getString(R.string.max_stream_title));
        }
    }
}
