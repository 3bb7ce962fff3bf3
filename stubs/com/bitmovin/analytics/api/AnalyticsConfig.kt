// Stand-in for the Bitmovin analytics collector (not served by any registry here): the collector's settings.
package com.bitmovin.analytics.api

class AnalyticsConfig(val key: String, val logLevel: LogLevel = LogLevel.ERROR)

enum class LogLevel {
    DEBUG,
    ERROR,
}
