package com.valsafen.android.api.cache

import java.util.Date

/**
 * How a source is cached.
 *
 * @property bandwidth The bitrate cap, in bits per second; a negative value or Long.MAX_VALUE
 * means none.
 */
class CachingParameters @JvmOverloads constructor(
    val storageType: CacheStorageType = CacheStorageType.MEDIA3,
    val bandwidth: Long? = Long.MAX_VALUE,
    val expirationDate: Date? = null,
    val preferredTrackSelection: CachingPreferredTrackSelection = CachingPreferredTrackSelection(),
)
