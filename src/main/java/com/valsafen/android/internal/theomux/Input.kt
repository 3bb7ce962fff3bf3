package com.valsafen.android.internal.theomux

import java.nio.ByteBuffer

/**
 * Represents encoded media data to be demuxed/remuxed.
 *
 * @param data Data buffer.
 * @param offset Index within the buffer to read from.
 * @param length Number of bytes to read, starting from the offset.
 * @param metadata Optional metadata.
 */
class Input(val data: ByteArray, val offset: Int = 0, val length: Int = data.size, val metadata: InputMetadata?) {

    /**
     * Needs an array-backed buffer, since array() throws otherwise. Reads start at arrayOffset()
     * for limit() bytes, and position() is not used.
     */
    constructor(buffer: ByteBuffer, metadata: InputMetadata? = null) : this(buffer.array(), buffer.arrayOffset(), buffer.limit(), metadata)
    @JvmOverloads constructor(data: ByteArray, metadata: InputMetadata? = null) : this(data, 0, data.size, metadata)

}
