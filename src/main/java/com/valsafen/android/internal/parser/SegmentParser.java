/*
 * Turns fragmented MP4 media segments into decoder samples. `parse` walks the top-level boxes: a
 * moof becomes a list of pending samples through `parseMoof` and `parseTraf`, and the next mdat
 * turns them into samples with `createSample`. AVC and HEVC payloads are rewritten by
 * `toStartCodes`, and protected samples get a MediaCodec.CryptoInfo. The per-track decode time in
 * `nextDecodeTimes` carries over between fragments and calls, so the instance must stay the same
 * for one stream.
 */
package com.valsafen.android.internal.parser;

import android.media.MediaCodec;

import androidx.media3.common.util.ParsableByteArray;

import com.valsafen.android.internal.buffer.BaseSample;
import com.valsafen.android.internal.buffer.Sample;
import com.valsafen.android.internal.buffer.SampleBuffer;
import com.valsafen.android.internal.buffer.SyncSample;
import com.valsafen.ext.org.mp4parser.tools.UUIDConverter;
import com.valsafen.mediacodec.event.DrmRequestEventHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.valsafen.android.internal.parser.Mp4Boxes.*;

/**
 * Splits media segments (moof + mdat pairs) of the init segment's tracks into samples. AVC and
 * HEVC samples get start codes in place of their NAL length fields, as MediaCodec expects.
 * Samples go to the listener one by one; a refused sample stops the segment.
 */
public class SegmentParser {

    public interface Listener {
        /**
         * Returns false when the sample was not taken; parsing of the segment then stops.
         */
        boolean onSampleReady(Sample sample);
    }

    /**
     * The sample_is_non_sync_sample bit of the ISO sample flags; a sample without it is built as a
     * SyncSample.
     */
    private static final int FLAG_NON_SYNC = 0x10000;

    private final Map<Long, Track> tracks;
    private final SampleBuffer sampleBuffer;
    private final Listener listener;
    private final DrmRequestEventHelper drmHelper;
    // Next decode time per track, in the track's timescale, for fragments without tfdt.
    private final Map<Long, Long> nextDecodeTimes = new HashMap<>();

    public SegmentParser(Map<Long, Track> tracks, SampleBuffer sampleBuffer, Listener listener, DrmRequestEventHelper drmHelper) {
        this.tracks = tracks;
        this.sampleBuffer = sampleBuffer;
        this.listener = listener;
        this.drmHelper = drmHelper;
    }

    /**
     * One sample as described by trun and senc, held until its mdat is reached. The offset is
     * absolute within the segment buffer, and decodeTime is in the track's timescale.
     */
    private static final class PendingSample {
        Track track;
        int offset;
        int size;
        long decodeTime;
        int duration;
        int flags;
        int compositionOffset;
        byte[] iv;
        int[] clearBytes;
        int[] encryptedBytes;
    }

    /**
     * @param timeOffset µs added to every sample time.
     */
    public void parse(ByteBuffer buffer, long timeOffset) {
        // Sample offsets are computed relative to this copy, which starts at zero, so they index
        // `data.getData()` directly.
        ParsableByteArray data = wrap(buffer);
        int end = data.limit();
        int position = 0;
        List<PendingSample> pending = new ArrayList<>();
        while (position + 8 <= end) {
            int boxSize = size(data, position, end);
            data.setPosition(position + 4);
            int type = data.readInt();
            if (boxSize < 8 || position + boxSize > end) {
                throw new IllegalStateException("Box " + name(type) + " runs past the segment");
            }
            if (type == MOOF) {
                // A new moof replaces any pending samples, so samples of a moof that has no
                // following mdat are dropped.
                pending = parseMoof(data, position, position + boxSize);
            } else if (type == MDAT) {
                for (PendingSample sample : pending) {
                    // Offsets are checked against this mdat's bounds before copying, so a wrong
                    // trun data offset fails here instead of in `Arrays.copyOfRange`.
                    if (sample.offset < position || sample.offset + sample.size > position + boxSize) {
                        throw new IllegalStateException("Sample data outside the mdat");
                    }
                    // A refused sample ends the whole segment, and any later boxes are not read.
                    if (!listener.onSampleReady(createSample(data.getData(), sample, timeOffset))) {
                        return;
                    }
                }
                // A new list is needed so a second mdat without its own moof emits nothing.
                pending = new ArrayList<>();
            }
            position += boxSize;
        }
    }

    private List<PendingSample> parseMoof(ParsableByteArray data, int moof, int moofEnd) {
        List<PendingSample> samples = new ArrayList<>();
        int start = moof + header(data, moof);
        if (drmHelper != null) {
            // pssh boxes in a moof are passed whole, header included, to the DRM helper before
            // samples are built, so the keys can be requested early.
            for (int pssh = find(data, start, moofEnd, PSSH); pssh != -1; pssh = InitParser.next(data, pssh, moofEnd, PSSH)) {
                drmHelper.onInitData(Arrays.copyOfRange(data.getData(), pssh, pssh + size(data, pssh, moofEnd)));
            }
        }
        for (int traf = find(data, start, moofEnd, TRAF); traf != -1; traf = InitParser.next(data, traf, moofEnd, TRAF)) {
            parseTraf(data, moof, traf, traf + size(data, traf, moofEnd), samples);
        }
        return samples;
    }

    private void parseTraf(ParsableByteArray data, int moof, int traf, int trafEnd, List<PendingSample> samples) {
        int start = traf + header(data, traf);
        int tfhd = find(data, start, trafEnd, TFHD);
        if (tfhd == -1) {
            throw new IllegalStateException("traf without tfhd");
        }
        data.setPosition(tfhd + header(data, tfhd));
        int tfhdFlags = data.readInt() & 0xFFFFFF;
        // The track id is read as unsigned, which matches the Long keys of the track map;
        // fragments of tracks not in the init are skipped.
        Track track = tracks.get(data.readUnsignedInt());
        if (track == null) {
            return;
        }
        // Without an explicit base data offset, offsets count from the start of this moof.
        long baseOffset = moof;
        if ((tfhdFlags & 0x1) != 0) {
            // An explicit base offset is taken as a position within this segment buffer.
            baseOffset = data.readUnsignedLongToLong();
        }
        if ((tfhdFlags & 0x2) != 0) {
            // Skips the sample description index, which is not used.
            data.skipBytes(4);
        }
        // Fields absent from tfhd fall back to the track's defaults, in flag order 0x8 duration,
        // 0x10 size, 0x20 flags.
        int defaultDuration = (tfhdFlags & 0x8) != 0 ? data.readInt() : track.defaultSampleDuration;
        int defaultSize = (tfhdFlags & 0x10) != 0 ? data.readInt() : track.defaultSampleSize;
        int defaultFlags = (tfhdFlags & 0x20) != 0 ? data.readInt() : track.defaultSampleFlags;

        long decodeTime;
        // The decode time comes from tfdt first, then from where the track's previous fragment
        // ended, then from the end of the buffered samples, and otherwise starts at 0. Example: a
        // buffer end of 2_000_000 µs with timescale 90_000 gives 180_000.
        int tfdt = find(data, start, trafEnd, TFDT);
        if (tfdt != -1) {
            data.setPosition(tfdt + header(data, tfdt));
            int version = data.readUnsignedByte();
            data.skipBytes(3);
            // Version 1 tfdt holds a 64-bit time; version 0 holds a 32-bit one.
            decodeTime = version == 1 ? data.readUnsignedLongToLong() : data.readUnsignedInt();
        } else if (nextDecodeTimes.containsKey(track.id)) {
            decodeTime = nextDecodeTimes.get(track.id);
        } else if (sampleBuffer != null && sampleBuffer.hasSamples()) {
            decodeTime = Mp4Boxes.scale(sampleBuffer.getEndTime(), track.timescale, 1_000_000L);
        } else {
            decodeTime = 0;
        }

        int firstOfTraf = samples.size();
        // A trun without its own data offset continues right after the previous trun's data, so
        // dataOffset carries across runs.
        long dataOffset = baseOffset;
        for (int trun = find(data, start, trafEnd, TRUN); trun != -1; trun = InitParser.next(data, trun, trafEnd, TRUN)) {
            data.setPosition(trun + header(data, trun));
            int flags = data.readInt() & 0xFFFFFF;
            int count = data.readUnsignedIntToInt();
            if ((flags & 0x1) != 0) {
                // The trun data offset is signed and relative to the base offset.
                dataOffset = baseOffset + data.readInt();
            }
            boolean firstFlagsPresent = (flags & 0x4) != 0;
            int firstFlags = firstFlagsPresent ? data.readInt() : 0;
            for (int i = 0; i < count; i++) {
                PendingSample sample = new PendingSample();
                sample.track = track;
                sample.duration = (flags & 0x100) != 0 ? data.readInt() : defaultDuration;
                sample.size = (flags & 0x200) != 0 ? data.readInt() : defaultSize;
                int sampleFlags = (flags & 0x400) != 0 ? data.readInt() : defaultFlags;
                // The first-sample flags of flag 0x4 override only sample 0, typically marking a
                // key frame in a run of non-sync samples.
                sample.flags = i == 0 && firstFlagsPresent ? firstFlags : sampleFlags;
                // The composition offset is read as signed, so the negative offsets of version 1
                // trun work too.
                sample.compositionOffset = (flags & 0x800) != 0 ? data.readInt() : 0;
                sample.offset = (int) dataOffset;
                sample.decodeTime = decodeTime;
                dataOffset += sample.size;
                // Durations are unsigned 32-bit values, so they are masked before being added to
                // the running decode time.
                decodeTime += sample.duration & 0xFFFFFFFFL;
                samples.add(sample);
            }
        }
        // The end time is stored so a later fragment of this track without tfdt continues from it.
        nextDecodeTimes.put(track.id, decodeTime);

        // senc entries follow the sample order of this traf, so entry i belongs to the sample at
        // firstOfTraf plus i.
        int senc = find(data, start, trafEnd, SENC);
        if (senc != -1 && track.isEncrypted()) {
            data.setPosition(senc + header(data, senc));
            int flags = data.readInt() & 0xFFFFFF;
            int count = data.readUnsignedIntToInt();
            for (int i = 0; i < count && firstOfTraf + i < samples.size(); i++) {
                PendingSample sample = samples.get(firstOfTraf + i);
                // When the per-sample IV size is zero, no IV is read here, and `cryptoInfo` uses
                // the track's constant IV.
                if (track.defaultPerSampleIvSize > 0) {
                    sample.iv = new byte[track.defaultPerSampleIvSize];
                    data.readBytes(sample.iv, 0, sample.iv.length);
                }
                // With flag 0x2, each entry lists subsamples as a 2-byte clear count and a 4-byte
                // encrypted count.
                if ((flags & 0x2) != 0) {
                    int subsamples = data.readUnsignedShort();
                    sample.clearBytes = new int[subsamples];
                    sample.encryptedBytes = new int[subsamples];
                    for (int j = 0; j < subsamples; j++) {
                        sample.clearBytes[j] = data.readUnsignedShort();
                        sample.encryptedBytes[j] = data.readUnsignedIntToInt();
                    }
                }
            }
        }
    }

    private Sample createSample(byte[] source, PendingSample pending, long timeOffset) {
        Track track = pending.track;
        // Copies the payload so in-place start-code rewriting cannot change the segment buffer.
        byte[] bytes = Arrays.copyOfRange(source, pending.offset, pending.offset + pending.size);
        boolean encrypted = track.isEncrypted() && track.defaultProtected;
        // A positive NAL length size marks a length-prefixed codec, so the payload is converted to
        // start codes.
        if (track.nalLengthSize > 0) {
            bytes = toStartCodes(bytes, track.nalLengthSize, encrypted);
        }
        // Each time is converted from the timescale and then shifted by the segment offset.
        long timeUs = track.toUs(pending.decodeTime) + timeOffset;
        long ptsUs = track.toUs(pending.decodeTime + pending.compositionOffset) + timeOffset;
        // Duration is the difference of the converted end and start, so consecutive samples line
        // up without rounding gaps.
        long durationUs = track.toUs(pending.decodeTime + (pending.duration & 0xFFFFFFFFL)) + timeOffset - timeUs;
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        BaseSample sample = (pending.flags & FLAG_NON_SYNC) == 0
                ? new SyncSample(timeUs, buffer, ptsUs, durationUs)
                : new BaseSample(timeUs, buffer, ptsUs, durationUs);
        if (encrypted) {
            sample.setCryptoInfo(cryptoInfo(track, pending, bytes.length));
        }
        return sample;
    }

    private static MediaCodec.CryptoInfo cryptoInfo(Track track, PendingSample pending, int size) {
        MediaCodec.CryptoInfo info = new MediaCodec.CryptoInfo();
        // Without subsample data, the sample is one subsample with no clear bytes and all bytes
        // encrypted.
        int[] clear = pending.clearBytes != null ? pending.clearBytes : new int[]{0};
        int[] encrypted = pending.encryptedBytes != null ? pending.encryptedBytes : new int[]{size};
        // IVs shorter than 16 bytes, such as 8-byte ones, are padded with trailing zeros to the 16
        // bytes CryptoInfo needs.
        byte[] iv = new byte[16];
        byte[] sampleIv = pending.iv != null ? pending.iv : track.defaultConstantIv;
        if (sampleIv != null) {
            System.arraycopy(sampleIv, 0, iv, 0, Math.min(16, sampleIv.length));
        }
        // cbcs and cbc1 use AES-CBC with the track's crypt/skip block pattern; any other scheme
        // uses AES-CTR with no pattern.
        boolean cbc = "cbcs".equals(track.encryptionScheme) || "cbc1".equals(track.encryptionScheme);
        info.set(clear.length, clear, encrypted, UUIDConverter.convert(track.defaultKeyId), iv,
                cbc ? MediaCodec.CRYPTO_MODE_AES_CBC : MediaCodec.CRYPTO_MODE_AES_CTR);
        if (cbc) {
            info.setPattern(new MediaCodec.CryptoInfo.Pattern(track.cryptByteBlock, track.skipByteBlock));
        }
        return info;
    }

    /**
     * Replaces each NAL length field with a start code. Four-byte fields are replaced in place, so
     * encrypted subsample sizes stay right; other sizes are rebuilt for clear samples only.
     */
    static byte[] toStartCodes(byte[] sample, int lengthSize, boolean encrypted) {
        // A 4-byte length field has the same size as a start code, so it can be overwritten in
        // place. Example: 00 00 00 05 and five bytes become 00 00 00 01 and the same five bytes.
        if (lengthSize == 4) {
            int position = 0;
            while (position + 4 <= sample.length) {
                int length = ((sample[position] & 0xFF) << 24) | ((sample[position + 1] & 0xFF) << 16)
                        | ((sample[position + 2] & 0xFF) << 8) | (sample[position + 3] & 0xFF);
                sample[position] = 0;
                sample[position + 1] = 0;
                sample[position + 2] = 0;
                sample[position + 3] = 1;
                // A length with its top bit set reads as negative, and the walk stops after
                // writing its start code.
                if (length < 0) {
                    break;
                }
                position += 4 + length;
            }
            return sample;
        }
        // For encrypted samples, other length sizes are left unchanged, since rebuilding would
        // shift the byte ranges the subsample counts describe.
        if (encrypted) {
            return sample;
        }
        ByteBuffer out = ByteBuffer.allocate(sample.length * 2 + 16);
        int position = 0;
        while (position + lengthSize <= sample.length) {
            int length = 0;
            for (int i = 0; i < lengthSize; i++) {
                length = (length << 8) | (sample[position + i] & 0xFF);
            }
            position += lengthSize;
            // Each length is clamped to the bytes left, so a short last NAL unit is copied only up
            // to the end of the sample. Example: with 2-byte lengths, 00 03 AA BB CC becomes 00 00
            // 00 01 AA BB CC.
            length = Math.min(length, sample.length - position);
            out.putInt(1);
            out.put(sample, position, length);
            position += length;
        }
        // Only the bytes written are kept, cutting off the unused part of the buffer.
        return Arrays.copyOf(out.array(), out.position());
    }
}
