/*
 * Reacts to a broadcast with action "network_switch" while the fragment's player is set to play.
 * It pauses the player and shows a cellular playback warning whose title and message come from a
 * shared helper. The alert gets a dismiss listener bound to this receiver, and
 * onCellularAlertDismissed resumes playback if a player is still present.
 */
package core2.maz.com.core2.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.UiUtil;

import kotlin.Pair;

class VideoFragmentNetworkSwitchReceiver extends BroadcastReceiver {
    final VideoFragment fragment;

    public static void onCellularAlertDismissed(VideoFragmentNetworkSwitchReceiver receiver, DialogInterface dialogInterface) {
        receiver.onCellularAlertDismissed(dialogInterface);
    }

    VideoFragmentNetworkSwitchReceiver(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action or a missing player throws NullPointerException in this block. It is
        // caught and printed, so the broadcast is dropped instead of crashing the app.
        try {
            // Only reacts when playback is requested, so an already paused player is left alone
            // and no alert appears.
            if (intent.getAction().equals("network_switch") && VideoFragment.getPlayer(this.fragment).getPlayWhenReady()) {
                Log.d("NetworkStatusHelper", "network switched from wifi to cellular");
                Pair<String, String> cellularPlaybackWarningTitleAndMessage = GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage();
                // Pause until the user has seen the cellular playback warning
                VideoFragment.getPlayer(this.fragment).setPlayWhenReady(false);
                UiUtil.showPostCellularAlert(this.fragment.getActivity(), cellularPlaybackWarningTitleAndMessage.getFirst(), cellularPlaybackWarningTitleAndMessage.getSecond(), false, new VideoFragmentCellularAlertDismissListener(this));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes no matter which dialog is passed in. The null check covers the player being gone by
     * the time the alert closes.
     */
    private void onCellularAlertDismissed(DialogInterface dialogInterface) {
        if (VideoFragment.getPlayer(this.fragment) != null) {
            VideoFragment.getPlayer(this.fragment).setPlayWhenReady(true);
        }
    }
}
