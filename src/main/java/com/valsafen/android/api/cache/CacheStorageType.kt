package com.valsafen.android.api.cache

/**
 * Which storage a caching task writes to.
 */
enum class CacheStorageType {
    LEGACY,
    MEDIA3,
}
