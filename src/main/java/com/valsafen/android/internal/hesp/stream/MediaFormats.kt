/*
 * Format helper: isVideo matches any sample MIME type containing the video base type.
 */
package com.valsafen.android.internal.hesp.stream

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes

private const val MAX_RETRIES = 6

fun Format.isVideo(): Boolean = sampleMimeType?.contains(MimeTypes.BASE_TYPE_VIDEO) == true
