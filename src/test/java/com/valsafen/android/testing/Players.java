package com.valsafen.android.testing;

import android.content.Context;
import android.widget.FrameLayout;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.internal.httpclient.DefaultHTTPClient;
import com.valsafen.android.internal.httpnetwork.HttpNetwork;
import com.valsafen.android.internal.lifecycle.LifecycleManager;
import com.valsafen.android.internal.media.Media3Player;
import com.valsafen.android.internal.overlay.RenderingSurfaceManager;
import com.valsafen.android.internal.player.ContentPlayer;

/**
 * Builds a Media3 content player the way the player chain does, through its factory. (A
 * ValsaFenView's player refuses every source without a verified licence, and the tests make none.)
 */
public final class Players {
    private Players() {
    }

    public static ContentPlayer media3(Context context) {
        return Media3Player.Media3PlayerFactory.INSTANCE.createPlayer(
                context,
                new RenderingSurfaceManager(context, new FrameLayout(context), null),
                new ValsaFenConfig.Builder().build(),
                new LifecycleManager(),
                new HttpNetwork(null, DefaultHTTPClient.Companion.getInstance()));
    }
}
