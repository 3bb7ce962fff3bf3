package com.valsafen.android.internal.baseplayer

import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.texttracklist.TextTrackListForwarder
import com.valsafen.android.internal.tracklist.AudioTrackListForwarder
import com.valsafen.android.internal.tracklist.VideoTrackListForwarder
import com.valsafen.android.internal.util.ResultCallback

/**
 * A layer of the player chain whose inner player can be swapped. Its track lists follow whichever
 * player is current, and its invalid state is that of the current player.
 */
open class BasePlayer(initialPlayer: ContentPlayer) : ForwardingContentPlayer(initialPlayer) {

    private val audioTrackList = AudioTrackListForwarder(initialPlayer.audioTracks)
    private val videoTrackList = VideoTrackListForwarder(initialPlayer.videoTracks)
    private val textTrackList = TextTrackListForwarder(initialPlayer.textTracks)

    /**
     * Whether the current player is paused.
     */
    val paused: Boolean
        get() = player.isPaused

    fun currentPlayer(): ContentPlayer = player

    /**
     * The current player, as PlayerImpl asks for it.
     */
    fun getContentPlayer(): ContentPlayer = player

    /**
     * Makes [newPlayer] the current player: its events are forwarded from now on and the track
     * lists show its tracks. The previous player is left as it is.
     */
    fun swapPlayer(newPlayer: ContentPlayer) {
        val oldPlayer = player
        if (newPlayer === oldPlayer) {
            return
        }
        if (forwardEvents) {
            oldPlayer.removeAllEventListener(forwardPlayerEvent)
        }
        player = newPlayer
        if (forwardEvents) {
            newPlayer.addAllEventListener(forwardPlayerEvent)
        }
        audioTrackList.currentContext = newPlayer.audioTracks
        videoTrackList.currentContext = newPlayer.videoTracks
        textTrackList.currentContext = newPlayer.textTracks
    }

    /**
     * Throws IllegalStateException once this player is destroyed.
     */
    fun checkState() {
        checkNotDestroyed()
    }

    override fun reset(callback: ResultCallback<Void?>?) {
        player.reset(callback)
    }

    override fun destroy(immediately: Boolean, callback: ResultCallback<Void?>?) {
        super.destroy(immediately, ResultCallback<Void?> {
            audioTrackList.destroy()
            videoTrackList.destroy()
            textTrackList.destroy()
            callback?.onResult(null)
        })
    }

    override fun getAudioTracks(): AudioTrackListForwarder = audioTrackList

    override fun getVideoTracks(): VideoTrackListForwarder = videoTrackList

    override fun getTextTracks(): TextTrackListForwarder = textTrackList

    override fun isInvalid(): Boolean = player.isInvalid
}
