package core2.maz.com.core2.ui.fragments;

import core2.maz.com.core2.utills.UiUtil;

/**
 * OK handler for the LiveVideoPlayActivity error alert outside live-sim-live; it dismisses the
 * fragment.
 */
public final class VideoFragment$11$$ExternalSyntheticLambda2 implements UiUtil.OnAlertDismissHandler {
    public final VideoFragment$11 listener;

    public VideoFragment$11$$ExternalSyntheticLambda2(VideoFragment$11 streamListener) {
        this.listener = streamListener;
    }

    @Override
    public final void clickOk() {
        VideoFragment$11.$r8$lambda$qCWQTN1FpdfRfVA80rOMmAG7u4s(this.listener);
    }
}
