/*
 * Carries a session-typed analytics payload made of the shared AnalyticsData fields plus an
 * autoplay flag.
 */
package com.valsafen.android.internal.analytics

import com.valsafen.android.internal.theolive.analytics.AnalyticsData

/**
 * Its type defaults to "session", unlike the "events" default of AnalyticsEvents.
 */
data class AnalyticsSession(
    override val channelId: String,
    override val sessionId: String,
    override val externalSessionId: String?,
    override val userAgent: String = defaultUserAgent(),
    override val currentTime: Int = defaultCurrentTime(),
    override val type: String = "session",
    override val clientVersion: String = "11",
    val autoplay: Boolean
) : AnalyticsData
