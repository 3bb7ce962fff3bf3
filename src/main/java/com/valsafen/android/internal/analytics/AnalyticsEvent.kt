/*
 * Describes one analytics event by type, sequence number, time value and an optional untyped
 * payload.
 */
package com.valsafen.android.internal.analytics

data class AnalyticsEvent(
    val type: AnalyticsEventType,
    val sequenceNumber: Int,
    val currentTime: Double,
    val extra: Any?
)
