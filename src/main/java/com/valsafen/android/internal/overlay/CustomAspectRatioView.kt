package com.valsafen.android.internal.overlay

import android.view.View
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.internal.view.AspectRatioView

/**
 * The target of a surface the app supplies: no view of its own, only the size the app gave.
 */
class CustomAspectRatioView : AspectRatioView {

    override val view: View?
        get() = null

    override var aspectRatio: AspectRatio = AspectRatio.FIT

    override var contentWidth: Int = 0
        private set

    override var contentHeight: Int = 0
        private set

    override var viewWidth: Int = 0
        private set

    override var viewHeight: Int = 0
        private set

    override fun setContentSize(width: Int, height: Int) {
        contentWidth = width
        contentHeight = height
    }

    fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
    }
}
