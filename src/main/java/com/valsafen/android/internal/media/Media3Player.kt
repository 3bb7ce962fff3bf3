/*
 * Wraps a Media3 ExoPlayer as a content player that reports HTML-media-style state: current time,
 * duration, seekable, played and buffered ranges, ready state, paused and ended flags, and audio,
 * video, text and metadata track lists. Calls such as setSource, play, pause and setCurrentTime
 * drive the ExoPlayer instance. ExoPlayer callbacks come back through PlayerListener and
 * AnalyticsForwarder, which turn them into dispatched events and track-list updates. Positions are
 * shifted by windowAbsolutePositionMs, taken from the current timeline window. Track selection is
 * rebuilt from enable flags and overrides inside mutateTrackSelection, and rendering can be held
 * off until tracks arrive, with a deferred play resumed in onRenderingReady.
 */
package com.valsafen.android.internal.media

import android.content.Context
import android.util.Base64
import android.util.Log
import android.view.Surface
import androidx.media3.common.C
import androidx.media3.common.DrmInitData
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.Period
import androidx.media3.exoplayer.drm.DrmUtil
import androidx.media3.exoplayer.drm.MediaDrmCallbackException
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.util.EventLogger
import androidx.media3.extractor.metadata.emsg.EventMessage
import androidx.media3.extractor.metadata.id3.Id3Frame
import androidx.media3.extractor.text.CuesWithTiming
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.cache.CacheStorageType
import com.valsafen.android.api.error.ContentProtectionException
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.hesp.HespApi
import com.valsafen.android.api.latency.LatencyConfiguration
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.PreloadType
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.api.source.PlaybackPipeline
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.internal.abr.PlayerAbr
import com.valsafen.android.internal.abr.StoredAbr
import com.valsafen.android.internal.bandwidth.BandwidthEstimator
import com.valsafen.android.internal.bandwidth.NetworkLoadErrorPolicy
import com.valsafen.android.internal.baseplayer.BaseContentPlayer
import com.valsafen.android.internal.baseplayer.ContentPlayerType
import com.valsafen.android.internal.baseplayer.timeUpdateInterval
import com.valsafen.android.internal.cache.CacheDataSource.UpstreamDataSourceFactory
import com.valsafen.android.internal.cache.media3.CacheHolder
import com.valsafen.android.internal.cachingabr.CachingTrackSelection
import com.valsafen.android.internal.cachingabr.TrackSelectorImpl
import com.valsafen.android.internal.contentprotection.ContentProtectionInitProvider
import com.valsafen.android.internal.cue.TextTrackCueUpdater
import com.valsafen.android.internal.cue.isVisibleTextTrackKind
import com.valsafen.android.internal.cuemetadata.CueMetadataEntry
import com.valsafen.android.internal.cuemetadata.TimeCodeMetadataEntry
import com.valsafen.android.internal.download.findBySource
import com.valsafen.android.internal.drm2.OfflineDrmSessionManagerProvider
import com.valsafen.android.internal.event.DrmErrorEvent
import com.valsafen.android.internal.event.DrmSuccessEvent
import com.valsafen.android.internal.event.DurationChangeEvent
import com.valsafen.android.internal.event.EncryptedEvent
import com.valsafen.android.internal.event.EndedEventImpl
import com.valsafen.android.internal.event.ErrorEventImpl
import com.valsafen.android.internal.event.LoadStartEvent
import com.valsafen.android.internal.event.PauseEventImpl
import com.valsafen.android.internal.event.PlayEventImpl
import com.valsafen.android.internal.event.PlaybackRateChangeEvent
import com.valsafen.android.internal.event.PlayingEventImpl
import com.valsafen.android.internal.event.ProgressEventImpl
import com.valsafen.android.internal.event.ResizeEvent
import com.valsafen.android.internal.event.SeekedEvent
import com.valsafen.android.internal.event.SeekingEvent
import com.valsafen.android.internal.event.SourceChangeEvent
import com.valsafen.android.internal.event.TimeUpdateEventImpl
import com.valsafen.android.internal.event.VolumeChangeEvent
import com.valsafen.android.internal.event.WaitingEventImpl
import com.valsafen.android.internal.global.ValsaFenGlobalImpl
import com.valsafen.android.internal.hesp.stream.HespController
import com.valsafen.android.internal.hlsextractor.DateRangeExtractor
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.latency.DEFAULT_HESP_LATENCY_CONFIGURATION
import com.valsafen.android.internal.latency.LatencyManagerImpl
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.logging.SourceTypeResolver
import com.valsafen.android.internal.metadata.PeriodMetadata
import com.valsafen.android.internal.metrics.MetricsImpl
import com.valsafen.android.internal.overlay.RenderingSurfaceManager
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.ContentPlayerFactory
import com.valsafen.android.internal.renderers.CustomRenderersFactory
import com.valsafen.android.internal.timerange.TimeRange
import com.valsafen.android.internal.timerange.TimeRangeUtils
import com.valsafen.android.internal.tracks.AudioTrackImpl
import com.valsafen.android.internal.tracks.EmsgMetadataTrack
import com.valsafen.android.internal.tracks.Id3MetadataTrack
import com.valsafen.android.internal.tracks.MetadataTrack
import com.valsafen.android.internal.tracks.TextTrackWrapper
import com.valsafen.android.internal.tracks.ThumbnailTrack
import com.valsafen.android.internal.tracks.TimecodeMetadataTrack
import com.valsafen.android.internal.tracks.VideoTrackImpl
import com.valsafen.android.internal.util.ResultCallback
import com.valsafen.android.internal.util.TagEnabledListener
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.Duration.Companion.microseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Tag checked by TagListener and DebugEventLogger; the ExoPlayer event log is attached only while
 * LogManager reports this tag as enabled.
 */
private const val TAG: String  = "THEO_Media3"

/**
 * Registered in init as a metadata track type, so groups with this sample MIME type reach
 * addMetadataTrack and become the TIMECODE metadata track.
 */
private const val MIME_TYPE_APPLICATION_TIMECODE_CAPTIONS = "application/timecode"

/**
 * Property initializers run in textual order before the trailing init block. So
 * httpDataSourceFactory, bandwidthMeter, abrValue and latencyManagerValue already exist when init
 * builds the ExoPlayer from them.
 */
@OptIn(UnstableApi::class)
internal class Media3Player(
    private val context: Context,
    private val viewsHolder: RenderingSurfaceManager,
    private val config: ValsaFenConfig,
    private val network: HttpNetwork,
    private val contentProtectionIntegrationInitProvider: ContentProtectionInitProvider
) : BaseContentPlayer() {

    /**
     * Starts as a placeholder so getWindowStartTimeMs returns null until a real timeline arrives;
     * handleTimelineChanged reuses this object as the output of Timeline.getWindow.
     */
    private var window = Timeline.Window().apply { isPlaceholder = true }
    /**
     * Reused output object for getPeriodStartTime; its contents are only meaningful right after
     * that call.
     */
    private var scratchPeriod: Timeline.Period = Timeline.Period()
    /**
     * Main-thread scope for the time-update loop and the tag-listener launches; destroy cancels
     * it, which stops both.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Feeds every network request: init wires it in as the cache's upstream, applySource sets the
     * source headers as default request properties, and reset clears them.
     */
    private val httpDataSourceFactory = NetworkDataSource.NetworkDataSourceFactory(network)

    /**
     * NaN means not yet known, +Infinity means live or unset; only handleTimelineChanged and reset
     * change it.
     */
    private var durationValue: Double = Double.NaN

    override fun getDuration(): Double = durationValue

    /**
     * Snapshot of ranges played up to the last snapshot; computePlayedRanges adds the stretch from
     * lastSeekTime to now on each read.
     */
    private var playedRanges: TimeRangeUtils = TimeRangeUtils.empty()

    /**
     * Under the default NONE, applySource stops the player and disables rendering, and
     * updatePreload does not prepare.
     */
    private var preloadValue: PreloadType = PreloadType.NONE

    override fun getPreload(): PreloadType = preloadValue

    override fun setPreload(preload: PreloadType) {
        preloadValue = preload
        // May call prepare right away when the new value is AUTO or METADATA and a source is set.
        updatePreload()
    }

    /**
     * Holds at most one range, rebuilt on every non-placeholder timeline change; setCurrentTime
     * clamps seek targets to it.
     */
    private var seekableRanges = TimeRangeUtils.empty()

    /**
     * Kept apart from the ExoPlayer volume so muting can send 0 without losing the chosen level.
     */
    private var volumeValue: Double = 1.0

    override fun getVolume(): Double = volumeValue

    override fun setVolume(volume: Double) {
        volumeValue = volume
        applyVolume()
    }

    /**
     * The three maps are keyed by media TrackGroup so a group that reappears in a later Tracks
     * update gets the same wrapper back; only reset removes entries, while removeStaleTracks just
     * detaches tracks from the public lists.
     */
    private val audioTrackMap = mutableMapOf<TrackGroup, AudioTrackImpl>()
    private val videoTrackMap = mutableMapOf<TrackGroup, VideoTrackImpl>()
    private val textTrackMap = mutableMapOf<TrackGroup, TextTrackWrapper>()

    // Last format read for a period that is not yet the current one.
    private val readingVideoFormat =  mutableMapOf<MediaSource.MediaPeriodId,Format>()
    /**
     * Audio counterpart of readingVideoFormat, applied in onTracksChanged once its period becomes
     * current and pruned in handleTimelineChanged.
     */
    private val readingAudioFormat =  mutableMapOf<MediaSource.MediaPeriodId,Format>()

    /**
     * Holds at most one track per metadata type (ID3, EMSG, TIMECODE); later groups of the same
     * type update that track instead of adding another.
     */
    private val metadataTrackMap = mutableMapOf<TextTrackType, MetadataTrack<out Metadata.Entry>>()

    private val textTrackCueUpdater = TextTrackCueUpdater(this)

    /**
     * Each of these setters assigns inside mutateTrackSelection, so the new value is already
     * stored when updateTrackSelection rebuilds the parameters; inside an outer
     * mutateTrackSelection block the rebuild waits for the outermost block.
     */
    var audioEnabled = true
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }

    var videoEnabled = true
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }

    /**
     * When false, updateTrackSelection ignores every text selection flag except FORCED, so only
     * forced text tracks still count toward the default choice.
     */
    var textEnabled = true
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }

    /**
     * Holds one override per metadata media group; they are applied with addOverride, so several
     * metadata groups can be overridden at the same time.
     */
    private val metadataSelectionOverrides = mutableListOf<TrackSelectionOverride>()
    /**
     * Filled from a matching cache task in applyCacheTaskSettings and spread into the selector
     * parameters on each rebuild; empty means no language preference.
     */
    private var preferredAudioLanguages = emptyArray<String>()
    private var preferredTextLanguages = emptyArray<String>()

    /**
     * Shares the public text track list and cue updater; it only extracts from windows when the
     * typed source has isHlsDateRange set.
     */
    private val dateRangeExtractor = DateRangeExtractor(textTracks, textTrackCueUpdater)

    /**
     * NaN never equals a time, so the first dispatchTimeUpdate after a reset always fires.
     */
    private var lastTimeUpdate = Double.NaN
    /**
     * Starts true to match the initial paused state, so no pause event fires before the first
     * play.
     */
    private var lastPaused = true

    /**
     * Its strategy is read on each updateTrackSelection, and init passes it into AbrLoadControl.
     */
    private val abrValue: Abr = PlayerAbr(this, StoredAbr())
    override fun getAbr(): Abr = abrValue
    /**
     * Also installed in init as ExoPlayer's live playback speed control, which is why init sets
     * its player field.
     */
    private val latencyManagerValue: LatencyManagerImpl = LatencyManagerImpl()
    override fun getLatencyManager(): LatencyManagerImpl = latencyManagerValue
    private val hesp = HespController(this, latencyManager)
    /**
     * Passed to ExoPlayer as the bandwidth meter; applySource switches its source type and
     * dispatchWaiting resets it on stalls.
     */
    private val bandwidthMeter = BandwidthEstimator(context)

    /**
     * These four are assigned only in init, once the ExoPlayer has been built.
     */
    private val trackSelector: TrackSelectorImpl
    private val logTagWatcher: TagEnabledListener
    internal val exoplayer: ExoPlayer
    private val metricsValue: MetricsImpl
    override fun getMetrics(): MetricsImpl = metricsValue

    /**
     * Active only while ExoPlayer reports playing; it emits time updates and progress at
     * timeUpdateInterval.
     */
    private var timeUpdateJob: Job? = null

    private var sourceValue: SourceDescription? = null

    override fun getSource(): SourceDescription? = sourceValue

    /**
     * First entry of the current source, kept so handleTimelineChanged can check its
     * isHlsDateRange flag.
     */
    private var typedSource: TypedSource? = null
    /**
     * Cap applied to both audio and video maximum bitrate; null means no cap.
     */
    private var maxBitrate: Long? = null

    /**
     * Past cues are pruned only when the seekable start moves past this value.
     */
    private var lastSeekableStart = 0.0
    /**
     * Buffered end in milliseconds at the last progress event, used for the 100 ms throttle in
     * dispatchProgress.
     */
    private var lastBufferedPosition = 0L
    /**
     * In seconds; the start of the played stretch that computePlayedRanges is growing.
     */
    private var lastSeekTime = 0.0
    /**
     * Set by dispatchSeeking and cleared by flushSeek; while true, computePlayedRanges adds
     * nothing.
     */
    private var seeking = false
    /**
     * Offset added to every ExoPlayer position to give the reported time; recomputed in
     * updateWindowOffset.
     */
    private var windowAbsolutePositionMs = 0L
    /**
     * Last DRM init data dispatched, so repeated format changes with equal data send no new
     * encrypted events.
     */
    private var lastDrmInitData: DrmInitData? = null
    private var thumbnailTrack: ThumbnailTrack? = null

    private var _isMuted = false

    /**
     * Track overrides take effect only while renderingEnabled is true; setOverrideForType replaces
     * any earlier override of the same track type.
     */
    var thumbnailSelectionOverride: TrackSelectionOverride? = null
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }

    var audioSelectionOverride: TrackSelectionOverride? = null
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }

    var videoSelectionOverride: TrackSelectionOverride? = null
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }
    var textSelectionOverride: TrackSelectionOverride? = null
        set(value) {
            mutateTrackSelection {
                field = value
            }
        }

    /**
     * True after ExoPlayer paused itself at the end of a media item (pause-at-end is turned on by
     * preloadSource); isEnded counts this as ended.
     */
    private var isPausedAfterEnd = false
    /**
     * Becomes true on the first non-empty Tracks update and stays true until reset;
     * updateReadyState needs it before reporting anything beyond HAVE_NOTHING.
     */
    private var hasTracks = false
    /**
     * Ensures the cached-task initial track choice in selectInitialTracks runs at most once per
     * source.
     */
    private var initialTracksSelected = false
    /**
     * A play requested while rendering was blocked; isPaused treats it as playing, and
     * onRenderingReady turns it into exoplayer.play.
     */
    private var playWhenRendering = false
    /**
     * Set when rendering is switched on and cleared by onRenderingReady once tracks arrive; while
     * it is set, isRenderingBlocked stays true.
     */
    private var enableRenderingRequested = false
    /**
     * While false, updateTrackSelection disables every track type and drops all overrides.
     */
    private var renderingEnabled = false
    @JvmField
    internal var pendingTrackSelectionMutations = 0
    /**
     * Exposed through getError and cleared by reset; behind-live-window errors never set it
     * because they are recovered.
     */
    private var lastError: ValsaFenException? = null

    /**
     * Mute sends 0 without touching volumeValue: volume 0.6 gives 0f while muted and 0.6f again
     * after unmuting.
     */
    private fun applyVolume() {
        exoplayer.volume = (if (isMuted) 0f else volume.toFloat())
    }

    private var surfaceValue: Surface? = null

    override fun getSurface(): Surface? = surfaceValue

    override fun setSurface(surface: Surface?) {
        surfaceValue = surface
        exoplayer.setVideoSurface(surface)
    }

    override fun getVideoWidth(): Int = exoplayer.videoSize.width

    override fun getVideoHeight(): Int = exoplayer.videoSize.height

    override fun getPlaybackRate(): Double = exoplayer.playbackParameters.speed.toDouble()

    override fun setPlaybackRate(playbackRate: Double) {
        // Zero or negative rates are dropped and the current speed stays; only the speed changes,
        // the other playback parameters are kept.
        if (playbackRate > 0) {
            exoplayer.playbackParameters = exoplayer.playbackParameters.withSpeed(playbackRate.toFloat())
        }
    }

    /**
     * The first call acts like setSource. Later calls append the first typed source as an extra
     * media item with no latency configuration, and turn on pause-at-end so ExoPlayer stops at the
     * end of the current item instead of moving on; switchToPreloaded makes the move.
     */
    override fun preloadSource(source: SourceDescription, config: ValsaFenConfig) {
        if (this.source == null) {
            // If it's the first sourcePreload act as if it's a normal source setting.
            setSource(source, config, ResultCallback { })
        } else {
            val typedSource = source.sources.first()
            exoplayer.setPauseAtEndOfMediaItems(true)
            exoplayer.addMediaItem(createMediaItem(typedSource, typedSource.type ?: SourceTypeResolver.guessSourceTypeFromUrl(typedSource.src), null, source))
        }
    }

    override fun setSource(source: SourceDescription?, config: ValsaFenConfig, callback: ResultCallback<Void?>?) {
        // Stored before applySource because applyCacheTaskSettings and updatePreload read source.
        // A null source or an empty source list stops playback, and the change event and the
        // callback run in both cases.
        sourceValue = source
        val typedSource = source?.sources?.firstOrNull()
        if (source != null && typedSource != null) {
            this.typedSource = typedSource
            applySource(typedSource, source)
        } else {
            stopIfNotIdle()
        }
        dispatchEvent(SourceChangeEvent(Date(), source, PlaybackPipeline.MEDIA3))
        callback?.onResult(null)
    }

    /**
     * Seeks into the appended item and then removes item 0, so the preloaded item becomes the only
     * one; it does nothing when nothing was appended.
     */
    override fun switchToPreloaded() {
        if (exoplayer.hasNextMediaItem()) {
            isPausedAfterEnd = false
            exoplayer.seekToNextMediaItem()
            exoplayer.removeMediaItem(0)
        }
    }

    override fun isMuted(): Boolean = _isMuted

    override fun setMuted(muted: Boolean) {
        _isMuted = muted
        applyVolume()
    }

    /**
     * Example: position 5000 ms with a window offset of 120000 ms gives 125.0 seconds.
     */
    override fun getCurrentTime(): Double = (exoplayer.currentPosition + windowAbsolutePositionMs)
        .toDuration(DurationUnit.MILLISECONDS)
        .toDouble(DurationUnit.SECONDS)

    override fun setCurrentTime(currentTime: Double) {
        // The played stretch up to the old position is stored before the seek moves lastSeekTime.
        playedRanges = computePlayedRanges()

        var newPosition = currentTime
        // Infinity on a finite VOD duration means start (0). On a live or unknown duration it
        // stays infinite, maps to C.TIME_UNSET, and ExoPlayer seeks to the item's default
        // position.
        if (newPosition.isInfinite() && !duration.isInfinite() && !duration.isNaN()) {
            newPosition = 0.0
        }
        if (seekableRanges.isNotEmpty()) {
            newPosition = seekableRanges.clipToNearest(newPosition)
        }

        // The seconds are turned back into window-relative milliseconds: 125.5 s with an offset of
        // 120000 ms seeks to 5500 ms.
        val milliToSeek =
            when {
                newPosition.isInfinite() || newPosition.isNaN() ->
                    C.TIME_UNSET

                else ->
                    newPosition
                        .toDuration(DurationUnit.SECONDS)
                        .inWholeMilliseconds - windowAbsolutePositionMs
            }

        // A seek counts as a request to load: rendering is switched on and an idle player is
        // prepared before seeking.
        requestRendering()
        prepareIfIdle()
        exoplayer.seekTo(milliToSeek)
    }

    override fun setAspectRatio(aspectRatio: AspectRatio) {
    }

    /**
     * Wall-clock window start plus the ExoPlayer position; windowAbsolutePositionMs is not added
     * here. Returns null for placeholder windows or windows with no start time.
     */
    override fun getCurrentProgramDateTime(): Date? {
        val startTimeMs: Long? = getWindowStartTimeMs()
        return when (startTimeMs) {
            null -> null
            else -> Date(exoplayer.currentPosition + startTimeMs)
        }
    }

    /**
     * Example: window start 1,000,000 ms and target 1,030,000 ms seek to 30,000 ms; targets before
     * the window start are clamped to 0.
     */
    override fun setCurrentProgramDateTime(currentProgramDateTime: Date?) {
        if (currentProgramDateTime == null) {
            return
        }
        val startTimeMs = getWindowStartTimeMs() ?: return
        val positionMs = (currentProgramDateTime.time - startTimeMs).coerceAtLeast(0L)
        requestRendering()
        prepareIfIdle()
        exoplayer.seekTo(positionMs)
    }

    private fun getWindowStartTimeMs(): Long? {
        if (window.isPlaceholder) {
            return null
        }
        val startTimeMs = window.windowStartTimeMs
        return if (startTimeMs != C.TIME_UNSET) startTimeMs else null
    }

    override fun getPlayed(): TimeRanges {
        val exoPlayerIsPlaying = exoplayer.isPlaying
        return computePlayedRanges(exoPlayerIsPlaying)
    }

    /**
     * Adds [lastSeekTime, now] only while playing, not seeking, and after moving forward:
     * lastSeekTime 10 s and now 25 s adds [10, 25]. The default argument reads isPlaying, so
     * callers that run after playback stopped pass true to capture the last stretch.
     */
    private fun computePlayedRanges(exoPlayerIsPlaying: Boolean = exoplayer.isPlaying): TimeRangeUtils {
        var result = playedRanges

        if (exoPlayerIsPlaying && !seeking) {
            val time = currentTime
            if (lastSeekTime < time) {
                result = result.union(TimeRangeUtils(listOf(TimeRange(lastSeekTime, time, endInclusive = true))))
            }
        }

        return result
    }

    /**
     * Lets callers outside this class take a played-ranges snapshot with a known playing state.
     */
    fun updatePlayedRanges(exoPlayerIsPlaying: Boolean) {
        playedRanges = computePlayedRanges(exoPlayerIsPlaying)
    }

    override fun getSeekable(): TimeRanges = seekableRanges

    override fun getError(): String? = lastError?.message

    /**
     * One range from the current position to the buffered end: position 4000 ms, buffered 9000 ms
     * and offset 0 give [4.0, 9.0]. While rendering is blocked the end counts as 0, so the result
     * is empty.
     */
    override fun getBuffered(): TimeRangeUtils {
        val currentTimeMilli = exoplayer.currentPosition
        val bufferedEndMilli =
            if (isRenderingBlocked())
                0
            else
                exoplayer.bufferedPosition

        if (currentTimeMilli < bufferedEndMilli) {
            return TimeRangeUtils(listOf(TimeRange(
                (currentTimeMilli + windowAbsolutePositionMs).toDuration(DurationUnit.MILLISECONDS).toDouble(DurationUnit.SECONDS),
                (bufferedEndMilli + windowAbsolutePositionMs).toDuration(DurationUnit.MILLISECONDS).toDouble(DurationUnit.SECONDS))))
        }
        return TimeRangeUtils.empty()
    }

    override fun getHespApi(): HespApi? = hesp

    /**
     * Clears all per-source state and wrappers. The enable flags, overrides, languages, bitrate
     * cap and media item removal are grouped in one mutateTrackSelection block so the selector is
     * rebuilt once.
     */
    override fun reset(callback: ResultCallback<Void?>?) {
        sourceValue = null
        typedSource = null
        durationValue = Double.NaN
        playedRanges = TimeRangeUtils.empty()
        seeking = false
        seekableRanges = TimeRangeUtils.empty()
        window = Timeline.Window().apply { isPlaceholder = true }
        windowAbsolutePositionMs = 0L
        lastBufferedPosition = 0L
        lastSeekTime = 0.0
        lastSeekableStart = 0.0
        lastTimeUpdate = Double.NaN
        lastDrmInitData = null
        lastPaused = true
        hasTracks = false

        trackSelector.reset()

        audioTrackMap.clear()
        videoTrackMap.clear()
        textTrackMap.clear()
        readingVideoFormat.clear()
        readingAudioFormat.clear()
        metadataTrackMap.clear()
        thumbnailTrack?.destroy()
        thumbnailTrack = null
        isPausedAfterEnd = false
        initialTracksSelected = false
        lastError = null

        metrics.reset()

        dateRangeExtractor.reset()
        textTrackCueUpdater.reset()

        mutateTrackSelection {
            audioEnabled = true
            videoEnabled = true
            textEnabled = true

            audioSelectionOverride = null
            videoSelectionOverride = null
            textSelectionOverride = null
            thumbnailSelectionOverride = null

            metadataSelectionOverrides.clear()

            maxBitrate = null
            preferredAudioLanguages = arrayOf()
            preferredTextLanguages = arrayOf()

            exoplayer.clearMediaItems()
        }
        httpDataSourceFactory.setDefaultRequestProperties(emptyMap())

        // After pausing, the player stays prepared only under AUTO preload with no player error;
        // otherwise it is stopped.
        pause()
        if (preload != PreloadType.AUTO || exoplayer.playerError != null) {
            stopIfNotIdle()
        }
        super.reset(callback)
    }

    /**
     * Detaches the log tag watcher and releases ExoPlayer before cancelling the scope, which also
     * stops any running time-update loop.
     */
    override fun destroy(callback: ResultCallback<Void?>?) {
        LogManager.removeTagEnabledListener(logTagWatcher)

        metrics.destroy()
        exoplayer.release()
        latencyManager.destroy()
        hesp.destroy()
        scope.cancel()

        super.destroy(callback)
    }

    override fun isEnded(): Boolean =
        isPausedAfterEnd || exoplayer.playbackState == Player.STATE_ENDED && source != null && !isRenderingBlocked()

    /**
     * Idle and ended always count as paused; otherwise the player is playing if ExoPlayer wants to
     * play or a deferred play is waiting for rendering.
     */
    override fun isPaused(): Boolean = when (exoplayer.playbackState) {
        Player.STATE_IDLE, Player.STATE_ENDED -> true
        else -> !(exoplayer.playWhenReady || playWhenRendering)
    }

    override fun isSeeking(): Boolean = seeking

    override fun pause() {
        // Snapshots the played stretch and drops any deferred play before pausing, then
        // updatePausedState emits the pause event if the state changed.
        playedRanges = computePlayedRanges()
        playWhenRendering = false
        exoplayer.pause()
        updatePausedState()
    }

    /**
     * Makes sure rendering is on and the player is prepared, and restarts from the default
     * position when ended. If rendering is still waiting for tracks, the play is deferred through
     * playWhenRendering, and onRenderingReady resumes it.
     */
    override fun play() {
        requestRendering()
        prepareIfIdle()

        if (isEnded) {
            exoplayer.seekToDefaultPosition()
        }
        if (isRenderingBlocked()) {
            playWhenRendering = true
        } else {
            exoplayer.play()
        }
        updatePausedState()
    }

    /**
     * Builds the media item with the source type's ExoPlayer MIME type. An explicit latency
     * configuration sets target, min and max offsets (3.5 s becomes 3500 ms) and speed bounds;
     * otherwise only liveOffset sets the target offset. The source and its text tracks travel in
     * the metadata extras.
     */
    private fun createMediaItem(typedSource: TypedSource, sourceType: SourceType, latencyConfig: LatencyConfiguration?, sourceDescription: SourceDescription): MediaItem {
        val mediaItemBuilder =
            MediaItem.Builder()
                .setUri(typedSource.src)
                .setMimeType(sourceType.getAsExoMimeType())

        val liveConfigBuilder = MediaItem.LiveConfiguration.Builder()
        if (latencyConfig != null) {
            liveConfigBuilder.setTargetOffsetMs(latencyConfig.targetOffset.seconds.inWholeMilliseconds)
            liveConfigBuilder.setMinOffsetMs(latencyConfig.minimumOffset.seconds.inWholeMilliseconds)
            liveConfigBuilder.setMaxOffsetMs(latencyConfig.maximumOffset.seconds.inWholeMilliseconds)
            liveConfigBuilder.setMinPlaybackSpeed(latencyConfig.minimumPlaybackRate.toFloat())
            liveConfigBuilder.setMaxPlaybackSpeed(latencyConfig.maximumPlaybackRate.toFloat())
        } else {
            typedSource.liveOffset?.let {
                liveConfigBuilder.setTargetOffsetMs(it.toDouble().seconds.inWholeMilliseconds)
            }
        }
        mediaItemBuilder.setLiveConfiguration(liveConfigBuilder.build())

        val mediaMetadataBuilder = MediaMetadata.Builder()
        val bundle = SourceBundle(typedSource, sourceDescription.textTracks)
        mediaMetadataBuilder.setExtras(bundle.toBundle())
        mediaItemBuilder.setMediaMetadata(mediaMetadataBuilder.build())
        return mediaItemBuilder.build()
    }

    /**
     * Renderer errors become "Decode error" plus the first line of the cause message: a cause
     * "codec failed\ndetails" gives "Decode error: codec failed". Other types keep the exception
     * message.
     */
    private fun getErrorMessage(e: ExoPlaybackException): String? {
        return if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            buildString {
                append("Decode error")
                e.cause?.message?.let {
                    append(": ", it.substringBefore('\n'))
                }
            }
        } else {
            e.message
        }
    }

    /**
     * Period start relative to the window plus the window offset, giving the period start on the
     * reported time scale.
     */
    private fun Timeline.Period.toAbsoluteDuration(): Duration =
        (positionInWindowMs + windowAbsolutePositionMs).toDuration(DurationUnit.MILLISECONDS)

    /**
     * Returns null for C.INDEX_UNSET; otherwise fills scratchPeriod from the current timeline.
     */
    private fun getPeriodStartTime(periodIndex: Int): Duration? {
        if (periodIndex == C.INDEX_UNSET)
            return null
        exoplayer.currentTimeline.getPeriod(periodIndex, scratchPeriod)
        return scratchPeriod.toAbsoluteDuration()
    }

    private fun getPeriodStartTimeForUid(periodUid: Any): Duration? = getPeriodStartTime(exoplayer.currentTimeline.getIndexOfPeriod(periodUid))

    /**
     * Equal data seen last time, empty data or data with no scheme type are skipped. Otherwise one
     * encrypted event is sent per scheme entry that carries bytes, Base64 encoded with no line
     * wrapping. The dedupe value is stored only after the scheme check passes.
     */
    private fun dispatchDrmInit(drmInitData: DrmInitData) {
        if (drmInitData == lastDrmInitData) {
            return
        }
        val count = drmInitData.schemeDataCount
        if (count == 0) {
            return
        }
        val scheme = drmInitData.schemeType ?: return
        lastDrmInitData = drmInitData
        for (i in 0 until count) {
            val initData = drmInitData[i].data ?: continue
            val initDataBase64 = Base64.encodeToString(initData, Base64.NO_WRAP)
            dispatchEvent(EncryptedEvent(PlayerEventTypes.ENCRYPTED, Date(), currentTime, scheme, initDataBase64))
        }
    }

    private fun dispatchDrmSuccess() {
        dispatchEvent(DrmSuccessEvent(
            PlayerEventTypes.CONTENTPROTECTIONSUCCESS, Date(), ""))
    }

    /**
     * Metadata with no presentation time is dropped. Otherwise entries are timed at presentation
     * time plus the start of the period named by a PeriodMetadata entry, or zero if there is none:
     * 2,000,000 µs in a period starting at 60 s gives 62 s.
     */
    private fun dispatchMetadata(metadata: Metadata) {
        if (metadata.presentationTimeUs == C.TIME_UNSET) {
            return
        }
        val periodMetadata: PeriodMetadata? = metadata.getEntries().find { it is PeriodMetadata } as PeriodMetadata?
        val periodStartTime = if (periodMetadata != null) {
            getPeriodStartTimeForUid(periodMetadata.periodUid) ?: Duration.ZERO
        } else {
            Duration.ZERO
        }
        val dispatchTime = metadata.presentationTimeUs.microseconds + periodStartTime
        for (entry in metadata.getEntries()) {
            // Cue entries go to the text track whose format matches. Timecode entries receive the
            // raw presentation time without the period start. Entries with no matching track, or
            // of other types, are ignored.
            when (entry) {
                is CueMetadataEntry -> {
                    val textTrack = textTrackMap.values.find { it.format == entry.format }
                    textTrack?.onCues(entry.cue, dispatchTime)
                }
                is Id3Frame -> {
                    (metadataTrackMap[TextTrackType.ID3] as Id3MetadataTrack?)?.onMetadata(entry, dispatchTime)
                }
                is EventMessage -> {
                    (metadataTrackMap[TextTrackType.EMSG] as EmsgMetadataTrack?)?.onMetadata(entry, dispatchTime)
                }
                is TimeCodeMetadataEntry -> {
                    (metadataTrackMap[TextTrackType.TIMECODE] as TimecodeMetadataTrack?)?.onMetadata(entry, metadata.presentationTimeUs.microseconds)
                }
            }
        }
    }

    /**
     * Falling behind the live window is recovered without an error event: played ranges are
     * snapshotted, the player jumps to the default position and prepares again.
     */
    private fun handlePlayerError(e: PlaybackException) {
        when (e.errorCode) {
            PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> {
                playedRanges = computePlayedRanges() // Force a snapshot of played ranges.
                exoplayer.seekToDefaultPosition()
                exoplayer.prepare()
                return
            }
        }
        // The message comes from the first one available: the renderer-specific text, the
        // exception message, then "Unknown error".
        val errorMessage = when (e) {
            is ExoPlaybackException -> getErrorMessage(e)
            else -> null
        } ?: e.message ?: "Unknown error"

        val playerError = ValsaFenException(ErrorCodeMapper.toErrorCode(e.errorCode), errorMessage, e)
        lastError = playerError
        dispatchEvent(ErrorEventImpl(Date(), playerError))
    }

    /**
     * Clears the pending request as well, so onRenderingReady ignores the next tracks change.
     */
    private fun disableRendering() {
        enableRenderingRequested = false
        setRenderingEnabled(false)
    }

    /**
     * Uses the first selected video group in the current tracks; with no selected group the format
     * is dropped.
     */
    private fun updateVideoQuality(format: Format) {
        val videoGroup = exoplayer.currentTracks.groups.firstOrNull { it.type == C.TRACK_TYPE_VIDEO && it.isSelected }?.mediaTrackGroup ?: return
        videoTrackMap[videoGroup]?.updateActiveQuality(format)
    }

    private fun updateAudioQuality(format: Format) {
        val audioGroup = exoplayer.currentTracks.groups.firstOrNull { it.type == C.TRACK_TYPE_AUDIO && it.isSelected }?.mediaTrackGroup ?: return
        audioTrackMap[audioGroup]?.updateActiveQuality(format)
    }

    /**
     * Routed through mutateTrackSelection so that turning rendering on or off rebuilds the
     * selector parameters.
     */
    private fun setRenderingEnabled(enabled: Boolean) {
        mutateTrackSelection { renderingEnabled = enabled }
    }

    /**
     * Does nothing if rendering is already on. Otherwise it marks a pending request, which keeps
     * isRenderingBlocked true until onRenderingReady sees the next tracks change.
     */
    private fun requestRendering() {
        if (renderingEnabled) {
            return
        }
        enableRenderingRequested = true
        setRenderingEnabled(true)
    }

    fun requestRenderingAndPrepare() {
        requestRendering()
        prepareIfIdle()
    }

    /**
     * Called from onTracksChanged. It acts only when a request is pending and rendering is on.
     * After the flag is cleared the check must hold, and the ready, progress and ended handling
     * held back while blocked is rerun before any deferred play starts.
     */
    private fun onRenderingReady() {
        if (!enableRenderingRequested) {
            return
        }
        if (!renderingEnabled) {
            return
        }
        enableRenderingRequested = false
        check(!isRenderingBlocked())

        handlePlaybackState()

        if (playWhenRendering) {
            playWhenRendering = false
            exoplayer.play()
        }
    }

    /**
     * Empty timelines, an unset item index and placeholder windows are ignored, so the previous
     * offsets and ranges stay in place.
     */
    private fun handleTimelineChanged(timeline: Timeline) {
        if (timeline.windowCount == 0) {
            return
        }

        val windowIndex = exoplayer.currentMediaItemIndex
        if (windowIndex == C.INDEX_UNSET) {
            return
        }
        timeline.getWindow(windowIndex, window)
        if (window.isPlaceholder) {
            return
        }
        updateWindowOffset(window)

        if (typedSource?.isHlsDateRange == true) {
            dateRangeExtractor.extract(window, windowAbsolutePositionMs)
        }

        val seekableStart = windowAbsolutePositionMs.toDuration(DurationUnit.MILLISECONDS).toDouble(DurationUnit.SECONDS)
        // Seekable end: an unknown duration gives a zero-length range, live uses the default
        // position and VOD the full duration. VOD with offset 0 and 600000 ms gives [0, 600]; live
        // with offset 3,600,000 ms and default position 30,000 ms gives [3600, 3630].
        val durationMs = when {
            window.durationUs == C.TIME_UNSET ->
                0

            window.isLive() ->
                window.defaultPositionMs

            else ->
                window.durationMs
        }
        val seekableEnd = (windowAbsolutePositionMs + durationMs).toDuration(DurationUnit.MILLISECONDS).toDouble(DurationUnit.SECONDS)

        seekableRanges = TimeRangeUtils(listOf(TimeRange(seekableStart, seekableEnd, endInclusive = true)))

        thumbnailTrack?.handleTimeLineUpdate(window)

        // Pruning runs only when the start moves forward, so a live window that slides from 3600 s
        // to 3610 s drops cues before 3610 s from every text, metadata, date-range and thumbnail
        // track.
        if (seekableStart > lastSeekableStart) {
            // Discard any past cues when the seekable start value is increasing.
            for (entry in textTrackMap) {
                entry.value.track.removeCuesBefore(seekableStart)
            }
            for (entry in metadataTrackMap) {
                entry.value.track.removeCuesBefore(seekableStart)
            }
            dateRangeExtractor.track?.removeCuesBefore(seekableStart)

            thumbnailTrack?.removeCuesBefore(seekableStart)
        }
        lastSeekableStart = seekableStart

        // Live or unset durations report +Infinity; 600,000,000 µs gives 600.0 s. A change also
        // updates ready state and preload, since both depend on the duration.
        val durationUs = window.durationUs
        val duration =
            if (window.isLive() || durationUs == C.TIME_UNSET) {
                Double.POSITIVE_INFINITY
            } else {
                durationUs.microseconds.toDouble(DurationUnit.SECONDS)
            }

        if (duration.isNaN() || duration == this.duration) {
            // Do nothing.
        } else {
            durationValue = duration
            dispatchEvent(DurationChangeEvent(PlayerEventTypes.DURATIONCHANGE, Date(), duration))
            updateReadyState()
            updatePreload()
        }
        // Drop pending formats of periods that are no longer in the timeline.
        readingVideoFormat.entries.removeAll { timeline.getIndexOfPeriod(it.key.periodUid) == C.INDEX_UNSET }
        readingAudioFormat.entries.removeAll { timeline.getIndexOfPeriod(it.key.periodUid) == C.INDEX_UNSET }
    }

    /**
     * Position of the window in its first period, with C.TIME_UNSET read as 0, plus the first DASH
     * period's start: 5000 ms into a period starting at 100000 ms gives 105000 ms.
     */
    private fun updateWindowOffset(window: Timeline.Window) {
        check(!window.isPlaceholder)
        var absolutePositionMs = window.positionInFirstPeriodMs

        if (absolutePositionMs == C.TIME_UNSET) {
            absolutePositionMs = 0
        }

        val manifest = window.manifest

        if (manifest is DashManifest && manifest.periodCount > 0) {
            val firstPeriod: Period = manifest.getPeriod(0)
            absolutePositionMs += firstPeriod.startMs
        }
        windowAbsolutePositionMs = absolutePositionMs
    }

    /**
     * Reuses the wrapper for a known group and puts it back on the public list only if a
     * stale-track pass removed it, marking it available again; the group is always refreshed so
     * selection state stays current.
     */
    private fun addAudioTrack(group: Tracks.Group) {
        val mediaTrackGroup = group.mediaTrackGroup
        val impl = audioTrackMap.getOrPut(mediaTrackGroup) {
            AudioTrackImpl(this, group)
        }
        if (!audioTracks.containsTrack(impl.track)) {
            audioTracks.addTrack(impl.track)
            impl.available = true
        }
        impl.trackGroup = group
    }

    private fun addVideoTrack(group: Tracks.Group) {
        val mediaTrackGroup = group.mediaTrackGroup
        val impl = videoTrackMap.getOrPut(mediaTrackGroup) {
            VideoTrackImpl(this, group)
        }
        if (!videoTracks.containsTrack(impl.track)) {
            videoTracks.addTrack(impl.track)
            impl.available = true
        }
        impl.trackGroup = group
    }

    /**
     * Same reuse as for audio, but text tracks have no available flag and are also registered with
     * the cue updater.
     */
    private fun addTextTrack(group: Tracks.Group) {
        val mediaTrackGroup = group.mediaTrackGroup
        val impl = textTrackMap.getOrPut(mediaTrackGroup) {
            TextTrackWrapper(this, group)
        }
        if (!textTracks.containsTrack(impl.track)) {
            textTracks.addTrack(impl.track)
            textTrackCueUpdater.addTrack(impl.track)
        }
        impl.trackGroup = group
    }

    /**
     * The type comes from the first format's sample MIME type, and unknown types are ignored. The
     * track for a type is created and listed on first sight only; later groups just update its
     * group.
     */
    private fun addMetadataTrack(group: Tracks.Group) {
        val mimeType = group.getTrackFormat(0).sampleMimeType ?: return
        val metadataTrackType = when (mimeType) {
            MimeTypes.APPLICATION_EMSG -> TextTrackType.EMSG
            MimeTypes.APPLICATION_ID3 -> TextTrackType.ID3
            MIME_TYPE_APPLICATION_TIMECODE_CAPTIONS -> TextTrackType.TIMECODE
            else -> return
        }
        val impl: MetadataTrack<out Metadata.Entry> = metadataTrackMap[metadataTrackType]
            ?: when (metadataTrackType) {
                TextTrackType.ID3 -> Id3MetadataTrack(this, group)
                TextTrackType.EMSG -> EmsgMetadataTrack(this, group)
                TextTrackType.TIMECODE -> TimecodeMetadataTrack(this, group)
                else -> return
            }.also {
                textTracks.addTrack(it.track)
                textTrackCueUpdater.addTrack(it.track)
                metadataTrackMap[metadataTrackType] = it
            }
        impl.updateTrackGroup(group)
    }

    /**
     * One thumbnail track serves all image groups; it is re-added to the list if it is missing,
     * and refreshed with the current window.
     */
    private fun addThumbnailTrack(group: Tracks.Group) {
        val impl = thumbnailTrack ?: ThumbnailTrack(this, group).also { thumbnailTrack = it }
        if (!textTracks.containsTrack(impl.track)) {
            textTracks.addTrack(impl.track)
            textTrackCueUpdater.addTrack(impl.track)
        }
        impl.handleTimeLineUpdate(window)
    }

    /**
     * Groups of other types are ignored; any non-empty update marks tracks as known and rechecks
     * the ready state.
     */
    private fun updateTracks(tracks: Tracks) {
        for (group in tracks.groups) {
            when (group.type) {
                C.TRACK_TYPE_AUDIO -> addAudioTrack(group)
                C.TRACK_TYPE_VIDEO -> addVideoTrack(group)
                C.TRACK_TYPE_TEXT -> addTextTrack(group)
                C.TRACK_TYPE_IMAGE -> addThumbnailTrack(group)
                C.TRACK_TYPE_METADATA -> addMetadataTrack(group)
            }
        }

        if (!tracks.isEmpty) {
            hasTracks = true
            updateReadyState()
        }
    }

    /**
     * Runs on each playback state change and after rendering becomes ready. An ended state pauses
     * first, so the pause event comes before the ended event.
     */
    private fun handlePlaybackState() {
        updateReadyState()
        dispatchProgress()
        if (isEnded) {
            pause()
            dispatchEvent(EndedEventImpl(Date(), currentTime))
        }
    }

    /**
     * Idle, or missing duration or tracks, gives HAVE_NOTHING; buffering gives HAVE_METADATA;
     * ready or ended gives HAVE_FUTURE_DATA unless rendering is blocked. Reaching HAVE_FUTURE_DATA
     * completes a pending seek.
     */
    private fun updateReadyState() {
        val readyState = when (exoplayer.playbackState) {
            Player.STATE_IDLE -> ReadyState.HAVE_NOTHING
            else -> {
                if (!hasDurationAndTracks()) {
                    ReadyState.HAVE_NOTHING
                } else {
                    when (exoplayer.playbackState) {
                        Player.STATE_BUFFERING -> ReadyState.HAVE_METADATA
                        Player.STATE_READY, Player.STATE_ENDED -> {
                            if (isRenderingBlocked()) ReadyState.HAVE_METADATA else ReadyState.HAVE_FUTURE_DATA
                        }
                        else -> ReadyState.HAVE_NOTHING
                    }
                }
            }
        }
        updateReadyState(readyState)
        if (readyState >= ReadyState.HAVE_FUTURE_DATA) {
            flushSeek()
        }
    }

    /**
     * Every override must target a metadata group or require throws. An existing override for the
     * same group is replaced, an equal one stays, and the selector is rebuilt once after the loop.
     */
    fun updateMetadataTrackSelections(metadataOverrides: List<TrackSelectionOverride>) {
        mutateTrackSelection {
            for (selectionOverride in metadataOverrides) {
                require(selectionOverride.mediaTrackGroup.type == C.TRACK_TYPE_METADATA)
                val existing = metadataSelectionOverrides.find { it.mediaTrackGroup == selectionOverride.mediaTrackGroup }
                if (existing != selectionOverride) {
                    if (existing != null) {
                        metadataSelectionOverrides.remove(existing)
                    }
                    metadataSelectionOverrides.add(selectionOverride)
                }
            }
        }
    }

    /**
     * Starts from the current parameters and clears every override of the five types, so an
     * override field set to null removes what was applied before. Rendering off disables every
     * type; text is otherwise controlled through ignored selection flags rather than disabling.
     */
    internal fun updateTrackSelection() {
        if (pendingTrackSelectionMutations > 0) {
            // Prevent redundant updates.
            return
        }
        val parametersBuilder = TrackSelectorImpl.Parameters.Builder(exoplayer.trackSelectionParameters)
        parametersBuilder
            .setTunnelingEnabled(config.isTunnelingEnabled)
            .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
            .clearOverridesOfType(C.TRACK_TYPE_VIDEO)
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .clearOverridesOfType(C.TRACK_TYPE_METADATA)
            .clearOverridesOfType(C.TRACK_TYPE_IMAGE)
            .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, !renderingEnabled || !audioEnabled)
            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, !renderingEnabled || !videoEnabled)
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !renderingEnabled)
            .setTrackTypeDisabled(C.TRACK_TYPE_METADATA, !renderingEnabled)
            .setTrackTypeDisabled(C.TRACK_TYPE_IMAGE, !renderingEnabled)
            .setIgnoredTextSelectionFlags(if (textEnabled) 0 else C.SELECTION_FLAG_FORCED.inv())

        // One cap limits audio and video alike; the Long is narrowed to Int for the selector API.
        maxBitrate?.let {
            val bitrate = it.toInt()
            parametersBuilder.apply {
                setMaxAudioBitrate(bitrate)
                setMaxVideoBitrate(bitrate)
            }
        }

        // Overrides apply only while rendering is on, so a blocked player keeps them stored but
        // unused.
        if (renderingEnabled) {
            audioSelectionOverride?.let {
                parametersBuilder.setOverrideForType(it)
            }
            videoSelectionOverride?.let {
                parametersBuilder.setOverrideForType(it)
            }
            textSelectionOverride?.let {
                parametersBuilder.setOverrideForType(it)
            }
            metadataSelectionOverrides.forEach {
                parametersBuilder.addOverride(it)
            }
            thumbnailSelectionOverride?.let {
                parametersBuilder.setOverrideForType(it)
            }
        }
        parametersBuilder.setPreferredAudioLanguages(*preferredAudioLanguages)
        parametersBuilder.setPreferredTextLanguages(*preferredTextLanguages)
        parametersBuilder.setAbrStrategy(abr.abrStrategy)
        exoplayer.trackSelectionParameters = parametersBuilder.build()

    }

    private fun hasDurationAndTracks(): Boolean {
        return !duration.isNaN() && hasTracks
    }

    /**
     * Blocked while rendering is off, and also while it is on but onRenderingReady has not yet
     * seen tracks.
     */
    private fun isRenderingBlocked(): Boolean {
        return !renderingEnabled || enableRenderingRequested
    }

    /**
     * Starting to play launches the periodic time and progress loop, completes any pending seek
     * and emits playing. Stopping snapshots with true because isPlaying is already false, cancels
     * the loop and emits waiting if the player is stalled.
     */
    private fun handlePlayingChanged(playing: Boolean) {
        if (playing) {
            timeUpdateJob = scope.launch {
                while (isActive) {
                    dispatchTimeUpdate()
                    dispatchProgress()
                    delay(timeUpdateInterval)
                }
            }
            flushSeek()
            dispatchEvent(PlayingEventImpl(Date(), currentTime))
        } else {
            playedRanges = computePlayedRanges(true)
            timeUpdateJob?.cancel()
            dispatchWaiting()
        }
    }

    /**
     * A stall also resets the bandwidth estimator.
     */
    private fun dispatchWaiting() {
        if (isStalled()) {
            bandwidthMeter.reset()
            dispatchEvent(WaitingEventImpl(Date(), currentTime))
        }
    }

    /**
     * Stalled means playback is wanted, not ended, with no error, yet ExoPlayer is not playing,
     * for example while it is buffering after play.
     */
    private fun isStalled(): Boolean {
        if (isPaused || isEnded) {
            return false
        }
        if (exoplayer.playerError != null) {
            return false
        }
        return !exoplayer.isPlaying
    }

    /**
     * Finishing a seek starts a new played stretch at the landed time, then emits seeked followed
     * by a time update.
     */
    private fun flushSeek() {
        if (!seeking) {
            return;
        }
        val time = currentTime;
        seeking = false
        lastSeekTime = time;
        dispatchEvent(SeekedEvent(Date(), time));
        dispatchTimeUpdate();
    }

    /**
     * A repeated seek to the same time while already seeking is ignored; the played ranges are
     * snapshotted before lastSeekTime moves.
     */
    private fun dispatchSeeking() {
        val time = currentTime
        if (seeking && lastSeekTime == time) {
            return
        }
        playedRanges = computePlayedRanges()
        seeking = true
        lastSeekTime = time
        dispatchEvent(SeekingEvent(Date(), time))
    }

    /**
     * Skips the event when the time has not changed since the last one.
     */
    private fun dispatchTimeUpdate() {
        val time = currentTime
        if (lastTimeUpdate == time) {
            return
        }
        lastTimeUpdate = time;
        dispatchEvent(TimeUpdateEventImpl(Date(), time, currentProgramDateTime));
    }

    /**
     * Events fire only on transitions; switching to playing also checks for an immediate stall.
     */
    private fun updatePausedState() {
        val paused = isPaused
        if (lastPaused == paused) {
            return;
        }
        lastPaused = paused;
        if (paused) {
            dispatchEvent(PauseEventImpl(Date(), currentTime));
        } else {
            dispatchEvent(PlayEventImpl(Date(), currentTime));
            dispatchWaiting();
        }
    }

    /**
     * Prepares only with a source and an idle player, and emits a load-start event for each
     * prepare.
     */
    private fun prepareIfIdle() {
        if (source != null && exoplayer.playbackState == Player.STATE_IDLE) {
            exoplayer.prepare()
            dispatchEvent(LoadStartEvent(PlayerEventTypes.LOADSTART, Date()))
        }
    }

    /**
     * Throttled to changes over 100 ms: a last value of 5000 and a new one of 5080 emit nothing,
     * while 5150 emits. While rendering is blocked the end counts as 0.
     */
    private fun dispatchProgress() {
        val bufferedEnd = if (isRenderingBlocked()) 0L else exoplayer.bufferedPosition
        if (abs(lastBufferedPosition - bufferedEnd) > 100) {
            lastBufferedPosition = bufferedEnd
            dispatchEvent(ProgressEventImpl(PlayerEventTypes.PROGRESS, Date(), currentTime));
        }
    }

    /**
     * A player error leaves ExoPlayer idle, so the error check lets stop run in that state too.
     */
    private fun stopIfNotIdle() {
        if (exoplayer.playbackState != Player.STATE_IDLE || exoplayer.playerError != null) {
            exoplayer.stop()
        }
    }

    /**
     * Called from setPreload, applySource and duration changes. AUTO prepares. METADATA prepares,
     * and once the duration is finite also switches rendering on. A VOD source under METADATA
     * first only prepares, then is rendered once the timeline reports its duration. NONE does
     * nothing.
     */
    internal fun updatePreload() {
        if (null == source) {
            return
        }
        when (preload) {
            PreloadType.AUTO -> prepareIfIdle()
            PreloadType.METADATA -> {
                if (duration.isInfinite() || duration.isNaN()) {
                    prepareIfIdle()
                } else {
                    requestRendering()
                    prepareIfIdle()
                }
            }
            else -> {}
        }
    }

    /**
     * Runs once per source and only for a LEGACY cache task matching the first source URL. It
     * enables the first video track and picks audio by the task's preferred languages in order,
     * else the first audio track. Text is chosen the same way among visible kinds and set to
     * SHOWING: preferences fr, en over tracks en, de give en.
     */
    private fun selectInitialTracks() {
        val url = source?.sources?.firstOrNull()?.src ?: return
        if (initialTracksSelected) {
            return
        }
        initialTracksSelected = true

        ValsaFenGlobal.getSharedInstance(context).cache.let {
            val task = it.tasks.findBySource(url)
            if (task != null && task.parameters.storageType == CacheStorageType.LEGACY) {

                videoTracks.firstOrNull()?.setEnabled(true)

                (task.parameters.preferredTrackSelection).let {
                    (it.audioTrackSelection.firstNotNullOfOrNull { language -> audioTracks.firstOrNull { it.language == language } }
                        ?: audioTracks.firstOrNull())?.setEnabled(true)
                    val visibleTextTracks = textTracks.filter {
                        isVisibleTextTrackKind(it.kind)
                    }

                    (it.textTrackSelection.firstNotNullOfOrNull { language -> visibleTextTracks.firstOrNull { it.language == language } }
                        ?: visibleTextTracks.firstOrNull())?.let {
                        it.mode = TextTrackMode.SHOWING
                    }

                }
            }
        }

    }

    /**
     * Tracks whose group is missing from the new Tracks are taken off the public lists but kept in
     * the maps, so the add methods can restore them; tracks already off the lists are skipped.
     */
    private fun removeStaleTracks(tracks: Tracks) {
        mutateTrackSelection {
            for ((key, value) in audioTrackMap) {
                if (!audioTracks.containsTrack(value.track)) {
                    continue
                }
                if (tracks.groups.any { it.mediaTrackGroup == key }) {
                    continue
                }
                audioTracks.removeTrack(value.track)
                value.available = false
            }
            for ((key, value) in videoTrackMap) {
                if (!videoTracks.containsTrack(value.track)) {
                    continue
                }
                if (tracks.groups.any { it.mediaTrackGroup == key }) {
                    continue
                }
                videoTracks.removeTrack(value.track)
                value.available = false
            }
            for ((key, value) in textTrackMap) {
                if (!textTracks.containsTrack(value.track)) {
                    continue
                }
                if (tracks.groups.any { it.mediaTrackGroup == key }) {
                    continue
                }
                textTracks.removeTrack(value.track)
                textTrackCueUpdater.removeTrack(value.track)
            }
        }

    }

    /**
     * Only a showing CEA-608 text track receives these cues. Its cues are all cleared and the
     * current group is added with unset duration, timed at presentation time plus the current
     * period start, so an empty group only clears.
     */
    private fun handleCues(cues: CueGroup) {
        val cea608TextTrack = textTrackMap.values.find { it.track.mode == TextTrackMode.SHOWING && it.track.type == TextTrackType.CEA608 } ?: return
        cea608TextTrack.track.removeAllCues()
        val periodStartTime = getPeriodStartTime(exoplayer.currentPeriodIndex) ?: Duration.ZERO
        val dispatchTime = cues.presentationTimeUs.microseconds + periodStartTime
        val dispatchedCues = CuesWithTiming(cues.cues, cues.presentationTimeUs, C.TIME_UNSET)
        cea608TextTrack.onCues(dispatchedCues, dispatchTime)

        if(dispatchedCues.cues.isNotEmpty()) {
            textTrackCueUpdater.timeMarchesOn()
        }
    }

    /**
     * The source type falls back to a guess from the URL, and HESP gets a default latency
     * configuration. Cache task settings run after the source's ABR cap, so a matching task's
     * bandwidth replaces it. Headers are set before the media item so the first requests carry
     * them.
     */
    private fun applySource(typedSource: TypedSource, sourceDescription: SourceDescription) {
        val sourceType = typedSource.type ?: SourceTypeResolver.guessSourceTypeFromUrl(typedSource.src)
        val latencyConfig: LatencyConfiguration? = typedSource.latencyConfiguration ?: when (sourceType) {
            SourceType.HESP -> DEFAULT_HESP_LATENCY_CONFIGURATION
            else -> null
        }
        val mediaItem = createMediaItem(typedSource, sourceType, latencyConfig, sourceDescription)

        sourceDescription.abr?.maxBitrate?.let {
            maxBitrate = it.toInt().toLong()
        }

        applyCacheTaskSettings()
        latencyManager.setLatencyConfiguration(sourceType, latencyConfig)
        bandwidthMeter.switchSourceType(sourceType)

        httpDataSourceFactory.setDefaultRequestProperties(typedSource.headers ?: emptyMap())
        // Outside AUTO the player is stopped and rendering disabled, so only metadata loads until
        // something requests rendering.
        if (this.preload != PreloadType.AUTO) {
            stopIfNotIdle()
            disableRendering()
        }
        exoplayer.setMediaItem(mediaItem)
        updatePreload()
    }

    /**
     * Nested calls only move the counter, and the finally block runs even if the block throws.
     * Example: reset's block calls the override setters, whose inner rebuilds see a count of at
     * least 1 and return; the outer decrement to 0 performs the single rebuild.
     */
    internal inline fun mutateTrackSelection(block: () -> Unit) {
        try {
            pendingTrackSelectionMutations++
            block()
        } finally {
            pendingTrackSelectionMutations--
            updateTrackSelection()
        }
    }

    /**
     * Looks up a cache task for the first source URL. Its bandwidth becomes the bitrate cap unless
     * it is negative or Long.MAX_VALUE, which both mean no cap, and its preferred languages
     * replace the current ones.
     */
    private fun applyCacheTaskSettings() {

        val url = source?.sources?.firstOrNull()?.src ?: return
        ValsaFenGlobal.getSharedInstance(context).cache.let {
            val task = it.tasks.findBySource(url)
            if (task != null) {
                mutateTrackSelection {
                    maxBitrate = task.parameters.bandwidth!!.takeIf { it in 0L..<Long.MAX_VALUE }
                    (task.parameters.preferredTrackSelection).let {
                        preferredAudioLanguages = it.audioTrackSelection
                        preferredTextLanguages = it.textTrackSelection
                    }
                }
            }
        }
    }

    /**
     * Forwards ExoPlayer analytics callbacks into this player's quality, DRM and track handling.
     */
    inner class AnalyticsForwarder : AnalyticsListener {

        /**
         * A format for the playing period updates the active audio quality now. A format for a
         * period still being read is stored and applied in onTracksChanged when that period
         * becomes current. Either way, DRM init data is dispatched.
         */
        override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, evaluation: DecoderReuseEvaluation?) {
            if (eventTime.mediaPeriodId == eventTime.currentMediaPeriodId) {
                updateAudioQuality(format)
                readingAudioFormat.remove(eventTime.mediaPeriodId)
            } else {
                eventTime.mediaPeriodId?.let { readingAudioFormat.put(it,format) }
            }

            format.drmInitData?.let {
                dispatchDrmInit(it)
            }
        }

        override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, evaluation: DecoderReuseEvaluation?) {
            if (eventTime.mediaPeriodId == eventTime.currentMediaPeriodId) {
                updateVideoQuality(format)
                readingVideoFormat.remove(eventTime.mediaPeriodId)
            } else {
                eventTime.mediaPeriodId?.let { readingVideoFormat.put(it,format) }
            }

            format.drmInitData?.let {
                dispatchDrmInit(it)

            }

        }

        /**
         * Order matters: tracks are added before stale ones are detached, the initial selection
         * needs the filled lists, and rendering readiness is checked before pending formats for
         * the now-current period are applied.
         */
        override fun onTracksChanged(eventTime: AnalyticsListener.EventTime, tracks: Tracks) {
            updateTracks(tracks)
            removeStaleTracks(tracks)
            selectInitialTracks()
            onRenderingReady()
            readingVideoFormat.remove(eventTime.currentMediaPeriodId)?.also { updateVideoQuality(it) }
            readingAudioFormat.remove(eventTime.currentMediaPeriodId)?.also { updateAudioQuality(it) }
        }

        override fun onDrmKeysLoaded(eventTime: AnalyticsListener.EventTime) {
            dispatchDrmSuccess()
        }

        override fun onDrmKeysRestored(eventTime: AnalyticsListener.EventTime) {
            dispatchDrmSuccess()
        }

        override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime, state: Int) {
            // 4 == DrmSession.STATE_OPENED_WITH_KEYS
            if (state == 4) {
                dispatchDrmSuccess()
            }
        }

        /**
         * A callback exception counts as a license acquisition failure and anything else as a
         * MediaDrm failure. The mapped code is dispatched as a content protection error, which
         * leaves lastError untouched.
         */
        override fun onDrmSessionManagerError(eventTime: AnalyticsListener.EventTime, error: Exception) {
            val origin = if (error is MediaDrmCallbackException) DrmUtil.ERROR_SOURCE_LICENSE_ACQUISITION else DrmUtil.ERROR_SOURCE_EXO_MEDIA_DRM
            val errorCode = DrmUtil.getErrorCodeForMediaDrmException(error, origin)

            dispatchProtectionError(ErrorCodeMapper.toErrorCode(errorCode), error)
        }


    }

    /**
     * Wraps a DRM failure into a content protection event; player errors go through
     * handlePlayerError instead.
     */
    private fun dispatchProtectionError(
        code: ErrorCode,
        error: Exception
    ) {
        // An exception without a message is described by its string form instead.
        val contentProtectionException =
            ContentProtectionException(
                code,
                error.message ?: error.toString(),
                error
            )
        dispatchEvent(
            DrmErrorEvent(
                PlayerEventTypes.CONTENTPROTECTIONERROR,
                Date(),
                contentProtectionException
            )
        )

    }

    /**
     * Attaches or detaches the debug logger on the main scope when this class's log tag is
     * switched on or off.
     */
    inner class TagListener(internal val listener: DebugEventLogger) : TagEnabledListener {

        override fun onTagEnabled(tag: String) {
            if (tag != TAG) {
                return
            }
            scope.launch {
                exoplayer.addAnalyticsListener(this@TagListener.listener)
            }
        }

        override fun onTagDisabled(tag: String) {
            if (tag != TAG) {
                return
            }
            scope.launch {
                exoplayer.removeAnalyticsListener(this@TagListener.listener)
            }
        }
    }

    /**
     * Maps ExoPlayer player callbacks onto this class's state updates and events.
     */
    inner class PlayerListener : Player.Listener {
        override fun onCues(cueGroup: CueGroup) {
            handleCues(cueGroup)
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
            dispatchProgress()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            handlePlayingChanged(isPlaying)
        }

        override fun onMetadata(metadata: Metadata) {
            dispatchMetadata(metadata)
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // Callbacks without a source are ignored. A pause at the end of a media item marks the
            // item as ended and emits ended here, since ExoPlayer does not reach STATE_ENDED in
            // that case; any other reason clears the flag.
            if (source == null) {
                return
            }
            isPausedAfterEnd = (Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM == reason)
            if (isPausedAfterEnd) {
                dispatchEvent(EndedEventImpl(Date(), currentTime))
            }
            updatePausedState()
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            // Reports the rate read back from the player rather than the callback argument.
            dispatchEvent(PlaybackRateChangeEvent(Date(), currentTime, playbackRate))
        }

        override fun onPlaybackStateChanged(state: Int) {
            handlePlaybackState()
        }

        override fun onPlayerError(error: PlaybackException) {
            handlePlayerError(error)
        }

        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            // Only seek-caused discontinuities start a seek; flushSeek finishes it once playback
            // resumes or the ready state reaches HAVE_FUTURE_DATA.
            if (Player.DISCONTINUITY_REASON_SEEK == reason || Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT == reason) {
                dispatchSeeking()
            }
        }

        override fun onRenderedFirstFrame() {
            // The first rendered frame removes the shutter covering the surface.
            viewsHolder.removeShutter()
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            handleTimelineChanged(timeline)
            dispatchProgress()
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            // Unknown sizes are ignored, so the view keeps its last size.
            if (videoSize == VideoSize.UNKNOWN) {
                return
            }
            viewsHolder.setSize(videoSize.width, videoSize.height)
            dispatchEvent(ResizeEvent(Date(), currentTime, videoSize.width, videoSize.height))
        }

        override fun onVolumeChanged(volume: Float) {
            // Reports the stored volume rather than the callback value, which is 0 while muted.
            dispatchEvent(VolumeChangeEvent(Date(), currentTime, this@Media3Player.volume))
        }
    }

    object Media3PlayerFactory : ContentPlayerFactory {
        /**
         * Rejects an empty source list and sources pinned to the LEGACY pipeline, and accepts the
         * listed file and streaming types; the when covers every source type.
         */
        override fun canPlaySource(source: SourceDescription): Boolean {

            val typedSource = source.sources.firstOrNull() ?: return false
            if(typedSource.playbackPipeline != null && typedSource.playbackPipeline == PlaybackPipeline.LEGACY) {
                return false
            }
            val sourceType = typedSource.type ?: SourceTypeResolver.guessSourceTypeFromUrl(typedSource.src)
            return when (sourceType) {
                SourceType.HLS,
                SourceType.HESP,
                SourceType.DASH,
                SourceType.MP4,
                SourceType.AAC,
                SourceType.HLSX,
                SourceType.MKV,
                SourceType.MP3,
                SourceType.WAV -> true

                SourceType.MILLICAST,
                SourceType.THEOLIVE -> false
            }
        }

        override fun createPlayer(
            context: Context,
            viewsHolder: RenderingSurfaceManager,
            config: ValsaFenConfig,
            lifecycleManager: LifecycleManager,
            network: HttpNetwork
        ): ContentPlayer {
            // Takes the content protection provider from the shared global so every player shares
            // it.
            val globalImpl = ValsaFenGlobalImpl.getSharedInstance(context)
            val contentProtectionIntegrationInitProvider = globalImpl.contentProtectionIntegrationInitProvider
            return Media3Player(context, viewsHolder, config, network, contentProtectionIntegrationInitProvider)
        }

        override fun getContentPlayerType(): ContentPlayerType {
            return ContentPlayerType.MEDIA3
        }
    }

    /**
     * Checks the tag on every message, so output stops as soon as the tag is disabled; the levels
     * 3 and 6 are the values of Log.DEBUG and Log.ERROR.
     */
    inner class DebugEventLogger : EventLogger(TAG) {

        override fun logd(msg: String) {
            if (LogManager.isTagEnabled(TAG)) {
                Log.d(TAG, msg)
                LogManager.dispatchLog(3, TAG, msg)
            }
        }

        override fun loge(msg: String) {
            if (LogManager.isTagEnabled(TAG)) {
                Log.e(TAG, msg)
                LogManager.dispatchLog(6, TAG, msg)
            }
        }
    }

    init {
        // Registered before the player is built so timecode groups are typed as metadata.
        MimeTypes.registerCustomMimeType(MIME_TYPE_APPLICATION_TIMECODE_CAPTIONS, MIME_TYPE_APPLICATION_TIMECODE_CAPTIONS, C.TRACK_TYPE_METADATA);

        val cache = ValsaFenGlobal.getSharedInstance(context).cache
        val cacheDir = CacheHolder.getCache(context)
        val contentPersistentStorage = AppContextHelper.getSingleTon().getPersistentStorage()
        // Reads go through the cache; with no write sink this path never writes to it. Misses go
        // through the persistent-storage upstream and then the network factory.
        val cacheFactory =  CacheDataSource.Factory().setCache(cacheDir)
            .setCacheWriteDataSinkFactory(null)
            .setUpstreamDataSourceFactory(UpstreamDataSourceFactory(contentPersistentStorage, httpDataSourceFactory))
        val dataSourceFactory = DefaultDataSource.Factory(context,cacheFactory )
        val mediaSourceFactory = CustomMediaSourceFactory(dataSourceFactory)
        // DRM sessions come from the offline-capable provider, and load errors follow the network
        // configuration.
        mediaSourceFactory.setDrmSessionManagerProvider(OfflineDrmSessionManagerProvider(network, cache, contentProtectionIntegrationInitProvider))
        mediaSourceFactory.setLoadErrorHandlingPolicy(NetworkLoadErrorPolicy(config.networkConfiguration))
        val cachingTrackSelectionFactory = CachingTrackSelection.CachingTrackSelectionFactory(cacheDir, CacheHolder.getCacheKeyFactory(), contentPersistentStorage)
        trackSelector = TrackSelectorImpl(context, cachingTrackSelectionFactory)
        exoplayer = ExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .setTrackSelector(trackSelector)
            .setBandwidthMeter(bandwidthMeter)
            .setRenderersFactory(CustomRenderersFactory(context, true))
            .setLoadControl(AbrLoadControl(abr))
            .setLivePlaybackSpeedControl(latencyManager)
            .build()
        // The debug logger is attached right away only if the tag is already enabled; afterwards
        // TagListener keeps it in step with the tag.
        with(exoplayer) {
            addListener(PlayerListener())
            addAnalyticsListener(AnalyticsForwarder())
            val debugLogger = DebugEventLogger()
            if (LogManager.isTagEnabled(TAG)) {
                addAnalyticsListener(debugLogger)
            }
            logTagWatcher = TagListener(debugLogger)
            LogManager.addTagEnabledListener(logTagWatcher)
        }
        latencyManager.player = exoplayer
        metricsValue = MetricsImpl(exoplayer)
        // Applies tunneling and the initial disabled state: renderingEnabled starts false, so
        // every track type stays disabled until rendering is requested.
        updateTrackSelection()

    }
}
