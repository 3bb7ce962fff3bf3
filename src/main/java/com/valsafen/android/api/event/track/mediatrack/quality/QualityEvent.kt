package com.valsafen.android.api.event.track.mediatrack.quality

import com.valsafen.android.api.event.Event

/**
 * An event of a quality.
 */
interface QualityEvent<E : QualityEvent<E>> : Event<E>
