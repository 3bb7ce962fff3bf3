package com.valsafen.android.internal.bandwidth

/** A weighted bandwidth sample. */
internal data class Sample(
    /** The measured bit rate. */
    val bitRate: Long,
    /** The weight of the sample. */
    val weight: Int,
)
