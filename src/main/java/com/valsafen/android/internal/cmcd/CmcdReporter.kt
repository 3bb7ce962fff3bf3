/*
 * Attaches CMCD reporting to a content player. Listeners for player, HESP, track and live-channel
 * events keep one open StateBuilder for the current playback state, and each replacement builds
 * the previous builder into a pending states list. An HTTP interceptor running on Main adds
 * request, object, status and session headers to every request. For video requests other than
 * .hspi ones, it also drains the pending states into a Base64 JSON header. A loop updates the open
 * builder's measurements once a second while the activity is visible, and destroy detaches
 * everything and then sends a final bye request with the closing states.
 */
package com.valsafen.android.internal.cmcd

import android.util.Base64
import android.util.Log

import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.PauseEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.event.player.PlayingEvent
import com.valsafen.android.api.event.player.WaitingEvent
import com.valsafen.android.api.event.player.theolive.EndpointLoadedEvent
import com.valsafen.android.api.event.player.theolive.IntentToFallbackEvent
import com.valsafen.android.api.event.player.theolive.PublicationLoadStartEvent
import com.valsafen.android.api.event.player.theolive.PublicationOfflineEvent
import com.valsafen.android.api.event.player.theolive.TheoLiveEvent
import com.valsafen.android.api.event.player.theolive.TheoLiveEventTypes
import com.valsafen.android.api.event.track.mediatrack.audio.list.AudioTrackListEventTypes
import com.valsafen.android.api.event.track.mediatrack.video.ActiveQualityChangedEvent
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackEventTypes
import com.valsafen.android.api.event.track.mediatrack.video.list.AddTrackEvent
import com.valsafen.android.api.event.track.mediatrack.audio.list.AddTrackEvent as AudioAddTrackEvent
import com.valsafen.android.api.event.track.mediatrack.video.list.VideoTrackListEventTypes
import com.valsafen.android.api.hesp.HespApi
import com.valsafen.android.api.network.http.HTTPInterceptor
import com.valsafen.android.api.network.http.InterceptableHTTPRequest
import com.valsafen.android.api.player.theolive.Channel
import com.valsafen.android.api.player.track.mediatrack.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.session.Session
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.util.gson.ValsaFenSerializer
import com.valsafen.android.internal.util.lifecycle.LifeCycleListener

import java.net.URL
import kotlin.math.ceil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * init registers every listener, opens a STARTING builder and starts the metrics loop as soon as
 * the object exists, so each instance needs a matching destroy call to detach them again.
 */
class CmcdReporter(
  private val player: ContentPlayer,
  private val network: HttpNetwork,
  private val theoliveEvents: EventDispatcher<TheoLiveEvent<*>>,
  private val channel: Channel,
  private var session: Session,
  private val lifecycleManager: LifecycleManager,
) {
  /**
   * The metrics loop overrides this with Main; destroy also uses this scope for the bye report and
   * cancels it once that report finishes.
   */
  private val scope = CoroutineScope(Dispatchers.IO)
  /**
   * Finished states waiting to be sent. replaceStateBuilder and sendByeReport fill it, and only
   * buildStatesHeader empties it, right after serializing.
   */
  private val states = mutableListOf<CmcdState>()
  /**
   * Set by HESP latency-recovery and go-live seeks and cleared only by the next playing event, so
   * a seek opens at most one SEEKING state until playback resumes.
   */
  private var isSeeking: Boolean = false
  /**
   * False until the first playing event. It gates the HESP seek states, and its negation is sent
   * as the startup flag in the request header.
   */
  private var didFirstPlaying: Boolean = false
  /**
   * A REBUFFERING state opened while this is false carries the reason "invisible".
   */
  private var isVisible: Boolean = true
  /**
   * The interceptor increments this before using it, so the first request carries 1.
   */
  private var requestSequenceNumber = 0
  /**
   * Non-null while the loop runs; startMetricsLoop checks it so a second loop is never launched.
   */
  private var metricsLoopTimer: Job? = null
  /**
   * Set when an endpoint loads. When it is null or empty at destroy, no bye request is sent.
   */
  private var byeUrl: String? = null

  /**
   * Only HLS maps to the HLS streaming format; every other value reports HESP.
   */
  var sourceType: SourceType = SourceType.HESP

  /**
   * The open state. It becomes null only when sendByeReport closes it.
   */
  private var stateBuilder: StateBuilder? = null

  /**
   * Pausing the activity stops the measurement updates and resuming restarts them, so no samples
   * are taken while the activity is hidden.
   */
  private val lifecycleListener = object : LifeCycleListener {
    override fun onTPVActivityPause() {
      isVisible = false
      stopMetricsLoop()
    }

    override fun onTPVActivityResume() {
      isVisible = true
      startMetricsLoop()
    }
  }

  private val onPlayingListener = EventListener<PlayingEvent> { event ->
    handlePlaying(event)
  }

  /**
   * Clears the seek flag, then closes whatever state was open (starting, seeking, rebuffering or
   * paused) and opens PLAYING.
   */
  fun handlePlaying(event: PlayingEvent) {
    didFirstPlaying = true
    isSeeking = false
    replaceStateBuilder(StateBuilder(StateType.PLAYING, player = player))
  }

  private val onWaitingListener = EventListener<WaitingEvent> { event ->
    handleWaiting(event)
  }

  /**
   * Checks the player's own seeking flag rather than isSeeking, so waiting caused by a player seek
   * does not open a REBUFFERING state.
   */
  fun handleWaiting(event: WaitingEvent) {
    if (!player.isSeeking) {
      replaceStateBuilder(StateBuilder(StateType.REBUFFERING, if (isVisible) null else "invisible", player = player))
    }
  }

  private val onPauseListener = EventListener<PauseEvent> { event ->
    handlePause(event)
  }

  fun handlePause(event: PauseEvent) {
    replaceStateBuilder(StateBuilder(StateType.PAUSED, player = player))
  }

  /**
   * Both callbacks are ignored before the first playing event and while a seek is already flagged,
   * so repeated HESP seeks do not stack SEEKING states.
   */
  private val hespEventListener = object : HespApi.EventListener {
    override fun onLatencyRecoverySeek() {
      if (didFirstPlaying && !isSeeking) {
        isSeeking = true
        replaceStateBuilder(StateBuilder(StateType.SEEKING, "latencyRecovery", player = player))
      }
    }

    override fun onGoLive() {
      if (didFirstPlaying && !isSeeking) {
        isSeeking = true
        replaceStateBuilder(StateBuilder(StateType.SEEKING, "goLive", player = player))
      }
    }
  }

  private val networkInterceptor = object : HTTPInterceptor {
    override suspend fun onRequest(request: InterceptableHTTPRequest) {
      // Runs on Main, the same dispatcher as the metrics loop and the state block in
      // sendByeReport, so the builder, the states list and the counter are read and changed there.
      withContext(Dispatchers.Main) {
        val requestType = classifyRequest(request.url)

        // One sequence number per intercepted network request
        val sequenceNumber = ++requestSequenceNumber

        request.headers += mutableMapOf(
          CmcdHeader.REQUEST.key to buildRequestHeader(sequenceNumber),
          CmcdHeader.OBJECT.key to buildObjectHeader(requestType),
          CmcdHeader.STATUS.key to buildStatusHeader(),
          CmcdHeader.SESSION.key to buildSessionHeader()
        )

        // Collected states are only sent along with video requests, except .hspi ones.
        if (requestType.value == ObjectType.VIDEO_ONLY.value) {
          // For example, /video/seg.hspi is classified as VIDEO_ONLY but gets no states header,
          // while /video/seg.mp4 drains the pending states.
          val path = request.url.path
          if (!path.endsWith(".hspi", ignoreCase = true)) {
            request.headers += buildStatesHeader()
          }
        }
      }
    }
  }

  /**
   * The external session id and the channel name are cut to at most 128 characters; the external
   * id and user id may be null.
   */
  fun buildSessionHeader(): String {

    return CmcdSerializer.serializeNonNullHeaderValues(
      mapOf(
        CmcdKey.STREAMING_FORMAT.key to getStreamingFormat().value,
        CmcdKey.SESSION_ID.key to session.sessionId,
        CmcdKey.STREAM_TYPE.key to StreamType.LIVE.value,
        CmcdKey.VERSION.key to 2,
        CmcdKey.THEO_EXTERNAL_ID.key to session.externalSessionId?.take(128),
        CmcdKey.THEO_CHANNEL_NAME.key to channel.name.take(128),
        CmcdKey.THEO_VERSION.key to "9.10.0",
        CmcdKey.THEO_PLATFORM.key to "android",
        CmcdKey.THEO_USER_ID.key to session.userId
      )
    )
  }

  private val onAddVideoTrackListener = EventListener<AddTrackEvent> { event ->
    handleVideoTrackAdded(event)
  }

  private val onAddAudioTrackListener = EventListener<AudioAddTrackEvent> { event ->
    handleAudioTrackAdded(event)
  }

  private val onActiveQualityChangedListener = EventListener<ActiveQualityChangedEvent> { event ->
    handleActiveQualityChanged(event)
  }

  private val onIntentToFallbackListener = EventListener<IntentToFallbackEvent> { event ->
    handleIntentToFallback(event)
  }

  private val onLoadChannelListener = EventListener<PublicationLoadStartEvent> { event ->
    handlePublicationLoadStart(event)
  }

  private val onLoadedChannelListener = EventListener<EndpointLoadedEvent> { event ->
    handleEndpointLoaded(event)
  }

  private val onChannelOfflineListener = EventListener<PublicationOfflineEvent> { event ->
    handlePublicationOffline(event)
  }

  /**
   * The initial STARTING builder gives even the first intercepted request a state type. The loop
   * starts here because isVisible starts out true.
   */
  init {
    lifecycleManager.addListener(lifecycleListener)
    player.addEventListener(PlayerEventTypes.PLAYING, onPlayingListener)
    player.addEventListener(PlayerEventTypes.WAITING, onWaitingListener)
    player.addEventListener(PlayerEventTypes.PAUSE, onPauseListener)
    player.hespApi.addEventListener(hespEventListener)
    network.addHTTPInterceptor(networkInterceptor)
    player.videoTracks.addEventListener(VideoTrackListEventTypes.ADDTRACK, onAddVideoTrackListener)
    player.audioTracks.addEventListener(AudioTrackListEventTypes.ADDTRACK, onAddAudioTrackListener)

    theoliveEvents.addEventListener(TheoLiveEventTypes.INTENTTOFALLBACK, onIntentToFallbackListener)

    theoliveEvents.addEventListener(TheoLiveEventTypes.PUBLICATIONLOADSTART, onLoadChannelListener)
    theoliveEvents.addEventListener(TheoLiveEventTypes.ENDPOINTLOADED, onLoadedChannelListener)
    theoliveEvents.addEventListener(TheoLiveEventTypes.PUBLICATIONOFFLINE, onChannelOfflineListener)

    stateBuilder = StateBuilder(StateType.STARTING, "loadchannel", player = player)
    startMetricsLoop()
  }

  /**
   * Uses the fallback reason's message, and the player's error when the reason or its message is
   * null.
   */
  fun handleIntentToFallback(event: IntentToFallbackEvent) {
    val error = event.reason?.message ?: player.error
    replaceStateBuilder(StateBuilder(StateType.STARTING, "fallback", error, player = player))
  }

  /**
   * Each new publication load closes the current state and opens a STARTING one.
   */
  fun handlePublicationLoadStart(event: PublicationLoadStartEvent) {
    replaceStateBuilder(StateBuilder(StateType.STARTING, "loadChannel", player = player))
  }

  /**
   * Going offline closes the current state and opens ENDED, which stays open until another event
   * replaces it.
   */
  fun handlePublicationOffline(event: PublicationOfflineEvent) {
    replaceStateBuilder(StateBuilder(StateType.ENDED, player = player))
  }

  /**
   * Computed from the channel url as it is when the endpoint loads; a later change of url is not
   * picked up until the next endpoint load.
   */
  fun handleEndpointLoaded(event: EndpointLoadedEvent) {
    byeUrl = buildByeUrl()
  }

  /**
   * Each added track gets the shared quality listener; destroy removes it from every track still
   * in the lists.
   */
  fun handleVideoTrackAdded(event: AddTrackEvent) {
    event.track.addEventListener(VideoTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT, onActiveQualityChangedListener)
  }

  fun handleAudioTrackAdded(event: AudioAddTrackEvent) {
    event.track.addEventListener(VideoTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT, onActiveQualityChangedListener)
  }

  @Suppress("UNUSED_PARAMETER")
  fun handleActiveQualityChanged(event: ActiveQualityChangedEvent) {
    // Makes the same track choice as selectTrack and acts only when both a video track and an
    // enabled audio track exist.
    val activeVideoTrack = player.videoTracks.firstOrNull()
    val activeAudioTrack = player.audioTracks.firstOrNull { it.isEnabled }
    if (activeVideoTrack != null && activeAudioTrack != null) {
      // replace state when playing if videoTrackId or audioTrackId changed
      if (stateBuilder?.cmcdStateType == StateType.PLAYING && (
        stateBuilder?.videoTrackId != activeVideoTrack.activeQuality?.id ||
        stateBuilder?.audioTrackId != activeAudioTrack.activeQuality?.id)
      ) {
        // For example, playing at video quality A and then switching to B closes the PLAYING entry
        // for A and opens a fresh PLAYING builder, so each quality gets its own state entry.
        replaceStateBuilder(StateBuilder(StateType.PLAYING, player = player))
      }
    }
  }

  /**
   * Closes the open builder by building it into states, then makes the given builder current. When
   * no builder is open, nothing is recorded.
   */
  fun replaceStateBuilder(stateBuilder: StateBuilder) {
    this.stateBuilder?.let { states.add(it.build()) }
    this.stateBuilder = stateBuilder
  }

  /**
   * Derives the CMCD object type from the request path.
   */
  fun classifyRequest(url: URL): ObjectType {
    // The checks run in order and ignore case. A path ending in manifest.json wins even if it
    // contains /video/, and /video/ is checked before /audio/, so /a/video/audio/x.m4s is
    // VIDEO_ONLY.
    val path = url.path
    if (path.endsWith("manifest.json", true)) {
      return ObjectType.MANIFEST
    } else if (path.contains("/video/", true)) {
      return ObjectType.VIDEO_ONLY
    } else if (path.contains("/audio/", true)) {
      return ObjectType.AUDIO_ONLY
    }
    return ObjectType.OTHER
  }

  fun buildRequestHeader(sequenceNumber: Int): String {
    val latencyConfig = player.latencyManager.currentLatencyConfiguration
    // Latency is multiplied by 1000 and the bandwidth estimate is divided by 1000. Either one
    // becomes null when its rounded value is zero or less.
    val latency = player.latencyManager.currentLatency?.let { (it * 1000).hectoRound().takeIf { it > 0 } }
    val measured = (player.metrics.currentBandwidthEstimate / 1000).hectoRound().takeIf { it > 0 }

    return CmcdSerializer.serializeNonNullHeaderValues(
      mapOf(
        CmcdKey.BUFFER_LENGTH.key to calculateRemainingBuffer(player).hectoRound(),
        CmcdKey.TARGET_BUFFER_LENGTH.key to latencyConfig?.let { (it.targetOffset * 1000).hectoRound() },
        CmcdKey.LATENCY.key to latency,
        CmcdKey.MEASURED_THROUGHPUT.key to measured,
        CmcdKey.STATE_TYPE.key to stateBuilder?.cmcdStateType?.value,
        CmcdKey.STARTUP.key to !didFirstPlaying,
        CmcdKey.THEO_SEQUENCE_NUMBER.key to sequenceNumber
      )
    )
  }

  fun buildObjectHeader(requestType: ObjectType): String {
    val selectedTrack = selectTrack(requestType)
    // Top bitrate comes from the first quality and lowest bitrate from the last, each bandwidth
    // divided by 1000; qualities of 4000000 and 800000 give 4000 and 800 before rounding. With no
    // track, all three values are null.
    val topBitrate = (if (selectedTrack != null) (selectedTrack as MediaTrackImpl<*>).qualities.first().bandwidth.toDouble() / 1000 else null)?.hectoRound()
    val lowestBitrate = (if (selectedTrack != null) selectedTrack.qualities.last().bandwidth.toDouble() / 1000 else null)?.hectoRound()
    val encodedBitrate = (if (selectedTrack != null) selectedTrack.activeQuality?.let { it.bandwidth.toDouble() / 1000 } else null)?.hectoRound()

    return CmcdSerializer.serializeNonNullHeaderValues(
      mapOf(
        CmcdKey.ENCODED_BITRATE.key to encodedBitrate,
        CmcdKey.OBJECT_TYPE.key to requestType.value,
        CmcdKey.TOP_BITRATE.key to topBitrate,
        CmcdKey.LOWEST_BITRATE.key to lowestBitrate
      )
    )
  }

  fun selectTrack(requestType: ObjectType): MediaTrack<out Quality>? {
    return when (requestType) {
      // Manifest and other requests get no track, so their object header has no bitrate values.
      ObjectType.VIDEO_ONLY -> player.videoTracks.firstOrNull()
      ObjectType.AUDIO_ONLY -> player.audioTracks.firstOrNull { it.isEnabled }
      else -> null
    }
  }

  fun buildStatesHeader(): MutableMap<String, String> {
    // Records the time up to this request by swapping the open builder for the one returned by
    // cloneAndReset, which keeps the state open for the next period.
    this.stateBuilder?.let { replaceStateBuilder(it.cloneAndReset()) }
    if (states.isEmpty()) {
      return mutableMapOf()
    }

    val serializedStates = ValsaFenSerializer.toJson(this.states)
    val base64Bytes = Base64.encodeToString(serializedStates.toByteArray(), Base64.NO_WRAP)
    val map = mutableMapOf(CmcdHeader.STATES.key to base64Bytes)
    // Cleared after encoding, so each state is sent only once.
    states.clear()
    return map
  }

  fun buildStatusHeader(): String {
    // Width and height become null when they are zero. Volume is scaled to a percentage and
    // rounded up, so 0.333 gives 34.
    return CmcdSerializer.serializeNonNullHeaderValues(
      mapOf(
        CmcdKey.THEO_CLIENT_WIDTH.key to player.videoWidth.takeIf { it > 0 },
        CmcdKey.THEO_CLIENT_HEIGHT.key to player.videoHeight.takeIf { it > 0 },
        CmcdKey.THEO_MUTED.key to player.isMuted,
        CmcdKey.THEO_VOLUME.key to ceil(player.volume * 100).toInt()
      )
    )
  }

  fun destroy() {
    stopMetricsLoop()
    // The bye report runs asynchronously and cancels the scope when it finishes, while the
    // listener removal below runs at once without waiting for it.
    scope.launch {
      sendByeReport()
      this@CmcdReporter.scope.cancel()
    }
    lifecycleManager.removeListener(lifecycleListener)
    player.removeEventListener(PlayerEventTypes.PLAYING, onPlayingListener)
    player.removeEventListener(PlayerEventTypes.WAITING, onWaitingListener)
    player.removeEventListener(PlayerEventTypes.PAUSE, onPauseListener)
    player.hespApi.removeEventListener(hespEventListener)
    network.removeHTTPInterceptor(networkInterceptor)
    player.videoTracks.removeEventListener(VideoTrackListEventTypes.ADDTRACK, onAddVideoTrackListener)
    player.audioTracks.removeEventListener(AudioTrackListEventTypes.ADDTRACK, onAddAudioTrackListener)
    player.videoTracks.forEach { videoTrack ->
      videoTrack.removeEventListener(VideoTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT, onActiveQualityChangedListener)
    }
    player.audioTracks.forEach { audioTrack ->
      audioTrack.removeEventListener(VideoTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT, onActiveQualityChangedListener)
    }

    theoliveEvents.removeEventListener(TheoLiveEventTypes.INTENTTOFALLBACK, onIntentToFallbackListener)

    theoliveEvents.removeEventListener(TheoLiveEventTypes.PUBLICATIONLOADSTART, onLoadChannelListener)
    theoliveEvents.removeEventListener(TheoLiveEventTypes.ENDPOINTLOADED, onLoadedChannelListener)
    theoliveEvents.removeEventListener(TheoLiveEventTypes.PUBLICATIONOFFLINE, onChannelOfflineListener)
  }

  suspend fun sendByeReport() {
    // Reporter state is read and changed on Main, the same dispatcher the interceptor uses.
    val headers = withContext(Dispatchers.Main) {
      // Closes the open state and appends QUIT. Nulling the builder means any later interceptor
      // call carries no state type and the metrics loop updates nothing.
      stateBuilder?.let { states.add(it.build()) }
      states.add(StateBuilder(StateType.QUIT, player = player).build())
      stateBuilder = null

      if (byeUrl.isNullOrEmpty()) {
        return@withContext null
      }

      val headers = mutableMapOf(CmcdHeader.SESSION.key to buildSessionHeader())
      headers.putAll(buildStatesHeader())
      headers
    } ?: return
    val request = network.createInterceptableRequest(
      method = "GET",
      url = URL(byeUrl),
      headers = headers,
    )
    // Failures are only logged, and only when the log tag is enabled; they never leave this
    // function.
    try {
      request.open()
    } catch (e: Exception) {
      if (LogManager.isTagEnabled("THEO_Live")) {
        val msg = "Error sending CMCD states for bye " + e.message
        Log.e("THEO_Live", msg)
        LogManager.dispatchLog(Log.ERROR, "THEO_Live", msg)
      }
    }
  }

  fun buildByeUrl(): String? {
    val channelUrl = channel.url
    if (!channelUrl.isNullOrEmpty()) {
      val url = URL(channelUrl.toString())
      // Replaces the last path segment with bye and keeps the query, so path /x/abc with query t=1
      // becomes /x/bye?t=1 on the same host. A path ending in a slash gets bye appended.
      val lastSegment = url.path.split("/").lastOrNull() ?: return null
      val byePath = url.path.removeSuffix(lastSegment) + "bye"
      return URL(url, byePath + (url.query?.let { "?$it" } ?: "")).toString()
    }
    return null
  }

  fun getStreamingFormat() = when (sourceType) {
    SourceType.HLS -> StreamingFormat.HLS
    else -> StreamingFormat.HESP
  }

  fun startMetricsLoop() {
    if (metricsLoopTimer == null) {
      // Runs on Main every second and does nothing while no builder is open; it stops when
      // cancelled or when the scope is cancelled.
      metricsLoopTimer = scope.launch(Dispatchers.Main) {
        while (isActive) {
          stateBuilder?.updateMeasurement()
          delay(1000)
        }
      }
    }
  }

  fun stopMetricsLoop() {
    metricsLoopTimer?.cancel()
    // Clearing the job lets a later startMetricsLoop call, for example on activity resume, launch
    // a new loop.
    metricsLoopTimer = null
  }
}
