/*
 * Bundles a list of analytics events with channel and session identifiers and client measurements
 * into one AnalyticsData payload.
 */
package com.valsafen.android.internal.analytics

import com.valsafen.android.internal.theolive.analytics.AnalyticsData

/**
 * The type defaults to "events", which separates this payload from the session payload that
 * overrides the same AnalyticsData fields.
 */
data class AnalyticsEvents(
    override val channelId: String,
    override val sessionId: String,
    override val externalSessionId: String?,
    override val userAgent: String = defaultUserAgent(),
    override val currentTime: Int = defaultCurrentTime(),
    override val type: String = "events",
    override val clientVersion: String = "11",
    val userId: String,
    val latency: Double?,
    val weightedAverageBandwidth: Long?,
    val rtt: Long,
    val weightedAverageBufferSize: Double?,
    val paused: Boolean,
    val events: List<AnalyticsEvent>
) : AnalyticsData
