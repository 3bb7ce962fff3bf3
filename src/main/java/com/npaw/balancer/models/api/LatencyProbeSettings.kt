package com.npaw.balancer.models.api

import com.squareup.moshi.JsonClass
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * Moshi fills any field missing from the JSON with these defaults: 500 ms per call, 1000 ms
 * between calls, 5000 ms between bursts.
 */
@JsonClass(generateAdapter = true)
internal data class LatencyProbeSettings(
    /** Timeout for each latency probe call. */
    val callTimeoutMilliseconds: Long = (500).milliseconds.inWholeMilliseconds,
    /** Time between latency probe calls. */
    val timeBetweenCallsMilliseconds: Long = (1).seconds.inWholeMilliseconds,
    /** Time between latency probe bursts. */
    val timeBetweenBurstsMilliseconds: Long = (5).seconds.inWholeMilliseconds,
    /** Expiration time of chunk latencies, in milliseconds. */
    val chunkExpirationProbingMs: Int? = null,
)
