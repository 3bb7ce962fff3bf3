/*
 * Parcels a Format by turning it into a Bundle and back.
 */
package com.valsafen.android.internal.cuemetadata

import android.os.Parcel
import androidx.media3.common.Format
import kotlinx.parcelize.Parceler

object FormatParceler : Parceler<Format> {
  override fun create(parcel: Parcel): Format {
    // Format's class loader is used to unparcel the bundle; a null bundle throws here.
    val bundle = parcel.readBundle(Format::class.java.classLoader)!!
    return Format.fromBundle(bundle)
  }

  override fun Format.write(parcel: Parcel, flags: Int) {
    val bundle = toBundle()
    parcel.writeBundle(bundle)
  }
}
