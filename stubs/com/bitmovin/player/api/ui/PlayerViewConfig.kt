// Stand-in for the Bitmovin player SDK (not served by any registry here): settings of the player view.
package com.bitmovin.player.api.ui

class PlayerViewConfig(val uiConfig: UiConfig)

sealed class UiConfig {
    /** The view shows the video only; the app draws its own controls. */
    object Disabled : UiConfig()
}
