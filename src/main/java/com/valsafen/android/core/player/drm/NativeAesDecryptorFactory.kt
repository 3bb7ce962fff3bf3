/*
 * Builds a NativeAesDecryptor and turns any exception from its setup into a failed Result with the
 * cause attached. Examples are an unavailable algorithm or a key of invalid length. The failure is
 * logged when the tag is enabled.
 */
package com.valsafen.android.core.player.drm

import android.util.Log
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.util.Result
import java.nio.ByteBuffer

internal class NativeAesDecryptorFactory {
    companion object {
        private const val TAG = "NativeAesFactory"

        @JvmStatic
        fun create(key: ByteBuffer, iv: ByteBuffer): Result<NativeAesDecryptor> {
            return try {
                Result.success(NativeAesDecryptor(key, iv))
            } catch (e: Exception) {
                if (LogManager.isTagEnabled(TAG)) {
                    val message = e.message.toString()
                    Log.e(TAG, message, e)
                    LogManager.dispatchLog(Log.ERROR, TAG, message)
                }
                Result.failure(Exception("Error during initialization of the AES128 decryptor.", e))
            }
        }
    }
}
