package com.valsafen.ext.org.mp4parser.tools;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Between a 16-byte key id and a UUID, most significant byte first.
 */
public final class UUIDConverter {

    private UUIDConverter() {
    }

    /**
     * Null unless the bytes are exactly 16.
     */
    public static UUID convert(byte[] bytes) {
        if (bytes == null || bytes.length != 16) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    public static byte[] convert(UUID uuid) {
        if (uuid == null) {
            return null;
        }
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }
}
