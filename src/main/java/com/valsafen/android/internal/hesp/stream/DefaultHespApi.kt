package com.valsafen.android.internal.hesp.stream

import com.valsafen.android.api.hesp.HespApi

/**
 * For players without HESP: listeners are accepted but never called, and going live does nothing.
 */
internal class DefaultHespApi : HespApi {
    override fun addEventListener(listener: HespApi.EventListener) {
    }

    override fun removeEventListener(listener: HespApi.EventListener) {
    }
}
