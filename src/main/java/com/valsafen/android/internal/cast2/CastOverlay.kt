package com.valsafen.android.internal.cast2

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Covers the player with a black layer while it casts.
 */
class CastOverlay(private val container: FrameLayout) {

    private val cover = View(container.context).apply {
        setBackgroundColor(Color.BLACK)
    }

    fun show() {
        if (cover.parent == null) {
            container.addView(cover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun hide() {
        container.removeView(cover)
    }
}
