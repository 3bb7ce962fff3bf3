package core2.maz.com.core2.ui.fragments;

import core2.maz.com.core2.utills.UiUtil;

/**
 * OK handler for the LiveVideoPlayActivity error alert outside live-sim-live; it dismisses the
 * fragment.
 */
public final class VideoFragmentLiveAlertDismissHandler implements UiUtil.OnAlertDismissHandler {
    public final VideoFragmentStreamApiListener listener;

    public VideoFragmentLiveAlertDismissHandler(VideoFragmentStreamApiListener streamListener) {
        this.listener = streamListener;
    }

    @Override
    public final void clickOk() {
        VideoFragmentStreamApiListener.dismissAfterLiveAlert(this.listener);
    }
}
