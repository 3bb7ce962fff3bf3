/*
 * Listens for a broadcast with the action network_switch. If the player was set to play, it pauses
 * the player and shows a cellular-playback warning whose title and message come from a shared
 * helper. Dismissing the alert resumes playback if the player still exists.
 */
package core2.maz.com.core2.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.UiUtil;

import kotlin.Pair;

class NetworkSwitchReceiver extends BroadcastReceiver {
    final VideoActivity videoActivity;

    NetworkSwitchReceiver(final VideoActivity videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent action or a null mPlayer makes the calls below throw NullPointerException,
        // which is caught and only printed, so the broadcast is then ignored.
        try {
            if (intent.getAction().equals("network_switch")) {
                if (videoActivity.mPlayer.getPlayWhenReady()) {
                    Log.d("NetworkStatusHelper", "network switched from wifi to cellular");
                    Pair<String, String> titleAndMessage = GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage();
                    videoActivity.mPlayer.setPlayWhenReady(false);
                    UiUtil.showPostCellularAlert(videoActivity, titleAndMessage.getFirst(), titleAndMessage.getSecond(), true, dialog -> {
                        if (videoActivity.mPlayer != null) {
                            videoActivity.mPlayer.setPlayWhenReady(true);
                        }
                    });
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
