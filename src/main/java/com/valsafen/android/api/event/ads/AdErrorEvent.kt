package com.valsafen.android.api.event.ads

import com.valsafen.android.api.ads.Ad

/**
 * Dispatched when an ad integration fails.
 */
interface AdErrorEvent : AdEvent<AdErrorEvent> {
    val ad: Ad?
    val error: String
}
