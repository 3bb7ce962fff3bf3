package com.valsafen.android.internal.bandwidth

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Serial names map to enum constants by declaration order, so reordering the enum or this array
 * changes the encoded values.
 */
internal object EffectiveTypeSerializer : () -> KSerializer<BandwidthStorage.NetworkEffectiveType> {
    override fun invoke(): KSerializer<BandwidthStorage.NetworkEffectiveType> =
        createAnnotatedEnumSerializer(
            "com.valsafen.android.internal.upstream.AvailableBandwidth.NetworkEffectiveType",
            BandwidthStorage.NetworkEffectiveType.values(),
            arrayOf("4g", "3g", "2g", "slow-2g", "default"),
            arrayOf(null, null, null, null, null),
            null
        )
}
