/*
 * Bridges one Cast audio track to the player's media-track model. Its enabled state is read from
 * the controller's active track ids, and enabling asks the controller to select this track's id.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl

internal class AudioTrackAdapter(
    private val owner: AudioTrackList,
    private val mediaTrack: MediaTrack
) : MediaTrackImpl.Adapter<AudioQuality> {
    override fun isEnabled(): Boolean =
        owner.castClientController.getActiveTrackIds().any { it == mediaTrack.id }

    /**
     * Only true sends a selection; false leaves the receiver's active tracks as they are.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            owner.castClientController.selectAudioTrack(mediaTrack.id)
        }
    }

    override fun setTargetQuality(targetQuality: AudioQuality?) {
        // No qualities available
    }

    override fun setTargetQualities(targetQualities: List<AudioQuality>?) {
        // No qualities available
    }
}
