package com.valsafen.android.internal.errorplayer

import android.content.Context
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.baseplayer.ContentPlayerType
import com.valsafen.android.internal.baseplayer.DummyContentPlayer
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.overlay.RenderingSurfaceManager
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.ContentPlayerFactory

/**
 * The content player of a player that failed: it plays nothing, stays invalid and reports
 * [exception] as its error. The surface manager shows a black frame in its place.
 */
class CustomContentPlayer(
    @Suppress("UNUSED_PARAMETER") context: Context,
    exception: ValsaFenException,
    @Suppress("UNUSED_PARAMETER") viewsHolder: RenderingSurfaceManager,
) : DummyContentPlayer() {

    init {
        invalidatePlayer(exception)
    }

    /**
     * Stands for the failed player in the registry's bookkeeping; it accepts no source.
     */
    object ErrorContentPlayerFactory : ContentPlayerFactory {
        override fun canPlaySource(source: SourceDescription): Boolean = false

        override fun createPlayer(
            context: Context,
            viewsHolder: RenderingSurfaceManager,
            config: ValsaFenConfig,
            lifecycleManager: LifecycleManager,
            network: HttpNetwork
        ): ContentPlayer = throw UnsupportedOperationException("The error player is created with its error")

        override fun getContentPlayerType(): ContentPlayerType = ContentPlayerType.ERROR
    }
}
