/*
 * Supplies a serializer that writes a NetworkEffectiveType as a short string and reads it back,
 * mapping by position between the names array and the enum's ordinals. Each invocation builds a
 * new serializer object, and its descriptor declares a primitive string.
 */
package com.valsafen.android.internal.bandwidth

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object EffectiveTypeSerializer : () -> KSerializer<BandwidthStorage.NetworkEffectiveType> {
    /**
     * Positions must follow the enum's declaration order: a value with ordinal 2 is written as
     * "2g", and "2g" is read back as the constant at index 2 of values().
     */
    private val names = arrayOf("4g", "3g", "2g", "slow-2g", "default")

    override fun invoke(): KSerializer<BandwidthStorage.NetworkEffectiveType> =
        object : KSerializer<BandwidthStorage.NetworkEffectiveType> {
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
                "com.valsafen.android.internal.upstream.AvailableBandwidth.NetworkEffectiveType",
                PrimitiveKind.STRING
            )

            override fun serialize(encoder: Encoder, value: BandwidthStorage.NetworkEffectiveType) {
                encoder.encodeString(names[value.ordinal])
            }

            // An unknown name throws, as an enum serializer does.
            override fun deserialize(decoder: Decoder): BandwidthStorage.NetworkEffectiveType {
                val name = decoder.decodeString()
                val index = names.indexOf(name)
                require(index >= 0) { "Unknown network effective type: $name" }
                return BandwidthStorage.NetworkEffectiveType.values()[index]
            }
        }
}
