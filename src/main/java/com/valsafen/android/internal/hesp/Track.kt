/*
 * Holds a track's base URL and the patterns its qualities fill with segment or init ids; parent
 * links it to its period.
 */
package com.valsafen.android.internal.hesp

import com.valsafen.android.internal.hesp.stream.Period

internal interface Track {
    val label: String
    val baseUrl: String?
    val initializationPattern: String
    val continuationPattern: String
    val qualities: List<Quality>
    var parent: Period
}
