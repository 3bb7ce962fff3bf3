/*
 * Returns true for five fixed four-letter ID3 frame ids and false otherwise.
 */
package com.valsafen.android.internal.yospace

fun isYospaceId3Id(id: String): Boolean = when (id) {
    "YMID", "YDUR", "YSEQ", "YCSP", "YTYP" -> true
    else -> false
}
