package com.valsafen.android.internal.baseplayer

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * How often a playing content player dispatches time updates; the same interval as
 * TimeUpdateConstants, as a Duration for Kotlin callers.
 */
val timeUpdateInterval: Duration = 250.milliseconds
