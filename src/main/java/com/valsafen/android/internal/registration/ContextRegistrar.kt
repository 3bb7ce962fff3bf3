package com.valsafen.android.internal.registration

import android.content.Context
import com.valsafen.android.internal.global.ValsaFenGlobalImpl

/**
 * Registers the application context with the script runtime bridge of the global instance. This
 * build has no such runtime (its classes are stand-ins), so there is nothing to register it with.
 */
object ContextRegistrar {
    @JvmStatic
    fun register(
        @Suppress("UNUSED_PARAMETER") global: ValsaFenGlobalImpl,
        @Suppress("UNUSED_PARAMETER") context: Context,
    ) {
    }
}
