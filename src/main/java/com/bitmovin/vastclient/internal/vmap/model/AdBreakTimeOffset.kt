/*
 * Models each way an ad break's position can be given as a sealed set of cases, so a when over it
 * must handle every one.
 */
package com.bitmovin.vastclient.internal.vmap.model

import kotlin.time.Duration

internal sealed interface AdBreakTimeOffset {
    data object Start : AdBreakTimeOffset

    data object End : AdBreakTimeOffset

    data class AdOpportunity(val opportunity: Int) : AdBreakTimeOffset

    data class Percentage(val percentage: Double) : AdBreakTimeOffset

    data class RelativeToMainContentStart(val position: Duration) : AdBreakTimeOffset
}
