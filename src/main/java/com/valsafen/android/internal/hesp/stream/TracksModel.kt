package com.valsafen.android.internal.hesp.stream

import androidx.media3.common.Format
import com.valsafen.android.internal.hesp.Quality

/**
 * The tracks of a HESP manifest as exposed to the player: maps an exposed format back to the
 * manifest quality it came from, or null if it is none of them.
 */
internal interface TracksModel {
    fun formatToQuality(format: Format): Quality?
}
