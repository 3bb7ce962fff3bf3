/*
 * Shared helpers for walking ISO BMFF boxes in a byte array, used by the init and segment parsers.
 * Four-character box types are packed into ints so they can be compared directly with what
 * `readInt` returns. `find`, `size` and `header` all move the shared reader, so callers set its
 * position again before reading a payload. `scale` converts between timescales, for example
 * microseconds to a track's timescale.
 */
package com.valsafen.android.internal.parser;

import androidx.media3.common.util.ParsableByteArray;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * ISO BMFF box walking for the init and segment parsers.
 */
final class Mp4Boxes {
    static final int FTYP = type("ftyp");
    static final int MOOV = type("moov");
    static final int MOOF = type("moof");
    static final int MDAT = type("mdat");
    static final int MVHD = type("mvhd");
    static final int MVEX = type("mvex");
    static final int MEHD = type("mehd");
    static final int TREX = type("trex");
    static final int TRAK = type("trak");
    static final int TKHD = type("tkhd");
    static final int MDIA = type("mdia");
    static final int MDHD = type("mdhd");
    static final int HDLR = type("hdlr");
    static final int MINF = type("minf");
    static final int STBL = type("stbl");
    static final int STSD = type("stsd");
    static final int PSSH = type("pssh");
    static final int TRAF = type("traf");
    static final int TFHD = type("tfhd");
    static final int TFDT = type("tfdt");
    static final int TRUN = type("trun");
    static final int SENC = type("senc");
    static final int SINF = type("sinf");
    static final int FRMA = type("frma");
    static final int SCHM = type("schm");
    static final int SCHI = type("schi");
    static final int TENC = type("tenc");
    static final int AVCC = type("avcC");
    static final int HVCC = type("hvcC");
    static final int ESDS = type("esds");
    static final int VIDE = type("vide");
    static final int SOUN = type("soun");

    private Mp4Boxes() {
    }

    /**
     * Packs the four characters big-endian, the same layout a box type has on the wire, so `find`
     * can compare it with one `readInt`.
     */
    static int type(String name) {
        return (name.charAt(0) << 24) | (name.charAt(1) << 16) | (name.charAt(2) << 8) | name.charAt(3);
    }

    /**
     * Reverses `type`; it is used only to name a box in error messages.
     */
    static String name(int type) {
        return new String(new char[]{(char) (type >>> 24), (char) ((type >> 16) & 0xFF), (char) ((type >> 8) & 0xFF), (char) (type & 0xFF)});
    }

    /**
     * Copies the remaining bytes of a duplicate, so the caller's buffer keeps its position and
     * limit, and offsets in the result start at zero.
     */
    static ParsableByteArray wrap(ByteBuffer buffer) {
        ByteBuffer view = buffer.duplicate();
        byte[] bytes = new byte[view.remaining()];
        view.get(bytes);
        return new ParsableByteArray(bytes);
    }

    /**
     * Position of the child box of the given type between start and end, or -1. The reader is left
     * where it was.
     */
    static int find(ParsableByteArray data, int start, int end, int type) {
        int position = start;
        while (position + 8 <= end) {
            data.setPosition(position);
            long size = data.readUnsignedInt();
            int boxType = data.readInt();
            // A size of 1 means a 64-bit size follows the type; a size of 0 means the box runs to
            // the end of the range.
            if (size == 1) {
                size = data.readUnsignedLongToLong();
            } else if (size == 0) {
                size = end - position;
            }
            // A box under 8 bytes or running past the end stops the search instead of looping
            // forever or reading outside the range.
            if (size < 8 || position + size > end) {
                return -1;
            }
            if (boxType == type) {
                return position;
            }
            position += (int) size;
        }
        return -1;
    }

    /** Size of the box at position. */
    static int size(ParsableByteArray data, int position, int end) {
        data.setPosition(position);
        long size = data.readUnsignedInt();
        // The 64-bit size comes after the type, so the type's four bytes are skipped first.
        if (size == 1) {
            data.skipBytes(4);
            size = data.readUnsignedLongToLong();
        } else if (size == 0) {
            size = end - position;
        }
        return (int) size;
    }

    /** Offset of the payload of the box at position (after size, type and a large size). */
    static int header(ParsableByteArray data, int position) {
        data.setPosition(position);
        // Gives only the plain box header, 8 or 16 bytes; full boxes still carry version and
        // flags, which callers read themselves.
        return data.readUnsignedInt() == 1 ? 16 : 8;
    }

    static long scale(long value, long multiplier, long divisor) {
        // When the product fits in a long, it is computed directly; otherwise, or for negative
        // values, BigInteger avoids overflow. Example: scale(2_000_000, 90_000, 1_000_000) is
        // 180_000.
        if (value >= 0 && value <= Long.MAX_VALUE / multiplier) {
            return value * multiplier / divisor;
        }
        return BigInteger.valueOf(value).multiply(BigInteger.valueOf(multiplier)).divide(BigInteger.valueOf(divisor)).longValue();
    }

    static UUID readUuid(ParsableByteArray data) {
        // Reads the 16 bytes as two big-endian longs, most significant half first.
        return new UUID(data.readLong(), data.readLong());
    }
}
