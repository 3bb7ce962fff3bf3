/*
 * Provides one lazily created GlobalCast whose chromeCast property returns the shared
 * ChromecastManager instance on each read instead of holding its own object.
 */
package com.valsafen.android.internal.cast2

import com.valsafen.android.api.cast.GlobalCast
import com.valsafen.android.api.cast.chromecast.GlobalChromecast
import com.valsafen.android.internal.cast3.ChromecastManager

internal class CastEntry private constructor() : GlobalCast {

    override val chromeCast: GlobalChromecast
        get() = ChromecastManager.instance

    companion object {
        @JvmStatic
        val instance: CastEntry by lazy { CastEntry() }
    }
}
