/*
 * Mirrors the cast receiver's video tracks into this list. Each tracks update adds unlisted video
 * tracks with a VideoQualityAdapter. It fires a change event when a different, non-null video
 * track becomes active.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.internal.player.track.mediatrack.VideoTrackImpl
import com.valsafen.android.internal.tracklist.VideoTrackList

internal class CastVideoTrackList(val castClientController: ChromecastManager):
	VideoTrackList() {

	var activeTrackId: Long? = null

	init {
		castClientController.addListener(
			TracksChangeListener { mediaTracks, activeTrackIds ->
				handleTracksChanged(this, mediaTracks, activeTrackIds)
			}
		)
	}

	companion object {
		private fun handleTracksChanged(
			trackList: CastVideoTrackList,
			mediaTracks: List<MediaTrack>,
			activeTrackIds: LongArray
		) {
			val videoTracks = mediaTracks.filter { it.type == MediaTrack.TYPE_VIDEO }

			// Add new tracks
			for (newTrack in videoTracks) {
				// Tracks are compared by the cast id as a string, so known tracks are skipped.
				val foundTrack = trackList.any { it.id == newTrack.id.toString() }
				if (foundTrack) {
					continue
				}

				val theoTrack = VideoTrackImpl(
					newTrack.id.toString(),
					nextId(),
					newTrack.name,
					newTrack.language,
					getTrackRole(newTrack),
					adapter = VideoQualityAdapter(trackList, newTrack)
				)
				trackList.addTrack(theoTrack)
			}

			// check active track change
			val newActiveTrack = videoTracks.firstOrNull { track ->
				activeTrackIds.contains(track.id)
			}
			val newActiveTrackId = newActiveTrack?.id
			// If no video track is active, activeTrackId keeps its last value and no event fires.
			if (trackList.activeTrackId != newActiveTrackId) {
				if (newActiveTrackId != null) {
					trackList.activeTrackId = newActiveTrackId
					// This cannot miss, because every video track from this update was added just
					// above.
					val activeTheoTrack = trackList.first { it.id == newActiveTrackId.toString() }
					trackList.trackListChange(activeTheoTrack)
				}
			}
		}
	}
}
