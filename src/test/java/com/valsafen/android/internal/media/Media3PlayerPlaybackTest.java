/*
 * Sets an MP4 and then an HLS source on one Media3 content player, resetting the player before
 * each, and waits each time for a duration event plus video and audio tracks. Each source must
 * give a duration of about 2 seconds, both in its last event and from getDuration. Each must also
 * give exactly one video track and one audio track.
 */
package com.valsafen.android.internal.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.internal.player.ContentPlayer;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.testing.Loopers;
import com.valsafen.android.testing.MediaServer;
import com.valsafen.android.testing.Players;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The Media3 content player hands an MP4 and an HLS stream from a local server to ExoPlayer, and
 * reports back what ExoPlayer found: the duration as an event, and the tracks in its track lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Media3PlayerPlaybackTest {

    @Test
    public void mp4AndHlsArePreparedAndReportDurationAndTracks() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        try (MediaServer server = new MediaServer()) {
            ContentPlayer player = Players.media3(context);
            ValsaFenConfig config = new ValsaFenConfig.Builder().build();
            List<Double> durations = new ArrayList<>();
            player.addEventListener(PlayerEventTypes.DURATIONCHANGE, event -> durations.add(event.getDuration()));

            for (String[] source : new String[][] {{"clip.mp4", "MP4"}, {"index.m3u8", "HLS"}}) {
                // Clearing the list first means the last duration checked belongs to the current
                // source, not the previous one.
                durations.clear();
                // The player is reset between sources, so the second source is set on the player
                // that was already playing the first.
                player.reset(result -> { });
                player.setSource(new SourceDescription.Builder(
                        new TypedSource.Builder(server.url(source[0])).type(SourceType.valueOf(source[1])).build()).build(), config, result -> { });
                player.play();

                // Every assertion takes the file name as its message, so a failure names the
                // source.
                assertTrue(source[0], Loopers.runUntil(() -> !durations.isEmpty()
                        && player.getVideoTracks().length() > 0 && player.getAudioTracks().length() > 0, 15000));
                assertEquals(source[0], 2.0, durations.get(durations.size() - 1), 0.1);
                assertEquals(source[0], 2.0, player.getDuration(), 0.1);
                assertEquals(source[0], 1, player.getVideoTracks().length());
                assertEquals(source[0], 1, player.getAudioTracks().length());
            }
            player.destroy(result -> { });
        }
    }
}
