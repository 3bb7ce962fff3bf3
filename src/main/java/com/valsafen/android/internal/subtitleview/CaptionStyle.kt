package com.valsafen.android.internal.subtitleview

import android.graphics.Color
import android.graphics.Typeface

/**
 * How the subtitle view draws cues. Edge types: 0 none, 1 outline, 2 drop shadow, 3 raised,
 * 4 depressed. The `Set` flags tell whether a colour was chosen by the app rather than defaulted.
 */
class CaptionStyle(
    var foregroundColor: Int,
    var backgroundColor: Int,
    var windowColor: Int,
    var edgeType: Int,
    var edgeColor: Int,
    var typeface: Typeface?,
) {
    var foregroundColorSet = false
    var backgroundColorSet = false

    companion object {
        const val EDGE_TYPE_NONE = 0
        const val EDGE_TYPE_OUTLINE = 1
        const val EDGE_TYPE_DROP_SHADOW = 2
        const val EDGE_TYPE_RAISED = 3
        const val EDGE_TYPE_DEPRESSED = 4

        /**
         * White text on black, no window, no edge, the default typeface.
         */
        @JvmStatic
        fun createDefault(): CaptionStyle =
            CaptionStyle(Color.WHITE, Color.BLACK, Color.TRANSPARENT, EDGE_TYPE_NONE, Color.WHITE, null)
    }
}
