package com.valsafen.android.internal.cast

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.ResultCallback

/**
 * Completion callback for a seek request, bound to one CastPlayer.
 */
internal class SeekResultCallback(private val controller: CastPlayer) : ResultCallback<RemoteMediaClient.MediaChannelResult> {

    override fun onResult(result: RemoteMediaClient.MediaChannelResult) {
        controller.chromecastPlayerState.onSeekFinished(result.status.isSuccess)
    }
}
