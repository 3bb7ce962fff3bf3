/*
 * Draws cue text over the video using Android text layout. Each cue becomes a centred StaticLayout
 * as wide as the space between the side margins, and the cues are stacked upward from the bottom
 * margin with the last cue in the list lowest. The setters only store state and call invalidate,
 * so each onDraw works out the pixel box, text size and padding again from the current view size.
 * For each cue, drawing goes window box, line backgrounds, edge effect, then the foreground fill,
 * and onDraw resets the paint state that drawEdge leaves behind.
 */
package com.valsafen.android.internal.subtitleview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import com.valsafen.android.internal.subtitle.SubtitleCue

/**
 * Draws the current cues over the video, stacked upwards from the bottom, centred, in the
 * [CaptionStyle]. Margins are percentages of the view's size; the text size is a fraction of the
 * view's height (or a size in pixels).
 */
class SubtitleView(context: Context) : View(context) {

    private var cues: List<SubtitleCue> = emptyList()
    private var style: CaptionStyle = CaptionStyle.createDefault()
    private var textSizeType = TEXT_SIZE_TYPE_FRACTIONAL
    private var textSize = DEFAULT_TEXT_SIZE_FRACTION
    private var marginLeft = 0
    private var marginRight = 0
    private var marginTop = 0
    private var marginBottom = 0
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The cues now drawn, in drawing order.
     */
    fun getCues(): List<SubtitleCue> = cues

    fun setCues(cues: List<SubtitleCue>) {
        // Copies the list, so later changes to the caller's list show only after another setCues
        // call.
        this.cues = cues.toList()
        invalidate()
    }

    fun getStyle(): CaptionStyle = style

    fun setStyle(style: CaptionStyle) {
        this.style = style
        invalidate()
    }

    /**
     * [type] is [TEXT_SIZE_TYPE_FRACTIONAL] (size is a fraction of the view height) or
     * [TEXT_SIZE_TYPE_ABSOLUTE] (size in pixels).
     */
    fun setTextSize(type: Int, size: Float) {
        textSizeType = type
        textSize = size
        invalidate()
    }

    fun setMargins(left: Int, right: Int, top: Int, bottom: Int) {
        marginLeft = left
        marginRight = right
        marginTop = top
        marginBottom = bottom
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Margins are percentages: a width of 1000 with left and right margins of 5 gives left 50,
        // right 950 and an available width of 900.
        val left = width * marginLeft / 100f
        val right = width - width * marginRight / 100f
        val top = height * marginTop / 100f
        var bottom = height - height * marginBottom / 100f
        val availableWidth = (right - left).toInt()
        // With no cues, or with margins that leave no room, nothing is drawn, and StaticLayout is
        // never built with a width of zero or less.
        if (cues.isEmpty() || availableWidth <= 0 || bottom <= top) {
            return
        }
        // A fractional size scales with the view: the default 0.0533 on a view 1080 px tall gives
        // about 57.6 px.
        textPaint.textSize = if (textSizeType == TEXT_SIZE_TYPE_FRACTIONAL) textSize * height else textSize
        textPaint.typeface = style.typeface
        // Padding is an eighth of the text size. It widens each line's background box and keeps
        // stacked cues apart.
        val padding = textPaint.textSize * 0.125f
        // Reversed so the last cue is laid out first, at the bottom, and earlier cues stack above
        // it.
        for (cue in cues.asReversed()) {
            val text = cue.text ?: continue
            val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, availableWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build()
            val y = bottom - layout.height
            // When a cue would rise above the top margin, the loop ends, so neither it nor any
            // earlier cue is drawn.
            if (y < top) {
                break
            }
            if (Color.alpha(style.windowColor) > 0) {
                boxPaint.color = style.windowColor
                canvas.drawRect(left, y - padding, right, bottom + padding, boxPaint)
            }
            canvas.save()
            // Layout coordinates start at the layout's own top-left corner, so the canvas is moved
            // there and restored after the cue.
            canvas.translate(left, y)
            if (Color.alpha(style.backgroundColor) > 0) {
                boxPaint.color = style.backgroundColor
                for (line in 0 until layout.lineCount) {
                    canvas.drawRect(
                        RectF(layout.getLineLeft(line) - padding, layout.getLineTop(line).toFloat(),
                            layout.getLineRight(line) + padding, layout.getLineBottom(line).toFloat()),
                        boxPaint,
                    )
                }
            }
            // Clears a drop shadow left on the shared paint by the previous cue, so only the
            // current edge type can add one.
            textPaint.clearShadowLayer()
            drawEdge(canvas, layout)
            textPaint.style = Paint.Style.FILL
            textPaint.color = style.foregroundColor
            layout.draw(canvas)
            canvas.restore()
            // The next cue's bottom sits one padding above this cue's top.
            bottom = y - padding
        }
    }

    private fun drawEdge(canvas: Canvas, layout: StaticLayout) {
        // Outline width and shadow offset are a fifteenth of the text size, for example 4 px at 60
        // px text.
        val offset = textPaint.textSize / 15f
        when (style.edgeType) {
            // The text is stroked and filled in the edge colour first. The later foreground fill
            // covers the inside, leaving a rim of about half the stroke width.
            CaptionStyle.EDGE_TYPE_OUTLINE -> {
                textPaint.strokeWidth = offset
                textPaint.strokeJoin = Paint.Join.ROUND
                textPaint.style = Paint.Style.FILL_AND_STROKE
                textPaint.color = style.edgeColor
                layout.draw(canvas)
            }
            CaptionStyle.EDGE_TYPE_DROP_SHADOW -> {
                // Only sets the shadow, which the foreground fill drawn next in onDraw then casts.
                textPaint.setShadowLayer(offset, offset, offset, style.edgeColor)
            }
            CaptionStyle.EDGE_TYPE_RAISED, CaptionStyle.EDGE_TYPE_DEPRESSED -> {
                val raised = style.edgeType == CaptionStyle.EDGE_TYPE_RAISED
                textPaint.color = style.foregroundColor
                // Raised moves the shadow up and left, depressed moves it down and right. The
                // shadow is then cleared so the fill pass adds none.
                textPaint.setShadowLayer(offset, if (raised) -offset else offset, if (raised) -offset else offset, style.edgeColor)
                layout.draw(canvas)
                textPaint.clearShadowLayer()
            }
        }
    }

    companion object {
        const val TEXT_SIZE_TYPE_FRACTIONAL = 0
        const val TEXT_SIZE_TYPE_ABSOLUTE = 1
        const val DEFAULT_TEXT_SIZE_FRACTION = 0.0533f
    }
}
