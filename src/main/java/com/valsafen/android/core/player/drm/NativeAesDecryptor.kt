/*
 * Decrypts AES data in CBC mode with PKCS5 padding through one javax.crypto Cipher, set up once
 * from the given key and IV. Callers pass chunks through update and end with a single doFinal,
 * which removes the padding. doFinal reports failures as a Result instead of throwing. The cipher
 * keeps its state between calls, so their order matters.
 */
package com.valsafen.android.core.player.drm

import android.util.Log
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.util.Result
import java.nio.ByteBuffer
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts AES128 encrypted data using the native Android's Crypto library.
 */
internal class NativeAesDecryptor(key: ByteBuffer, iv: ByteBuffer) {
    private val cipher: Cipher

    init {
        val aesAlgorithm = "AES/CBC/PKCS5Padding"

        cipher = Cipher.getInstance(aesAlgorithm)
        // The bytes are read from each buffer's backing array, starting at arrayOffset and running
        // for limit bytes, so position is not taken into account.
        val ivParameterSpec = IvParameterSpec(iv.array(), iv.arrayOffset(), iv.limit())
        val secretKeySpec = SecretKeySpec(key.array(), key.arrayOffset(), key.limit(), "AES")
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
    }

    fun update(data: ByteBuffer):ByteBuffer {
        // CBC output comes in whole blocks, and the final block is held back until doFinal can
        // strip its padding.
        return ByteBuffer.wrap(cipher.update(data.array(), data.arrayOffset(), data.limit()))
    }

    fun doFinal(): Result<ByteBuffer> {
        return try {
            Result.success(ByteBuffer.wrap(cipher.doFinal()))
        } catch (e: Exception) {
            if (LogManager.isTagEnabled(TAG)) {
                // When the exception has no message, this becomes the text "null".
                val message = e.message.toString()
                Log.e(TAG, message, e)
                LogManager.dispatchLog(Log.ERROR, TAG, message)
            }
            // The cause is kept under a fixed message, for example a padding error after a wrong
            // key.
            Result.failure(Exception("Error during AES128 decrypt.", e))
        }
    }

    fun doFinal(data: ByteBuffer): Result<ByteBuffer> {
        return try {
            Result.success(ByteBuffer.wrap(cipher.doFinal(data.array(), data.arrayOffset(), data.limit())))
        } catch (e: Exception) {
            if (LogManager.isTagEnabled(TAG)) {
                val message = e.message.toString()
                Log.e(TAG, message, e)
                LogManager.dispatchLog(Log.ERROR, TAG, message)
            }
            Result.failure(Exception("Error during AES128 decrypt.", e))
        }
    }

    companion object {
        private const val TAG = "NativeAesDecryptor"
    }
}
