/*
 * Result callback for remote media requests that, whatever the result, asks the bound CastPlayer
 * to resync its media status.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.ResultCallback

internal class MediaStatusCallback(private val controller: CastPlayer) : ResultCallback<RemoteMediaClient.MediaChannelResult> {

    override fun onResult(result: RemoteMediaClient.MediaChannelResult) {
        controller.syncMediaStatus()
    }
}
