/*
 * Reads an ISO BMFF init segment held in a ByteBuffer. parseTracks finds moov and takes the movie
 * timescale and duration from mvhd. It builds a Track from each trak through parseTrak,
 * parseSampleEntry and parseSinf or parseEsds, then applies the mvex defaults and hands each pssh
 * box to the DRM helper. Boxes are addressed as offsets into one ParsableByteArray, and each read
 * first sets the position itself, so no step relies on where another left it. getDuration reports
 * what the last parseTracks call found.
 */
package com.valsafen.android.internal.parser;

import android.media.MediaFormat;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.AacUtil;
import androidx.media3.extractor.AvcConfig;
import androidx.media3.extractor.HevcConfig;

import com.valsafen.android.internal.logging.LogManager;
import com.valsafen.mediacodec.event.DrmRequestEventHelper;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.valsafen.android.internal.parser.Mp4Boxes.*;

/**
 * Reads the moov box of an init segment: the tracks with their decoder configuration, the fragment
 * defaults (trex), the common-encryption defaults (tenc), and the pssh boxes, which go to the DRM
 * helper.
 */
public class InitParser {
    private static final String TAG = "InitParser";

    private final DrmRequestEventHelper drmHelper;
    /**
     * Written only by parseTracks. It keeps an earlier call's value when the new data has neither
     * mvhd nor a usable mehd.
     */
    private long durationUs;

    public InitParser(DrmRequestEventHelper drmHelper) {
        this.drmHelper = drmHelper;
    }

    /**
     * Duration of the presentation in µs: the fragment duration (mehd) if given, else the movie
     * header's; 0 when neither is known.
     */
    public long getDuration() {
        return durationUs;
    }

    /**
     * Tracks by track id, or null when the data holds no moov or no audio or video track.
     */
    public Map<Long, Track> parseTracks(ByteBuffer buffer) {
        ParsableByteArray data = wrap(buffer);
        int end = data.limit();
        // Searched from offset 0 over the whole buffer; moovEnd then bounds every child search, so
        // boxes after moov are not read as part of it.
        int moov = find(data, 0, end, MOOV);
        if (moov == -1) {
            return null;
        }
        int moovEnd = moov + size(data, moov, end);
        int start = moov + header(data, moov);

        // Stays 0 without mvhd, and durations in movie time are then left unset.
        long movieTimescale = 0;
        int mvhd = find(data, start, moovEnd, MVHD);
        if (mvhd != -1) {
            data.setPosition(mvhd + header(data, mvhd));
            int version = data.readUnsignedByte();
            // Skips the flags and the creation and modification times, which take 4 bytes each in
            // version 0 and 8 in version 1.
            data.skipBytes(3 + (version == 1 ? 16 : 8));
            movieTimescale = data.readUnsignedInt();
            long duration = version == 1 ? data.readLong() : data.readUnsignedInt();
            // An all-ones duration or a zero timescale gives 0 rather than a huge value.
            durationUs = movieTimescale == 0 || isUnknown(duration, version) ? 0 : scale(duration, 1_000_000L, movieTimescale);
        }

        Map<Long, Track> tracks = new LinkedHashMap<>();
        // next searches from the end of the current box, so traks are visited in file order.
        for (int trak = find(data, start, moovEnd, TRAK); trak != -1; trak = next(data, trak, moovEnd, TRAK)) {
            Track track = parseTrak(data, trak, trak + size(data, trak, moovEnd), movieTimescale);
            if (track != null) {
                tracks.put(track.id, track);
            }
        }

        int mvex = find(data, start, moovEnd, MVEX);
        if (mvex != -1) {
            int mvexEnd = mvex + size(data, mvex, moovEnd);
            int mvexStart = mvex + header(data, mvex);
            int mehd = find(data, mvexStart, mvexEnd, MEHD);
            // mehd overrides the mvhd duration. It needs the movie timescale, so without mvhd it
            // is ignored.
            if (mehd != -1 && movieTimescale != 0) {
                data.setPosition(mehd + header(data, mehd));
                int version = data.readUnsignedByte();
                data.skipBytes(3);
                long duration = version == 1 ? data.readUnsignedLongToLong() : data.readUnsignedInt();
                durationUs = scale(duration, 1_000_000L, movieTimescale);
            }
            for (int trex = find(data, mvexStart, mvexEnd, TREX); trex != -1; trex = next(data, trex, mvexEnd, TREX)) {
                // The extra 4 bytes skip the version and flags to reach track_ID.
                data.setPosition(trex + header(data, trex) + 4);
                Track track = tracks.get(data.readUnsignedInt());
                data.skipBytes(4);
                int duration = data.readInt();
                int size = data.readInt();
                int flags = data.readInt();
                if (track != null) {
                    track.defaultSampleDuration = duration;
                    track.defaultSampleSize = size;
                    track.defaultSampleFlags = flags;
                }
            }
        }

        // Without a DRM helper the pssh boxes are ignored. With one, each box gets a copy of the
        // whole box, header included, in file order.
        if (drmHelper != null) {
            for (int pssh = find(data, start, moovEnd, PSSH); pssh != -1; pssh = next(data, pssh, moovEnd, PSSH)) {
                drmHelper.onInitData(Arrays.copyOfRange(data.getData(), pssh, pssh + size(data, pssh, moovEnd)));
            }
        }
        return tracks.isEmpty() ? null : tracks;
    }

    private static boolean isUnknown(long duration, int version) {
        // All ones in the field's width marks an unknown duration: readLong gives -1 for version
        // 1, and readUnsignedInt gives 0xFFFFFFFF for version 0.
        return version == 1 ? duration == -1 : duration == 0xFFFFFFFFL;
    }

    static int next(ParsableByteArray data, int box, int end, int type) {
        return find(data, box + size(data, box, end), end, type);
    }

    /**
     * Returns null to drop the track when tkhd, mdia, mdhd, hdlr, minf, stbl or stsd is missing,
     * the handler is neither video nor sound, the sample entry is unreadable, or the codec is left
     * without a mime type.
     */
    private Track parseTrak(ParsableByteArray data, int trak, int trakEnd, long movieTimescale) {
        int start = trak + header(data, trak);
        Track track = new Track();

        int tkhd = find(data, start, trakEnd, TKHD);
        int mdia = find(data, start, trakEnd, MDIA);
        if (tkhd == -1 || mdia == -1) {
            return null;
        }
        data.setPosition(tkhd + header(data, tkhd));
        int version = data.readUnsignedByte();
        data.skipBytes(3 + (version == 1 ? 16 : 8));
        track.id = data.readUnsignedInt();
        data.skipBytes(4);
        long duration = version == 1 ? data.readLong() : data.readUnsignedInt();
        // tkhd durations are in the movie timescale, so they are left unset when that timescale is
        // unknown.
        if (movieTimescale != 0 && !isUnknown(duration, version)) {
            track.durationUs = scale(duration, 1_000_000L, movieTimescale);
        }

        int mdiaEnd = mdia + size(data, mdia, trakEnd);
        int mdiaStart = mdia + header(data, mdia);
        int mdhd = find(data, mdiaStart, mdiaEnd, MDHD);
        int hdlr = find(data, mdiaStart, mdiaEnd, HDLR);
        int minf = find(data, mdiaStart, mdiaEnd, MINF);
        if (mdhd == -1 || hdlr == -1 || minf == -1) {
            return null;
        }
        data.setPosition(mdhd + header(data, mdhd));
        version = data.readUnsignedByte();
        data.skipBytes(3 + (version == 1 ? 16 : 8));
        // mdhd gives the track's own timescale, which toUs uses, so media durations do not need
        // the movie timescale.
        track.timescale = data.readUnsignedInt();
        duration = version == 1 ? data.readLong() : data.readUnsignedInt();
        if (!isUnknown(duration, version)) {
            track.mediaDurationUs = track.toUs(duration);
        }

        // The 8 bytes are the version, the flags and pre_defined, which leaves the handler type.
        data.setPosition(hdlr + header(data, hdlr) + 8);
        int handler = data.readInt();
        if (handler == VIDE) {
            track.type = Track.TYPE_VIDEO;
        } else if (handler == SOUN) {
            track.type = Track.TYPE_AUDIO;
        } else {
            // Tracks of any other handler, such as text, are not returned.
            return null;
        }

        int minfEnd = minf + size(data, minf, mdiaEnd);
        int stbl = find(data, minf + header(data, minf), minfEnd, STBL);
        if (stbl == -1) {
            return null;
        }
        int stblEnd = stbl + size(data, stbl, minfEnd);
        int stsd = find(data, stbl + header(data, stbl), stblEnd, STSD);
        if (stsd == -1) {
            return null;
        }
        int stsdEnd = stsd + size(data, stsd, stblEnd);
        // Skips the version, the flags and the entry count; only the first sample entry is read.
        int entry = stsd + header(data, stsd) + 8;
        if (entry + 8 > stsdEnd) {
            return null;
        }
        try {
            parseSampleEntry(data, entry, entry + size(data, entry, stsdEnd), track);
        } catch (Exception e) {
            LogManager.logInfo(TAG, "Sample description of track " + track.id + " unreadable: " + e);
            return null;
        }
        return track.mimeType == null ? null : track;
    }

    private void parseSampleEntry(ParsableByteArray data, int entry, int entryEnd, Track track) throws Exception {
        int headerSize = header(data, entry);
        data.setPosition(entry + 4);
        int format = data.readInt();
        int children;
        if (track.type == Track.TYPE_VIDEO) {
            // After the box header come 8 bytes of reserved fields and data reference index and 16
            // bytes of pre-defined values, so the width sits at 24. The fixed visual fields end at
            // 78, where child boxes start.
            data.setPosition(entry + headerSize + 24);
            track.width = data.readUnsignedShort();
            track.height = data.readUnsignedShort();
            children = entry + headerSize + 78;
        } else {
            // The sound version sits at 8. Revision and vendor are skipped before the channel
            // count, then sample size, compression id and packet size before the integer part of
            // the sample rate.
            data.setPosition(entry + headerSize + 8);
            int soundVersion = data.readUnsignedShort();
            data.skipBytes(6);
            track.channelCount = data.readUnsignedShort();
            data.skipBytes(6);
            track.sampleRate = data.readUnsignedShort();
            // Child boxes follow the 28 fixed bytes, plus 16 for sound version 1 or 36 for version
            // 2; other versions add nothing.
            children = entry + headerSize + 28 + (soundVersion == 1 ? 16 : soundVersion == 2 ? 36 : 0);
        }

        // An encrypted entry carries sinf, and the original format from its frma replaces the
        // entry's type. Without frma the format becomes 0, no branch matches and the track is
        // dropped.
        int sinf = find(data, children, entryEnd, SINF);
        if (sinf != -1) {
            format = parseSinf(data, sinf, sinf + size(data, sinf, entryEnd), track);
        }

        if (format == type("avc1") || format == type("avc3")) {
            int avcC = find(data, children, entryEnd, AVCC);
            if (avcC == -1) {
                // Without its configuration box the mime type stays null and the track is dropped;
                // the same holds for hvcC and esds.
                return;
            }
            data.setPosition(avcC + header(data, avcC));
            AvcConfig config = AvcConfig.parse(data);
            track.codecSpecificData.addAll(config.initializationData);
            track.nalLengthSize = config.nalUnitLengthFieldLength;
            track.mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (format == type("hvc1") || format == type("hev1")) {
            int hvcC = find(data, children, entryEnd, HVCC);
            if (hvcC == -1) {
                return;
            }
            data.setPosition(hvcC + header(data, hvcC));
            HevcConfig config = HevcConfig.parse(data);
            track.codecSpecificData.addAll(config.initializationData);
            track.nalLengthSize = config.nalUnitLengthFieldLength;
            track.mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        } else if (format == type("mp4a")) {
            int esds = find(data, children, entryEnd, ESDS);
            if (esds == -1) {
                return;
            }
            data.setPosition(esds + header(data, esds) + 4);
            parseEsds(data, track);
        } else if (format == type("ac-3")) {
            track.mimeType = MediaFormat.MIMETYPE_AUDIO_AC3;
        } else if (format == type("ec-3")) {
            track.mimeType = MediaFormat.MIMETYPE_AUDIO_EAC3;
        }
    }

    /**
     * Returns the original format (frma) and fills the track's encryption defaults (schm, tenc).
     */
    private int parseSinf(ParsableByteArray data, int sinf, int sinfEnd, Track track) {
        int start = sinf + header(data, sinf);
        int format = 0;
        int frma = find(data, start, sinfEnd, FRMA);
        if (frma != -1) {
            data.setPosition(frma + header(data, frma));
            format = data.readInt();
        }
        int schm = find(data, start, sinfEnd, SCHM);
        if (schm != -1) {
            data.setPosition(schm + header(data, schm) + 4);
            track.encryptionScheme = name(data.readInt());
        }
        int schi = find(data, start, sinfEnd, SCHI);
        if (schi != -1) {
            int schiEnd = schi + size(data, schi, sinfEnd);
            int tenc = find(data, schi + header(data, schi), schiEnd, TENC);
            if (tenc != -1) {
                data.setPosition(tenc + header(data, tenc));
                int version = data.readUnsignedByte();
                // Skips the three flag bytes and a reserved byte before the pattern byte.
                data.skipBytes(4);
                int pattern = data.readUnsignedByte();
                if (version != 0) {
                    // Version 0 has no pattern. From version 1 on, the byte 0x19 gives a crypt
                    // block of 1 and a skip block of 9.
                    track.cryptByteBlock = pattern >> 4;
                    track.skipByteBlock = pattern & 0x0F;
                }
                track.defaultProtected = data.readUnsignedByte() == 1;
                track.defaultPerSampleIvSize = data.readUnsignedByte();
                track.defaultKeyId = readUuid(data);
                // A constant IV is read only for protected samples with no per-sample IV: one
                // length byte, then that many bytes.
                if (track.defaultProtected && track.defaultPerSampleIvSize == 0) {
                    track.defaultConstantIv = new byte[data.readUnsignedByte()];
                    data.readBytes(track.defaultConstantIv, 0, track.defaultConstantIv.length);
                }
                if (track.encryptionScheme == null) {
                    track.encryptionScheme = "cenc";
                }
            }
        }
        return format;
    }

    /**
     * Reads the ES descriptor: the object type gives the mime type, the decoder specific info
     * (the AudioSpecificConfig for AAC) becomes csd-0.
     */
    private static void parseEsds(ParsableByteArray data, Track track) {
        // Data that does not open with the ES descriptor tag leaves the mime type unset, so the
        // track is dropped.
        if (data.readUnsignedByte() != 0x03) {
            return;
        }
        readExpandableSize(data);
        // Skips ES_ID. The flag bits then announce a dependency id, a URL with a length byte, and
        // an OCR stream id, each skipped in that order.
        data.skipBytes(2);
        int flags = data.readUnsignedByte();
        if ((flags & 0x80) != 0) {
            data.skipBytes(2);
        }
        if ((flags & 0x40) != 0) {
            data.skipBytes(data.readUnsignedByte());
        }
        if ((flags & 0x20) != 0) {
            data.skipBytes(2);
        }
        if (data.readUnsignedByte() != 0x04) {
            return;
        }
        readExpandableSize(data);
        int objectType = data.readUnsignedByte();
        // These two object types are taken as MPEG audio, which needs no codec-specific data.
        if (objectType == 0x69 || objectType == 0x6B) {
            track.mimeType = MediaFormat.MIMETYPE_AUDIO_MPEG;
            return;
        }
        track.mimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
        // Skips the stream type, the buffer size and the maximum and average bitrates, 1 + 3 + 4 +
        // 4 bytes, to reach the decoder specific info tag.
        data.skipBytes(12);
        if (data.readUnsignedByte() != 0x05) {
            return;
        }
        byte[] config = new byte[readExpandableSize(data)];
        data.readBytes(config, 0, config.length);
        track.codecSpecificData.add(config);
        try {
            // The AudioSpecificConfig is authoritative; sample entries often say 2 channels.
            AacUtil.Config aac = AacUtil.parseAudioSpecificConfig(config);
            track.sampleRate = aac.sampleRateHz;
            track.channelCount = aac.channelCount;
        } catch (Exception e) {
            // Keep the sample entry's values.
        }
    }

    /**
     * Seven bits per byte, with the high bit set while more bytes follow: 0x22 gives 34, and 0x81
     * 0x05 gives 128 + 5 = 133.
     */
    private static int readExpandableSize(ParsableByteArray data) {
        int value = data.readUnsignedByte();
        int size = value & 0x7F;
        while ((value & 0x80) != 0) {
            value = data.readUnsignedByte();
            size = (size << 7) | (value & 0x7F);
        }
        return size;
    }
}
