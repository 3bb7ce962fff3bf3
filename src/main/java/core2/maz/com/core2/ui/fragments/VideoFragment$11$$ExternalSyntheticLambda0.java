package core2.maz.com.core2.ui.fragments;

import core2.maz.com.core2.utills.UiUtil;

/**
 * OK handler for the MainActivity error alert in the live-sim-live case; it dismisses the
 * fragment.
 */
public final class VideoFragment$11$$ExternalSyntheticLambda0 implements UiUtil.OnAlertDismissHandler {
    public final VideoFragment$11 listener;

    public VideoFragment$11$$ExternalSyntheticLambda0(VideoFragment$11 streamListener) {
        this.listener = streamListener;
    }

    @Override
    public final void clickOk() {
        VideoFragment$11.$r8$lambda$3WK1QWsDGdXY8zaosD4IjHD_cnU(this.listener);
    }
}
