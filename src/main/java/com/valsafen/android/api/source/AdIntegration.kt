package com.valsafen.android.api.source

/**
 * The ad integration an ad description is meant for.
 */
enum class AdIntegration {
    GOOGLE_IMA,
    GOOGLE_DAI,
    THEO_ADS,
}
