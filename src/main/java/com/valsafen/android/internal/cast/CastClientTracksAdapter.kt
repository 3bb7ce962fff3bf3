package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack

/**
 * Forwards track changes to the listeners registered on the [ChromecastManager].
 */

internal class CastClientTracksAdapter(private val castClientController: ChromecastManager): TracksChangeListener {

	/**
	 * Fans a single callback out to every listener registered on the controller.
	 */
	override fun onTracksChanged(tracks: List<MediaTrack>, activeTrackIds: LongArray) {
		// Pass the tracks to all registered listeners
		castClientController.callTrackChangeListeners(tracks, activeTrackIds)
	}

}
