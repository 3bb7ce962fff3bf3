/*
 * Holds bandwidth-estimation tuning parsed by a Moshi-generated adapter, where each default
 * applies when the JSON omits that field.
 */
package com.npaw.balancer.models.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CdnBandwidthEstimationSettings(
    val lastMeasurementWeight: Double = 0.5,
    val minimumDurationSinceLastUsedForTrialMilliseconds: Long = 30000,
    val maximumRelativeDeltaForTrial: Double = 0.2
)
