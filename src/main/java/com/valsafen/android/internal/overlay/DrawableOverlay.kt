/*
 * Places clickable images over a tracked view, each positioned by a bounding box given as
 * fractions of that view's width and height. update attaches a layout listener to the tracked
 * view, and each layout change posts a main-thread relayout that resizes the overlay to the view
 * and re-places every stored image. add fails until update has set a non-null view.
 */
package com.valsafen.android.internal.overlay

import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.absoluteValue

class DrawableOverlay(private val overlay: FrameLayout) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var view: View? = null
    private val drawables: MutableMap<String, DrawableData> = mutableMapOf()

    private val onLayoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        onOverlayLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }

    private fun relayoutOnMain(view: View) {
        layoutDrawables(view, overlay)
    }

    /**
     * The listener's arguments are ignored; the tracked view is read when the event fires, and
     * posting defers the relayout until after the current layout pass.
     */
    private fun onOverlayLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val v = this.view
        if (v != null) {
            //keep overlay and view in sync after layout changes
            mainHandler.post { relayoutOnMain(v) }
        }
    }

    fun layoutDrawables(
        view: View,
        group: ViewGroup
    ) {
        // Copies the view's size and its offset within its parent onto the overlay group.
        val layoutParams = FrameLayout.LayoutParams(view.width, view.height)
        layoutParams.leftMargin = view.left
        layoutParams.topMargin = view.top
        group.layoutParams = layoutParams

        drawables.forEach {
            placeImage(it.value.imageView, view, it.value.boundingBox)
        }
    }

    /**
     * The box is multiplied by the view's size and truncated: left 0.25, top 0.5, right 0.75,
     * bottom 1.0 on a 400x200 view gives x 100, y 100, width 200, height 100; absoluteValue keeps
     * the size positive even when right is less than left.
     */
    fun placeImage(image: ImageView, view: View, boundingBox: RectF) {
        val x = (boundingBox.left * view.width).toInt()
        val y = (boundingBox.top * view.height).toInt()
        val width = (boundingBox.width().absoluteValue * view.width).toInt()
        val height = (boundingBox.height().absoluteValue * view.height).toInt()
        val layoutParams = FrameLayout.LayoutParams(width, height)
        layoutParams.leftMargin = x
        layoutParams.topMargin = y
        image.layoutParams = layoutParams
    }

    fun add(drawable: Drawable, key: String, boundingBox: RectF, onClickListener: (key : String) -> Unit) {
        when (val view = this.view) {
            null -> error("View should be set first to add a drawable")
            else -> {
                val image = ImageView(overlay.context)
                image.setImageDrawable(drawable)
                placeImage(image, view, boundingBox)
                image.isClickable = true
                image.scaleType = ImageView.ScaleType.FIT_XY
                image.setOnClickListener {
                    onClickListener(key)
                }
                // A repeated key replaces the earlier image, so each key shows at most one image.
                drawables[key]?.let { overlay.removeView(it.imageView) }
                overlay.addView(image)
                drawables[key] = DrawableData(image, boundingBox)
            }
        }
    }

    fun clear() {
        overlay.removeAllViews()
        drawables.clear()
    }

    fun remove(key: String) {
        overlay.removeView(drawables[key]?.imageView)
        drawables.remove(key)
    }

    fun update(view: View?) {
        // Identity check; passing null only detaches the listener, after which add fails.
        if (this.view !== view) {
            this.view?.removeOnLayoutChangeListener(onLayoutChangeListener)
            view?.addOnLayoutChangeListener(onLayoutChangeListener)
            this.view = view
        }
    }

    data class DrawableData(val imageView: ImageView, val boundingBox: RectF)
}
