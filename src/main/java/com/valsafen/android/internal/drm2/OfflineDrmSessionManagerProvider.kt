package com.valsafen.android.internal.drm2

import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import com.valsafen.android.api.cache.Cache
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.internal.contentprotection.ContentProtectionInitProvider
import com.valsafen.android.internal.download.filterBySource
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.media.SourceBundle
import com.valsafen.mediacodec.bridge.DrmOfflineSessionStorage

/**
 * A [DrmSessionManagerProvider] that reuses its session manager as long as the [DRMConfiguration] and the offline
 * key set id of the requested item stay the same, and builds a new one otherwise.
 */
@UnstableApi
class OfflineDrmSessionManagerProvider(
  private val network: HttpNetwork,
  private val cache: Cache?,
  private val contentProtectionIntegrationInitProvider: ContentProtectionInitProvider
) : DrmSessionManagerProvider {

  /**
   * These three fields describe the cached manager and are always replaced together in get.
   */
  private var drmConfiguration: DRMConfiguration? = null
  private var offlineKeySetId: ByteArray? = null
  private var manager: DrmSessionManager? = null

  /**
   * contentEquals compares array contents, so equal key set ids from separate lookups still reuse
   * the manager; two nulls also match.
   */
  private fun matchesCachedKeys(configuration: DRMConfiguration, offlineKeySetId: ByteArray?): Boolean {
    return configuration == this.drmConfiguration && offlineKeySetId.contentEquals(this.offlineKeySetId)
  }

  private fun findOfflineKeySetId(source: TypedSource): ByteArray? {
    val cache = cache ?: return null

    val matchedTasks = cache.tasks.filterBySource(source.src)
    if (matchedTasks.isEmpty()) {
      return null
    }

    // Throws IllegalStateException if the offline session storage has no instance.
    val drmSessionStorage = checkNotNull(DrmOfflineSessionStorage.getInstance())

    // firstNotNullOfOrNull returns null if none of the matched tasks yields a key set id, as in
    // the no-match case above.
    return matchedTasks
      .asSequence()
      // Filter out tasks that do not have any offline session information
      .filter { drmSessionStorage.hasDrmInfo(it.id) }
      .flatMap { task -> drmSessionStorage.getTaskDrmData(task.id) }
      // Take the first offline key set id that was found.
      .firstNotNullOfOrNull { offlineSessionInfo -> drmSessionStorage.getOfflineKeySetId(offlineSessionInfo) }
  }

  /**
   * Build a [DrmSessionManager] for the given [DRMConfiguration] and offline key set id.
   */
  fun build(drmConfiguration: DRMConfiguration, offlineKeySetId: ByteArray? = null): DefaultDrmSessionManager {
    val licenseCallback = DrmLicenseCallback(network, drmConfiguration, contentProtectionIntegrationInitProvider)
    val builder = DefaultDrmSessionManager.Builder()
    val (uuid, keySystemConfiguration) = drmConfiguration.keySystemFor()
    builder.setUuidAndExoMediaDrmProvider(uuid, SecurityLevelMediaDrmProvider(keySystemConfiguration))
    val manager = builder.build(licenseCallback)
    // With a non-null key set id the sessions use the stored offline keys. With null, licenses are
    // requested through licenseCallback.
    manager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, offlineKeySetId)
    return manager
  }

  override fun get(mediaItem: MediaItem): DrmSessionManager {
    // Throws IllegalStateException when the media item has no metadata extras.
    val source = SourceBundle.fromBundle(checkNotNull(mediaItem.mediaMetadata.extras))
    val drmConfiguration = source.typedSource.drm
    // Sources without DRM get the shared unsupported manager and leave the cached manager
    // untouched.
    if (drmConfiguration == null) {
      return DefaultDrmSessionManager.DRM_UNSUPPORTED
    }

    val offlineKeySetId = findOfflineKeySetId(source.typedSource)
    // A replaced manager is only dropped here and is not released.
    if (manager == null || !matchesCachedKeys(drmConfiguration, offlineKeySetId)) {
      manager = build(drmConfiguration, offlineKeySetId)
      this.drmConfiguration = drmConfiguration
      this.offlineKeySetId = offlineKeySetId
    }

    // Non-null here, because it was either just built or already set.
    return manager!!
  }
}
