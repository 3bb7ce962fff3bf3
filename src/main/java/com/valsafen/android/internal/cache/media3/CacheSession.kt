package com.valsafen.android.internal.cache.media3

import com.valsafen.android.core.cache.SourceCacher
import kotlinx.coroutines.CoroutineScope

/**
 * What the coroutines of one caching task share: the listener they report to, which is dropped
 * when the task goes away, and the scope they run in.
 */
internal class CacheSession(
    var eventsListener: SourceCacher.EventsListener?,
    val scope: CoroutineScope,
)
