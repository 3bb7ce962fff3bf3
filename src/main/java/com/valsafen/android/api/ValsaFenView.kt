package com.valsafen.android.api

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valsafen.android.api.player.Player
import com.valsafen.android.internal.baseplayer.PlayerImpl
import com.valsafen.android.internal.lifecycle.LifecycleManager

/**
 * The view that shows a player. It holds the video frame and, on top of it, the frame the cast
 * overlay is drawn in. The hosting activity reports its lifecycle through [onPause], [onResume]
 * and [onDestroy].
 */
class ValsaFenView private constructor(
    context: Context,
    attrs: AttributeSet?,
    config: ValsaFenConfig,
) : FrameLayout(context, attrs) {

    constructor(context: Context, config: ValsaFenConfig) : this(context, null, config)

    /**
     * For layouts; the player gets a default configuration.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, ValsaFenConfig.Builder().build())

    private val lifecycleManager = LifecycleManager()
    private val contentFrame = FrameLayout(context)
    private val castFrame = FrameLayout(context)

    val player: Player

    init {
        addView(contentFrame, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(castFrame, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        player = PlayerImpl(context, contentFrame, config, lifecycleManager, castFrame)
    }

    fun onPause() {
        lifecycleManager.onActivityPause()
    }

    fun onResume() {
        lifecycleManager.onActivityResume()
    }

    fun onDestroy() {
        (player as PlayerImpl).destroy()
    }
}
