/*
 * Adaptive track selection that, while a cache or persistent storage is present, lets the
 * superclass pick only formats whose next chunk or a queued chunk is already cached, and
 * permanently switches to ordinary bandwidth-based adaptation the first time an update pass finds
 * no cached candidate. updateSelectedTrack and evaluateQueueSize store the queue (and for updates
 * the chunk iterators) in fields only while the superclass call runs, so canSelectFormat can read
 * them when the superclass invokes it. With no cache in use, an optional ABR strategy pins a
 * single start format until the shared state records that the first chunk has loaded. The nested
 * factory builds each selection with its current abrStrategy.
 */
package com.valsafen.android.internal.cachingabr

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Clock
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.exoplayer.source.chunk.MediaChunk
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.upstream.BandwidthMeter
import com.google.common.collect.ImmutableList
import com.valsafen.android.api.abr.AbrStrategyConfiguration
import com.valsafen.android.api.abr.AbrStrategyType
import com.valsafen.android.core.cache.PersistentStorage
import com.valsafen.android.internal.cache.createSegmentEntryKey
import kotlinx.coroutines.runBlocking

/**
 * An adaptive track selection that, while a cache or persistent storage is present, only selects formats
 * for which a cached chunk is found. Once no cached chunk is found, it falls back to regular adaptive selection.
 *
 * Before the first chunk has loaded, an optional ABR strategy determines the only selectable starting format.
 */
internal class CachingTrackSelection(
    private val cache: Cache?,
    private val cacheKeyFactory: CacheKeyFactory = CacheKeyFactory.DEFAULT,
    private val storage: PersistentStorage?,
    private val abrStrategy: AbrStrategyConfiguration?,
    group: TrackGroup,
    tracks: IntArray,
    type: Int,
    private val bandwidthMeter: BandwidthMeter,
    minDurationForQualityIncreaseMs: Long,
    maxDurationForQualityDecreaseMs: Long,
    minDurationToRetainAfterDiscardMs: Long,
    maxWidthToDiscard: Int,
    maxHeightToDiscard: Int,
    bandwidthFraction: Float,
    bufferedFractionToLiveEdgeForQualityIncrease: Float,
    adaptationCheckpoints: List<AdaptiveTrackSelection.AdaptationCheckpoint>,
    clock: Clock,
) : AdaptiveTrackSelection(
    group,
    tracks,
    type,
    bandwidthMeter,
    minDurationForQualityIncreaseMs,
    maxDurationForQualityDecreaseMs,
    minDurationToRetainAfterDiscardMs,
    maxWidthToDiscard,
    maxHeightToDiscard,
    bandwidthFraction,
    bufferedFractionToLiveEdgeForQualityIncrease,
    adaptationCheckpoints,
    clock
) {

    /**
     * Must be assigned before updateSelectedTrack or isTrackExcluded runs; hasLoadedFirstChunk is
     * only ever set to true here, never cleared.
     */
    internal lateinit var state: TrackSelectionState

    /**
     * Non-null only during the superclass calls made from evaluateQueueSize or
     * updateSelectedTrack.
     */
    private var queue: List<MediaChunk>? = null

    private var mediaChunkIterators: Array<out MediaChunkIterator>? = null

    /**
     * Starts true only if a cache or storage exists; once updateSelectedTrack clears it, nothing
     * sets it back.
     */
    private var selectCachedChunksOnly = (cache != null || storage != null)
    /**
     * Set by canSelectFormat whenever it accepts a format because of a cached chunk; cleared at
     * the start of each cache-only update pass.
     */
    private var foundCachedChunk = false

    /**
     * Relies on tracks being ordered by decreasing bitrate as in BaseTrackSelection: PERFORMANCE
     * takes the lowest, QUALITY the highest. BANDWIDTH takes the first track that fits the budget,
     * e.g. tracks of 3000k, 1500k, 800k with a 2000k budget give 1500k; a 500k budget matches none
     * and falls back to the lowest.
     */
    fun selectFormatForStrategy(configuration: AbrStrategyConfiguration): Format {
        return when (configuration.type) {
            AbrStrategyType.PERFORMANCE -> trackGroup.getFormat(tracks.last())
            AbrStrategyType.QUALITY -> trackGroup.getFormat(tracks.first())
            AbrStrategyType.BANDWIDTH -> {
                val bitrate =
                    (configuration.metadata?.bitrate?.toLong() ?: bandwidthMeter.bitrateEstimate)
                var selectedTrack: Int? = null
                for (track in tracks) {
                    val fmt = trackGroup.getFormat(track)
                    // A bitrate of -1 means unknown, so such tracks are never chosen here.
                    if ((fmt.bitrate != -1) && fmt.bitrate <= bitrate) {
                        selectedTrack = track
                        break
                    }
                }
                trackGroup.getFormat(selectedTrack ?: tracks.last())
            }
        }
    }

    /**
     * Any positive cached length counts, so a partly cached segment is reported as cached; storage
     * is consulted only when the cache has no bytes for the spec.
     */
    fun isSpecCached(spec: DataSpec): Boolean {
        // First check the regular cache
        if (cache != null) {
            val cacheKey = cacheKeyFactory.buildCacheKey(spec)
            val segLen = cache.getCachedLength(cacheKey, spec.position, spec.length)
            if (segLen > 0) return true
        }

        // Next check the persistent storage
        if (storage != null) {
            // Temporarily block the calling thread using runBlocking so that the suspend accessor below can be used.
            return runBlocking {
                val key = createSegmentEntryKey(spec)
                return@runBlocking storage.segments.contains(key)
            }
        }

        // Default fallback
        return false
    }

    /**
     * In cache-only mode a format is selectable only if the first chunk of its iterator or any
     * queued chunk with that format is cached; otherwise the superclass bandwidth rule applies.
     */
    public override fun canSelectFormat(
        format: Format,
        trackBitrate: Int,
        effectiveBitrate: Long
    ): Boolean {
        if (!selectCachedChunksOnly) {
            return super.canSelectFormat(format, trackBitrate, effectiveBitrate)
        }

        // queue and mediaChunkIterators are only set while updateSelectedTrack or evaluateQueueSize runs.
        val chunkIterator = mediaChunkIterators?.getOrNull(indexOf(format))

        var found: DataSpec? = null
        chunkIterator?.let {
            // Rewinds first so next() yields the format's first upcoming chunk.
            it.reset()
            if (it.next()) {
                found = it.getDataSpec()
            }

            // Rewinds again so the peek leaves the iterator where the player expects it.
            it.reset()

            val spec = found
            if (spec != null) {
                if (isSpecCached(spec)) {
                    foundCachedChunk = true
                    return true
                }
            }
        }

        // Throws if canSelectFormat is reached outside evaluateQueueSize or updateSelectedTrack,
        // since only those set the queue.
        val queue = checkNotNull(this.queue)
        if (queue.isNotEmpty()) {
            // Also check whether any queued chunk of this format is cached
            for (chunk in queue) {
                // Compares whole Format objects, so only chunks loaded in exactly this format
                // qualify.
                if (chunk.trackFormat == format) {
                    if (isSpecCached(chunk.dataSpec)) {
                        foundCachedChunk = true
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Only the queue is exposed here; mediaChunkIterators stays null, so canSelectFormat relies on
     * queued chunks alone.
     */
    override fun evaluateQueueSize(
        playbackPositionUs: Long,
        queue: List<MediaChunk>
    ): Int {
        this.queue = queue
        val result = super.evaluateQueueSize(playbackPositionUs, queue)
        this.queue = null
        return result
    }

    /**
     * The start pin applies only outside cache-only mode, with a strategy set, before the first
     * chunk loads; every index except the strategy's format is then excluded, e.g. QUALITY leaves
     * only the highest-bitrate track selectable.
     */
    override fun isTrackExcluded(index: Int, nowMs: Long): Boolean {
        if (selectCachedChunksOnly || abrStrategy == null || state.hasLoadedFirstChunk) {
            return super.isTrackExcluded(index, nowMs)
        }
        val startFormat = selectFormatForStrategy(abrStrategy)
        return getFormat(index) != startFormat
    }

    override fun updateSelectedTrack(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        availableDurationUs: Long,
        queue: List<MediaChunk>,
        mediaChunkIterators: Array<out MediaChunkIterator>
    ) {
        // Buffered media, or more than one queued chunk, means loading has begun; the shared flag
        // then ends the start-format pin.
        if (bufferedDurationUs > 0 || queue.size > 1) {
            state.hasLoadedFirstChunk = true
        }
        if (selectCachedChunksOnly) {
            // Cleared so that this pass alone decides whether a cached format exists.
            foundCachedChunk = false
            this.queue = queue
            this.mediaChunkIterators = mediaChunkIterators
            super.updateSelectedTrack(
                playbackPositionUs,
                bufferedDurationUs,
                availableDurationUs,
                queue,
                mediaChunkIterators
            )
            this.queue = null
            this.mediaChunkIterators = null
            // A cached format was accepted, so the superclass's cache-restricted choice stands.
            if (foundCachedChunk) {
                return
            }
            // No cached format was found, so cache-only mode ends for good and the same update is
            // redone below without the restriction.
            selectCachedChunksOnly = false
            // Rewinds every iterator before the second superclass pass.
            for (mediaChunkIterator in mediaChunkIterators) {
                mediaChunkIterator.reset()
            }
        }
        // Ordinary adaptive selection, reached directly when not in cache-only mode or after the
        // fallback above.
        super.updateSelectedTrack(
            playbackPositionUs,
            bufferedDurationUs,
            availableDurationUs,
            queue,
            mediaChunkIterators
        )
    }

    /**
     * Mutable holder that several selections can share, so one of them recording the first loaded
     * chunk ends the start pin for all holders of this object.
     */
    internal class TrackSelectionState {
        var hasLoadedFirstChunk = false
    }

    internal class CachingTrackSelectionFactory(
        private val cache: Cache?,
        private val cacheKeyFactory: CacheKeyFactory = CacheKeyFactory.DEFAULT,
        private val storage: PersistentStorage?,
        private val minDurationForQualityIncreaseMs: Int = DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
        private val maxDurationForQualityDecreaseMs: Int = DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
        private val minDurationToRetainAfterDiscardMs: Int = DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
        private val maxWidthToDiscard: Int = DEFAULT_MAX_WIDTH_TO_DISCARD,
        private val maxHeightToDiscard: Int = DEFAULT_MAX_HEIGHT_TO_DISCARD,
        private val bandwidthFraction: Float = DEFAULT_BANDWIDTH_FRACTION,
        private val bufferedFractionToLiveEdgeForQualityIncrease: Float = DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE,
        private val clock: Clock = Clock.DEFAULT,
    ) : AdaptiveTrackSelection.Factory(
        minDurationForQualityIncreaseMs,
        maxDurationForQualityDecreaseMs,
        minDurationToRetainAfterDiscardMs,
        maxWidthToDiscard,
        maxHeightToDiscard,
        bandwidthFraction,
        bufferedFractionToLiveEdgeForQualityIncrease,
        clock
    ) {
        /**
         * Read when each selection is created; changing it later affects only selections created
         * afterwards.
         */
        var abrStrategy: AbrStrategyConfiguration? = null

        /**
         * Widens the factory's Int durations to Long and passes its cache, storage and current
         * strategy to each new selection; the state field is left for the caller to assign.
         */
        public override fun createAdaptiveTrackSelection(
            trackGroup: TrackGroup,
            tracks: IntArray,
            type: Int,
            bandwidthMeter: BandwidthMeter,
            adaptationCheckpoints: ImmutableList<AdaptiveTrackSelection.AdaptationCheckpoint>
        ): AdaptiveTrackSelection =
            CachingTrackSelection(
                cache,
                cacheKeyFactory,
                storage,
                abrStrategy,
                trackGroup,
                tracks,
                type,
                bandwidthMeter,
                minDurationForQualityIncreaseMs.toLong(),
                maxDurationForQualityDecreaseMs.toLong(),
                minDurationToRetainAfterDiscardMs.toLong(),
                maxWidthToDiscard,
                maxHeightToDiscard,
                bandwidthFraction,
                bufferedFractionToLiveEdgeForQualityIncrease,
                adaptationCheckpoints,
                clock
            )
    }
}
