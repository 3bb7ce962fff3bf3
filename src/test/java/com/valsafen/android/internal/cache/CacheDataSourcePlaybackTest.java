/*
 * Writes an HLS manifest and its two segments into the persistent storage under the local server's
 * URLs. It waits until the storage reports every entry, then sets that manifest as an HLS source
 * on a Media3 content player. The test passes once a duration event and at least one video track
 * have arrived and the first duration is near 2 seconds. stored turns the storage's callback-based
 * contains queries into a condition that Loopers.runUntil can poll.
 */
package com.valsafen.android.internal.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.internal.player.ContentPlayer;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.core.cache.PersistentStorage;
import com.valsafen.android.core.cache.model.ManifestEntry;
import com.valsafen.android.core.cache.model.SegmentEntry;
import com.valsafen.android.core.cache.model.collection.Collection;
import com.valsafen.android.core.player.Callback;
import com.valsafen.android.core.jsenv.AppContextHelper;
import com.valsafen.android.testing.Loopers;
import com.valsafen.android.testing.MediaServer;
import com.valsafen.android.testing.Players;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * An HLS stream kept in the library's offline store plays from there: the server only answers
 * 404 for its URLs, yet the player reports the stream's duration and tracks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheDataSourcePlaybackTest {

    @Test
    public void storedHlsStreamPlaysWithoutTheServer() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        try (MediaServer server = new MediaServer()) {
            ContentPlayer player = Players.media3(context);
            ValsaFenConfig config = new ValsaFenConfig.Builder().build();
            PersistentStorage storage = AppContextHelper.getSingleTon().getPersistentStorage();

            String manifestUrl = server.url("offline/index.m3u8");
            String[] references = {"task1"};
            // Entries are keyed by the server URL, the same key the stored checks query with.
            storage.getManifests().add(new ManifestEntry(manifestUrl, new String(read("index.m3u8"), StandardCharsets.UTF_8),
                    manifestUrl, manifestUrl, references));
            for (String segment : new String[] {"seg0.ts", "seg1.ts"}) {
                String url = server.url("offline/" + segment);
                storage.getSegments().add(new SegmentEntry(url, read(segment), manifestUrl, url, references));
            }
            // Entries are written in the background; the stream is set once they can be read back.
            assertTrue(Loopers.runUntil(stored(storage.getManifests(), manifestUrl), 10000));
            assertTrue(Loopers.runUntil(stored(storage.getSegments(), server.url("offline/seg0.ts"), server.url("offline/seg1.ts")), 10000));

            List<Double> durations = new ArrayList<>();
            player.addEventListener(PlayerEventTypes.DURATIONCHANGE, event -> durations.add(event.getDuration()));
            // The result callbacks of setSource and destroy are ignored; the outcome is read from
            // events and tracks instead.
            player.setSource(new SourceDescription.Builder(
                    new TypedSource.Builder(manifestUrl).type(SourceType.HLS).build()).build(), config, result -> { });
            player.play();

            assertTrue(Loopers.runUntil(() -> !durations.isEmpty() && player.getVideoTracks().length() > 0, 15000));
            // The first duration reported must already be 2 seconds, within 0.1.
            assertEquals(2.0, durations.get(0), 0.1);
            player.destroy(result -> { });
        }
    }

    /**
     * True once the collection holds every key; each check asks the collection again.
     */
    private static BooleanSupplier stored(Collection<?> collection, String... keys) {
        // found counts keys reported present and answered counts replies in the current round of
        // queries; both are shared with the callbacks.
        AtomicInteger found = new AtomicInteger();
        // answered starts at keys.length, so the first call acts as if a round had ended with
        // nothing found and sends the first queries.
        AtomicInteger answered = new AtomicInteger(keys.length);
        return () -> {
            // A new round starts only when every reply of the last one is in; while replies are
            // pending, each call returns false.
            if (answered.get() == keys.length) {
                if (found.get() == keys.length) {
                    return true;
                }
                // With two keys, if the last round found one, both counters go back to 0 and two
                // queries are sent; when both later reply true, the counters reach 2 and the next
                // call returns true.
                found.set(0);
                answered.set(0);
                for (String key : keys) {
                    collection.contains(key, new Callback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            if (result) {
                                found.incrementAndGet();
                            }
                            answered.incrementAndGet();
                        }

                        @Override
                        public void onError(ErrorCode code, String message) {
                            // A failed query counts as answered but not found, so the next round
                            // asks again.
                            answered.incrementAndGet();
                        }
                    });
                }
            }
            return false;
        };
    }

    /**
     * Reads a test resource from /valsafen/media by name and closes the stream after reading.
     */
    private static byte[] read(String name) throws Exception {
        try (InputStream in = CacheDataSourcePlaybackTest.class.getResourceAsStream("/valsafen/media/" + name)) {
            return in.readAllBytes();
        }
    }
}
