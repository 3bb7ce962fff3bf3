package com.valsafen.android.api.cache

/**
 * The languages a caching task prefers, in order.
 */
class CachingPreferredTrackSelection @JvmOverloads constructor(
    val audioTrackSelection: Array<String> = emptyArray(),
    val textTrackSelection: Array<String> = emptyArray(),
)
