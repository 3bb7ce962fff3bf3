/*
 * Drives playback on a Cast receiver through its remote media client. It turns a source
 * description into a load request, keeps the chosen audio, video and text track ids, and creates
 * or drops a CastPlayer controller as the receiver's status changes. The session registers itself
 * as the client's callback when it is built, so onStatusUpdated runs on status changes. Release
 * and detach unregister it, and attach registers it again. Release discards the controller, while
 * detach only releases it and keeps the reference, so attach can ask it for status again.
 */
package com.valsafen.android.internal.cast

import android.net.Uri
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.cast.CastConfiguration
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.metadata.ChromecastMetadataDescription
import com.valsafen.android.internal.cast.data.CustomData as CastSourceData
import com.valsafen.android.internal.cast.data.LicenseConfiguration
import com.valsafen.android.internal.cast.data.toJsonObject
import com.valsafen.android.internal.logging.DateParser

internal class CastMediaSession(
    private val castSession: CastSession,
    castConfiguration: CastConfiguration,
    private val playerState: CastPlaybackState,
    private val eventListener: CastEventListener,
    private val trackChangeListener: TracksChangeListener,
    joining: Boolean
) : RemoteMediaClient.Callback() {

    /**
     * The cast session must have a remote media client at construction; the !! throws otherwise.
     */
    private val remoteMediaClient: RemoteMediaClient = castSession.remoteMediaClient!!
    internal var mediaTrackBuilder = MediaTrackBuilder()
    /**
     * Guards against registering or unregistering the callback twice, since release, detach and
     * attach can be called in any order.
     */
    private var callbackRegistered = false
    internal var controller: CastPlayer? = null
        private set
    /**
     * Holds the last requested id for each track type; null means none has been chosen yet.
     */
    private var videoTrackId: Long? = null
    private var audioTrackId: Long? = null
    private var textTrackId: Long? = null

    init {
        registerCallback()
        // With AUTO the session adopts whatever the receiver is already playing by running the
        // status handler at once. Otherwise an existing remote session is stopped, unless this
        // session is joining it.
        if (castConfiguration.castStrategy == CastStrategy.AUTO) {
            onStatusUpdated()
        } else {
            if (!joining && remoteMediaClient.hasMediaSession()) {
                remoteMediaClient.stop()
            }
        }
    }

    private fun registerCallback() {
        if (!callbackRegistered) {
            callbackRegistered = true
            remoteMediaClient.registerCallback(this)
        }
    }

    /**
     * Read afresh from the current media status on each access; the list is empty when there is no
     * client or no status.
     */
    val activeTrackIds: List<Long>
        get() {
            return castSession.remoteMediaClient?.mediaStatus?.activeTrackIds?.toList().orEmpty()
        }

    fun setVideoTrackId(videoTrackId: Long) {
        this.videoTrackId = videoTrackId
        // The receiver is given the full set of active ids, so the other types' stored ids are
        // sent too. For example, audio 2, text 5 and no video send [2, 5].
        activeTrackIds(
            audioTrackId,
            this.videoTrackId,
            textTrackId
        )
    }

    fun setAudioTrackId(audioTrackId: Long) {
        this.audioTrackId = audioTrackId
        activeTrackIds(
            this.audioTrackId,
            videoTrackId,
            textTrackId
        )
    }

    fun setTextTrackId(textTrackId: Long) {
        this.textTrackId = textTrackId
        activeTrackIds(
            audioTrackId,
            videoTrackId,
            this.textTrackId
        )
    }

    /**
     * listOfNotNull drops unset ids and keeps the order audio, video, text. Nothing is sent when
     * the session has no client.
     */
    private fun activeTrackIds(vararg trackIds: Long?) {
        castSession.remoteMediaClient?.setActiveMediaTracks(listOfNotNull(*trackIds).toLongArray())
    }

    /**
     * Start or update the playback to the given [SourceDescription].
     *
     * @param sourceDescription The [SourceDescription] to play.
     * @param playerConfiguration The [ValsaFenConfig] to configure the playback.
     * @param duration The default duration of the content (in seconds)
     * @param currentTime The start time of the playback (in seconds)
     * @param playbackRate The playback rate
     */
    fun load(
        sourceDescription: SourceDescription?,
        playerConfiguration: ValsaFenConfig,
        duration: Double,
        currentTime: Double,
        playbackRate: Double,
    ) {
        if (sourceDescription == null) {
            // If source is null, stop remote playback
            remoteMediaClient.stop()
            return
        }
        val metadata: MediaMetadata
        // Cast-specific metadata maps its typed fields to Cast keys. Any other description is
        // copied as plain strings from its data map, skipping null values.
        when (val metadataDescription = sourceDescription.metadata) {
            is ChromecastMetadataDescription -> {
                metadata = MediaMetadata(metadataDescription.type.nativeType)
                // A release date that DateParser cannot parse is left out rather than failing the
                // load.
                metadataDescription.releaseDate?.let { releaseDate ->
                    DateParser.parseSimpleDateStringToCalendar(releaseDate)?.let {
                        metadata.putDate(MediaMetadata.KEY_RELEASE_DATE, it)
                    }
                }
                metadataDescription.title?.let {
                    metadata.putString(
                        MediaMetadata.KEY_TITLE,
                        it
                    )
                }
                metadataDescription.subtitle?.let {
                    metadata.putString(
                        MediaMetadata.KEY_SUBTITLE,
                        it
                    )
                }
                // The poster is added before the described images, so it comes first in the image
                // list. Missing image sizes are passed as 0.
                sourceDescription.poster?.let { metadata.addImage(WebImage(Uri.parse(it))) }
                metadataDescription.images?.forEach {
                    metadata.addImage(
                        WebImage(
                            Uri.parse(it.src),
                            it.width ?: 0,
                            it.height ?: 0
                        )
                    )
                }
            }

            else -> {
                metadata = MediaMetadata()
                sourceDescription.poster?.let { metadata.addImage(WebImage(Uri.parse(it))) }
                metadataDescription?.data
                    ?.filterValues { it != null }
                    ?.forEach { (k, v) ->
                        metadata.putString(k, v.toString())
                    }
            }
        }
        // Only the first source is sent.
        val source = sourceDescription.sources[0]
        // The source list must not be empty, since index 0 is read. Times go from seconds to
        // milliseconds, so a duration of 12.5 becomes 12500.
        val mediaInfo = MediaInfo.Builder(source.src)
            .setContentType(source.type?.mimeType)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setMetadata(metadata)
            .setMediaTracks(mediaTrackBuilder.buildMediaTracks(sourceDescription))
            .setStreamDuration((duration * 1000).toLong())
            .build()
        // Rates outside 0.5 to 2.0 inclusive fall back to 1.0. For example, 3.0 is sent as 1.0,
        // while 0.5 is kept.
        val safePlaybackRate = if (playbackRate in 0.5..2.0) playbackRate else 1.0
        // The source description and the license settings reach the receiver as JSON custom data.
        val castData = CastSourceData(
            sourceDescription,
            LicenseConfiguration(playerConfiguration.license, playerConfiguration.licenseUrl)
        )
        val mediaLoadRequestData = MediaLoadRequestData.Builder()
            .setAutoplay(true)
            .setCurrentTime((currentTime * 1000).toLong())
            .setCustomData(castData.toJsonObject())
            .setMediaInfo(mediaInfo)
            .setPlaybackRate(safePlaybackRate)
            .build()
        // When the load completes, the controller resyncs its media status if one exists at that
        // moment.
        remoteMediaClient.load(mediaLoadRequestData).setResultCallback { controller?.syncMediaStatus() }
    }

    /**
     * Release the Media Session.
     */
    fun release() {
        // Unregistering first stops later status callbacks from creating a new controller after
        // this one is dropped.
        if (callbackRegistered) {
            callbackRegistered = false
            remoteMediaClient.unregisterCallback(this)
        }
        controller?.removeListeners()
        controller = null
    }

    /**
     * Detach the Media Session.
     */
    fun detach() {
        if (callbackRegistered) {
            callbackRegistered = false
            remoteMediaClient.unregisterCallback(this)
        }
        // The controller is released but the reference is kept, so attach can request its status
        // again.
        controller?.release()
    }

    /**
     * Attach the Media Session.
     */
    fun attach() {
        registerCallback()
        // Status is requested only from an existing controller; new controllers are created in
        // onStatusUpdated.
        controller?.requestStatus()
    }

    fun refresh() {
        // Refresh only stops the controller's playback; nothing is reloaded here.
        controller?.stop()
    }

    override fun onStatusUpdated() {
        // A player that is idle because playback finished counts as still active. The controller
        // therefore survives the end of playback even when the client reports no media session.
        val isIdle = remoteMediaClient.playerState == MediaStatus.PLAYER_STATE_IDLE
                && remoteMediaClient.idleReason == MediaStatus.IDLE_REASON_FINISHED
        if (!remoteMediaClient.hasMediaSession() && !isIdle) {
            controller?.removeListeners()
            controller = null
        } else {
            // The controller is created once while the receiver stays active, and its first status
            // request reports to a MediaStatusCallback. Every later status update resyncs it.
            if (controller == null) {
                controller = CastPlayer(playerState, castSession, trackChangeListener)
                remoteMediaClient.requestStatus().setResultCallback(MediaStatusCallback(controller!!))
            }
            controller?.syncMediaStatus()
        }
    }

    fun getEventListener(): CastEventListener {
        return eventListener
    }

    fun getPlayerState(): CastPlaybackState {
        return playerState
    }
}
