package com.valsafen.android.internal.overlay

import android.graphics.Color
import android.view.Surface

/**
 * Paints a surface black, so no stale frame stays on it.
 */
class SurfaceCleaner {
    /**
     * A surface that a producer (such as a decoder) holds cannot be drawn on; it is left as it is.
     */
    fun clean(surface: Surface) {
        if (!surface.isValid) {
            return
        }
        try {
            val canvas = surface.lockCanvas(null)
            canvas.drawColor(Color.BLACK)
            surface.unlockCanvasAndPost(canvas)
        } catch (e: IllegalArgumentException) {
            // The surface is connected to another producer.
        } catch (e: IllegalStateException) {
            // The surface is connected to another producer.
        }
    }
}
