package com.valsafen.mediacodec.playerext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.valsafen.android.internal.buffer.InitSegment;
import com.valsafen.android.internal.buffer.SampleInput;
import com.valsafen.android.internal.buffer.SegmentBuffer;
import com.valsafen.mediacodec.event.EventDispatcherImpl;
import com.valsafen.mediacodec.metrics.HespMetricsCollector;
import com.valsafen.mediacodec.util.SharedCallbackHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Two fragmented MP4 files (H.264 10 frames at 25 fps, AAC at 8 kHz; made with ffmpeg) go through
 * the segment buffers, the parsers, MediaCodec decoders (Robolectric's pass-through codecs) and the
 * synchronizer-driven players.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AVPlayerTest {
    private final List<byte[]> videoInputs = new CopyOnWriteArrayList<>();
    private volatile MediaFormat videoFormat;
    private AVPlayer player;

    @After
    public void tearDown() {
        if (player != null) {
            player.destroy();
        }
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void fragmentsAreDecodedAndRenderedOnThePlaybackClock() throws Exception {
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(65536, 65536, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                byte[] frame = new byte[in.remaining()];
                in.get(frame);
                if (frame.length > 0) {
                    videoInputs.add(frame);
                }
                out.put(frame);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                videoFormat = format;
            }
        }));
        // One AAC frame decodes to 1024 mono 16-bit samples.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
            in.position(in.limit());
            out.put(new byte[2048]);
        }));

        AVSynchronizer synchronizer = new AVSynchronizer();
        EventDispatcherImpl events = new EventDispatcherImpl();
        SegmentBuffer video = new SegmentBuffer("video/avc", events, synchronizer, null) {
            @Override
            public void onSamplesReady() {
            }
        };
        SegmentBuffer audio = new SegmentBuffer("audio/mp4a-latm", events, synchronizer, null) {
            @Override
            public void onSamplesReady() {
            }
        };

        // Video: the init segment (ftyp + moov) and then its two fragments; audio: moov and media
        // in one segment.
        byte[] videoFile = read("/mediacodec/video.mp4");
        int firstMoof = 28 + 744;
        CountDownLatch parsed = new CountDownLatch(3);
        SharedCallbackHelper callbacks = SharedCallbackHelper.getSharedListenerHelper();
        SharedCallbackHelper.Listener done = error -> {
            assertNull(error);
            parsed.countDown();
        };
        video.addSample(new InitSegment(callbacks.register(done), ByteBuffer.wrap(videoFile, 0, firstMoof).slice(), 0));
        video.addSample(new SampleInput(callbacks.register(done), ByteBuffer.wrap(videoFile, firstMoof, videoFile.length - firstMoof).slice(), 0));
        audio.addSample(new InitSegment(callbacks.register(done), ByteBuffer.wrap(read("/mediacodec/audio.mp4")), 0));
        assertTrue(parsed.await(5, TimeUnit.SECONDS));
        video.markEndOfStream();
        audio.markEndOfStream();

        long renderedBefore = HespMetricsCollector.getCollector().getRenderedVideoFrames();
        long droppedBefore = HespMetricsCollector.getCollector().getDroppedVideoFrames();
        player = new AVPlayer(synchronizer, null);
        player.setSurface(new Surface(new SurfaceTexture(0)));
        assertEquals(0, player.createVideoPlayer(video));
        assertEquals(0, player.createAudioPlayer(audio));

        // Paused: the first frame is shown and the clock holds.
        advanceUntil(() -> HespMetricsCollector.getCollector().getRenderedVideoFrames() > renderedBefore);
        advanceUntil(() -> false, 200);
        assertEquals(renderedBefore + 1, HespMetricsCollector.getCollector().getRenderedVideoFrames());
        assertEquals(0, player.getCurrentTime());

        player.play();
        advanceUntil(() -> {
            // A frame is never shown before the clock reaches it (10 ms early at most).
            assertTrue(HespMetricsCollector.getCollector().getLastRenderedVideoPtsUs() <= synchronizer.getCurrentTime() + 10_000);
            return synchronizer.isEnded();
        });
        assertTrue(synchronizer.isEnded());

        // The codec got every frame with start codes in place of the length fields, and the SPS
        // and PPS as csd-0 and csd-1.
        assertEquals(10, videoInputs.size());
        for (byte[] frame : videoInputs) {
            assertEquals(1, frame[3]);
            assertEquals(0, frame[0] | frame[1] | frame[2]);
        }
        assertEquals(0x67, videoFormat.getByteBuffer("csd-0").get(4));
        assertEquals(0x68, videoFormat.getByteBuffer("csd-1").get(4));
        assertEquals(64, videoFormat.getInteger(MediaFormat.KEY_WIDTH));

        // Every frame was shown or dropped as late, the last one at 360 ms, and the clock ran to
        // the end of the media.
        advanceUntil(() -> HespMetricsCollector.getCollector().getLastRenderedVideoPtsUs() == 360_000);
        long handled = HespMetricsCollector.getCollector().getRenderedVideoFrames() - renderedBefore
                + HespMetricsCollector.getCollector().getDroppedVideoFrames() - droppedBefore;
        assertEquals(10, handled);
        assertTrue(player.getCurrentTime() >= 400_000);

        // A seek back lands on the audio sync sample nearest the target (256 ms); video decodes
        // from its key frame at 200 ms and shows the first frame from there on.
        long[] landed = {-1};
        player.seek(200_000, position -> landed[0] = position, true);
        advanceUntil(() -> landed[0] != -1);
        assertEquals(256_000, landed[0]);
        advanceUntil(() -> HespMetricsCollector.getCollector().getLastRenderedVideoPtsUs() == 280_000);
        advanceUntil(synchronizer::isEnded);
    }

    /**
     * Moves Robolectric's clock on in 5 ms steps, giving the player threads real time to run after
     * each, until the condition holds or maxMs have passed.
     */
    private static void advanceUntil(BooleanSupplier condition, long maxMs) throws InterruptedException {
        for (long ms = 0; ms < maxMs && !condition.getAsBoolean(); ms += 5) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            Thread.sleep(2);
        }
    }

    private static void advanceUntil(BooleanSupplier condition) throws InterruptedException {
        advanceUntil(condition, 5000);
        assertTrue(condition.getAsBoolean());
    }

    private static byte[] read(String resource) throws Exception {
        try (InputStream in = AVPlayerTest.class.getResourceAsStream(resource)) {
            return in.readAllBytes();
        }
    }
}
