/*
 * A TextureView that fills and centres itself in a FrameLayout parent and takes its measured size
 * from the content size and aspect ratio through measureForAspectRatio. Setting either one calls
 * requestLayout, so the next measure pass uses the new values.
 */
package com.valsafen.android.internal.overlay

import android.content.Context
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.internal.view.AspectRatioView
import com.valsafen.android.internal.view.measureForAspectRatio

/**
 * Renders into a TextureView, centred and sized by the content's aspect ratio.
 */
class TextureViewTarget(context: Context) : TextureView(context), AspectRatioView {

    /**
     * Given here so that a FrameLayout parent fills and centres the view even when it is added
     * without parameters.
     */
    init {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER
        )
    }

    override val view: View
        get() = this

    override var aspectRatio: AspectRatio = AspectRatio.FIT
        set(value) {
            field = value
            requestLayout()
        }

    override var contentWidth: Int = 0
        private set

    override var contentHeight: Int = 0
        private set

    /**
     * Reports the laid-out width and height, which stay 0 before the first layout.
     */
    override val viewWidth: Int
        get() = width

    override val viewHeight: Int
        get() = height

    override fun setContentSize(width: Int, height: Int) {
        contentWidth = width
        contentHeight = height
        requestLayout()
    }

    /**
     * Reads the ratio and content size at measure time, so both setters must request a layout for
     * a change to show.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val (width, height) = measureForAspectRatio(aspectRatio, contentWidth, contentHeight, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }
}
