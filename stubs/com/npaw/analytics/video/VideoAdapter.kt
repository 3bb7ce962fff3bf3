// Stand-in for the NPAW analytics plugin (not served by any registry here): the analytics of one video.
package com.npaw.analytics.video

import android.util.Log
import com.npaw.analytics.video.ads.AdAdapter

/** Reports of the video described by [options]; after [destroy] it reports nothing more. */
class VideoAdapter internal constructor(
    private val accountCode: String,
    val playerAdapter: PlayerAdapter<*>?,
    private val adAdapter: AdAdapter?,
    private val options: VideoOptions,
) {
    private var isDestroyed = false

    internal fun report(event: String) {
        if (!isDestroyed) Log.i("NPAW", "$accountCode: ${options.contentId ?: options.contentTitle}: $event")
    }

    fun destroy() {
        isDestroyed = true
        playerAdapter?.videoAdapter = null
    }
}
