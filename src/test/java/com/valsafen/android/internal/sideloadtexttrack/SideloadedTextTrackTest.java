/*
 * Three tests of side-loaded text tracks. The first serves a WebVTT file from a loopback HTTP
 * server and waits for the track in the view's list. It then plays an MP4 on a separate Media3
 * content player and records each change of the subtitle view's cue text. The second holds back
 * the server's answer until the track has been destroyed, then checks that no track appears. The
 * third feeds a text track wrapper, by reflection, two cue groups with no duration and checks that
 * the first ends where the second starts.
 */
package com.valsafen.android.internal.sideloadtexttrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.text.Cue;
import androidx.media3.extractor.text.CuesWithTiming;

import com.sun.net.httpserver.HttpServer;
import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackKind;
import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TextTrackDescription;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.internal.httpclient.DefaultHTTPClient;
import com.valsafen.android.internal.httpnetwork.HttpNetwork;
import com.valsafen.android.internal.media.Media3Player;
import com.valsafen.android.internal.player.ContentPlayer;
import com.valsafen.android.internal.subtitle.SubtitleCue;
import com.valsafen.android.internal.subtitleview.SubtitleView;
import com.valsafen.android.internal.texttracklist.TextTrackListImpl;
import com.valsafen.android.internal.tracks.TextTrackWrapper;
import com.valsafen.android.testing.Loopers;
import com.valsafen.android.testing.MediaServer;
import com.valsafen.android.testing.Players;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

/**
 * A side-loaded WebVTT file is fetched from a server, parsed into a showing track of the view's
 * player (overlapping cues once each), and its cues enter and leave the view's subtitle view as
 * the playing content player's time moves. The view's own player is refused by the licence check,
 * so the time comes from a Media3 content player made by its factory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SideloadedTextTrackTest {

    /**
     * Three cues: 0 to 0.4 s with bold markup, 0.7 to 1.4 s, and 1.05 to 1.4 s, which overlaps the
     * second and has no identifier line.
     */
    private static final String VTT = "WEBVTT\n\n"
            + "1\n00:00.000 --> 00:00.400\nFirst <b>line</b>\n\n"
            + "2\n00:00.700 --> 00:01.400\nSecond line\n\n"
            + "00:01.050 --> 00:01.400\nThird\n";

    @Test
    public void webVttCuesFollowThePlayerTimeInTheSubtitleView() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free loopback port, read back from getAddress when the URL
        // is built.
        HttpServer vttServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        vttServer.createContext("/subs.vtt", exchange -> {
            byte[] body = VTT.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/vtt");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        vttServer.start();
        try (MediaServer media = new MediaServer()) {
            ValsaFenView view = new ValsaFenView(context, new ValsaFenConfig.Builder().build());
            SubtitleView subtitleView = childOf(view, SubtitleView.class);
            // The cast to TextTrackListImpl gives the concrete list that SideloadedTextTrack adds
            // to.
            TextTrackListImpl tracks = (TextTrackListImpl) view.getPlayer().getTextTracks();
            ContentPlayer engine = Players.media3(context);
            String src = "http://127.0.0.1:" + vttServer.getAddress().getPort() + "/subs.vtt";

            // Nothing is called on the side-loaded track after construction, so constructing it
            // starts the download; the description's last argument marks it as default, and the
            // track is then expected to be SHOWING.
            new SideloadedTextTrack(engine, new HttpNetwork(null, DefaultHTTPClient.Companion.getInstance()),
                    new TextTrackDescription(src, "en", "English", TextTrackKind.SUBTITLES, true), tracks);

            assertTrue(Loopers.runUntil(() -> tracks.length() == 1, 5000));
            TextTrack track = tracks.getItem(0);
            assertEquals(TextTrackType.WEBVTT, track.getType());
            assertEquals(TextTrackMode.SHOWING, track.getMode());
            assertEquals(3, track.getCues().length());

            engine.setSource(new SourceDescription.Builder(
                    new TypedSource.Builder(media.url("clip.mp4")).type(SourceType.MP4).build()).build(),
                    new ValsaFenConfig.Builder().build(), result -> { });
            engine.play();
            List<String> shown = new ArrayList<>();
            // A text is added only when it differs from the last one recorded, so the list holds
            // the sequence of changes; the wait ends at the sixth change.
            assertTrue(Loopers.runUntil(() -> {
                String text = texts(subtitleView);
                if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text)) {
                    shown.add(text);
                }
                return shown.size() == 6;
            }, 15000));
            // Traced against the cues: nothing before playback starts, the first cue with its tags
            // gone, nothing between 0.4 and 0.7 s, the second cue, the second and third cues
            // together from 1.05 s in sorted order, and nothing after 1.4 s.
            assertEquals(List.of("", "First line", "", "Second line", "Second line|Third", ""), shown);
            engine.destroy(result -> { });
            view.onDestroy();
        } finally {
            vttServer.stop(0);
        }
    }

    @Test
    public void aTrackDestroyedBeforeItsFileArrivesAddsNoTrack() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The three latches order the steps: the request has arrived, the track has been
        // destroyed, and the answer has been written.
        CountDownLatch requested = new CountDownLatch(1);
        CountDownLatch destroyed = new CountDownLatch(1);
        CountDownLatch served = new CountDownLatch(1);
        HttpServer vttServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        vttServer.createContext("/subs.vtt", exchange -> {
            requested.countDown();
            try {
                // The handler holds back the answer until the test destroys the track, waiting at
                // most five seconds.
                destroyed.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = VTT.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            served.countDown();
        });
        vttServer.start();
        try {
            TextTrackListImpl tracks = new TextTrackListImpl();
            String src = "http://127.0.0.1:" + vttServer.getAddress().getPort() + "/subs.vtt";
            SideloadedTextTrack track = new SideloadedTextTrack(Players.media3(context),
                    new HttpNetwork(null, DefaultHTTPClient.Companion.getInstance()),
                    new TextTrackDescription(src, "en", "English", TextTrackKind.SUBTITLES, true), tracks);

            assertTrue(requested.await(5, TimeUnit.SECONDS));
            // destroy is called while the request is in flight, before any body is sent.
            track.destroy();
            destroyed.countDown();
            assertTrue(served.await(5, TimeUnit.SECONDS));
            // assertFalse on runUntil means the list stayed empty for the whole second.
            assertFalse(Loopers.runUntil(() -> tracks.length() > 0, 1000));
        } finally {
            vttServer.stop(0);
        }
    }

    @Test
    public void aCueGroupWithoutDurationEndsWhereTheNextStarts() throws Exception {
        // The player is built by the factory and cast to Media3Player, the type that
        // TextTrackWrapper takes.
        Media3Player player = (Media3Player) Players.media3(RuntimeEnvironment.getApplication());
        Format format = new Format.Builder().setSampleMimeType(MimeTypes.TEXT_VTT).build();
        TextTrackWrapper wrapper = new TextTrackWrapper(player,
                new Tracks.Group(new TrackGroup(format), false, new int[] {C.FORMAT_HANDLED}, new boolean[] {false}));
        // The cue callback is found among the public methods by the start of its name and is
        // invoked by reflection.
        Method onCues = Arrays.stream(TextTrackWrapper.class.getMethods())
                .filter(m -> m.getName().startsWith("onCues")).findFirst().get();
        for (int second = 1; second <= 2; second++) {
            // The two groups start at 1 s and 2 s, given in microseconds, each with TIME_UNSET as
            // its duration; the last argument passes the same second as a Kotlin Duration.
            onCues.invoke(wrapper, new CuesWithTiming(List.of(new Cue.Builder().setText("cue " + second).build()),
                    second * 1_000_000L, C.TIME_UNSET), DurationKt.toDuration(second, DurationUnit.SECONDS));
        }
        // The first cue has no duration of its own, so its end is taken from the second group's
        // start: 2 000 000 µs, read here as 2.0 seconds.
        assertEquals(2.0, wrapper.getTrack().getCues().getItem(0).getEndTime(), 0);
        player.destroy(result -> { });
    }

    /**
     * Joins the trimmed texts of the view's current cues with | after sorting them, so overlapping
     * cues give one fixed string whatever their order, and no cues give an empty string.
     */
    private static String texts(SubtitleView view) {
        List<String> texts = new ArrayList<>();
        for (SubtitleCue cue : view.getCues()) {
            texts.add(cue.getText().toString().trim());
        }
        Collections.sort(texts);
        return String.join("|", texts);
    }

    /**
     * Returns the first direct child of the given type; nested views are not searched, and finding
     * none fails the test.
     */
    private static <T> T childOf(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
