package com.valsafen.android.internal.metadata

import android.net.Uri
import androidx.media3.common.Metadata
import com.valsafen.android.api.player.track.texttrack.TextTrackKind

/**
 * Marks the format of a side-loaded text track with where it came from and what kind it is.
 */
data class TextTrackMetadataEntry(
    val uri: Uri,
    val kind: TextTrackKind?,
) : Metadata.Entry
