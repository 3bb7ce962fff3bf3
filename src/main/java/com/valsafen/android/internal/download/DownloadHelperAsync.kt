/*
 * Turns the callback-based DownloadHelper.prepare into a suspending call. The call returns when
 * preparation succeeds and rethrows the IOException when it fails.
 */
package com.valsafen.android.internal.download

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.offline.DownloadHelper

import java.io.IOException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

@UnstableApi
internal suspend fun DownloadHelper.prepareAsync() = suspendCancellableCoroutine<Unit> { cont ->
    val callback = object : DownloadHelper.Callback {
        override fun onPrepared(helper: DownloadHelper, tracksInfoAvailable: Boolean) {
            cont.resume(Unit)
        }

        override fun onPrepareError(helper: DownloadHelper, e: IOException) {
            cont.resumeWithException(e)
        }
    }
    prepare(callback)
    // Cancelling the waiting coroutine releases the helper, so callers must not use it after a
    // cancel.
    cont.invokeOnCancellation {
        release()
    }
}
