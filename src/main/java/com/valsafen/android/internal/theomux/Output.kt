package com.valsafen.android.internal.theomux

/**
 * Converted fmp4 data and what the transmuxer learned about it; made by the native library.
 */
class Output(
    @JvmField val data: ByteArray,
    @JvmField val metadata: OutputMetadata,
)
