package core2.maz.com.core2.ui.fragments;

import core2.maz.com.core2.utills.UiUtil;

/**
 * OK handler for the MainActivity error alert in the live-sim-live case; it dismisses the
 * fragment.
 */
public final class VideoFragmentMainAlertDismissHandler implements UiUtil.OnAlertDismissHandler {
    public final VideoFragmentStreamApiListener listener;

    public VideoFragmentMainAlertDismissHandler(VideoFragmentStreamApiListener streamListener) {
        this.listener = streamListener;
    }

    @Override
    public final void clickOk() {
        VideoFragmentStreamApiListener.dismissAfterMainAlert(this.listener);
    }
}
