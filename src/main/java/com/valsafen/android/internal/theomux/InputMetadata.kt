package com.valsafen.android.internal.theomux

/**
 * What the transmuxer is told about an input: the timestamp the output should start from, when
 * the input does not continue the previous one.
 */
class InputMetadata(
    @JvmField var baseDecodeTimestamp: TimestampWithBase? = null,
)
