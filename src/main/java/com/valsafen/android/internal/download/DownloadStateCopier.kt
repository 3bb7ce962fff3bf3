package com.valsafen.android.internal.download

import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadProgress
import androidx.media3.exoplayer.offline.DownloadRequest

internal const val STOP_REASON_PAUSED = 1000

/**
 * Copies a download, replacing only the given fields, then reconciles the state with the stop and
 * failure reasons.
 */
internal fun copyDownload(
    download: Download,
    request: DownloadRequest = download.request,
    state: Int = download.state,
    startTimeMs: Long = download.startTimeMs,
    updateTimeMs: Long = download.updateTimeMs,
    contentLength: Long = download.contentLength,
    stopReason: Int = download.stopReason,
    failureReason: Int = download.failureReason,
    bytesDownloaded: Long = download.bytesDownloaded,
    percentDownloaded: Float = download.percentDownloaded,
): Download {
    var state = state

    // Progress carries only bytes and percent downloaded; the other progress fields keep their
    // defaults.
    val mergedProgress = DownloadProgress()
    mergedProgress.bytesDownloaded = bytesDownloaded
    mergedProgress.percentDownloaded = percentDownloaded

    // A failure reason always wins and forces FAILED. A stop reason turns QUEUED or DOWNLOADING
    // into STOPPED. With no stop reason, STOPPED returns to QUEUED. FAILED with no failure reason
    // returns to QUEUED first. Other states are kept.
    if (failureReason == Download.FAILURE_REASON_NONE && state == Download.STATE_FAILED) {
        state = Download.STATE_QUEUED
    }
    if (failureReason != Download.FAILURE_REASON_NONE) {
        state = Download.STATE_FAILED
    } else if (stopReason != Download.STOP_REASON_NONE) {
        if (state == Download.STATE_QUEUED || state ==  Download.STATE_DOWNLOADING) {
            state = Download.STATE_STOPPED
        }
    } else if (stopReason == Download.STOP_REASON_NONE && state == Download.STATE_STOPPED){
        state = Download.STATE_QUEUED
    }

    return Download(
        request,
        state,
        startTimeMs,
        updateTimeMs,
        contentLength,
        stopReason,
        failureReason,
        mergedProgress
    )
}
