/*
 * Keeps one track's media samples in time order with a read cursor, and records each hole between
 * non-adjacent samples as a Gap so that later arrivals can fill it. addSample uses the sample's
 * time to decide what happens: it extends the end, opens a gap before the start or after the end,
 * goes inside a gap, is ignored because it lies in buffered data, or is reported as a
 * discontinuity. takeNextSample and seekTo move currentIndex and currentTime. makeRoom,
 * removeUntil, removeRange and the removeFirst/removeLast helpers trim runs from the front or
 * samples from the back, keeping the cursor, bounds, size total and gaps in step. The public
 * SampleSource overrides lock on this object and delegate to unlocked methods, which
 * SampleBufferPool calls directly under its own lock.
 */
package com.valsafen.android.internal.buffer;

import com.valsafen.android.internal.hesp2.MediaTimeUtils;
import com.valsafen.android.internal.p3.Format;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.valsafen.android.internal.logging.LogManager.logInfo;

public class SampleBuffer implements SampleSource {
    public static final String TAG = "SampleBuffer";
    public static final boolean DEBUG_MODE = false;
    public static final boolean STRICT_MODE = true;
    /**
     * Slack in microseconds, 5000 being 5 ms. It applies when judging whether a time lies in a gap
     * or in the buffer, and whether a gap has closed.
     */
    public static final long GAP_TOLERANCE_US = 5000;
    /**
     * The widest jump from the buffer end, or from a gap's leading edge, that isContinuousWithEnd
     * and isContinuous still treat as continuous.
     */
    public static final long MAX_GAP_US = 100000; //100ms
    /**
     * alignToStart snaps seek targets up to this far before the first sample onto the first
     * sample.
     */
    public static final long MAX_SEEK_DISTANCE_US = 700000; //700ms

    // A hole in the buffer: starts after the sample at 'start' (lasting 'duration') and ends at the sample at 'end'.
    public static class Gap {
        /**
         * start + duration is where buffered data stops before the hole; collectRanges reports it
         * as a range end, and checkGapResolved compares it with end.
         */
        public long start, duration, end;
    }

    public enum BufferType {
        AUDIO, VIDEO, AUDIO_RENDER
    }

    public final BufferType type;
    /**
     * startTime is the first sample's time and endTime is the last sample's time plus its
     * duration; both are -1 after clear.
     */
    public long startTime;
    public long endTime;

    /**
     * Samples stay sorted by time, and gaps stay in the same order, each tied to the sample at its
     * start.
     */
    public ArrayList<Sample> samples;
    public ArrayList<Gap> gaps;

    /**
     * Running total of getSize: the add paths raise it, removeFirst and removeLast lower it, and
     * clear resets it to 0.
     */
    public long bufferedSize;
    /**
     * currentIndex is the index of the sample takeNextSample returns next, and equals size once
     * all are read. currentTime is the end of the last returned sample, or the position set by a
     * seek, a front prepend or the first append.
     */
    public long currentTime;
    public int currentIndex;

    public SampleBuffer(BufferType type) {
        this.type = type;
        // clear also builds the lists, so every field starts in its empty state.
        clear();
    }

    private void clear() {
        currentIndex = 0;
        startTime = endTime = currentTime = -1;
        samples = new ArrayList<>();
        gaps = new ArrayList<>();
        bufferedSize = 0;
    }

    /**
     * Returns RESULT_OK (0) whenever the sample is stored or already covered, else
     * RESULT_DISCONTINUITY. The checks run in order, and the continuity test comes before the
     * bounds tests, so a sample landing just past endTime is appended without opening a gap.
     */
    public int addSample(Sample sample) {
        if (samples.isEmpty()) {
            logSample("Adding sample to the empty buffer: ", sample);
            appendSample(sample);
            return 0;
        }

        if (isContinuousWithEnd(sample)) {
            appendSample(sample);
            return 0;
        }

        if (sample.getTimeUs() < startTime) {
            prependGapBeforeStart(sample);
            return 0;
        }

        if (sample.getTimeUs() > endTime) {
            appendGapAfterEnd(sample);
            return 0;
        }

        if (tryFillGap(sample)) {
            return 0;
        }

        // A time inside buffered data but outside every gap counts as a duplicate: success is
        // reported but nothing is stored.
        if (isInBuffer(sample.getTimeUs())) {
            return 0;
        }

        logSample("Adding discontinues sample: ", sample);
        return RESULT_DISCONTINUITY;
    }

    public int synchronizedAddSample(Sample sample) {
        synchronized (this) {
            return addSample(sample);
        }
    }

    @Override
    public long seek(long timeUs) {
        synchronized (this) {
            return seekTo(timeUs);
        }
    }

    public void discardAll() {
        logInfo(TAG, "Cleaning current buffer");
        clear();
    }

    @Override
    public void clean() {
        synchronized (this) {
            discardAll();
        }
    }

    @Override
    public Sample nextSample() {
        synchronized (this) {
            return takeNextSample();
        }
    }

    @Override
    public void destroy() {
        clean();
    }

    @Override
    public List<Long> getRanges() {
        synchronized (this) {
            return collectRanges();
        }
    }

    // Buffered ranges as a flat list of start/end pairs, split at every gap.
    public List<Long> collectRanges() {
        // Example: samples at 0 and 100 000, each 20 000 long, with one gap between them give [0,
        // 20000, 100000, 120000].
        ArrayList<Long> ranges = new ArrayList<>();
        if (!hasSamples()) {
            return ranges;
        }
        ranges.add(startTime);
        for (Gap gap : gaps) {
            ranges.add(gap.start + gap.duration);
            ranges.add(gap.end);
        }
        ranges.add(endTime);
        return ranges;
    }

    public final void prependGapBeforeStart(Sample sample) {
        logSample("Starting create gap before start: ", sample);
        Gap gap = new Gap();
        gap.start = sample.getTimeUs();
        gap.duration = sample.getDurationUs();
        // The new sample becomes gap.start, so the hole runs from its end up to the old first
        // sample.
        gap.end = samples.get(0).getTimeUs();
        samples.add(0, sample);
        startTime = sample.getTimeUs();
        // With the cursor at the front, it now points at the new first sample and currentTime
        // follows it; otherwise the index moves up one so it keeps pointing at the same sample.
        if (currentIndex <= 0) {
            currentTime = startTime;
        } else {
            ++currentIndex;
        }
        bufferedSize += sample.getSize();
        gaps.add(0, gap);
        logSample("Created gap before start: ", sample);
    }

    public final void appendGapAfterEnd(Sample sample) {
        logSample("Starting create gap after end: ", sample);
        Gap gap = new Gap();
        // The previous last sample opens the gap, and the gap closes at the new sample.
        gap.start = samples.get(samples.size() - 1).getTimeUs();
        gap.duration = samples.get(samples.size() - 1).getDurationUs();
        gap.end = sample.getTimeUs();
        samples.add(sample);
        endTime = sample.getTimeUs() + sample.getDurationUs();
        bufferedSize += sample.getSize();
        gaps.add(gap);
        logSample("Created gap after end: ", sample);
    }

    public final boolean tryFillGap(Sample sample) {
        // findGapFor picks the first gap whose window holds the sample time, and indexOfGap finds
        // the sample that opens it. A -1 there means no sample starts exactly at gap.start, so
        // addSample goes on to its remaining checks.
        Gap gap = findGapFor(sample);
        if (gap == null) {
            return false;
        }
        int position = indexOfGap(gap);
        if (position == -1) {
            return false;
        }
        // A sample close enough to the gap's leading edge extends the data from that edge;
        // otherwise it sits alone inside the hole and splits it in two.
        if (isContinuous(sample, gap)) {
            return addToGap(sample, gap, position);
        } else {
            return splitGap(sample, gap, position);
        }
    }

    public final boolean splitGap(Sample sample, Gap gap, int position) {
        logSample("Starting created gap inside gap: ", sample);
        // Example: a gap runs from the sample at 0 (20 000 long) to 200 000, and a sample arrives
        // at 100 000. The result is gaps 0→100 000 and 100 000→200 000, with the sample inserted
        // just after index position. Only the new gap is checked for closing.
        int gapPosition = gaps.indexOf(gap);
        Gap gap2 = new Gap();
        gap2.start = sample.getTimeUs();
        gap2.duration = sample.getDurationUs();
        gap2.end = gap.end;
        gap.end = gap2.start;
        samples.add(position + 1, sample);
        // Inserting at position + 1 moves every later sample up one, so a cursor past position
        // moves with them.
        if (currentIndex > position) {
            ++currentIndex;
        }
        bufferedSize += sample.getSize();
        gaps.add(gapPosition + 1, gap2);
        logSample("Created gap inside gap: ", sample);
        checkGapResolved(gap2, position + 2);
        return true;
    }

    public final boolean addToGap(Sample sample, Gap gap, int position) {
        // The gap now starts at the new sample, so the hole shrinks from the front while its end
        // stays put.
        gap.start = sample.getTimeUs();
        gap.duration = sample.getDurationUs();

        if (currentIndex > position) {
            ++currentIndex;
        }

        samples.add(position + 1, sample);
        bufferedSize += sample.getSize();
        logSample("Added to gap: ", sample);
        // position + 2 is the sample that closes the gap, used only for the log line.
        checkGapResolved(gap, position + 2);
        return true;
    }

    public final void checkGapResolved(Gap gap, int index) {
        boolean withinGapTolerance = MediaTimeUtils.withinDelta(gap.start + gap.duration, gap.end, GAP_TOLERANCE_US);
        // A gap closes when the sample before it reaches or passes gap.end, or ends within
        // GAP_TOLERANCE_US of it. Example: start 1000, duration 20 000 and end 20 500 give 21 000
        // > 20 500, so the gap is removed.
        boolean gapResolved = gap.start + gap.duration > gap.end || withinGapTolerance;
        if (gapResolved) {
            logSample("Gap disappeared: ", samples.get(index));
            gaps.remove(gap);
        }
    }

    public final boolean isContinuousWithEnd(Sample sample) {
        if (!hasSamples()) {
            return true;
        }
        return MediaTimeUtils.withinDelta(sample.getTimeUs(), endTime, MAX_GAP_US);
    }

    public final int indexOfGap(Gap gap) {
        int index = findSampleIndex(gap.start);
        // findSampleIndex returns the nearest sample, so only an exact time match proves it is the
        // one opening the gap.
        if ((samples.get(index).getTimeUs() == gap.start)) {
            return index;
        }
        return -1;
    }

    public final boolean isInBuffer(long time) {
        if (!hasSamples()) {
            return false;
        }
        return MediaTimeUtils.isInWindow(time, startTime, endTime, GAP_TOLERANCE_US);
    }

    public final boolean isContinuous(Sample sample, Gap gap) {
        return MediaTimeUtils.withinDelta(sample.getTimeUs(), gap.start + gap.duration, MAX_GAP_US);
    }

    public boolean hasSamples() {
        return !samples.isEmpty();
    }

    public final boolean isEmpty() {
        return samples.isEmpty();
    }

    public final Gap findGapFor(Sample sample) {
        for (Gap gap : gaps) {
            if (MediaTimeUtils.isInWindow(sample.getTimeUs(), gap.start, gap.end, GAP_TOLERANCE_US)) {
                return gap;
            }
        }
        return null;
    }

    // Binary search for the index of the sample closest to the given time.
    public final int findSampleIndex(long time) {
        // Expects at least one sample: with an empty list, left is 0 and right is -1, which
        // reaches samples.get(0).
        int left = 0;
        int right = samples.size() - 1;
        // While three or more candidates remain, both ends move by the same half width, comparing
        // the target with each sample's midpoint (time plus half its duration). Example: samples
        // at 0, 20 000, 40 000 and 60 000, each 20 000 long, with time 45 000. Midpoint 30 000 ≤
        // 45 000 moves left to 1, then midpoint 50 000 > 45 000 moves right to 2.
        while (right - left >= 2) {
            final int middle = (right - left) / 2;
            final Sample middleSample = samples.get(left + middle);
            long middleTime = middleSample.getTimeUs() + (middleSample.getDurationUs() / 2);
            if (middleTime <= time) {
                left += middle;
            } else {
                right -= middle;
            }
        }
        if (left == right) {
            return left;
        }

        // Between the last two, the closer start time wins and ties go left. In the example, 25
        // 000 from index 1 against -5 000 for index 2 picks index 2, since a negative right
        // distance means the time is already past that start.
        long i1Distance = time - samples.get(left).getTimeUs();
        long i2Distance = samples.get(right).getTimeUs() - time;
        if (i1Distance <= i2Distance) {
            return left;
        }
        return right;
    }

    /**
     * Swaps the nearest sample for the new one in place; bufferedSize, bounds, gaps and the cursor
     * are left as they were.
     */
    public final int replaceSample(Sample sample) {
        int index = findSampleIndex(sample.getTimeUs());
        logSample("Inserting sample time: " + sample.getTimeUs(), samples.get(index));
        samples.remove(index);
        samples.add(index, sample);
        return 0;
    }

    public final void appendSample(Sample sample) {
        bufferedSize += sample.getSize();
        endTime = sample.getTimeUs() + sample.getDurationUs();
        // The first sample fixes startTime and puts currentTime at it.
        if (samples.isEmpty()) {
            currentTime = startTime = sample.getTimeUs();
        }
        samples.add(sample);
    }

    public void appendEndOfStream() {
        // The marker sits at endTime, after the last sample, and changes neither endTime nor
        // bufferedSize; takeNextSample returns it once the data before it is read.
        samples.add(new EndOfStreamSample(endTime));
    }

    public void signalEndOfStream() {
        synchronized (this) {
            appendEndOfStream();
        }
    }

    public Sample takeNextSample() {
        if (hasUnreadSamples()) {
            Sample sample = samples.get(currentIndex);
            // A gap starts at this sample, so the following read jumps over the hole; this is only
            // logged.
            if (isGapStart(sample)) {
                logSample("Jumping gap: ", sample);
            }
            // currentTime becomes the end of the returned sample, which getBufferedDuration
            // subtracts from endTime.
            currentTime = sample.getTimeUs() + sample.getDurationUs();
            ++currentIndex;
            return sample;
        }
        return null;
    }

    public final boolean isGapStart(Sample sample) {
        for (Gap gap : gaps) {
            if (sample.getTimeUs() == gap.start) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasUnreadSamples() {
        return currentIndex < samples.size();
    }

    public long seekTo(long timeUs) {
        logInfo(TAG, "Start seeking to: " + timeUs);
        // Targets slightly before the first sample are first pulled onto it.
        timeUs = alignToStart(timeUs);
        if (!isInBuffer(timeUs)) {
            logInfo(TAG, "Time: " + timeUs + "Is out of buffer");
            return -1;
        }
        long startSyncTime = -1;
        int startSyncSample = -1;
        Format lastFormat = null;
        Sample sample;
        int i = -1;
        // Scans from the start, remembering the latest sync sample and its format. A non-sync
        // sample whose format object differs from that one cancels the remembered sync sample.
        for (Iterator<Sample> it = samples.iterator(); it.hasNext(); ) {
            i++;
            sample = it.next();
            long currentSampleTime = sample.getTimeUs();
            if (sample.isSync()) {
                lastFormat = sample.getFormat();
                startSyncTime = currentSampleTime;
                startSyncSample = i;
            } else {
                final Format format = sample.getFormat();
                if (format != lastFormat) {
                    startSyncSample = -1;
                }
            }
            // Stops at the first sample whose time is within half its own duration of the target.
            if (MediaTimeUtils.withinDelta(currentSampleTime, timeUs, sample.getDurationUs() / 2) ) {
                break;
            }
        }
        // With no usable sync sample and the scan run to the last index, the target is reported as
        // not found.
        if (startSyncSample == -1 && i >= samples.size() - 1) {
            logInfo(TAG, "No seeking time in buffer");
            return -1;
        }
        // The cursor goes to the remembered sync sample, else to the sample where the scan
        // stopped. Example: a sync sample at 0, then non-sync samples at 40 000 and 80 000 (40 000
        // long, same format), with a target of 90 000. The scan stops at 80 000 and the seek
        // returns 0.
        currentIndex = startSyncSample == -1 ? i : startSyncSample;
        currentTime = startSyncSample == -1 ? samples.get(i).getTimeUs() : startSyncTime;
        logInfo(TAG, "Found seeking times");
        return currentTime;
    }

    public final long alignToStart(long timeUs) {
        if (!hasSamples()) {
            return timeUs;
        }
        long startTime = samples.get(0).getTimeUs();
        long diff = timeUs - startTime;
        // Example: first sample at 1 000 000. A target of 500 000 (500 ms early) becomes 1 000
        // 000, while 200 000 (800 ms early) is returned unchanged.
        if (diff < 0 && -diff <= MAX_SEEK_DISTANCE_US) {
            return startTime;
        }
        return timeUs;
    }

    /**
     * size is compared with the span endTime - startTime, so it is a duration. Each pass drops
     * everything before the next sync sample, but only once the cursor has reached that sync
     * sample and its time is below time.
     */
    public void removeUntil(long size, long time) {
        while (size < endTime - startTime) {
            int nextSyncIndex = findNextSyncIndex();
            if (nextSyncIndex == -1 || currentIndex < nextSyncIndex) {
                break;
            } else if (samples.get(nextSyncIndex).getTimeUs() >= time) {
                break;
            } else {
                removeFirstSamples(nextSyncIndex);
                // The removed samples were all before the cursor, so it moves down by their count.
                currentIndex -= nextSyncIndex;
            }
        }
    }

    /**
     * Drops already-read leading runs up to each next sync sample until at least size has come off
     * bufferedSize, and returns whether that much was freed. Example: need 100, the first three
     * samples total 120, the sync sample is at index 3 and the cursor at 5. One pass frees 120,
     * the cursor becomes 2 and the result is true.
     */
    public boolean makeRoom(long size) {
        final long startSize = bufferedSize;
        while (startSize - bufferedSize < size) {
            int nextSyncIndex = findNextSyncIndex();
            if (nextSyncIndex == -1 || currentIndex < nextSyncIndex) {
                break;
            } else {
                removeFirstSamples(nextSyncIndex);
                currentIndex -= nextSyncIndex;
            }
        }
        return startSize - bufferedSize >= size;
    }

    public final void removeFirstSamples(int iterations) {
        for (int i = 0; i < iterations; i++) {
            removeFirst();
        }
    }

    public final void removeFirst() {
        if (!samples.isEmpty()) {
            // A gap opened by the first sample loses its start with it, so it is dropped first.
            if (!gaps.isEmpty() && gaps.get(0).start == startTime) {
                gaps.remove(0);
            }
            Sample sample = samples.remove(0);
            bufferedSize -= sample.getSize();
            if (samples.isEmpty()) {
                // Removing the last sample resets every field, the cursor included; otherwise the
                // caller adjusts the cursor.
                clear();
            } else {
                startTime = samples.get(0).getTimeUs();
            }
        }
    }

    public final void removeLast() {
        if (!samples.isEmpty()) {
            Sample sample = samples.remove(samples.size() - 1);
            bufferedSize -= sample.getSize();
            if (samples.isEmpty()) {
                clear();
            } else {
                Sample lastSample = samples.get(samples.size() - 1);
                // If the last gap started at the new last sample, it ended at the removed one and
                // no longer bounds a hole.
                if ((!gaps.isEmpty()) && gaps.get(gaps.size() - 1).start == lastSample.getTimeUs()) {
                    gaps.remove(gaps.size() - 1);
                }
                endTime = lastSample.getTimeUs() + lastSample.getDurationUs();
            }
        }
    }

    public void removeRange(long fromUs, long toUs) {
        logInfo(TAG, "Removing from: " + fromUs + " to end: " + toUs);
        // Does nothing when the buffer is empty, when from is after to, or when the range misses
        // the buffer.
        if (samples.isEmpty() || fromUs > toUs || fromUs > endTime || toUs < startTime) {
            return;
        }
        if (fromUs <= startTime && toUs >= endTime) {
            clear();
            return;
        } else if (fromUs <= startTime && toUs <= currentTime) {
            while (hasSamples() && currentIndex >= 0 && startTime < toUs && startTime <= currentTime) {
                skipFirst();
            }
        } else {

            // Otherwise samples come off the tail one at a time, each pass recomputing endTime and
            // dropping a trailing gap, while the loop conditions hold.
            while (hasSamples() && endTime < toUs && currentIndex < size() && fromUs <= endTime) {
                removeLast();
            }
        }
        if (samples.isEmpty()) {
            clear();
        }
        logInfo(TAG, "End removing from: " + fromUs + " to end: " + toUs);
    }

    public final void logSample(String logPrefix, Sample sample) {
        String state = logPrefix + "State: " + describe() + " | ";
        logInfo(TAG, state + "Sample: " + describeSample(sample));
    }

    public final int findNextSyncIndex() {
        // Starts at index 1, so the first sample never counts even if it is sync; the result
        // equals the number of samples before the next sync sample.
        for (int i = 1; i < samples.size(); i++) {
            if (samples.get(i).isSync()) {
                return i;
            }
        }
        return -1;
    }

    public void skipFirst() {
        removeFirst();
        // The cursor follows the removed front sample but never goes below 0.
        if (currentIndex > 0) {
            --currentIndex;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getBufferedDuration() {
        if (samples.isEmpty()) {
            return 0;
        }
        // Otherwise the result is endTime - currentTime, the span not yet read; the -1 case
        // returns endTime itself.
        if (currentTime == -1) {
            return endTime;
        }
        return endTime - currentTime;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public long getBufferedSize() {
        return bufferedSize;
    }

    public int size() {
        return samples.size();
    }

    public final String describeSample(Sample sample) {
        if (sample == null) {
            return "";
        }
        String message = "[Time: " + sample.getTimeUs() + "] ";
        message += "[Pts: " + sample.getPtsUs() + "] ";
        message += "[Duration: " + sample.getDurationUs() + "] ";
        message += "[Synchro: " + sample.isSync() + "] ";
        message += "[Length: " + sample.getSize() + "] ";
        return message;
    }

    public final String describe() {
        String info = "";
        switch (type) {
            case AUDIO:
                info += "AUDIO ";
                break;
            case VIDEO:
                info += "VIDEO ";
                break;
            case AUDIO_RENDER:
                info += "RENDERER ";
                break;
        }
        info += "[Start: " + startTime + "] ";
        info += "[End: " + endTime + "] ";
        info += "[Size: " + samples.size() + "] ";
        info += "[CurrentPosition: " + currentIndex + "] ";
        // Shows the time of the cursor's sample, or UNDEF when the cursor is -1 or past the end.
        info += "[CurrentTime: " + currentTime + " = " + (currentIndex == -1 || currentIndex >= samples.size() ? "UNDEF" : samples.get(currentIndex).getTimeUs()) + "] ";
        info += "[Gaps size: " + gaps.size() + "] ";
        info += ": [";
        for (Gap g : gaps) {
            info += "(start: " + g.start;
            info += " -> ";
            info += "end: " + g.end + ")";
        }
        info += "]";
        return info;
    }
}
