package com.valsafen.android.internal.hesp.stream

import kotlin.time.Duration

/**
 * The server's clock as seen from this device.
 */
internal interface ServerClock {
    val serverOffset: Duration
}
