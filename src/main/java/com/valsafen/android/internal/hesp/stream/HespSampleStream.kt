/*
 * Loads a HESP track as a chain of fragmented MP4 requests and parses them into three sample
 * queues: primary media, embedded captions and emsg-derived timecodes. The first continueLoading
 * call after a reset fetches an initialization resource at the next load position. Later calls
 * fetch continuation resources, whose number and byte offset come from emsg init data collected by
 * EmsgOutput, and the number advances by one per chunk. Loader callbacks report events and ask the
 * callback for the next load, and a canceled load also replaces the extractor. Seeks and format
 * changes cancel loading and clear the initializer and index state, so loading restarts with an
 * initialization request. nextLoadPosition is written both by PrimaryTrackOutput on the loading
 * thread and by seekToUs, under a lock together with seekPositionPending.
 */
package com.valsafen.android.internal.hesp.stream

import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.decoder.DecoderInputBuffer
import androidx.media3.exoplayer.FormatHolder
import androidx.media3.exoplayer.LoadingInfo
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.SampleQueue
import androidx.media3.exoplayer.source.SampleStream
import androidx.media3.exoplayer.source.SequenceableLoader
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.media3.extractor.text.SubtitleParser
import com.valsafen.android.internal.hesp.Quality
import com.valsafen.android.internal.hesp.TimestampsHandler
import com.valsafen.android.internal.media.ChunkRequestData
import com.valsafen.android.internal.media.getFormats
import java.io.IOException
import kotlin.math.max
import kotlin.time.Duration
import kotlin.time.Duration.Companion.microseconds

/**
 * Serves the primary track to the renderer, drives its own loading, and receives emsg timing
 * through handleTimestamps, because EmsgOutput is given this instance.
 */
internal class HespSampleStream(
    val primaryTrackType: Int,
    nextLoadPosition: Long,
    private val callback: SequenceableLoader.Callback<HespSampleStream>,
    private var trackSelection: ExoTrackSelection,
    private val latencyCalculator: LatencyCalculator,
    private val clock: ServerClock,
    private val dataSourceFactory: DataSource.Factory,
    private val transferListener: TransferListener,
    private val loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    private val mediaSourceEventDispatcher: MediaSourceEventListener.EventDispatcher,
    allocator: Allocator,
    drmSessionManager: DrmSessionManager,
    drmEventDispatcher: DrmSessionEventListener.EventDispatcher,
    private val embeddedCaptions: TrackGroup?,
    private val embeddedTimecodes: TrackGroup?,
    private val tracksModel: TracksModel,
) : SampleStream, SequenceableLoader, TimestampsHandler, Loader.Callback<MediaChunk> {
    /**
     * One MediaChunk loads at a time, and the isLoading checks in continueLoading, seekToUs and
     * updateTrackSelection rely on that.
     */
    private val loader = Loader("HespSampleStream")

    /**
     * The only queue read through readData, and the one that decides readiness and the buffered
     * position.
     */
    private val primarySampleQueue = SampleQueue.createWithDrm(
        allocator,
        drmSessionManager,
        drmEventDispatcher,
    )
    /**
     * Receives text-track samples from the extractor and is exposed through
     * getEmbeddedSampleStream.
     */
    private val embeddedCaptionsSampleQueue = SampleQueue.createWithDrm(
        allocator,
        drmSessionManager,
        drmEventDispatcher,
    )
    /**
     * Fed by EmsgOutput rather than by an extractor track, so its format is set in init.
     */
    private val embeddedTimecodesSampleQueue = SampleQueue.createWithDrm(
        allocator,
        drmSessionManager,
        drmEventDispatcher,
    )

    /**
     * Format of the selected track, used to look up the Quality for URLs, merged into formats
     * returned by readData, and compared in updateTrackSelection.
     */
    private var format = trackSelection.trackGroup.getFormat(trackSelection.selectedIndexInTrackGroup)
    /**
     * Read on the player thread and written on the loading thread, hence volatile.
     */
    @Volatile
    private var nextLoadPosition = nextLoadPosition
    /**
     * While true, sample times from an earlier load cannot overwrite the seek target in
     * nextLoadPosition; continueLoading clears it when a new load starts.
     */
    @Volatile
    private var seekPositionPending = false
    /**
     * Time of the last buffer read, or the seek position; triggerAbr measures the buffered
     * duration from it.
     */
    private var currentPositionUs = 0L

    /**
     * False after construction, a seek or a format change, which makes the next load an
     * initialization request.
     */
    private var hasInitializer = false
    /**
     * Next continuation number and byte offset, null until derived from emsg init data.
     */
    private var hspcIndex: HspcIndex? = null

    /**
     * Forwards each TrackOutput call unchanged to one SampleQueue.
     */
    open class SampleQueueTrackOutput(private val sampleQueue: SampleQueue) : TrackOutput {
        override fun format(format: Format) {
            sampleQueue.format(format)
        }

        override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int {
            return sampleQueue.sampleData(input, length, allowEndOfInput, sampleDataPart)
        }

        override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) {
            return sampleQueue.sampleData(data, length, sampleDataPart)
        }

        override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {
            return sampleQueue.sampleMetadata(timeUs, flags, size, offset, cryptoData)
        }
    }

    /**
     * After each primary sample is committed, moves the load position to that sample's time unless
     * a seek is pending, so the position tracks the newest parsed sample.
     */
    inner class PrimaryTrackOutput(sampleQueue: SampleQueue) : SampleQueueTrackOutput(sampleQueue) {
        override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {
            super.sampleMetadata(timeUs, flags, size, offset, cryptoData)
            // Locking on the stream pairs with seekToUs, so the flag check and the position write
            // cannot interleave with a seek.
            synchronized(this@HespSampleStream) {
                if (!seekPositionPending) {
                    this@HespSampleStream.nextLoadPosition = timeUs
                }
            }
        }
    }

    private val emsgOutput = EmsgOutput(this, embeddedTimecodesSampleQueue)

    /**
     * Text tracks go to the captions queue and every other track type goes to the primary queue;
     * each call creates a new wrapper around the same queue, and the track-end and seek-map calls
     * do nothing.
     */
    private val extractorOutput = object : ExtractorOutput {
        override fun track(id: Int, type: Int): TrackOutput {
            return if (type == C.TRACK_TYPE_TEXT) {
                SampleQueueTrackOutput(embeddedCaptionsSampleQueue)
            } else {
                PrimaryTrackOutput(primarySampleQueue)
            }
        }

        override fun endTracks() {
        }

        override fun seekMap(seekMap: SeekMap) {
        }
    }

    /**
     * One extractor is kept across chunks, so continuation data is parsed after the initialization
     * data it follows; it is replaced only in onLoadCanceled, with the same arguments.
     */
    private var extractor = FragmentedMp4Extractor(
        SubtitleParser.Factory.UNSUPPORTED,
        0,
        null,
        null,
        embeddedCaptions?.let(::getFormats) ?: emptyList(),
        emsgOutput,
    )

    init {
        // Timecode samples come from emsg and not from an extractor track, so this queue needs its
        // format set up front.
        if (embeddedTimecodes != null) {
            embeddedTimecodesSampleQueue.format(embeddedTimecodes.getFormat(0))
        }

        extractor.init(extractorOutput)
    }

    override fun isReady() = primarySampleQueue.isReady(false)

    override fun maybeThrowError() {
        loader.maybeThrowError()
        primarySampleQueue.maybeThrowError()
    }

    /**
     * Reads only from the primary queue; format reads get manifest info merged in, and buffer
     * reads record the playback position.
     */
    override fun readData(formatHolder: FormatHolder, buffer: DecoderInputBuffer, readFlags: Int): Int {
        val result = primarySampleQueue.read(formatHolder, buffer, readFlags, false)
        if (result == C.RESULT_FORMAT_READ) {
            // There is no `SampleStream:stream(index: Int)` to get `Format` with `manifestFormatInfo`.
            // Therefore, just add `active.format?: SampleStream.format.manifest?` here.
            formatHolder.format = formatHolder.format?.withManifestFormatInfo(format)
        }
        if (result == C.RESULT_BUFFER_READ) {
            currentPositionUs = buffer.timeUs
        }

        return result
    }

    /**
     * Skips samples up to positionUs without skipping to end of stream, and returns how many were
     * skipped.
     */
    override fun skipData(positionUs: Long): Int {
        val skipCount = primarySampleQueue.getSkipCount(positionUs, false)
        primarySampleQueue.skip(skipCount)
        return skipCount
    }

    /**
     * Drops samples before positionUs in all three queues, optionally stopping at a keyframe, and
     * never discards samples that have not been read yet.
     */
    fun discardBuffer(positionUs: Long, toKeyframe: Boolean) {
        primarySampleQueue.discardTo(positionUs, toKeyframe, true)
        embeddedCaptionsSampleQueue.discardTo(positionUs, toKeyframe, true)
        embeddedTimecodesSampleQueue.discardTo(positionUs, toKeyframe, true)
    }

    /**
     * Matches the group by equality against the two stored embedded groups; any other group
     * throws.
     */
    fun getEmbeddedSampleStream(trackGroup: TrackGroup): SampleStream {
        return when (trackGroup) {
            embeddedCaptions -> EmbeddedSampleStream(embeddedCaptionsSampleQueue)
            embeddedTimecodes -> EmbeddedSampleStream(embeddedTimecodesSampleQueue)
            else -> throw Exception("Unreachable")
        }
    }

    override fun isLoading() = loader.isLoading

    override fun getNextLoadPositionUs() = nextLoadPosition

    /**
     * Returns false while a load runs, after a fatal error, when the format has no Quality, or
     * when no continuation index is known yet. Otherwise it builds the next request, starts it and
     * returns true.
     */
    override fun continueLoading(loadingInfo: LoadingInfo): Boolean {
        if (loader.isLoading || loader.hasFatalError()) {
            return false
        }

        val quality = tracksModel.formatToQuality(format) ?: return false

        val mediaChunk = if (!hasInitializer) {
            // Converts the load position in microseconds to a Duration for the initialization URL.
            val uri = quality.initializationUrl(nextLoadPositionUs.microseconds)
            val dataSpec = DataSpec.Builder().setUri(uri)
                .setCustomData(ChunkRequestData(C.DATA_TYPE_MEDIA_INITIALIZATION, primaryTrackType))
                .build()
            hasInitializer = true
            MediaChunk(
                dataSourceFactory,
                dataSpec,
                extractor,
                transferListener,
                format,
                trackSelection,
                C.DATA_TYPE_MEDIA_INITIALIZATION,
            )
        } else {
            // A stored index takes precedence, so emsg init data is parsed only when no index is
            // kept; without either the call waits by returning false.
            val hspcIndex = hspcIndex
                ?: (emsgOutput.emsgInitData?.let { HspcIndex.from(it) } ?: return false)
            val uri = quality.continuationUrl(hspcIndex.number)
            val dataSpec = DataSpec.Builder().setUri(uri).setPosition(hspcIndex.offset ?: 0)
                .setCustomData(ChunkRequestData(C.DATA_TYPE_MEDIA, primaryTrackType, true))
                .build()
            // The index from the previous step is now used, so the next request is the following
            // number from byte 0. For example, number 40 at offset 1200 requests continuation 40
            // from byte 1200 and stores 41 with offset 0.
            this.hspcIndex = HspcIndex(hspcIndex.number + 1, 0)
            MediaChunk(
                dataSourceFactory,
                dataSpec,
                extractor,
                transferListener,
                format,
                trackSelection,
                C.DATA_TYPE_MEDIA,
            )
        }

        // Lets samples from this chunk move nextLoadPosition again.
        seekPositionPending = false
        // The third argument is the Loader's default minimum retry count.
        loader.startLoading(
            mediaChunk,
            this,
            6,
        )

        return true
    }

    /**
     * Drops samples before positionUs at keyframe boundaries, keeping anything not yet read.
     */
    override fun reevaluateBuffer(positionUs: Long) {
        primarySampleQueue.discardTo(positionUs, true, true)
        embeddedCaptionsSampleQueue.discardTo(positionUs, true, true)
        embeddedTimecodesSampleQueue.discardTo(positionUs, true, true)
    }

    /**
     * SampleQueue reports Long.MIN_VALUE here when nothing is queued; triggerAbr handles that
     * case.
     */
    override fun getBufferedPositionUs() = primarySampleQueue.largestQueuedTimestampUs

    /**
     * Queues are pre-released at once, but the queues and the extractor are freed in the Loader's
     * release callback, after the running load has stopped using them.
     */
    fun release() {
        primarySampleQueue.preRelease()
        embeddedCaptionsSampleQueue.preRelease()
        embeddedTimecodesSampleQueue.preRelease()
        loader.release {
            primarySampleQueue.release()
            embeddedCaptionsSampleQueue.release()
            embeddedTimecodesSampleQueue.release()
            extractor.release()
        }
    }

    // SampleStream doesn't implement SeekParameters
    fun getAdjustedSeekPositionUs(positionUs: Long, parameters: SeekParameters) = positionUs

    /**
     * Reports the finished chunk with unset media times, ends the policy's task, and asks to be
     * called for the next load.
     */
    override fun onLoadCompleted(loadable: MediaChunk, elapsedRealtimeMs: Long, loadDurationMs: Long) {
        val loadEventInfo = LoadEventInfo(
            loadable.loadTaskId,
            loadable.dataSpec,
            loadable.dataSource.lastOpenedUri,
            loadable.dataSource.lastResponseHeaders,
            elapsedRealtimeMs,
            loadDurationMs,
            loadable.dataSource.bytesRead,
        )

        loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId)
        mediaSourceEventDispatcher.loadCompleted(
            loadEventInfo,
            loadable.dataType,
            primaryTrackType,
            loadable.trackFormat,
            loadable.trackSelection.selectionReason,
            loadable.trackSelection.selectionData,
            C.TIME_UNSET,
            C.TIME_UNSET,
        )

        callback.onContinueLoadingRequested(this)
    }

    /**
     * The canceled chunk may have left the extractor mid-stream, so a fresh extractor is built and
     * bound to the same output before another load is requested.
     */
    override fun onLoadCanceled(loadable: MediaChunk, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean) {
        val loadEventInfo = LoadEventInfo(
            loadable.loadTaskId,
            loadable.dataSpec,
            loadable.dataSource.lastOpenedUri,
            loadable.dataSource.lastResponseHeaders,
            elapsedRealtimeMs,
            loadDurationMs,
            loadable.dataSource.bytesRead,
        )

        loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId)
        mediaSourceEventDispatcher.loadCanceled(
            loadEventInfo,
            loadable.dataType,
            primaryTrackType,
            loadable.trackFormat,
            loadable.trackSelection.selectionReason,
            loadable.trackSelection.selectionData,
            C.TIME_UNSET,
            C.TIME_UNSET,
        )

        extractor.release()
        extractor = FragmentedMp4Extractor(
            SubtitleParser.Factory.UNSUPPORTED,
            0,
            null,
            null,
            embeddedCaptions?.let(::getFormats) ?: emptyList(),
            emsgOutput,
        )
        extractor.init(extractorOutput)

        callback.onContinueLoadingRequested(this)
    }

    /**
     * More than 6 errors are fatal no matter what the policy says; otherwise the policy's delay is
     * used, and an unset delay is also fatal. For example, errorCount 7 gives DONT_RETRY_FATAL,
     * while errorCount 2 with a 1000 ms delay retries after 1000 ms.
     */
    override fun onLoadError(
        loadable: MediaChunk,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int,
    ): Loader.LoadErrorAction {
        val loadEventInfo = LoadEventInfo(
            loadable.loadTaskId,
            loadable.dataSpec,
            loadable.dataSource.lastOpenedUri,
            loadable.dataSource.lastResponseHeaders,
            elapsedRealtimeMs,
            loadDurationMs,
            loadable.dataSource.bytesRead,
        )

        val retry: Loader.LoadErrorAction
        // Holds the LoadErrorInfo given to the policy, not a delay.
        val retryDelayMs = LoadErrorHandlingPolicy.LoadErrorInfo(
            loadEventInfo,
            MediaLoadData(loadable.dataType),
            error,
            errorCount,
        )
        retry = if (errorCount > 6) {
            Loader.DONT_RETRY_FATAL
        } else {
            val retryDelay = loadErrorHandlingPolicy.getRetryDelayMsFor(retryDelayMs)
            if (retryDelay != C.TIME_UNSET) {
                Loader.createRetryAction(false, retryDelay)
            } else {
                Loader.DONT_RETRY_FATAL
            }
        }

        // A non-retry counts as canceled, and only then is the policy's task ended.
        val wasCanceled = !retry.isRetry

        mediaSourceEventDispatcher.loadError(
            loadEventInfo,
            loadable.dataType,
            primaryTrackType,
            loadable.trackFormat,
            loadable.trackSelection.selectionReason,
            loadable.trackSelection.selectionData,
            C.TIME_UNSET,
            C.TIME_UNSET,
            error,
            wasCanceled,
        )

        if (wasCanceled) {
            loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId)
        }

        return retry
    }

    /**
     * Cancels the load, empties all queues and clears the initializer and index state, so the next
     * continueLoading issues an initialization request at the new position; the parameter shadows
     * the field.
     */
    fun seekToUs(currentPositionUs: Long) {
        // The `HespSampleStream` implements the logic of restarting the download on seek.
        if (loader.isLoading) {
            loader.cancelLoading()
        }

        // Flush SampleQueue
        primarySampleQueue.reset()
        embeddedCaptionsSampleQueue.reset()
        embeddedTimecodesSampleQueue.reset()

        this.currentPositionUs = currentPositionUs
        hasInitializer = false
        hspcIndex = null
        // The flag and the position are set together, so a late sample from the canceled load
        // cannot replace the seek target.
        synchronized(this) {
            seekPositionPending = true
            this.nextLoadPosition = currentPositionUs
        }
    }

    /**
     * Returns false when the selected format is unchanged. Otherwise it cancels loading and resets
     * state, so loading restarts with an initialization request for the new quality from
     * nextLoadPosition.
     */
    fun updateTrackSelection(selection: ExoTrackSelection): Boolean {
        val newFormat = selection.trackGroup.getFormat(selection.selectedIndexInTrackGroup)
        if (format == newFormat) {
            return false
        }

        if (loader.isLoading) {
            loader.cancelLoading()
        }

        this.trackSelection = selection
        this.format = newFormat

        hasInitializer = false
        hspcIndex = null
        return true
    }

    /**
     * Server time is the clock's server offset plus the emsg offset; video groups set the video
     * reference, and every other track type sets the audio reference.
     */
    override fun handleTimestamps(mediaTime: Duration, offset: Duration, timestamp: Duration) {
        val serverTime = clock.serverOffset + offset
        // Save ToD (~ Local Absolute Time) and MediaTime (~ Timestamp) values.
        // for future Real-Time Latency adjustment.
        if (trackSelection.trackGroup.type == C.TRACK_TYPE_VIDEO) {
            latencyCalculator.setLocalAbsoluteTimeAndServerMediaTimeEmsgVideoReference(serverTime, mediaTime)
        } else {
            latencyCalculator.setLocalAbsoluteTimeAndServerMediaTimeEmsgAudioReference(serverTime, mediaTime)
        }
    }

    /**
     * Lets the selection pick a track from the buffered duration, for example buffered 5,000,000
     * µs minus position 3,000,000 µs gives 2,000,000 µs, or 0 when the queue is empty. No previous
     * chunks are passed, and only an empty chunk iterator.
     */
    fun triggerAbr() {
        if (loader.hasFatalError()) {
            return
        }

        val bufferedDurationUs = if (bufferedPositionUs == Long.MIN_VALUE) 0L else max(0L, bufferedPositionUs - currentPositionUs)
        trackSelection.updateSelectedTrack(
            currentPositionUs,
            bufferedPositionUs,
            bufferedDurationUs,
            listOf(),
            arrayOf(MediaChunkIterator.EMPTY),
        )

        // The same selection object is passed back in, so a load restarts only when the newly
        // selected format differs from the current one.
        updateTrackSelection(trackSelection)
    }
}
