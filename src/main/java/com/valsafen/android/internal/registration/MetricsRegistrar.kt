package com.valsafen.android.internal.registration

import com.valsafen.android.internal.global.ValsaFenGlobalImpl

/**
 * Registers the metrics components with the script runtime bridge of the global instance. This build has no
 * such runtime (its classes are stand-ins), so there is nothing to register them with.
 */
object MetricsRegistrar {
    @JvmStatic
    fun register(@Suppress("UNUSED_PARAMETER") global: ValsaFenGlobalImpl) {
    }
}
