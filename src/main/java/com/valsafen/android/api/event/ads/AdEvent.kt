package com.valsafen.android.api.event.ads

import com.valsafen.android.api.event.Event

/**
 * An event about ads.
 */
interface AdEvent<E : AdEvent<E>> : Event<E>
