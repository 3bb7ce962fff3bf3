package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.util.ResultCallback

/**
 * An integration that sits in the player chain: its [contentPlayer] takes the calls and passes
 * them on to its backing player.
 */
interface RoutableIntegration : Integration {
    val contentPlayer: ContentPlayer

    fun setBackingPlayer(player: ContentPlayer)

    fun setup()

    fun destroy(force: Boolean, callback: ResultCallback<Void?>?)
}
