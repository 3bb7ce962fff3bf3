/*
 * Converts between the player's text track style enums and Android typeface values or integer
 * codes, in both directions. Font families map to the five built-in Typeface constants and back.
 * Styles are read from a typeface's bold and italic flags and written as Typeface style ints. Edge
 * types map to and from the codes 0 to 4.
 */
@file:JvmName("TextStyleMapper")

package com.valsafen.android.internal.cue

import android.graphics.Typeface
import com.valsafen.android.api.player.track.texttrack.TextTrackStyle

private const val MINIMAL_SIZE_FRACTION_OF_HEIGHT = 50
private const val MAXIMAL_SIZE_FRACTION_OF_HEIGHT = 300

/**
 * A null hint falls back to Typeface.DEFAULT, so this never returns null.
 */
fun fontFamilyToTypeface(fontFamilyHints: TextTrackStyle.FontFamily?): Typeface {
    return when(fontFamilyHints) {
        TextTrackStyle.FontFamily.DEFAULT -> Typeface.DEFAULT
        TextTrackStyle.FontFamily.DEFAULT_BOLD -> Typeface.DEFAULT_BOLD
        TextTrackStyle.FontFamily.SERIF -> Typeface.SERIF
        TextTrackStyle.FontFamily.MONOSPACE -> Typeface.MONOSPACE
        TextTrackStyle.FontFamily.SANS_SERIF -> Typeface.SANS_SERIF
        null -> Typeface.DEFAULT
    }
}

/**
 * Only the five built-in constants match. Null, or a typeface such as one loaded from a font file,
 * gives null: unlike fontFamilyToTypeface, this direction has no DEFAULT fallback.
 */
fun typefaceToFontFamily(typeface: Typeface?): TextTrackStyle.FontFamily? {
    return when(typeface) {
        Typeface.DEFAULT -> TextTrackStyle.FontFamily.DEFAULT
        Typeface.DEFAULT_BOLD -> TextTrackStyle.FontFamily.DEFAULT_BOLD
        Typeface.SERIF -> TextTrackStyle.FontFamily.SERIF
        Typeface.MONOSPACE -> TextTrackStyle.FontFamily.MONOSPACE
        Typeface.SANS_SERIF -> TextTrackStyle.FontFamily.SANS_SERIF
        else -> null
    }
}

fun typefaceToFontStyle(typeface: Typeface?): TextTrackStyle.FontStyle {
    return if (typeface != null) {
        // Italic splits first and bold second within each branch. For example,
        // Typeface.DEFAULT_BOLD is bold but not italic, so it gives BOLD.
        when(typeface.isItalic) {
            true -> if (typeface.isBold) TextTrackStyle.FontStyle.BOLD_ITALIC else TextTrackStyle.FontStyle.ITALIC
            false -> if (typeface.isBold) TextTrackStyle.FontStyle.BOLD else TextTrackStyle.FontStyle.NORMAL
        }
    } else {
        // A missing typeface counts as plain text.
        TextTrackStyle.FontStyle.NORMAL
    }
}

/**
 * The result is a Typeface style int, in the form Typeface.create expects for its style argument.
 */
fun fontStyleToInt(fontStyle: TextTrackStyle.FontStyle): Int {
    return when(fontStyle) {
        TextTrackStyle.FontStyle.NORMAL -> Typeface.NORMAL
        TextTrackStyle.FontStyle.BOLD -> Typeface.BOLD
        TextTrackStyle.FontStyle.ITALIC -> Typeface.ITALIC
        TextTrackStyle.FontStyle.BOLD_ITALIC -> Typeface.BOLD_ITALIC
    }
}

// Integer edge type codes: 0 none, 1 outline, 2 drop shadow, 3 raised, 4 depressed
fun intToEdgeType(value: Int): TextTrackStyle.EdgeType {
    // Any code outside 1 to 4, such as -1 or 5, falls to NONE, so edgeTypeToInt(intToEdgeType(5))
    // gives 0, not 5.
    return when(value) {
        2 -> TextTrackStyle.EdgeType.EDGE_TYPE_DROP_SHADOW
        1 -> TextTrackStyle.EdgeType.EDGE_TYPE_OUTLINE
        4 -> TextTrackStyle.EdgeType.EDGE_TYPE_DEPRESSED
        3 -> TextTrackStyle.EdgeType.EDGE_TYPE_RAISED
        else -> TextTrackStyle.EdgeType.EDGE_TYPE_NONE
    }
}

/**
 * This is the exact inverse of intToEdgeType for codes 0 to 4.
 */
fun edgeTypeToInt(edgeType: TextTrackStyle.EdgeType): Int {
    return when(edgeType) {
        TextTrackStyle.EdgeType.EDGE_TYPE_DROP_SHADOW -> 2
        TextTrackStyle.EdgeType.EDGE_TYPE_OUTLINE -> 1
        TextTrackStyle.EdgeType.EDGE_TYPE_DEPRESSED -> 4
        TextTrackStyle.EdgeType.EDGE_TYPE_RAISED -> 3
        TextTrackStyle.EdgeType.EDGE_TYPE_NONE -> 0
    }
}
