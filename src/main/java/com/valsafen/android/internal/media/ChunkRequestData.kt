package com.valsafen.android.internal.media

/**
 * Attached to a DataSpec as custom data. It tells what a request loads (a C.DATA_TYPE_* and a
 * C.TRACK_TYPE_*) and whether its chunks may be used to measure bandwidth.
 */
internal class ChunkRequestData(
    val dataType: Int,
    val trackType: Int,
    val useForBandwidthMeasurement: Boolean = false,
)
