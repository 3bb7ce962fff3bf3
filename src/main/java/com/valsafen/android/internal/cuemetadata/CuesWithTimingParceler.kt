/*
 * Parcels CuesWithTiming as its start time followed by the bytes CueEncoder makes from the cues
 * and duration; create reads those two values in the same order and decodes them with CueDecoder.
 */
package com.valsafen.android.internal.cuemetadata

import android.os.Parcel
import androidx.media3.common.util.UnstableApi
import androidx.media3.extractor.text.CueDecoder
import androidx.media3.extractor.text.CueEncoder
import androidx.media3.extractor.text.CuesWithTiming
import kotlinx.parcelize.Parceler

object CuesWithTimingParceler : Parceler<CuesWithTiming> {
  @OptIn(UnstableApi::class)
  override fun create(parcel: Parcel): CuesWithTiming {
    val startTimeUs = parcel.readLong()
    val byteArray = parcel.createByteArray()!!
    return CueDecoder().decode(
      startTimeUs,
      byteArray,
      0,
      byteArray.size
    )
  }

  @OptIn(UnstableApi::class)
  override fun CuesWithTiming.write(parcel: Parcel, flags: Int) {
    // The start time is written on its own because the encoded bytes hold only the cues and
    // duration.
    parcel.writeLong(startTimeUs)

    val cuesWithTimingByteArray = CueEncoder().encode(cues, durationUs)
    parcel.writeByteArray(cuesWithTimingByteArray)
  }
}
