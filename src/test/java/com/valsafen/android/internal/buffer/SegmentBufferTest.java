/*
 * Checks two buffer layers and the init parser. A segment buffer must report a broken init segment
 * through its callback and one error event, and still load a valid init afterwards. A sample
 * buffer must keep its read position when played samples are removed. The parser must accept a
 * version 1 movie header whose duration is unknown, giving a duration of 0.
 */
package com.valsafen.android.internal.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.internal.parser.InitParser;
import com.valsafen.mediacodec.event.ErrorEvent;
import com.valsafen.mediacodec.event.EventDispatcherImpl;
import com.valsafen.mediacodec.event.MediaControllerEventTypes;
import com.valsafen.mediacodec.playerext.AVSynchronizer;
import com.valsafen.mediacodec.util.SharedCallbackHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SegmentBufferTest {

    @Test
    public void unreadableInitIsReportedAndTheNextInitStillLoads() throws Exception {
        AVSynchronizer synchronizer = new AVSynchronizer();
        EventDispatcherImpl events = new EventDispatcherImpl();
        List<ErrorEvent> errors = new CopyOnWriteArrayList<>();
        events.addEventListener(MediaControllerEventTypes.ERROR, errors::add);
        // onSamplesReady is overridden with an empty body; the test only reads the buffer's
        // ranges.
        SegmentBuffer buffer = new SegmentBuffer("audio/mp4a-latm", events, synchronizer, null) {
            @Override
            public void onSamplesReady() {
            }
        };
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // The lambdas given to register put the text of their argument on the results queue, so a
        // null argument reads as "null" and the failure as its message.
        SharedCallbackHelper callbacks = SharedCallbackHelper.getSharedListenerHelper();

        // A moov box that claims more bytes than the segment has.
        byte[] broken = {0, 0, 0, 50, 'm', 'o', 'o', 'v', 0, 0, 0, 0};
        buffer.addSample(new InitSegment(callbacks.register(e -> results.add(String.valueOf(e))), ByteBuffer.wrap(broken), 0));
        // poll waits up to five seconds for the callback, so a callback that never comes fails the
        // assertion instead of hanging.
        assertEquals("Parsing segment ERROR", results.poll(5, TimeUnit.SECONDS));

        byte[] audio;
        try (InputStream in = getClass().getResourceAsStream("/mediacodec/audio.mp4")) {
            audio = in.readAllBytes();
        }
        buffer.addSample(new InitSegment(callbacks.register(e -> results.add(String.valueOf(e))), ByteBuffer.wrap(audio), 0));
        assertEquals("null", results.poll(5, TimeUnit.SECONDS));

        // The error event reaches the listener only once the main looper has run its queued tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertEquals(ErrorCode.MEDIA_LOAD_ERROR, errors.get(0).getCode());
        // All of the 0.4 s of audio is buffered, from 0.
        List<Long> ranges = buffer.getRanges();
        // The two entries are the start and end of one buffered range.
        assertEquals(2, ranges.size());
        assertEquals(0L, (long) ranges.get(0));
        assertTrue(ranges.get(1) >= 400_000);

        buffer.destroy();
        synchronizer.destroy();
    }

    @Test
    public void removingThePlayedRangeKeepsTheReaderOnItsNextSample() {
        SampleBuffer buffer = new SampleBuffer(SampleBuffer.BufferType.AUDIO);
        // Five audio samples of 100 000 µs each, at 0, 100 000, 200 000, 300 000 and 400 000.
        for (long timeUs = 0; timeUs < 500_000; timeUs += 100_000) {
            buffer.addSample(new BaseSample(timeUs, ByteBuffer.allocate(4), timeUs, 100_000));
        }
        // Three takes consume the samples at 0, 100 000 and 200 000, leaving the reader on the
        // fourth.
        for (int i = 0; i < 3; i++) {
            buffer.takeNextSample();
        }
        // The first two samples have been played and leave the buffer.
        buffer.removeRange(0, 200_000);
        assertEquals(300_000, buffer.takeNextSample().getTimeUs());
    }

    @Test
    public void initWithAnUnknownVersion1MovieDurationStillGivesItsTrack() throws Exception {
        byte[] audio;
        try (InputStream in = getClass().getResourceAsStream("/mediacodec/audio.mp4")) {
            audio = in.readAllBytes();
        }
        // The version 0 mvhd at 36 (in the moov at 28) rewritten as version 1, 12 bytes longer,
        // whose duration is all ones: unknown.
        ByteBuffer source = ByteBuffer.wrap(audio);
        // The copy is 12 bytes longer because, in version 1, the creation time, modification time
        // and duration each grow from 32 to 64 bits.
        ByteBuffer init = ByteBuffer.allocate(audio.length + 12);
        // Written in order: the bytes before the moov, the moov size plus 12, its type, the mvhd
        // size plus 12, its type, version 1 with zero flags, zero creation and modification times,
        // the timescale copied from 56, a duration of -1, then everything from 64 on, which skips
        // the old 32-bit duration at 60.
        init.put(audio, 0, 28).putInt(source.getInt(28) + 12).put(audio, 32, 4)
                .putInt(source.getInt(36) + 12).put(audio, 40, 4)
                .putInt(0x01000000).putLong(0).putLong(0)
                .put(audio, 56, 4).putLong(-1)
                .put(audio, 64, audio.length - 64);
        // flip sets the limit to the bytes written and the position to 0, so the parser reads the
        // whole rewritten init.
        init.flip();

        InitParser parser = new InitParser(null);
        assertEquals(1, parser.parseTracks(init).size());
        assertEquals(0, parser.getDuration());
    }
}
