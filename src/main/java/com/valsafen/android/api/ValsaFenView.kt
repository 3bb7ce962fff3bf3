package com.valsafen.android.api

import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valsafen.android.api.player.Player
import com.valsafen.android.internal.activity.ActivityTracker
import com.valsafen.android.internal.baseplayer.PlayerImpl
import com.valsafen.android.internal.cue.SubtitleViewController
import com.valsafen.android.internal.cue.TextTrackStyleImpl
import com.valsafen.android.internal.integration.addAutomaticIntegrations
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.sharedcontext.SharedContextProvider
import com.valsafen.android.internal.subtitleview.SubtitleView

/**
 * The view that shows a player. It holds the video frame and, on top of it, the subtitles of the
 * player's showing text tracks and the frame the cast overlay is drawn in. The hosting activity
 * reports its lifecycle through [onPause], [onResume] and [onDestroy].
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
    private val subtitleView = SubtitleView(context)
    private val castFrame = FrameLayout(context)

    val player: Player
    private val subtitleViewController: SubtitleViewController

    init {
        addView(contentFrame, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(subtitleView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(castFrame, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The cast device chooser needs the resumed activity, so the application's are tracked.
        (context.applicationContext as? Application)?.let { ActivityTracker.register(it) }
        val playerImpl = PlayerImpl(context, contentFrame, config, lifecycleManager, castFrame)
        player = playerImpl
        subtitleViewController = SubtitleViewController(subtitleView, playerImpl)
        playerImpl.setTextTrackStyle(TextTrackStyleImpl(subtitleView))
        // Listed while alive, so starting a cast session can end the other players' manual ones.
        SharedContextProvider.valsafenViewSharedContext().tpvMap[System.identityHashCode(this)] = playerImpl
        // Each integration whose factory is present and usable here (e.g. casting) joins the player.
        addAutomaticIntegrations()
    }

    fun onPause() {
        lifecycleManager.onActivityPause()
    }

    fun onResume() {
        lifecycleManager.onActivityResume()
    }

    fun onDestroy() {
        SharedContextProvider.valsafenViewSharedContext().tpvMap.remove(System.identityHashCode(this))
        subtitleViewController.destroy()
        (player as PlayerImpl).destroy()
    }
}
