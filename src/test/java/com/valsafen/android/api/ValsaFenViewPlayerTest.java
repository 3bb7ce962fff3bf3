/*
 * Drives the view's player under Robolectric against a local media server. It traces a source and
 * play and pause down to the ExoPlayer inside the Media3 engine, then idles the main looper so the
 * licence check runs. A second test sorts a copy-on-write list while another thread adds to it and
 * checks that the added element is kept. Private engine state is read by reflection, so the tests
 * depend on the field name exoplayer.
 */
package com.valsafen.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.api.event.player.ErrorEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.internal.baseplayer.PlayerImpl;
import com.valsafen.android.internal.errorplayer.CustomContentPlayer;
import com.valsafen.android.internal.logging.CollectionSorter;
import com.valsafen.android.internal.media.Media3Player;
import com.valsafen.android.internal.player.ContentPlayer;
import com.valsafen.android.testing.MediaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A view's player passes a source through its layers to the Media3 engine, and play and pause on
 * to ExoPlayer. The licence check then runs on the main looper: with no valid licence the player
 * reports LICENSE_ERROR, drops the engine and takes no further source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValsaFenViewPlayerTest {

    @Test
    public void sourceAndPlaybackReachExoPlayerUntilTheLicenceCheckRefuses() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The server is closed when the block ends, after the view is destroyed on the block's
        // last line.
        try (MediaServer server = new MediaServer()) {
            ValsaFenView view = new ValsaFenView(context, new ValsaFenConfig.Builder().build());
            PlayerImpl player = (PlayerImpl) view.getPlayer();
            List<ErrorEvent> errors = new ArrayList<>();
            List<String> playback = new ArrayList<>();
            // The listeners record every error and the order of the play and pause events.
            player.addEventListener(PlayerEventTypes.ERROR, errors::add);
            player.addEventListener(PlayerEventTypes.PLAY, event -> playback.add("play"));
            player.addEventListener(PlayerEventTypes.PAUSE, event -> playback.add("pause"));

            SourceDescription source = new SourceDescription.Builder(
                    new TypedSource.Builder(server.url("clip.mp4")).type(SourceType.MP4).build()).build();
            player.setSource(source);

            ContentPlayer engine = player.getContentPlayer();
            // Before the licence check has run, the engine is the Media3 one and holds the very
            // source object that was given to the player.
            assertTrue(engine instanceof Media3Player);
            assertSame(source, engine.getSource());
            assertSame(source, player.getSource());
            ExoPlayer exoPlayer = exoPlayerOf((Media3Player) engine);

            player.play();
            // Buffering shows that play reached ExoPlayer and started preparing the clip.
            assertEquals(Player.STATE_BUFFERING, exoPlayer.getPlaybackState());
            assertFalse(player.isPaused());

            player.pause();
            assertFalse(exoPlayer.getPlayWhenReady());
            assertTrue(player.isPaused());
            // Both events are recorded before the looper is idled, so they are raised as play and
            // pause are called.
            assertEquals(Arrays.asList("play", "pause"), playback);

            // Idling runs the tasks queued on the main looper, the licence check among them.
            shadowOf(Looper.getMainLooper()).idle();
            List<ErrorEvent> licenceErrors = new ArrayList<>();
            // The filter leaves any other errors uncounted; exactly one LICENSE_ERROR must appear.
            for (ErrorEvent error : errors) {
                if (error.getErrorObject().getCode() == ErrorCode.LICENSE_ERROR) {
                    licenceErrors.add(error);
                }
            }
            assertEquals(1, licenceErrors.size());
            assertTrue(player.getContentPlayer() instanceof CustomContentPlayer);

            // A later source is not handed on: the replacement player stays in place and does not
            // hold the source.
            player.setSource(source);
            assertTrue(player.getContentPlayer() instanceof CustomContentPlayer);
            assertNotSame(source, player.getContentPlayer().getSource());
            view.onDestroy();
        }
    }

    @Test
    public void anAddWhileTheFactoriesAreSortedIsKept() throws Exception {
        CopyOnWriteArrayList<Integer> list = new CopyOnWriteArrayList<>(Arrays.asList(2, 1));
        Thread adder = new Thread(() -> list.add(3));
        CollectionSorter.sortWithSafe(list, (a, b) -> {
            // Only the first comparison starts the thread, since starting a thread twice throws.
            // The join(500) gives the add up to half a second to run while the sort is still
            // going, without letting the test hang.
            if (adder.getState() == Thread.State.NEW) {
                adder.start();
                try {
                    adder.join(500);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            return Integer.compare(a, b);
        });
        // Waits for an add that took longer than the comparator allowed before the result is
        // checked.
        adder.join();
        // The 3 must be kept, and 1 and 2 must end in sorted order.
        assertEquals(Arrays.asList(1, 2, 3), list);
    }

    private static ExoPlayer exoPlayerOf(Media3Player engine) throws ReflectiveOperationException {
        Field field = Media3Player.class.getDeclaredField("exoplayer");
        field.setAccessible(true);
        return (ExoPlayer) field.get(engine);
    }
}
