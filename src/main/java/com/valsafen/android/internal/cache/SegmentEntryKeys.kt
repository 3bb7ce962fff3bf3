/*
 * Builds storage lookup keys from a DataSpec. Manifests are keyed by URI alone, and segments by
 * URI plus an inclusive byte range unless the whole resource is requested from the start.
 */
package com.valsafen.android.internal.cache

import androidx.media3.common.C
import androidx.media3.datasource.DataSpec
import kotlin.Pair

fun createSegmentEntryKey(dataSpec: DataSpec): String {
  val uri = dataSpec.uri.toString()
  if (dataSpec.position == 0L && dataSpec.length == C.LENGTH_UNSET.toLong()) {
    return uri
  }
  val (start, end) = byteRange(dataSpec.position, dataSpec.length)
  // For example, position 100 and length 50 give "<uri>100,149".
  return "$uri$start,$end"
}

fun createManifestEntryKey(dataSpec: DataSpec): String {
  return dataSpec.uri.toString()
}

fun byteRange(offset: Long, length: Long = C.LENGTH_UNSET.toLong()): Pair<Long, Long> {
  // The end is inclusive. An unset length uses 2^53−1 as an open end, so position 10 with no
  // length gives 10 to 9007199254740991.
  val last = if (length == C.LENGTH_UNSET.toLong()) MAX_SAFE_INTEGER else offset + length - 1
  return offset to last
}

private const val MAX_SAFE_INTEGER = (1L shl 53) - 1
