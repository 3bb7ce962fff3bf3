/*
 * Keeps the player's audio track list in step with the Cast receiver. On each controller callback
 * it adds any audio tracks not yet listed. When the active audio track changes, it records that
 * track as selected and reports a track list change. Tracks are matched by their Cast id written
 * as a string.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.internal.player.track.mediatrack.AudioMediaTrack
import com.valsafen.android.internal.tracklist.AbstractTrackList

internal class AudioTrackList(
    val castClientController: ChromecastManager
) : AbstractTrackList() {

    private var selectedTrackId: Long? = null

    init {
        castClientController.addListener { mediaTracks, activeTrackIds ->
            updateTracks(mediaTracks, activeTrackIds)
        }
    }

    private fun updateTracks(mediaTracks: List<MediaTrack>, activeTrackIds: LongArray) {
        val mediaAudioTracks = mediaTracks.filter { it.type == MediaTrack.TYPE_AUDIO }
        mediaAudioTracks.forEach { track ->
            if (!any { it.id == track.id.toString() }) {
                addTrack(track.toAudioMediaTrack())
            }
        }
        val newSelectedTrackId = mediaAudioTracks
            .firstOrNull { activeTrackIds.contains(it.id) }?.id
        // A null result, meaning no active audio track, keeps the last selection. For example,
        // active ids [4, 9] with audio tracks 2 and 4 give 4, which is reported only if the
        // previous id was not 4.
        if (selectedTrackId != newSelectedTrackId && newSelectedTrackId != null) {
            selectedTrackId = newSelectedTrackId
            // This lookup cannot miss, because the loop above has added every audio track from
            // this update.
            trackListChange(first { it.id == newSelectedTrackId.toString() })
        }
    }

    internal fun MediaTrack.toAudioMediaTrack() = AudioMediaTrack(
        id = this.id.toString(),
        uid = nextId(),
        label = this.name,
        language = this.language,
        role = getTrackRole(this),
        audioTrackAdapter = AudioTrackAdapter(this@AudioTrackList, this)
    )
}
