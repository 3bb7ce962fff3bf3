package com.valsafen.android.internal.analytics

/**
 * The kinds of entry in an analytics events payload.
 */
enum class AnalyticsEventType
