package core2.maz.com.core2.ui.fragments;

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
 * Receives the stream API result. status is passed unchanged to initializePlayer.
 */
class VideoFragmentStreamApiListener implements OnTvodApiSuccessListener {

    final VideoFragment fragment;
    final boolean status;

    public static void $r8$lambda$3WK1QWsDGdXY8zaosD4IjHD_cnU(VideoFragmentStreamApiListener listener) {
        listener.dismissAfterMainAlert();
    }

    public static void $r8$lambda$fA8rrdRe2zmha3tPWpGwPtQP6CA(VideoFragmentStreamApiListener listener) {
        listener.dismissAfterLiveSimLiveAlert();
    }

    public static void $r8$lambda$qCWQTN1FpdfRfVA80rOMmAG7u4s(VideoFragmentStreamApiListener listener) {
        listener.dismissAfterLiveAlert();
    }

    VideoFragmentStreamApiListener(VideoFragment videoFragment, boolean z) {
        this.fragment = videoFragment;
        this.status = z;
    }

    /**
     * The three dismiss paths behave the same and are kept apart only per alert.
     */
    private void dismissAfterMainAlert() {
        VideoFragment._$$Nest$monDismiss(this.fragment);
    }

    private void dismissAfterLiveSimLiveAlert() {
        VideoFragment._$$Nest$monDismiss(this.fragment);
    }

    private void dismissAfterLiveAlert() {
        VideoFragment._$$Nest$monDismiss(this.fragment);
    }

    @Override
    public void onSuccess(String unusedFirst, String responseUrl, String unusedThird, String errorMessage, String videoId, String episodeNumber, BitmovinConfigHash bitmovinConfigHash, String unusedLast) {
        // Only the first result per play is handled. isFirstPlay is set true below, and only
        // onError resets it. Non-TVOD apps ignore every result.
        if (!VideoFragment._$$Nest$fgetisFirstPlay(this.fragment) && AppConstants.isTvodApp()) {
            // Each GA4 flag is cleared before its event is sent, so each event goes out at most
            // once per arming.
            if (VideoFragment._$$Nest$fgetsendGA4EventsAfterStreamApi(this.fragment)) {
                VideoFragment._$$Nest$fputsendGA4EventsAfterStreamApi(this.fragment, false);
                VideoFragment._$$Nest$msendVideoStartEvent(this.fragment, responseUrl, videoId);
            }
            if (VideoFragment._$$Nest$fgetsendGA4EventsFeedAfterStreamApi(this.fragment)) {
                VideoFragment._$$Nest$fputsendGA4EventsFeedAfterStreamApi(this.fragment, false);
                // Requires currentItem to be a valid index into menus.
                GoogleAnalyaticHandler.loggedTimeInFeedEventForContentAsSection(this.fragment.menus.get(this.fragment.currentItem), VideoFragment._$$Nest$fgetaction(this.fragment), this.fragment.cta, this.fragment.menus.get(this.fragment.currentItem).getCatalog(), responseUrl, videoId);
            }
            // Set before the URL is checked, so an error result also blocks later results.
            VideoFragment._$$Nest$fputisFirstPlay(this.fragment, true);
            // Stored even when empty.
            VideoFragment._$$Nest$fputresponseURL(this.fragment, responseUrl);
            // No stream URL but an error message: stop loading and show the message instead
            if (AppUtils.isEmpty(responseUrl) && !AppUtils.isEmpty(errorMessage) && this.fragment.getActivity() != null && this.fragment.getArguments() != null && this.fragment.getArguments().getBoolean("liveSimLiveSubSection", false) && ((this.fragment.getActivity() instanceof MainActivity) || (this.fragment.getActivity() instanceof LiveVideoPlayActivity))) {
                // 8 is View.GONE.
                VideoFragment._$$Nest$fgetprogressContainer(this.fragment).setVisibility(8);
                VideoFragment._$$Nest$mcancelTvodBeaconTimer(this.fragment);
                // Shown only when this tab is selected and the activity is resumed; otherwise the
                // error is dropped without any message.
                if ((this.fragment.getActivity() instanceof MainActivity) && ((MainActivity) this.fragment.getActivity()).isTabSelectedIsSame(VideoFragment._$$Nest$fgetsectionIdentifier(this.fragment)) && this.fragment.getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    UiUtil.showAlertDialogWithListener(this.fragment.getActivity(), errorMessage, this.fragment.getString(R.string.kDismiss), new VideoFragmentMainAlertDismissHandler(this));
                }
                if ((this.fragment.getActivity() instanceof LiveVideoPlayActivity) && this.fragment.isAdded()) {
                    UiUtil.showAlertDialogWithListener(this.fragment.getActivity(), errorMessage, this.fragment.getString(R.string.kDismiss), new VideoFragmentLiveSimLiveAlertDismissHandler(this));
                    return;
                }
            } else if (AppUtils.isEmpty(responseUrl) && !AppUtils.isEmpty(errorMessage) && this.fragment.getActivity() != null && ((this.fragment.getActivity() instanceof MainActivity) || (this.fragment.getActivity() instanceof LiveVideoPlayActivity))) {
                VideoFragment._$$Nest$fgetprogressContainer(this.fragment).setVisibility(8);
                VideoFragment._$$Nest$mcancelTvodBeaconTimer(this.fragment);
                if ((this.fragment.getActivity() instanceof MainActivity) && ((MainActivity) this.fragment.getActivity()).isTabSelectedIsSame(VideoFragment._$$Nest$fgetsectionIdentifier(this.fragment)) && this.fragment.getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    // With a null handler, OK only closes the dialog and the fragment stays.
                    UiUtil.showAlertDialogWithListener(this.fragment.getActivity(), errorMessage, this.fragment.getString(R.string.kDismiss), null);
                }
                if ((this.fragment.getActivity() instanceof LiveVideoPlayActivity) && this.fragment.isAdded()) {
                    UiUtil.showAlertDialogWithListener(this.fragment.getActivity(), errorMessage, this.fragment.getString(R.string.kDismiss), new VideoFragmentLiveAlertDismissHandler(this));
                    return;
                }
            } else {
                // Stored before the visibility check, so a hidden tab keeps these values even
                // though no player starts.
                VideoFragment._$$Nest$fputvideoIdValue(this.fragment, videoId);
                VideoFragment._$$Nest$fputepisodeNumberValue(this.fragment, episodeNumber);
                VideoFragment._$$Nest$fputbitmovinConfig(this.fragment, bitmovinConfigHash);
                if (this.fragment.getActivity() != null && (this.fragment.getActivity() instanceof MainActivity)) {
                    // Only start playback when this tab is visible and the activity is resumed
                    if (((MainActivity) this.fragment.getActivity()).isTabSelectedIsSame(VideoFragment._$$Nest$fgetsectionIdentifier(this.fragment)) && this.fragment.getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        VideoFragment._$$Nest$minitializePlayer(this.fragment, this.status);
                    }
                    // A MainActivity host never reaches the isAdded path below.
                    return;
                }
                // Any other host starts playback whenever the fragment is attached.
                if (this.fragment.isAdded()) {
                    VideoFragment._$$Nest$minitializePlayer(this.fragment, this.status);
                }
            }
        }
    }

    @Override
    public void onError(int code) {
        // Clearing isFirstPlay lets the next onSuccess be handled. code is shown inside the
        // max-stream message.
        VideoFragment._$$Nest$mstopPlayer(this.fragment);
        VideoFragment._$$Nest$fputisFirstPlay(this.fragment, false);
        if (this.fragment.getActivity() != null) {
            UiUtil.showAlertDialog(this.fragment.getActivity(), this.fragment.getActivity().getString(R.string.max_stream_message, String.valueOf(code)), true, this.fragment.getActivity().getString(R.string.max_stream_title));
        }
    }
}
