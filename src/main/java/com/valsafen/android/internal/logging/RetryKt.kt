package com.valsafen.android.internal.logging

import kotlinx.coroutines.delay

/**
 * Utility method to retry a [block] that raises and exception
 * using an Exponential Back-off.
 *
 * @param times max number of times to retry
 * @param initialDelay delay before the first retry, doubled on every further retry
 * @param maxDelay cap on max time to wait between retries.
 * @param block the code to try again on failure.
 */
suspend fun retryWithExponentialBackoff(
  times: Int = 3,
  initialDelay: Long = 200, // 0.2 second
  maxDelay: Long = 1000,    // 1 second
  block: suspend () -> String
): String {
  fun Int.powerOfTwo(): Int {
    return 1.shl(this)
  }
  var attempt = 0
  while (true) {
    try {
      return block()
    } catch (e: Exception) {
      // The delay uses attempt before the increment, so the defaults wait 200 then 400 ms, capped
      // by maxDelay.
      val delayMs = minOf(initialDelay * attempt.powerOfTwo(), maxDelay)
      attempt++
      if (attempt == times) {
        throw e
      }
      delay(delayMs)

    }
  }
}
