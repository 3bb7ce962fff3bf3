package com.valsafen.android.api.latency

/**
 * Live latency control of a player.
 */
interface LatencyManager
