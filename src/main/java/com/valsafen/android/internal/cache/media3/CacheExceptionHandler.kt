package com.valsafen.android.internal.cache.media3

import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.error.ErrorCode
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * CoroutineExceptionHandler for running the caching tasks. The cache session is required for posting the errors from
 * the	exception handler thread to the main thread to the event listener.
 */
internal class CacheExceptionHandler(key: CoroutineExceptionHandler.Key, private val cacheSession: CacheSession) :
	AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

	/**
	 * Any throwable that is not already a CachingTaskError is wrapped as CACHE_SOURCE_ERROR, with
	 * the original kept as cause and a generic message when it has none. With no events listener
	 * the error is dropped.
	 */
	override fun handleException(context: CoroutineContext, exception: Throwable) {
		// convert to a CachingTaskError
		val error = (exception as? CachingTaskError) ?: CachingTaskError(
			ErrorCode.CACHE_SOURCE_ERROR,
			exception.message ?: "An error occurred while caching.",
			exception
		)

		// Post the error to the main thread coroutines if there is any listener there.
		cacheSession.eventsListener?.let { listener ->
			cacheSession.scope.launch(
				context = Dispatchers.Main,
				block = { CachingTaskErrorNotifier(listener, error).run() }
			)
		}

	}
}
