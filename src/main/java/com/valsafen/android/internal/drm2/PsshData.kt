package com.valsafen.android.internal.drm2

/**
 * The parts of a Widevine PSSH payload (a WidevinePsshData protocol buffer) this player reads:
 * the key ids, field 2. Other fields are skipped.
 */
internal class PsshData(val keyIds: List<ByteArray>) {

    companion object {
        private const val FIELD_KEY_ID = 2

        /**
         * Throws IllegalArgumentException on a truncated buffer or an unknown wire type.
         */
        fun decodeFromByteArray(bytes: ByteArray): PsshData {
            val keyIds = mutableListOf<ByteArray>()
            var position = 0

            fun readVarint(): Long {
                var result = 0L
                var shift = 0
                while (true) {
                    require(position < bytes.size) { "Truncated PSSH data" }
                    val b = bytes[position++].toInt()
                    result = result or ((b and 0x7f).toLong() shl shift)
                    if (b and 0x80 == 0) return result
                    shift += 7
                }
            }

            while (position < bytes.size) {
                val tag = readVarint()
                val field = (tag ushr 3).toInt()
                when (val wireType = (tag and 7).toInt()) {
                    0 -> readVarint()
                    1 -> position += 8
                    2 -> {
                        val length = readVarint().toInt()
                        require(length >= 0 && position + length <= bytes.size) { "Truncated PSSH data" }
                        if (field == FIELD_KEY_ID) {
                            keyIds += bytes.copyOfRange(position, position + length)
                        }
                        position += length
                    }
                    5 -> position += 4
                    else -> throw IllegalArgumentException("Unknown wire type $wireType in PSSH data")
                }
            }
            require(position <= bytes.size) { "Truncated PSSH data" }
            return PsshData(keyIds)
        }
    }
}
