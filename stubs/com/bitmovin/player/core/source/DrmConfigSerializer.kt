// Stand-in for the Bitmovin player SDK (not served by any registry here): the kotlinx-serialization form of a DRM configuration.
package com.bitmovin.player.core.source

import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.drm.WidevineConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/** Writes { uuid, licenseUrl, httpHeaders }; only Widevine configs can be read back. */
internal object DrmConfigSerializer : KSerializer<DrmConfig> {
    private val headersSerializer = MapSerializer(String.serializer(), String.serializer().nullable)

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.bitmovin.player.api.drm.DrmConfig") {
        element("uuid", String.serializer().descriptor)
        element("licenseUrl", String.serializer().nullable.descriptor)
        element("httpHeaders", headersSerializer.descriptor)
    }

    override fun serialize(encoder: Encoder, value: DrmConfig) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.uuid.toString())
            encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.licenseUrl)
            encodeSerializableElement(descriptor, 2, headersSerializer, value.httpHeaders)
        }
    }

    override fun deserialize(decoder: Decoder): DrmConfig = decoder.decodeStructure(descriptor) {
        var uuid: String? = null
        var licenseUrl: String? = null
        var headers: Map<String, String?> = emptyMap()
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                0 -> uuid = decodeStringElement(descriptor, 0)
                1 -> licenseUrl = decodeNullableSerializableElement(descriptor, 1, String.serializer().nullable)
                2 -> headers = decodeSerializableElement(descriptor, 2, headersSerializer)
                CompositeDecoder.DECODE_DONE -> break
                else -> throw SerializationException("Unexpected element index $index")
            }
        }
        if (uuid != WidevineConfig.WIDEVINE_UUID.toString()) {
            throw SerializationException("Unsupported DRM system $uuid")
        }
        WidevineConfig(licenseUrl).apply { httpHeaders = headers.toMutableMap() }
    }
}
