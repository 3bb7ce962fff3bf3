// Stand-in for the NPAW analytics plugin (not served by any registry here): the base of the adapters that follow a player.
package com.npaw.analytics.video

abstract class PlayerAdapter<P>(val player: P) {
    /** The video analytics this adapter reports to, set by [VideoBuilder.build]. */
    internal var videoAdapter: VideoAdapter? = null

    fun fireError(code: String?, message: String?, metadata: String?) {
        videoAdapter?.report("error $code: $message" + (metadata?.let { " ($it)" } ?: ""))
    }
}
