/*
 * Receives the cast media tracks and the ids of the active ones.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack

fun interface TracksChangeListener {

	fun onTracksChanged(tracks: List<MediaTrack>, activeTrackIds: LongArray)

}
