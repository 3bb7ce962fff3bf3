/*
 * Wraps one MediaDrm session and its MediaCrypto and runs the license exchange. generateRequest
 * reads key IDs from the PSSH init data, builds a streaming or offline key request and hands its
 * bytes to listeners as a "license-request" message. update then passes the license response to
 * MediaDrm, marks the keys ready and starts the AV synchronizer; for offline licenses it also
 * saves the session and sends a DrmOfflineSessionEvent. restoreOfflineKeys makes keys ready
 * without that exchange. The keysReady flag gates key lookups, status updates and renewal, and an
 * expired key makes tryRenewSession replace the session id and MediaCrypto.
 */
package com.valsafen.android.internal.drm

import android.media.MediaCrypto
import android.media.MediaDrm
import android.util.Log
import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.util.Result
import com.valsafen.ext.org.mp4parser.tools.UUIDConverter
import com.valsafen.mediacodec.bridge.DrmOfflineSessionStorage
import com.valsafen.mediacodec.bridge.DrmSession
import com.valsafen.mediacodec.event.DrmOfflineSessionEvent
import com.valsafen.mediacodec.event.EventDispatcher
import com.valsafen.mediacodec.playerext.AVSynchronizer
import java.nio.ByteBuffer
import java.util.UUID

internal class DrmSessionImpl(
    private val mediaDrm: MediaDrm,
    private var   sessionId: ByteArray,
    private val  numericId: Int,
    private val synchronizer: AVSynchronizer,
    private val eventDispatcher: EventDispatcher,
) : DrmSession {
    /**
     * Replaced along with sessionId on renewal, so callers must fetch it again through
     * getMediaCrypto afterwards.
     */
    private var mediaCrypto: MediaCrypto = MediaCrypto(DrmUtils.uuid, sessionId)
    /**
     * Set by update or a successful restore; cleared by remove, a failed restore and renewal.
     */
    private var keysReady = false
    private val keyIds = mutableListOf<UUID>()
    private val eventsListeners = mutableListOf<DrmSession.EventsListener>()
    private val keyStatuses = HashMap<String, String>()
    /**
     * Once set, it stays set for the life of this object; it selects KEY_TYPE_OFFLINE and turns on
     * offline success and error events.
     */
    private var creatingOfflineLicense = false

    /**
     * Set only by markRenewed; tryRenewSession leaves it unchanged.
     */
    private var renewed = false


    fun notifyKeysUpdated() {
        for (l in eventsListeners) l.onKeysUpdated()
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun updateKeyStatuses(keyStatusList: List<MediaDrm.KeyStatus>) {
        // Statuses that arrive before the keys are ready are dropped, and listeners are not
        // notified.
        if (!keysReady) return
        for (status in keyStatusList) {
            val keyIdHex = status.keyId.toHexString()
            // Status codes the mapper returns null for are skipped.
            val statusName = DrmStatusMapper.map(status.statusCode)
            if (statusName != null) {
                // An expired key starts renewal and ends the loop, so the rest of the list is not
                // recorded; listeners hear of it only through renewSession.
                if (status.statusCode == MediaDrm.KeyStatus.STATUS_EXPIRED) {
                    renewSession()
                    return
                }

                keyStatuses[keyIdHex] = statusName
            }
        }

        notifyKeysUpdated()
    }

    fun restoreOfflineKeys(keyIds: List<UUID>, offlineKeys: ByteArray): Boolean {
        return try {
            // Keys are restored into the current session; the key ID list is replaced only after
            // this call succeeds.
            mediaDrm.restoreKeys(sessionId, offlineKeys)
            this.keyIds.clear()
            this.keyIds.addAll(keyIds)
            keysReady = true

            if (LogManager.isTagEnabled("DefaultDrmSession")) {
                Log.v("DefaultDrmSession", "Restore key success")
                LogManager.dispatchLog(android.util.Log.VERBOSE, "DefaultDrmSession", "Restore key success")
            }
            true
        } catch (e: Exception) {
            // After a failed restore, the keys are not ready and no key IDs are known.
            keysReady = false
            this.keyIds.clear()
            false
        }
    }

    fun containsKeyId(keyId: ByteArray?): Boolean {
        if (!keysReady || keyIds.isEmpty()) return false
        // Turns the raw key ID into a UUID so it can be compared with the PSSH key IDs.
        val id = UUIDConverter.convert(keyId)
        return keyIds.any { it == id }
    }

    override fun addEventsListener(listener: DrmSession.EventsListener) {
        eventsListeners.add(listener)
    }

    fun closeAndClear(): Result<Unit> {
        // Listeners are cleared first, so close sends onClose to none of them.
        eventsListeners.clear()
        close()
        return Result.success(Unit)
    }

    override fun close(): Result<Unit> {
        // The session is closed and the crypto released before listeners get onClose.
        mediaDrm.closeSession(sessionId)
        mediaCrypto.release()
        for (l in eventsListeners) l.onClose()
        eventsListeners.clear()
        return Result.success(Unit)
    }

    fun getMediaCrypto(): MediaCrypto = mediaCrypto

    fun getSessionId(): ByteArray = sessionId

    /**
     * True when the keys are ready but no key IDs are known, for example after restoreOfflineKeys
     * with an empty list.
     */
    val isOfflineRestored: Boolean get() = synchronized(this) { keysReady && keyIds.isEmpty() }
    val isRenewed: Boolean get() = renewed

    val isKeysReady: Boolean get() = keysReady


    override fun generateRequest(mimeType: Int, initData: ByteArray): Result<Unit> {
        if (LogManager.isTagEnabled("DefaultDrmSession")) {
            val msg = "Generate request: $mimeType Data length: ${initData.size}"
            Log.v("DefaultDrmSession", msg)
            LogManager.dispatchLog(android.util.Log.VERBOSE, "DefaultDrmSession", msg)
        }
        // Statuses from any earlier license are discarded before the new request.
        keyStatuses.clear()
        return try {
            val psshBox = DrmUtils.parseHeader(initData)
            keyIds.clear()
            keyIds.addAll(psshBox.keyIds)
            for (keyId in keyIds) {
                if (LogManager.isTagEnabled("DefaultDrmSession")) {
                    val keyMsg = "KeyId = $keyId"
                    Log.v("DefaultDrmSession", keyMsg)
                    LogManager.dispatchLog(android.util.Log.VERBOSE, "DefaultDrmSession", keyMsg)
                }
            }
            val request: MediaDrm.KeyRequest = mediaDrm.getKeyRequest(
                sessionId,
                initData,
                null,
                if (!creatingOfflineLicense) MediaDrm.KEY_TYPE_STREAMING else MediaDrm.KEY_TYPE_OFFLINE,
                null
            )
            val keys: ByteArray = request.data
            for (l in eventsListeners) {
                // Each listener gets its own ByteBuffer over the same request bytes, so reading
                // one does not move another's position.
                l.onMessage("license-request", ByteBuffer.wrap(keys))
            }
            Result.success(Unit)
        } catch (e: Exception) {
            if (LogManager.isTagEnabled("DefaultDrmSession")) {
                val errMsg = "Get drm request exception: $e"
                Log.e("DefaultDrmSession", errMsg)
                LogManager.dispatchLog(android.util.Log.ERROR, "DefaultDrmSession", errMsg)
            }


            // In offline mode, a failed request is also reported as a caching error event.
            if (creatingOfflineLicense) {
                eventDispatcher.dispatchEvent(
                    DrmOfflineSessionEvent(
                        null, CachingTaskError(
                            ErrorCode.CACHE_CONTENT_PROTECTION_ERROR, "Get drm request exception: ${e.message}", cause = e
                        )
                    )
                )
            }
            Result.failure(e)
        }
    }

    override fun getId(): Int {

        return numericId
    }

    fun renewSession() {
        if (tryRenewSession()) {
            // Listeners are notified only when renewal actually ran.
            notifyKeysUpdated()
        }
    }

    fun tryRenewSession(): Boolean {
        synchronized(this) {
            // Only a session with ready keys can be renewed; keysReady stays false until update or
            // a restore, so further expiry reports do not renew again.
            if (!keysReady) return false
            keysReady = false
            try {
                mediaDrm.closeSession(sessionId)
                mediaCrypto.release()

                // The new session has no keys, so a new request and update are needed before it
                // can decrypt.
                sessionId = mediaDrm.openSession()
                mediaCrypto = MediaCrypto(DrmUtils.uuid, sessionId)

                keyStatuses.clear()
                // All statuses for individual keys are replaced by one "expired" entry, which
                // queryKeyStatus then shows.
                keyStatuses[""] = "expired"
            } catch (e: Exception) {
                if (LogManager.isTagEnabled("DefaultDrmSession")) {
                    val errMsg = "Renew session exception: $e"
                    Log.e("DefaultDrmSession", errMsg)
                    LogManager.dispatchLog(android.util.Log.ERROR, "DefaultDrmSession", errMsg)
                }
                // On failure the status becomes "internal-error"; the method still returns true,
                // so renewSession notifies listeners in both cases.
                keyStatuses.clear()
                keyStatuses[""] = "internal-error"
            }
        }
        return true
    }

    fun markRenewed(){
        renewed = true
    }

    /**
     * Returns a copy, so callers cannot change the internal map.
     */
    override fun queryKeyStatus(): Map<String, String> = HashMap(keyStatuses)


    override fun remove(): Result<Unit> {
        keysReady = false
        keyIds.clear()
        // The session stays open; only its keys are removed.
        mediaDrm.removeKeys(sessionId)
        return Result.success(Unit)
    }

    override fun removeEventsListener(listener: DrmSession.EventsListener) {
        eventsListeners.remove(listener)
    }

    override fun setCreatingOfflineLicense() {
        creatingOfflineLicense = true
    }


    /**
     * Uses the same lock as tryRenewSession and isOfflineRestored, so a renewal cannot swap the
     * session id in the middle of an update.
     */
    override fun update(keys: ByteArray): Result<Unit> = synchronized(this) {
        try {
            if (LogManager.isTagEnabled("DefaultDrmSession")) {
                val msg = "Starting updates. Keys length: ${keys.size}"
                Log.v("DefaultDrmSession", msg)
                LogManager.dispatchLog(android.util.Log.VERBOSE, "DefaultDrmSession", msg)
            }

            // For offline requests MediaDrm returns the key set ID here; for streaming requests
            // the value is null or empty.
            val sessionKeyId: ByteArray? = mediaDrm.provideKeyResponse(sessionId, keys)


            val map = mediaDrm.queryKeyStatus(sessionId)
            if (LogManager.isTagEnabled("DefaultDrmSession")) {
                val msg = "DRM key response successful. Key map size: ${map.size} SessionId: ${sessionId.contentToString()} Status: $map"
                Log.v("DefaultDrmSession", msg)
                LogManager.dispatchLog(android.util.Log.VERBOSE, "DefaultDrmSession", msg)
            }

            // Set only after both MediaDrm calls succeed, so an exception leaves the previous
            // state.
            keysReady = true

            synchronizer.drmStart()

            if (LogManager.isTagEnabled("DefaultDrmSession")) {
                val msg = "Finishing session updates OK. Session id = ${sessionKeyId?.contentToString()} Offline: $creatingOfflineLicense"
                Log.v("DefaultDrmSession", msg)
                LogManager.dispatchLog(android.util.Log.VERBOSE, "DefaultDrmSession", msg)
            }


            // A session is saved only in offline mode and only when a key set ID came back.
            if (creatingOfflineLicense && sessionKeyId != null && sessionKeyId.isNotEmpty()) {
                val licenseStorage = DrmOfflineSessionStorage.getInstance()
                if (licenseStorage != null) {
                    licenseStorage.saveSessions(keyIds,  sessionKeyId, mediaDrm)
                    eventDispatcher.dispatchEvent(DrmOfflineSessionEvent(keyIds, null))
                } else {
                    eventDispatcher.dispatchEvent(
                        DrmOfflineSessionEvent(
                            null, CachingTaskError(
                                ErrorCode.CACHE_CONTENT_PROTECTION_ERROR, "No license storage"
                            )
                        )
                    )
                }
            }


            Result.success(Unit)
        } catch (e: Exception) {
            if (LogManager.isTagEnabled("DefaultDrmSession")) {
                val errMsg = "Exception on drm key response providing: $e"
                Log.e("DefaultDrmSession", errMsg)
                LogManager.dispatchLog(android.util.Log.ERROR, "DefaultDrmSession", errMsg)
            }


            // In offline mode, a failed response is reported as a caching error event, the same
            // way generateRequest reports its failures.
            if (creatingOfflineLicense) {
                eventDispatcher.dispatchEvent(
                    DrmOfflineSessionEvent(
                        null, CachingTaskError(
                            ErrorCode.CACHE_CONTENT_PROTECTION_ERROR,
                            "Exception on drm key response providing: ${e.message}" ,
                            cause = e
                        )
                    )
                )
            }
            Result.failure(e)
        }
    }

}
