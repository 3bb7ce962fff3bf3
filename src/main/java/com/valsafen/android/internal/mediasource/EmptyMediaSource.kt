/*
 * Supplies a playable media item that has no content: a single-period timeline of zero duration,
 * whose period exposes no tracks. The period reports itself prepared at once, fully buffered and
 * never loading, so playback can reach the end without fetching data. The media item can be
 * replaced at any time, and the replacement appears in the next timeline published by
 * prepareSourceInternal.
 */
package com.valsafen.android.internal.mediasource

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.StreamKey
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.LoadingInfo
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.SampleStream
import androidx.media3.exoplayer.source.SinglePeriodTimeline
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Allocator

/**
 * Media source with a single zero-length period that has no tracks.
 */
class EmptyMediaSource(mediaItem: MediaItem) : BaseMediaSource() {

    class EmptyMediaPeriod : MediaPeriod {
        override fun prepare(callback: MediaPeriod.Callback, positionUs: Long) {
            // Preparation completes synchronously inside prepare, because there is nothing to
            // load.
            callback.onPrepared(this)
        }

        override fun maybeThrowPrepareError() {
        }

        override fun getTrackGroups(): TrackGroupArray {
            return TrackGroupArray.EMPTY
        }

        override fun getStreamKeys(trackSelections: MutableList<ExoTrackSelection>): MutableList<StreamKey> {
            return super.getStreamKeys(trackSelections)
        }

        override fun selectTracks(
            selections: Array<out ExoTrackSelection?>,
            mayRetainStreamFlags: BooleanArray,
            streams: Array<SampleStream?>,
            streamResetFlags: BooleanArray,
            positionUs: Long
        ): Long {
            // Clears a stream when its selection is null or it may not be retained. For example,
            // with a non-null stream at index 1, a non-null selection and mayRetainStreamFlags[1]
            // false, streams[1] becomes null. No new streams are ever created, and
            // streamResetFlags are left untouched.
            selections.forEachIndexed { index, _ ->
                if (streams[index] != null && (selections[index] == null || !mayRetainStreamFlags[index])) {
                    streams[index] = null
                }
            }
            return 0
        }

        override fun discardBuffer(positionUs: Long, toKeyframe: Boolean) {
        }

        /**
         * TIME_UNSET means that no position discontinuity is pending.
         */
        override fun readDiscontinuity(): Long {
            return C.TIME_UNSET
        }

        /**
         * Every seek resolves to position 0, the only position in a zero-length period.
         */
        override fun seekToUs(positionUs: Long): Long {
            return 0
        }

        override fun getAdjustedSeekPositionUs(positionUs: Long, seekParameters: SeekParameters): Long {
            return 0;
        }

        /**
         * TIME_END_OF_SOURCE reports the period as buffered to its end, so the player does not
         * wait for data.
         */
        override fun getBufferedPositionUs(): Long {
            return C.TIME_END_OF_SOURCE
        }

        override fun getNextLoadPositionUs(): Long {
            return C.TIME_END_OF_SOURCE
        }

        /**
         * Returning false signals that no loading progress was made, which is consistent with
         * isLoading always being false.
         */
        override fun continueLoading(loadingInfo: LoadingInfo): Boolean {
            return false
        }

        override fun isLoading(): Boolean {
            return false
        }

        override fun reevaluateBuffer(positionUs: Long) {
        }
    }

    private var currentMediaItem = mediaItem

    override fun getMediaItem(): MediaItem {
        return currentMediaItem
    }

    /**
     * Any replacement media item is accepted, since nothing here depends on the item's contents.
     */
    override fun canUpdateMediaItem(mediaItem: MediaItem): Boolean {
        return true
    }

    override fun updateMediaItem(mediaItem: MediaItem) {
        currentMediaItem = mediaItem
    }

    override fun prepareSourceInternal(mediaTransferListener: TransferListener?) {
        // The timeline has a duration of 0 µs, is seekable, is not dynamic, does not use live
        // configuration and has no manifest, and it carries whichever media item is current when
        // preparation runs.
        refreshSourceInfo(SinglePeriodTimeline(0L, true, false, false, null, currentMediaItem))
    }

    override fun maybeThrowSourceInfoRefreshError() {
    }

    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod {
        // Each call returns a fresh period that holds no allocator or resources, which is why
        // releasePeriod has nothing to free.
        return EmptyMediaPeriod()
    }

    override fun releasePeriod(mediaPeriod: MediaPeriod) {
    }

    override fun releaseSourceInternal() {
    }
}
