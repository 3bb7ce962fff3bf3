package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends the in-app broadcasts that keep the audio service and the lists showing audio items in
 * step: the service pauses or stops on them, and podcast lists mark the playing row and its
 * progress.
 */
public class GlobalPlayerManager {

    public static final String KEY_IDENTIFIER = "keyIdentifier";

    private GlobalPlayerManager() {
    }

    public static void sendPausePlayer(Context context) {
        send(context, new Intent("player_pause"));
    }

    public static void sendPlayPlayer(Context context, String identifier) {
        send(context, new Intent("player_play").putExtra(KEY_IDENTIFIER, identifier));
    }

    public static void sendItemComplete(Context context, String identifier) {
        send(context, new Intent("player_complete").putExtra(KEY_IDENTIFIER, identifier));
    }

    /**
     * progress and remaining are what the player shows, in percent and milliseconds.
     */
    public static void sendPlayerProgress(Context context, String identifier, int progress, int remaining) {
        send(context, new Intent("player_progress")
                .putExtra(KEY_IDENTIFIER, identifier)
                .putExtra("keyProgress", progress)
                .putExtra("keyRemaining", remaining));
    }

    /**
     * Stops the player and removes its notification. An empty identifier stops whatever plays;
     * otherwise only that item is stopped (used when it is deleted).
     */
    public static void sendRemovePlayer(Context context, String identifier) {
        send(context, new Intent("player_kill").putExtra(KEY_IDENTIFIER, identifier));
    }

    private static void send(Context context, Intent intent) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
