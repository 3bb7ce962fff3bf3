package core2.maz.com.core2.ui.fragments;

import android.content.DialogInterface;

/**
 * Dismiss listener for the cellular warning; it forwards the dismissed dialog to the receiver it
 * was built with.
 */
public final class VideoFragmentCellularAlertDismissListener implements DialogInterface.OnDismissListener {
    public final VideoFragmentNetworkSwitchReceiver receiver;

    public VideoFragmentCellularAlertDismissListener(VideoFragmentNetworkSwitchReceiver networkSwitchReceiver) {
        this.receiver = networkSwitchReceiver;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        VideoFragmentNetworkSwitchReceiver.onCellularAlertDismissed(this.receiver, dialogInterface);
    }
}
