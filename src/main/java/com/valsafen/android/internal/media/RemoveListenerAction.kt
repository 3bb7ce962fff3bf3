/*
 * Detaches the tag listener's analytics listener from the player's ExoPlayer when run is called.
 */
package com.valsafen.android.internal.media

internal class RemoveListenerAction(
    private val player: Media3Player,
    private val tagListener: Media3Player.TagListener
) {
    fun run() {
        player.exoplayer.removeAnalyticsListener(tagListener.listener)
    }
}
