/*
 * Lets a caller pick a player by source: a factory is asked canPlaySource, and one that accepts
 * builds the player with the context, surfaces, config, lifecycle and network it is given.
 */
package com.valsafen.android.internal.player

import android.content.Context
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.baseplayer.ContentPlayerType
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.overlay.RenderingSurfaceManager

/**
 * Creates the content player for the sources it accepts.
 */
interface ContentPlayerFactory {
    /**
     * Checked before createPlayer, which takes no source.
     */
    fun canPlaySource(source: SourceDescription): Boolean

    fun createPlayer(
        context: Context,
        viewsHolder: RenderingSurfaceManager,
        config: ValsaFenConfig,
        lifecycleManager: LifecycleManager,
        network: HttpNetwork
    ): ContentPlayer

    /**
     * Tells which kind of player this factory builds.
     */
    fun getContentPlayerType(): ContentPlayerType
}
