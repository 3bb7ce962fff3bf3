package com.valsafen.android.api.event.track.mediatrack.quality

/**
 * Dispatched when the properties of a quality change.
 */
interface UpdateQualityEvent : QualityEvent<UpdateQualityEvent>
