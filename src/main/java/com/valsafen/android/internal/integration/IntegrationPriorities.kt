@file:JvmName("IntegrationPriorities")

package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType
import java.util.Comparator
import kotlin.LazyThreadSafetyMode
import kotlin.comparisons.compareValues

/**
 * PUBLICATION skips locking. Concurrent first access may build more than one comparator, which is
 * harmless because it holds no state.
 */
private val compareIntegrationByPriority by lazy(LazyThreadSafetyMode.PUBLICATION) {
    PriorityComparator()
}

fun getCompareIntegrationByPriority(): Comparator<Integration> {
    return compareIntegrationByPriority
}

// Lower values sort first.
fun IntegrationType.getPriority(): Int {
    // The when is exhaustive, so every new IntegrationType must be given a priority here. For
    // example, THEO_LIVE (0) sorts before CAST (1).
    return when (this) {
        IntegrationType.THEO_LIVE -> 0
        IntegrationType.CAST -> 1
        IntegrationType.GOOGLE_DAI -> 2
        IntegrationType.GOOGLE_IMA -> 3
        IntegrationType.THEO_ADS -> 4
        IntegrationType.AWS_MEDIATAILOR -> 5
        IntegrationType.ANALYTICS -> 6
        IntegrationType.MEDIA3 -> 7
        IntegrationType.MILLICAST -> 8
    }
}

private class PriorityComparator : Comparator<Integration> {
    override fun compare(a: Integration, b: Integration): Int {
        // Integrations of the same type compare as equal, so a stable sort keeps them in their
        // existing order.
        return compareValues(a.type.getPriority(), b.type.getPriority())
    }
}
