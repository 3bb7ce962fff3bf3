/*
 * Decides how many times to retry failed loads and how long to wait between tries. It takes the
 * retry count and the back-off bounds from an optional NetworkConfiguration, and falls back to a
 * default-built configuration and to media3's DefaultLoadErrorHandlingPolicy. The default policy
 * handles fallback selection and load task bookkeeping, and it decides whether an error can be
 * retried at all. Only the retry count and the delay length are computed here.
 */
package com.valsafen.android.internal.bandwidth

import androidx.media3.common.C
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.valsafen.android.api.player.NetworkConfiguration

private const val DEFAULT_MIN_MANIFEST_RETRY_COUNT: Int = 3

private val defaultNetworkConfiguration: NetworkConfiguration by lazy(LazyThreadSafetyMode.NONE) {
    NetworkConfiguration.Builder().build()
}

class NetworkLoadErrorPolicy(networkConfiguration: com.valsafen.android.api.player.NetworkConfiguration? = null) : LoadErrorHandlingPolicy {

    private val maxRetries: Int? = networkConfiguration?.maxRetries
    private val minimumBackOff: Long = networkConfiguration?.minimumBackOff ?: defaultNetworkConfiguration.minimumBackOff
    private val maximumBackOff: Long = (networkConfiguration ?: defaultNetworkConfiguration).maximumBackOff
    private val defaultPolicy = DefaultLoadErrorHandlingPolicy()

    override fun getFallbackSelectionFor(
        fallbackOptions: LoadErrorHandlingPolicy.FallbackOptions, loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo
    ): LoadErrorHandlingPolicy.FallbackSelection? =
        defaultPolicy.getFallbackSelectionFor(fallbackOptions, loadErrorInfo)

    /**
     * Media loads use the configured maxRetries, or else the default policy's count. Manifests use
     * maxRetries unless it is unset or Int.MAX_VALUE, in which case they use 3. All other data
     * types use the default constant.
     */
    override fun getMinimumLoadableRetryCount(dataType: Int): Int {
        return when (dataType) {
            C.DATA_TYPE_MEDIA, C.DATA_TYPE_MEDIA_INITIALIZATION, C.DATA_TYPE_MEDIA_PROGRESSIVE_LIVE -> {
                maxRetries ?: defaultPolicy.getMinimumLoadableRetryCount(dataType)
            }
            C.DATA_TYPE_MANIFEST -> {
                val manifestRetries = maxRetries.takeIf { it != Int.MAX_VALUE }
                manifestRetries ?: DEFAULT_MIN_MANIFEST_RETRY_COUNT
            }
            else -> DefaultLoadErrorHandlingPolicy.DEFAULT_MIN_LOADABLE_RETRY_COUNT
        }
    }

    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        val isRetryable = defaultPolicy.getRetryDelayMsFor(loadErrorInfo) != C.TIME_UNSET
        if (!isRetryable) {
            return C.TIME_UNSET
        }
        val errorCount = loadErrorInfo.errorCount
        // The delay doubles with each error, starting at minimumBackOff. With minimumBackOff 500
        // and maximumBackOff 10000, errors 1 to 4 give 500, 1000, 2000 and 4000, and error 6 would
        // give 16000, which is capped to 10000.
        val exponentialBackOff = 1L shl (errorCount - 1).coerceAtMost(62) // 2^(errorCount - 1), capped at 2^62
        // Dividing first detects when the product would overflow a Long. That case becomes
        // Long.MAX_VALUE and is then capped by maximumBackOff.
        val delayMs = if (minimumBackOff > Long.MAX_VALUE / exponentialBackOff) Long.MAX_VALUE else minimumBackOff * exponentialBackOff
        // coerceIn throws if minimumBackOff is greater than maximumBackOff.
        return delayMs.coerceIn(minimumBackOff, maximumBackOff)
    }

    override fun onLoadTaskConcluded(loadTaskId: Long) {
        defaultPolicy.onLoadTaskConcluded(loadTaskId)
    }
}
