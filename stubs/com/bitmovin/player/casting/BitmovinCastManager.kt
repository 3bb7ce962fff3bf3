// Stand-in for the Bitmovin player SDK (not served by any registry here): the Google Cast manager of the player.
package com.bitmovin.player.casting

import android.content.Context

/** Keeps the context the cast dialogs are shown from; [initialize] must come before [getInstance]. */
class BitmovinCastManager private constructor() {
    private var context: Context? = null

    fun updateContext(context: Context?) {
        this.context = context
    }

    companion object {
        private var instance: BitmovinCastManager? = null

        @JvmStatic
        fun initialize() {
            if (instance == null) instance = BitmovinCastManager()
        }

        @JvmStatic
        fun getInstance(): BitmovinCastManager =
            instance ?: throw IllegalStateException("BitmovinCastManager.initialize() was not called")
    }
}
