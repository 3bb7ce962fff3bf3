/*
 * Implements the public text-track style API on top of a SubtitleView. Colours, edge and typeface
 * live in the view's CaptionStyle, which each setter reads, changes and writes back through
 * setStyle. Font size percentage, font file path and the four margins are kept in fields here.
 * Most setters return early on an unchanged value, which skips a redundant setStyle or setMargins.
 * Style getters read straight from the view, so they reflect changes made to it elsewhere.
 */
package com.valsafen.android.internal.cue

import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import com.valsafen.android.api.player.track.texttrack.TextTrackStyle
import com.valsafen.android.internal.subtitleview.CaptionStyle
import com.valsafen.android.internal.subtitleview.SubtitleView

/**
 * Styles text tracks according to [TextTrackStyle] and the current [SubtitleView].
 */
internal class TextTrackStyleImpl(private val subtitleView: SubtitleView) : TextTrackStyle {
    /**
     * Set only by the file-based setFont. The other setFont overloads and reset clear it, so it
     * names a file only while that file's font is active.
     */
    private var fontFile: String? = null
    /**
     * Percentage of the base text size, clamped to 50..300 by setFontSize.
     */
    private var fontSizeFraction: Int = 100
    /**
     * The margins are clamped to 0..100 by their setters and pushed to the view together by
     * applyMargins.
     */
    private var marginLeft = 0
    private var marginRight = 0
    private var marginTop = 0
    private var marginBottom = 0

    init {
        this.fontSizeFraction = 100
    }

    /**
     * Apply the margins to the [SubtitleView].
     */
    fun applyMargins() {
        // Passes all four margins in the order left, right, top, bottom.
        subtitleView.setMargins(
            marginLeft,
            marginRight,
            marginTop,
            marginBottom
        )
    }

    override fun getBackgroundColor(): Int {
        return subtitleView.getStyle().backgroundColor
    }

    override fun getEdgeColor(): Int {
        return subtitleView.getStyle().edgeColor
    }

    override fun getEdgeType(): TextTrackStyle.EdgeType {
        // The view stores the edge type as an int, and intToEdgeType maps it back to the enum.
        return intToEdgeType(this.subtitleView.getStyle().edgeType)
    }

    override fun getFont(): Typeface? {
        return subtitleView.getStyle().typeface
    }

    override fun getFontColor(): Int {
        return subtitleView.getStyle().foregroundColor
    }

    override fun getFontFamily(): TextTrackStyle.FontFamily? {
        // Derived from the current typeface, so a font set from a file or a Typeface reports
        // whatever family typefaceToFontFamily maps it to.
        return typefaceToFontFamily(this.getFont())
    }

    override fun getFontFile(): String? {
        return fontFile
    }

    override fun getFontSize(): Int {
        return this.fontSizeFraction
    }

    override fun getFontStyle(): TextTrackStyle.FontStyle {
        return typefaceToFontStyle(this.getFont())
    }

    override fun getMarginBottom(): Int {
        return marginBottom
    }

    override fun getMarginLeft(): Int {
        return marginLeft
    }

    override fun getMarginRight(): Int {
        return marginRight
    }

    override fun getMarginTop(): Int {
        return marginTop
    }

    override fun getWindowColor(): Int {
        return subtitleView.getStyle().windowColor
    }

    /**
     * setFontSize(100) also pushes the size to the view. applyMargins runs once, after all four
     * margins are zeroed.
     */
    override fun reset() {
        this.fontFile = null
        this.subtitleView.setStyle(CaptionStyle.createDefault())
        setFontSize(100)
        this.marginLeft = 0
        this.marginRight = 0
        this.marginTop = 0
        this.marginBottom = 0
        applyMargins()
    }

    override fun setBackgroundColor(@ColorInt backgroundColor: Int) {
        val style = subtitleView.getStyle()
        if (style.backgroundColor == backgroundColor)
            return
        style.backgroundColor = backgroundColor
        // Marks the background colour as explicitly chosen. Edge and window colours raise no such
        // flag here.
        style.backgroundColorSet = true
        subtitleView.setStyle(style)
    }

    override fun setEdgeColor(@ColorInt edgeColor: Int) {
        val style = subtitleView.getStyle()
        if (style.edgeColor == edgeColor)
            return
        style.edgeColor = edgeColor
        subtitleView.setStyle(style)
    }

    override fun setEdgeType(type: TextTrackStyle.EdgeType) {
        val style = subtitleView.getStyle()
        val styleEdgeType = edgeTypeToInt(type)
        if (style.edgeType == styleEdgeType)
            return
        style.edgeType = styleEdgeType
        subtitleView.setStyle(style)
    }

    override fun setFont(typeface: Typeface?) {
        val style = subtitleView.getStyle()
        this.fontFile = null
        // fontFile is cleared before the equality check, so even a call that changes nothing
        // forgets a file font.
        if (style.typeface == typeface)
            return
        style.typeface = typeface
        subtitleView.setStyle(style)
    }

    override fun setFont(fontFamily: TextTrackStyle.FontFamily?, fontStyle: TextTrackStyle.FontStyle) {
        val style = subtitleView.getStyle()
        // NORMAL style with no family maps to a null typeface instead of a created default.
        val typeFace: Typeface? = if (fontFamily == null && fontStyle == TextTrackStyle.FontStyle.NORMAL)
            null
        else
            Typeface.create(fontFamilyToTypeface(fontFamily), fontStyleToInt(fontStyle))
        this.fontFile = null
        if (style.typeface == typeFace)
            return
        style.typeface = typeFace
        subtitleView.setStyle(style)
    }

    override fun setFont(fontFile: String, fontStyle: TextTrackStyle.FontStyle) {
        // There is no early return, so each call reads the file again and replaces the typeface.
        val style = subtitleView.getStyle()
        this.fontFile = fontFile
        style.typeface = Typeface.create(Typeface.createFromFile(fontFile), fontStyleToInt(fontStyle))
        subtitleView.setStyle(style)
    }

    override fun setFontColor(@ColorInt foregroundColor: Int) {
        val style = subtitleView.getStyle()
        if (style.foregroundColor == foregroundColor)
            return
        style.foregroundColor = foregroundColor
        style.foregroundColorSet = true
        subtitleView.setStyle(style)
    }

    override fun setFontSize(@IntRange(from = 50, to = 300) fontSize: Int) {
        // Values outside the range are clamped. For example, 400 becomes 300, which gives a
        // fraction of 300 × 0.0533 / 100 ≈ 0.16.
        this.fontSizeFraction = fontSize.coerceIn(50, 300)
        // Scales the base text size fraction 0.0533 by the percentage in fontSizeFraction
        val defaultFontSize = this.fontSizeFraction * 0.0533f / 100f
        this.subtitleView.setTextSize(0, defaultFontSize)
    }

    override fun setMarginBottom(@IntRange(from = 0, to = 100) margin: Int) {
        // The check compares the raw argument before clamping. With the field at 100, a call with
        // 150 clamps back to 100 and still reapplies the margins.
        if (this.marginBottom == margin)
            return
        this.marginBottom = margin.coerceIn(0, 100)
        applyMargins()
    }

    override fun setMarginLeft(@IntRange(from = 0, to = 100) margin: Int) {
        if (this.marginLeft == margin)
            return
        this.marginLeft = margin.coerceIn(0, 100)
        applyMargins()
    }

    override fun setMarginRight(@IntRange(from = 0,to = 100) margin: Int) {
        if (this.marginRight == margin)
            return
        this.marginRight = margin.coerceIn(0, 100)
        applyMargins()
    }

    override fun setMarginTop(@IntRange(from = 0, to = 100) margin: Int) {
        if (this.marginTop == margin)
            return
        this.marginTop = margin.coerceIn(0, 100)
        applyMargins()
    }

    override fun setWindowColor(@ColorInt windowColor: Int) {
        // Like the edge colour, the window colour is written without a Set flag.
        val style = subtitleView.getStyle()
        if (style.windowColor == windowColor)
            return
        style.windowColor = windowColor
        subtitleView.setStyle(style)
    }
}
