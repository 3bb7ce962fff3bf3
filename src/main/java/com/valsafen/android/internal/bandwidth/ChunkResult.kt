package com.valsafen.android.internal.bandwidth

/**
 * Result of one Mp4ChunkSplitter.processData call.
 */
internal data class ChunkResult(
    // If true, a new top level MP4 box of type mdat started in this chunk.
    val didStartNewMdat: Boolean
) {}
