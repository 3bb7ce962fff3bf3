package com.valsafen.android.internal.media

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup

/**
 * The formats of a track group, in group order.
 */
internal fun getFormats(trackGroup: TrackGroup): List<Format> =
    List(trackGroup.length) { trackGroup.getFormat(it) }
