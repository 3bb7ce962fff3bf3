package com.valsafen.android.internal.cast2

import com.valsafen.android.api.cast.Cast
import com.valsafen.android.internal.cast3.ChromecastProxy

/**
 * The public casting part of a player.
 */
class CastController(override val chromecast: ChromecastProxy) : Cast
