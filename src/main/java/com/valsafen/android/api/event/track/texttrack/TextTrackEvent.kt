package com.valsafen.android.api.event.track.texttrack

import com.valsafen.android.api.event.Event

/**
 * An event of a text track.
 */
interface TextTrackEvent<E : TextTrackEvent<E>> : Event<E>
