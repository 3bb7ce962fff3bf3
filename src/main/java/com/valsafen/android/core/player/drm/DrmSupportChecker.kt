package com.valsafen.android.core.player.drm

import android.media.MediaDrm
import android.os.Build
import android.util.Log
import com.valsafen.android.internal.logging.LogManager
import java.util.UUID
import kotlin.LazyThreadSafetyMode

internal const val TAG = "DrmSupportChecker"

/**
 * No locking, so concurrent first reads may each parse the string and get equal UUIDs.
 */
internal val playReadyUuid by lazy(LazyThreadSafetyMode.NONE) {
    UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95")
}

class DrmSupportChecker {

    /** Cache of supported key systems and mime types according to MediaDrm.isCryptoSchemeSupported */
    private val supportedUuids = HashMap<Pair<UUID, String>, Boolean>()

    /**
     * Returns true if the key system with the specified UUID and mime type is supported.
     * @param rawUuid The UUID of the key system.
     * @param mimeType The mime type for which support is being queried.
     */
    fun supportsKeySystem(rawUuid: String, mimeType: String): Boolean {
        // Throws IllegalArgumentException when rawUuid is not in UUID string form; this is not
        // caught here.
        val uuid = UUID.fromString(rawUuid)
        // Exclude PlayReady
        if (playReadyUuid == uuid) {
            // playReadyUuid is reported as unsupported without querying MediaDrm or touching the
            // cache.
            return false
        }
        // Check cache
        return supportedUuids.getOrPut(uuid to mimeType) {
            // Check support and ensure in cache for future lookups
            MediaDrm.isCryptoSchemeSupported(uuid, mimeType).also {
                // Log the support
                if (LogManager.isTagEnabled(TAG)) {
                    // Logged only on the first query for a UUID and mime type, since later calls
                    // are answered from the cache.
                    val message = "uuid: ${uuid} mime: ${mimeType} support: ${it}"
                    Log.i(TAG, message)
                    LogManager.dispatchLog(Log.INFO, TAG, message)
                }
            }
        }
    }

    fun supportsEncryptionScheme(encryptionScheme: String?): Boolean {
        // Null or any unlisted scheme falls through to false.
        return when (encryptionScheme) {
            "cenc" -> {
                // Always supported
                true
            }
            "cbcs" -> {
                // Supported since API 25
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
            }
            "cbcs-1-9" -> {
                // Not supported
                false
            }
            else -> false
        }
    }
}
