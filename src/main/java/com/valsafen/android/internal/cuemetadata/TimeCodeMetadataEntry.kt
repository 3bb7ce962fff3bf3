/*
 * Wraps a TimeCode so it can be carried as a Metadata entry.
 */
package com.valsafen.android.internal.cuemetadata

import androidx.media3.common.Metadata

class TimeCodeMetadataEntry(val timeCode: TimeCode) : Metadata.Entry
