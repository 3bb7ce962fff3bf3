package com.valsafen.android.internal.adevents

import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.event.ads.AdErrorEvent
import com.valsafen.android.api.event.ads.AdsEventTypes
import com.valsafen.android.internal.event.BaseEvent
import java.util.Date

/**
 * An ad error, with the ad it concerns when there is one.
 */
class AdErrorEventImpl(
    date: Date,
    override val ad: Ad?,
    override val error: String,
) : BaseEvent<AdErrorEvent>(AdsEventTypes.AD_ERROR, date), AdErrorEvent {
    override fun toString(): String = "AdErrorEvent(error=$error, ${super.toString()})"
}
