package com.valsafen.android.internal.theomux

/**
 * Metadata associated with the converted fmp4 output.
 *
 * @property firstVideoPresentationTimestamp The first video timestamp.
 *
 */
class OutputMetadata (
    @JvmField var videoPid: Short = 0,
    @JvmField var audioPid: Short = 0,
    @JvmField var videoCodec: String? = null,
    @JvmField var audioCodec: String? = null,
    @JvmField var spsNal: ByteArray? = null,
    @JvmField var ppsNal: ByteArray? = null,
    @JvmField var firstDecodeTimestamp: TimestampWithBase,
    @JvmField var firstPresentationTimestamp: TimestampWithBase,
    @JvmField var firstVideoPresentationTimestamp: TimestampWithBase? = null,
    @JvmField var programMapTablePid: Short = 0,
    @JvmField var videoFrameRate: Double? = null,
)
