package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.application.MyApplication;

/**
 * Watches the system settings while the audio player is shown. Any change (the volume keys change
 * one) is passed on as the in-app "player_volume" broadcast, and the player redraws its volume
 * bar.
 */
public class SettingsContentObserver extends ContentObserver {

    public SettingsContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(new Intent("player_volume"));
    }
}
