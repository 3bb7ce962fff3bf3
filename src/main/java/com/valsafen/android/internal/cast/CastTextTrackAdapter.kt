/*
 * Exposes one Cast MediaTrack as a text track. Its mode is read from the controller's active track
 * ids, and showing it is requested through the controller.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl

internal class CastTextTrackAdapter(
    private val trackList: CastTextTrackList,
    private val track: MediaTrack
) : TextTrackImpl.Adapter {
    override fun getMode(): TextTrackMode {
        // The result is SHOWING when this track's id is among the active ids and DISABLED
        // otherwise; HIDDEN is never returned.
        return if (trackList.castClientController.getActiveTrackIds()
                .any { it == track.id }
        ) {
            TextTrackMode.SHOWING
        } else {
            TextTrackMode.DISABLED
        }
    }

    override fun setMode(mode: TextTrackMode) {
        // Only SHOWING leads to a controller call, which selects this track by its id.
        if (mode == TextTrackMode.SHOWING) {
            trackList.castClientController.selectTextTrack(track.id)
        }
    }
}
