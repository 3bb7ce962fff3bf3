package com.valsafen.android.api.event.track.mediatrack

import com.valsafen.android.api.event.Event

/**
 * An event of an audio or video track.
 */
interface MediaTrackEvent<E : MediaTrackEvent<E>> : Event<E>
