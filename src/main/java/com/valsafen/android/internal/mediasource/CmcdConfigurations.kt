package com.valsafen.android.internal.mediasource

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.upstream.CmcdConfiguration

@UnstableApi
internal object CmcdConfigurations {

    /**
     * Allows no key, so requests carry no CMCD data at all.
     */
    val nullCmcdConfiguration: CmcdConfiguration = CmcdConfiguration(
        null,
        null,
        object : CmcdConfiguration.RequestConfig {
            override fun isKeyAllowed(key: String): Boolean = false
        },
    )
}
