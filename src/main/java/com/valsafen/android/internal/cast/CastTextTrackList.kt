/*
 * Mirrors the cast receiver's text tracks into this list. On each tracks update, text tracks whose
 * ids are not yet listed are wrapped as TextTrackImpl and added. A change event fires when a
 * different, non-null text track becomes active.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.texttracklist.TextTrackListImpl

internal class CastTextTrackList(val castClientController: ChromecastManager):
	TextTrackListImpl() {

	var activeTrackId: Long? = null

	/**
	 * The lambda passes this list explicitly so the companion handler can update it.
	 */
	init {
		castClientController.addListener(
			TracksChangeListener { mediaTracks, activeTrackIds ->
				handleTracksChanged(this, mediaTracks, activeTrackIds)
			}
		)
	}

	companion object {
		private fun handleTracksChanged(
			textTrackList: CastTextTrackList,
			mediaTracks: List<MediaTrack>,
			activeTrackIds: LongArray
		) {
			val textTracks = mediaTracks.filter { it.type == MediaTrack.TYPE_TEXT }

			// Add new tracks
			for (newTrack in textTracks) {
				// Tracks are matched by the cast id as a string, so repeated updates never add a
				// track twice.
				val foundTrack = textTrackList.any { it.id == newTrack.id.toString() }
				if (foundTrack) {
					continue
				}

				val theoTrack = TextTrackImpl(
					newTrack.id.toString(),
					nextId(),
					newTrack.name,
					newTrack.language,
					getTrackRole(newTrack),
					null,
					TextTrackReadyState.LOADED,
					TextTrackType.NONE,
					newTrack.contentId,
					false,
					CastTextTrackAdapter(textTrackList, newTrack)
				)
				textTrackList.addTrack(theoTrack)
			}

			// check active track change
			val newActiveTrack = textTracks.firstOrNull { track ->
				activeTrackIds.contains(track.id)
			}
			val newActiveTrackId = newActiveTrack?.id
			// Only a move to a different non-null id fires an event; with no active text track,
			// the stored id stays unchanged.
			if (textTrackList.activeTrackId != newActiveTrackId) {
				if (newActiveTrackId != null) {
					textTrackList.activeTrackId = newActiveTrackId
					// This lookup always succeeds, because the loop above has just added every
					// text track in this update.
					val activeTheoTrack = textTrackList.first { it.id == newActiveTrackId.toString() }
					textTrackList.trackListChange(activeTheoTrack)
				}
			}
		}
	}

}
