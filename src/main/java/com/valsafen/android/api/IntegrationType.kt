/*
 * Returned by Integration.getType; ValsaFenConfig keys each integration's configuration by these.
 */
package com.valsafen.android.api

/**
 * The kinds of [Integration].
 */
enum class IntegrationType {
    THEO_LIVE,
    CAST,
    GOOGLE_DAI,
    GOOGLE_IMA,
    THEO_ADS,
    AWS_MEDIATAILOR,
    ANALYTICS,
    MEDIA3,
    MILLICAST,
}
