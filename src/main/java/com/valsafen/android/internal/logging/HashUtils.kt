package com.valsafen.android.internal.logging

import java.security.MessageDigest

/**
 * Hashes used to name cache files.
 */
object HashUtils {
    /**
     * The MD5 of the UTF-8 bytes of [value], as 32 lower-case hex digits.
     */
    @JvmStatic
    fun md5(value: String): String =
        MessageDigest.getInstance("MD5").digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
