/*
 * Carries decoded cues and their Format as a metadata entry that can be parcelled: writeToParcel
 * writes the cues and then the format, and the creator reads them back in that same order, so both
 * sides must change together.
 */
package com.valsafen.android.internal.cuemetadata

import android.os.Parcel
import android.os.Parcelable
import androidx.media3.common.Format
import androidx.media3.common.Metadata
import androidx.media3.extractor.text.CuesWithTiming

internal class CueMetadataEntry(
  val cue: CuesWithTiming,
  val format: Format
) : Metadata.Entry, Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    with(CuesWithTimingParceler) {
      cue.write(out, flags)
    }
    with(FormatParceler) {
      format.write(out, flags)
    }
  }

  class CueMetadataEntryCreator : Parcelable.Creator<CueMetadataEntry> {

    override fun createFromParcel(parcel: Parcel): CueMetadataEntry {
      val cuesWithTiming = CuesWithTimingParceler.create(parcel)
      val format = FormatParceler.create(parcel)
      return CueMetadataEntry(cuesWithTiming, format)
    }

    override fun newArray(size: Int): Array<CueMetadataEntry?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CueMetadataEntry> = CueMetadataEntryCreator()
  }
}
