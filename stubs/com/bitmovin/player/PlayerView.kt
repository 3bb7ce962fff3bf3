// Stand-in for the Bitmovin player SDK (not served by any registry here): the view that shows a player's video.
package com.bitmovin.player

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.ui.PlayerViewConfig

/** A black surface for [player]'s video; with the UI disabled in [config] it shows no controls. */
class PlayerView(context: Context, var player: Player?, private val config: PlayerViewConfig) : FrameLayout(context) {

    init {
        setBackgroundColor(Color.BLACK)
    }

    fun onPause() {}

    fun onStop() {}

    /** Detaches the player; the view shows nothing afterwards. */
    fun onDestroy() {
        player = null
    }
}
