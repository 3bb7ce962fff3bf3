package core2.maz.com.core2.ui.fragments;

import android.content.DialogInterface;

/**
 * Dismiss listener for the cellular warning; it forwards the dismissed dialog to the receiver it
 * was built with.
 */
public final class VideoFragment$1$$ExternalSyntheticLambda0 implements DialogInterface.OnDismissListener {
    public final VideoFragment$1 receiver;

    public VideoFragment$1$$ExternalSyntheticLambda0(VideoFragment$1 networkSwitchReceiver) {
        this.receiver = networkSwitchReceiver;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        VideoFragment$1.$r8$lambda$QIuNSInW331r5W42mMGfqh3oYlk(this.receiver, dialogInterface);
    }
}
