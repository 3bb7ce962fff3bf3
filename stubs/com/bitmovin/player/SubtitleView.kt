// Stand-in for the Bitmovin player SDK (not served by any registry here): the view that shows a player's subtitles.
package com.bitmovin.player

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.accessibility.CaptioningManager
import android.widget.FrameLayout
import android.widget.TextView
import com.bitmovin.player.api.Player

/** Shows the subtitle cues of [setPlayer]'s player at the bottom, styled after the system caption settings. */
class SubtitleView(context: Context) : FrameLayout(context) {
    private val cueView = TextView(context).apply {
        gravity = Gravity.CENTER_HORIZONTAL
        textSize = DEFAULT_TEXT_SIZE_SP
        setTextColor(Color.WHITE)
    }
    private var player: Player? = null

    init {
        addView(cueView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    private val captioningManager: CaptioningManager?
        get() = context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager?

    /** Takes the user's caption colours from the system settings. */
    fun setUserDefaultStyle() {
        val style = captioningManager?.userStyle ?: return
        if (style.hasForegroundColor()) cueView.setTextColor(style.foregroundColor)
        if (style.hasBackgroundColor()) cueView.setBackgroundColor(style.backgroundColor)
        style.typeface?.let { cueView.typeface = it }
    }

    /** Scales the cue text by the user's caption font scale. */
    fun setUserDefaultTextSize() {
        cueView.textSize = DEFAULT_TEXT_SIZE_SP * (captioningManager?.fontScale ?: 1f)
    }

    fun setPlayer(player: Player?) {
        this.player = player
        cueView.text = null
    }

    private companion object {
        const val DEFAULT_TEXT_SIZE_SP = 18f
    }
}
