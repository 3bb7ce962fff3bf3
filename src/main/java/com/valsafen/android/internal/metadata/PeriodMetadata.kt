package com.valsafen.android.internal.metadata

import androidx.media3.common.Metadata

/**
 * A [Metadata.Entry] for a [MediaPeriod].
 *
 * @property periodUid The unique UID of the period.
 */
data class PeriodMetadata(
    val periodUid: Any,
) : Metadata.Entry
