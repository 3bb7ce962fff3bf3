/*
 * Attaches the tag listener's analytics listener to the player's ExoPlayer when run is called.
 */
package com.valsafen.android.internal.media

internal class AddListenerAction(
    private val player: Media3Player,
    private val tagListener: Media3Player.TagListener
) {
    fun run() {
        player.exoplayer.addAnalyticsListener(tagListener.listener)
    }
}
