// Stand-in for the NPAW analytics plugin (not served by any registry here): builds the analytics of one video.
package com.npaw.analytics.video

import com.npaw.analytics.video.ads.AdAdapter

class VideoBuilder internal constructor(private val accountCode: String) {
    private var playerAdapter: PlayerAdapter<*>? = null
    private var adAdapter: AdAdapter? = null
    private var options: VideoOptions? = null

    fun setPlayerAdapter(adapter: PlayerAdapter<*>) = apply { playerAdapter = adapter }

    fun setAdAdapter(adapter: AdAdapter?) = apply { adAdapter = adapter }

    fun setOptions(options: VideoOptions?) = apply { this.options = options }

    fun build(): VideoAdapter {
        val adapter = VideoAdapter(accountCode, playerAdapter, adAdapter, options ?: VideoOptions())
        playerAdapter?.videoAdapter = adapter
        return adapter
    }
}
