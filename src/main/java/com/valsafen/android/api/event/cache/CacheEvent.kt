package com.valsafen.android.api.event.cache

import com.valsafen.android.api.event.Event

/**
 * An event of the offline cache.
 */
interface CacheEvent<E : CacheEvent<E>> : Event<E>
