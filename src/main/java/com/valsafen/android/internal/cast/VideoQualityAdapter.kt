/*
 * Links one cast video track to the manager. Its enabled state comes from the active track ids,
 * enabling selects it by cast id, and quality targets are ignored.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl

internal class VideoQualityAdapter(private val trackList: CastVideoTrackList, private val mediaTrack: MediaTrack):
	MediaTrackImpl.Adapter<VideoQuality> {

	override fun setTargetQuality(targetQuality: VideoQuality?) {
		return
	}

	override fun isEnabled(): Boolean {
		// Enabled exactly when this track's cast id is among the ids the manager reports as
		// active.
		val activeTrackIds = trackList.castClientController.getActiveTrackIds()
		return activeTrackIds.any { id ->
			id == mediaTrack.id
		}
	}

	override fun setEnabled(enabled: Boolean) {
		// Disabling a video track is not supported; only the "enabled == true" case is handled.
		if (enabled) {
			trackList.castClientController.selectVideoTrack(mediaTrack.id)
		}
	}

	override fun setTargetQualities(targetQualities: List<VideoQuality>?) {
		return
	}
}
