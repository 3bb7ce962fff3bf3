package com.valsafen.android.api.player.track.texttrack

import android.graphics.Typeface

/**
 * How text tracks are rendered: colours, character edges, font, font size (a percentage of the
 * default size, 50 to 300) and margins (percentages of the view, 0 to 100).
 */
interface TextTrackStyle {
    enum class EdgeType {
        EDGE_TYPE_NONE,
        EDGE_TYPE_OUTLINE,
        EDGE_TYPE_DROP_SHADOW,
        EDGE_TYPE_RAISED,
        EDGE_TYPE_DEPRESSED,
    }

    enum class FontFamily {
        DEFAULT,
        DEFAULT_BOLD,
        SERIF,
        MONOSPACE,
        SANS_SERIF,
    }

    enum class FontStyle {
        NORMAL,
        BOLD,
        ITALIC,
        BOLD_ITALIC,
    }

    fun getBackgroundColor(): Int
    fun setBackgroundColor(backgroundColor: Int)
    fun getEdgeColor(): Int
    fun setEdgeColor(edgeColor: Int)
    fun getEdgeType(): EdgeType
    fun setEdgeType(type: EdgeType)
    fun getFont(): Typeface?
    fun setFont(typeface: Typeface?)
    fun setFont(fontFamily: FontFamily?, fontStyle: FontStyle)
    fun setFont(fontFile: String, fontStyle: FontStyle)
    fun getFontColor(): Int
    fun setFontColor(foregroundColor: Int)
    fun getFontFamily(): FontFamily?
    fun getFontFile(): String?
    fun getFontSize(): Int
    fun setFontSize(fontSize: Int)
    fun getFontStyle(): FontStyle
    fun getMarginBottom(): Int
    fun setMarginBottom(margin: Int)
    fun getMarginLeft(): Int
    fun setMarginLeft(margin: Int)
    fun getMarginRight(): Int
    fun setMarginRight(margin: Int)
    fun getMarginTop(): Int
    fun setMarginTop(margin: Int)
    fun getWindowColor(): Int
    fun setWindowColor(windowColor: Int)

    /**
     * Back to the default style, size and margins.
     */
    fun reset()
}
