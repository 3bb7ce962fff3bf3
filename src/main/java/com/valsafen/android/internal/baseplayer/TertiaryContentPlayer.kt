package com.valsafen.android.internal.baseplayer

import android.content.Context
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.overlay.RenderingSurfaceManager
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.ContentPlayerFactory

/**
 * The slot of the legacy-pipeline content player. That pipeline is not part of this build, so its
 * factory accepts no source and such sources go to the Media3 player.
 */
class TertiaryContentPlayer : DummyContentPlayer() {

    object Factory : ContentPlayerFactory {
        override fun canPlaySource(source: SourceDescription): Boolean = false

        override fun createPlayer(
            context: Context,
            viewsHolder: RenderingSurfaceManager,
            config: ValsaFenConfig,
            lifecycleManager: LifecycleManager,
            network: HttpNetwork
        ): ContentPlayer = TertiaryContentPlayer()

        override fun getContentPlayerType(): ContentPlayerType = ContentPlayerType.LEGACY
    }
}
