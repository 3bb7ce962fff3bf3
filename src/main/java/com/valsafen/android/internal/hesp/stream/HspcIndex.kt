package com.valsafen.android.internal.hesp.stream

import java.nio.ByteBuffer

/**
 * Where the continuation stream goes on after an initialization chunk: the continuation segment
 * number and the byte offset to start reading it from (null for its start).
 */
internal data class HspcIndex(val number: Long, val offset: Long?) {
    companion object {
        /**
         * Reads the init data of an initialization chunk: a big-endian 64-bit segment number,
         * optionally followed by a big-endian 64-bit byte offset. Fewer than 8 bytes give null.
         */
        fun from(data: ByteArray): HspcIndex? {
            if (data.size < 8) {
                return null
            }
            val buffer = ByteBuffer.wrap(data)
            val number = buffer.long
            val offset = if (buffer.remaining() >= 8) buffer.long else null
            return HspcIndex(number, offset)
        }
    }
}
