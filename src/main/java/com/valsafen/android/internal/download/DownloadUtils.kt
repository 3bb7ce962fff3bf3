/*
 * Helpers for the download code. They look up caching tasks by the src of their first typed
 * source, scan a prepared DownloadHelper for a DRM-protected format, and handle offline licenses.
 * Releasing a license falls back to removing it through a Widevine media DRM, and use releases the
 * license helper once its block ends.
 */
package com.valsafen.android.internal.download

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.MappingTrackSelector

import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskList
import com.valsafen.android.api.source.TypedSource

internal fun CachingTaskList.filterBySource(src: String): List<CachingTask> {
    // Only the first source of each task is compared, so a task with no sources never matches. The
    // result holds every match and may be empty.
    return filter { task ->
        val source: TypedSource? = task.source.sources.firstOrNull()
        source?.src == src
    }
}

/**
 * Uses the same match rule as filterBySource but stops at the first match, giving null when none
 * matches.
 */
internal fun CachingTaskList.findBySource(src: String): CachingTask? {
    return firstOrNull { task ->
        val source: TypedSource? = task.source.sources.firstOrNull()
        source?.src == src
    }
}

// Returns the first format of any period, renderer and track group that carries DRM init data.
internal fun getFirstFormatWithDrmInitData(helper: DownloadHelper): Format? {
    // The helper must already be prepared, for example through prepareAsync, because the period
    // and track info come from preparation.
    for (periodIndex in 0 until helper.periodCount) {
        val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo = helper.getMappedTrackInfo(periodIndex)
        for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
            val trackGroups: TrackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex)
            for (groupIndex in 0 until trackGroups.length) {
                val group: TrackGroup = trackGroups.get(groupIndex)
                for (formatIndex in 0 until group.length) {
                    val format = group.getFormat(formatIndex)
                    if (format.drmInitData != null) {
                        return format
                    }
                }
            }
        }
    }
    return null
}

internal fun OfflineLicenseHelper.releaseOrRemoveLicense(keySetId: ByteArray) {

    try {
        releaseLicense(keySetId)
    } catch (sessionException: DrmSession.DrmSessionException) {
        // If releasing through a DRM session fails, a new Widevine media DRM removes the offline
        // key set directly.
        FrameworkMediaDrm.DEFAULT_PROVIDER.acquireExoMediaDrm(C.WIDEVINE_UUID).also { exoMediaDrm ->
            try {
                exoMediaDrm.removeOfflineLicense(keySetId)
            } catch (e: UnsupportedOperationException) {
                // ignore, the DRM does not support removing offline licenses
            } finally {
                // The acquired DRM is released whether or not the removal succeeded.
                exoMediaDrm.release()
            }
        }
    }
}

internal inline fun <R> OfflineLicenseHelper.use(block: (OfflineLicenseHelper) -> R): R {
    // Release runs even when block throws, and the block's result or exception passes through
    // unchanged.
    try {
        return block(this)
    } finally {
        release()
    }
}
