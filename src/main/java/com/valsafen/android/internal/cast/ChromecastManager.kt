/*
 * Links the Cast framework's state and session callbacks to a player. Each cast state change
 * starts or stops a media session. On CONNECTED it builds a CastMediaSession, loads a source
 * picked through the connection callback, and hands playback to a CastContentPlayer through the
 * ChromecastPlayer. When the state drops, it asks the callback which source to play locally and
 * switches back. The joining and leaving flags carry what connect, disconnect and session resuming
 * asked for into the start and stop steps, and every getter and control call goes through the
 * current session, giving fixed defaults while there is none.
 */
package com.valsafen.android.internal.cast

import androidx.mediarouter.media.MediaRouter

import com.google.android.gms.cast.CastStatusCodes
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.cast.CastConfiguration
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback
import com.valsafen.android.api.cast.chromecast.ErrorCode
import com.valsafen.android.api.cast.chromecast.PlayerCastState
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.internal.cast2.ChromecastPlayer
import com.valsafen.android.internal.cast3.ChromecastManager as CastSessionCoordinator
import com.valsafen.android.internal.timerange.TimeRangeUtils

internal class ChromecastManager(
    private val chromecastRouter: ChromecastPlayer,
    private val castConfiguration: CastConfiguration,
    private val playerConfiguration: ValsaFenConfig,
    private val castEventListener: CastEventListener,
) : CastStateListener {

    /**
     * Null while not casting, so every call that goes through it is then a no-op or returns its
     * default.
     */
    private var session: CastMediaSession? = null
    private var connectionCallback: ChromecastConnectionCallback? = null

    /**
     * Keeps the listeners from being added twice; stopCastSession clears it only under MANUAL, and
     * release clears it for any strategy.
     */
    private var listenersRegistered = false
    /**
     * Set only by disconnect(false), so stopCastSession asks onLeave instead of onStop; it is
     * reset once the switch back to local content completes.
     */
    private var leaving = false

    /**
     * Filled by addListener and never pruned here; callTrackChangeListeners walks it in the order
     * the listeners were added.
     */
    private val listeners = mutableListOf<TracksChangeListener>()

    private val castContext: CastContext = CastContext.getSharedInstance(AppContextHelper.getSingleTon().context)
    private val sessionManager: SessionManager = castContext.sessionManager
    private val mediaRouter: MediaRouter = MediaRouter.getInstance(AppContextHelper.getSingleTon().context)
    /**
     * Only failures to start or resume a session reach the event listener, as a SESSION_ERROR
     * carrying the status code's string; a resuming session marks joining, so the next CONNECTED
     * keeps the receiver's content.
     */
    private val sessionListener = object : SessionManagerListener<Session> {

        override fun onSessionStarting(session: Session) { }

        override fun onSessionStarted(session: Session, sessionId: String) = Unit

        override fun onSessionStartFailed(session: Session, errorCode: Int) {
            val errorMessage = CastStatusCodes.getStatusCodeString(errorCode)
            val err = CastError(ErrorCode.SESSION_ERROR, errorMessage)
            castEventListener.onCastError(err)
        }

        override fun onSessionResumed(session: Session, wasSuspended: Boolean) = Unit

        override fun onSessionResuming(session: Session, sessionId: String) {
            joining = true
        }

        override fun onSessionEnded(session: Session, error: Int) = Unit

        override fun onSessionEnding(session: Session) {

        }

        override fun onSessionSuspended(session: Session, reason: Int) { }

        override fun onSessionResumeFailed(session: Session, errorCode: Int) {
            val errorMessage = CastStatusCodes.getStatusCodeString(errorCode)
            val err = CastError(ErrorCode.SESSION_ERROR, errorMessage)
            castEventListener.onCastError(err)
        }
    }
    /**
     * Starts at NO_DEVICES_AVAILABLE, so a first report of that same state is dropped by the
     * equality check in onCastStateChanged.
     */
    private var castState = CastState.NO_DEVICES_AVAILABLE
    private var joining = false

    init {
        // Under AUTO, listening starts at construction; a context already CONNECTED is replayed by
        // hand as a join, so startCastSession goes through onJoin.
        if (castConfiguration.castStrategy == CastStrategy.AUTO) {
            registerListeners()
            if (castContext.castState == CastState.CONNECTED) {
                joining = true
                onCastStateChanged(CastState.CONNECTED)
            }
        }
    }

    private fun registerListeners() {
        if (!listenersRegistered) {
            listenersRegistered = true
            castContext.addCastStateListener(this)
            sessionManager.addSessionManagerListener(sessionListener)
        }
    }

    fun setConnectionCallback(chromecastConnectionCallback: ChromecastConnectionCallback?) {
        connectionCallback = chromecastConnectionCallback
    }

    fun loadSource(
        source: SourceDescription?,
        playerConfiguration: ValsaFenConfig,
        durationSeconds: Double,
        currentTimeInternal: Double,
        playbackRate: Double
    ) {
        // Dropped silently when no session exists.
        session?.load(source, playerConfiguration, durationSeconds, currentTimeInternal, playbackRate)
    }

    fun getCurrentTime(): Double = session?.controller?.currentTime ?: 0.0

    fun getDuration(): Double = session?.controller?.duration ?: 0.0

    fun getPlaybackRate(): Double = session?.controller?.playbackRate ?: 1.0

    /**
     * Any framework value not listed maps to UNAVAILABLE.
     */
    fun getCastState(): PlayerCastState = when (castState) {
        CastState.NO_DEVICES_AVAILABLE   -> PlayerCastState.UNAVAILABLE
        CastState.NOT_CONNECTED          -> PlayerCastState.AVAILABLE
        CastState.CONNECTING             -> PlayerCastState.CONNECTING
        CastState.CONNECTED              -> PlayerCastState.CONNECTED
        else                             -> PlayerCastState.UNAVAILABLE
    }

    fun getReadyState(): ReadyState = session?.controller?.readyState ?: ReadyState.HAVE_NOTHING

    fun getVolume(): Double = session?.controller?.volume ?: 0.0

    fun getDeviceName(): String? = sessionManager.currentCastSession?.castDevice?.friendlyName

    fun getBufferedRanges(): TimeRanges = session?.controller?.seekable ?: TimeRangeUtils.empty()

    fun getSource(): SourceDescription? = session?.controller?.sourceDescription

    fun getRawCastState(): Int = castState

    fun getVideoWidth(): Int = session?.controller?.videoWidth ?: 0

    fun getVideoHeight(): Int = session?.controller?.videoHeight ?: 0

    /**
     * Repeated states return before any side effect. The session starts or stops before castState
     * is updated, so getCastState still reports the old state inside those calls. Example:
     * NOT_CONNECTED then CONNECTED starts a session, after which the listener receives CONNECTED.
     */
    override fun onCastStateChanged(newState: Int) {
        if (castState == newState) {
            return
        }
        when (newState) {
            CastState.NO_DEVICES_AVAILABLE, CastState.NOT_CONNECTED, CastState.CONNECTING -> stopCastSession()
            CastState.CONNECTED                                                           -> startCastSession()
        }

        castState = newState
        castEventListener.onCastStateChanged(getCastState())
    }

    fun isMuted(): Boolean = session?.controller?.isMuted ?: false

    fun getActiveTrackIds(): List<Long> = session?.activeTrackIds ?: listOf()

    fun setVolume(volume: Double) {
        session?.controller?.setVolume(volume)
    }

    fun selectAudioTrack(id: Long) {
        session?.setAudioTrackId(id)
    }

    fun isEnded(): Boolean = session?.controller?.isEnded ?: false

    /**
     * With no session this reports paused, while isEnded reports false.
     */
    fun isPaused(): Boolean = session?.controller?.isPaused ?: true

    fun play() {
        session?.controller?.play()
    }

    fun pause() {
        session?.controller?.pause()
    }

    fun suspendPlayback() {
        session?.detach()
    }

    fun resumePlayback() {
        session?.attach()
    }

    fun setCurrentTime(currentTime: Double) {
        session?.controller?.seek(currentTime)
    }

    fun setPlaybackRate(playbackRate: Double) {
        session?.controller?.setPlaybackRate(playbackRate)
    }

    fun notifyAvailable() {
        // Explicitly report that a receiver is available but not connected.
        onCastStateChanged(CastState.NOT_CONNECTED)
    }

    fun connect(joining: Boolean) {
        // When already connected, do nothing.
        if (session != null) return
        // Read by startCastSession to choose between onJoin and onStart; the callback given to the
        // coordinator clears it.
        this.joining = joining
        // Under MANUAL, listeners are only added here. An existing connection is initialised
        // straight away, with no new session requested.
        if (castConfiguration.castStrategy == CastStrategy.MANUAL) {
            registerListeners()
            if (castContext.castState == CastState.CONNECTED) {
                // Session already started, initialise it now
                onCastStateChanged(CastState.CONNECTED)
                return
            }
        }
        CastSessionCoordinator.instance.startSession { this.joining = false }
    }

    fun syncSessionState() {
        session?.refresh()
    }

    /**
     * The receiver keeps playing while the activity is away, so its state is read again on return.
     */
    fun onActivityResume() {
        syncSessionState()
    }

    fun onActivityPause() = Unit

    fun disconnect(killSession: Boolean) {
        // killSession true stops the receiver and takes the onStop path; false only disconnects
        // and takes the onLeave path.
        leaving = !killSession
        mediaRouter.unselect(if (killSession) MediaRouter.UNSELECT_REASON_STOPPED else MediaRouter.UNSELECT_REASON_DISCONNECTED)
    }

    fun isSeeking(): Boolean = session?.controller?.isSeeking ?: false

    fun setMuted(muted: Boolean) {
        session?.controller?.setMuted(muted)
    }

    fun selectVideoTrack(id: Long) {
        session?.setVideoTrackId(id)
    }

    fun selectTextTrack(id: Long) {
        session?.setTextTrackId(id)
    }

    fun addListener(listener: TracksChangeListener) {
        listeners.add(listener)
    }

    fun callTrackChangeListeners(tracks: List<MediaTrack>, trackIdsToMute: LongArray) {
        for (listener in listeners) {
            listener.onTracksChanged(tracks, trackIdsToMute)
        }
    }


    private fun startCastSession() {
        // Other connected manual players are exited first, before this one builds its session.
        CastSessionCoordinator.instance.exitConnectedManualPlayers()

        val contentPlayer = CastContentPlayer(this)
        val playbackState = CastPlaybackState(contentPlayer)

        // The non-null assertion means a current cast session must exist whenever CONNECTED
        // reaches here, otherwise this throws.
        session = CastMediaSession(sessionManager.currentCastSession!!, castConfiguration, playbackState, castEventListener, CastClientTracksAdapter(this), joining)

        // When joining, a source loads only if onJoin returns one; otherwise the receiver's
        // content is left as it is. When starting, a missing callback or a null from onStart falls
        // back to the router's source.
        if (joining) {
            val receiverSource = chromecastRouter.source
            val initialSourceDescriptionJoined = connectionCallback?.onJoin(receiverSource)
            if (initialSourceDescriptionJoined != null) {
                // Position, duration and rate come from the router, so the new session carries on
                // where local playback stood.
                loadSource(initialSourceDescriptionJoined, playerConfiguration, chromecastRouter.duration, chromecastRouter.currentTime, chromecastRouter.playbackRate)
            }
        } else {
            val receiverSource = chromecastRouter.source
            val initialSourceDescription = connectionCallback?.onStart(receiverSource) ?: receiverSource
            loadSource(initialSourceDescription, playerConfiguration, chromecastRouter.duration, chromecastRouter.currentTime, chromecastRouter.playbackRate)
        }
        // joining is cleared only in this callback, after the switch to the cast player.
        chromecastRouter.switchToChromecastPlayer(contentPlayer) {
            joining = false
        }
    }

    private fun stopCastSession() {
        // Nothing to stop while no session exists.
        if (session == null) return

        // Under MANUAL the listeners are dropped at each stop, so the next connect registers them
        // again; under AUTO they stay until release.
        if (castConfiguration.castStrategy == CastStrategy.MANUAL && listenersRegistered) {
            listenersRegistered = false
            castContext.removeCastStateListener(this)
            sessionManager.removeSessionManagerListener(sessionListener)
        }

        // Read before the session is released, since the callbacks and the fallback below need it.
        val currentSource = session?.controller?.sourceDescription
        val nextSource: SourceDescription? = if (leaving) {
            connectionCallback?.onLeave(currentSource)
        } else {
            connectionCallback?.onStop(currentSource)
        }

        // The session is released and cleared only inside the completion callback, so its
        // controller can still be reached while the switch back is under way.
        chromecastRouter.switchToContent(nextSource ?: currentSource) {
            session?.release()
            session = null
            leaving = false
        }
    }

    fun release() {
        // Removes the listeners whatever the strategy, then drops the session without any switch
        // or onStop/onLeave call.
        if (listenersRegistered) {
            listenersRegistered = false
            castContext.removeCastStateListener(this)
            sessionManager.removeSessionManagerListener(sessionListener)
        }
        session?.release()
        session = null
    }

}
