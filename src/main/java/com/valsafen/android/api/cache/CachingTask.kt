package com.valsafen.android.api.cache

import com.valsafen.android.api.source.SourceDescription

/**
 * The caching of one source for offline playback.
 */
interface CachingTask {
    val id: String
    val source: SourceDescription
    val parameters: CachingParameters
    val status: CachingTaskStatus

    /** Between 0 and 1. */
    val percentageCached: Double
    val progressNotificationId: Int?
    val statusNotificationId: Int?
}
