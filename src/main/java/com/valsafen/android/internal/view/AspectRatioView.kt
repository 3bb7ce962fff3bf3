package com.valsafen.android.internal.view

import android.view.View
import com.valsafen.android.api.player.AspectRatio

/**
 * A rendering target that lays its content out by the content size and an [AspectRatio].
 */
interface AspectRatioView {
    /**
     * The view to put in the layout, or null for a target without one.
     */
    val view: View?
    var aspectRatio: AspectRatio
    val contentWidth: Int
    val contentHeight: Int
    val viewWidth: Int
    val viewHeight: Int

    fun setContentSize(width: Int, height: Int)
}
