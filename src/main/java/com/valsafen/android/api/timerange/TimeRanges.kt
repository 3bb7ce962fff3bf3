package com.valsafen.android.api.timerange

/**
 * The time ranges interface is the one of core.player; this name refers to it.
 */
typealias TimeRanges = com.valsafen.android.core.player.TimeRanges
