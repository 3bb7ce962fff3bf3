package com.valsafen.android.internal.view

import android.view.View
import com.valsafen.android.api.player.AspectRatio

/**
 * The measured size of a view showing content of [contentWidth] x [contentHeight] in the space the
 * measure specs give: FIT keeps the content ratio inside that space, ASPECT_FILL keeps it while
 * covering the space, FILL takes the space. Without a content size the view takes the space.
 * Returns the width and the height.
 */
fun measureForAspectRatio(
    aspectRatio: AspectRatio,
    contentWidth: Int,
    contentHeight: Int,
    widthMeasureSpec: Int,
    heightMeasureSpec: Int,
): Pair<Int, Int> {
    val width = View.MeasureSpec.getSize(widthMeasureSpec)
    val height = View.MeasureSpec.getSize(heightMeasureSpec)
    if (contentWidth <= 0 || contentHeight <= 0 || width <= 0 || height <= 0 || aspectRatio == AspectRatio.FILL) {
        return width to height
    }
    val contentRatio = contentWidth.toDouble() / contentHeight
    val viewRatio = width.toDouble() / height
    val widerThanView = contentRatio > viewRatio
    return if (widerThanView == (aspectRatio == AspectRatio.FIT)) {
        width to (width / contentRatio).toInt()
    } else {
        (height * contentRatio).toInt() to height
    }
}
