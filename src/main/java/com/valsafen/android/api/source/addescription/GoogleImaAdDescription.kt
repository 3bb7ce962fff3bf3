package com.valsafen.android.api.source.addescription

import com.valsafen.android.api.source.AdIntegration

/**
 * An ad tag for the Google IMA integration.
 *
 * @property sources The ad tag URL.
 * @property timeOffset When the ad plays, e.g. "start", "end" or an offset like "00:10:00".
 */
class GoogleImaAdDescription private constructor(
    val sources: String,
    val timeOffset: String?,
) : AdDescription(AdIntegration.GOOGLE_IMA) {

    class Builder(private val sources: String) {
        private var timeOffset: String? = null

        fun timeOffset(timeOffset: String?) = apply { this.timeOffset = timeOffset }

        fun build() = GoogleImaAdDescription(sources, timeOffset)
    }
}
