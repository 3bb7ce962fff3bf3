/*
 * Keeps the active cues of every enabled text track in step with the player's position and
 * dispatches cue enter and exit events plus one cueChange per affected track. Player events and
 * the cue add, remove and update events of attached tracks either call timeMarchesOn directly or
 * restart one coroutine loop. That loop sleeps until nextChangeTime is near and then runs
 * timeMarchesOn once per frame. Each pass compares the cues active now with those of the previous
 * pass, adds cues that both started and ended in between, and stores the position and the earliest
 * wake time the tracks report. Nothing runs until PLAY has arrived and some track is not DISABLED.
 */
package com.valsafen.android.internal.cue

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.PlayEvent
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.event.player.SeekingEvent
import com.valsafen.android.api.event.track.texttrack.AddCueEvent
import com.valsafen.android.api.event.track.texttrack.ChangeEvent
import com.valsafen.android.api.event.track.texttrack.RemoveCueEvent
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes
import com.valsafen.android.api.event.track.texttrack.UpdateCueEvent
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.internal.baseplayer.timeUpdateInterval
import com.valsafen.android.internal.y.eventFlow
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.texttrackcue.Cue
import com.valsafen.android.internal.texttrackcue.isActiveAt
import kotlin.comparisons.compareValues
import kotlin.ranges.coerceAtMost
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.merge

internal open class TextTrackCueUpdater(
    private val player: ContentPlayer,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
) {
    companion object {
        /**
         * Forward moves shorter than this never count as a seek, and a backward move must be
         * longer than this to count as one by itself.
         */
        val TIME_MARCHES_ON_SEEK_FUDGE_FACTOR = 100.milliseconds
        /**
         * About 166.7 ms; it extends the window handed to collectCuesBetween backwards from the
         * last position.
         */
        val FUDGE_FACTOR = 1.seconds / 6
    }

    private val scope = CoroutineScope(dispatcher)

    /**
     * Set only by PLAY and cleared by reset; while false, neither the loop nor timeMarchesOn does
     * any work.
     */
    private var hasStarted = false
    /**
     * Marks only the next timeMarchesOn pass as following a seek; that pass clears it.
     */
    private var hasSeeked = false
    private val tracks = ArrayList<TextTrackImpl>()
    /**
     * Tracks whose mode is not DISABLED; only these carry the add, remove and update cue
     * listeners.
     */
    private var enabledTracks: List<TextTrackImpl> = emptyList()
    private var timeMarchesOnJob: Job? = null
    private var lastUpdateTime = Duration.ZERO
    /**
     * Union of the tracks' active cues at the last pass, used to detect exits.
     */
    private val lastCurrentCues = ArrayList<Cue>()
    /**
     * Cues that arrived since the last pass; the next pass never reports them as missed.
     */
    private val newlyIntroducedCues = LinkedHashSet<Cue>()

    private val nextChangeTimeFlow = MutableStateFlow(Duration.ZERO)
    /**
     * Every assignment goes through the flow, so a new value wakes a loop waiting in
     * runUpdateLoop. ZERO asks for an immediate pass, and INFINITE means no track reported a later
     * change.
     */
    private var nextChangeTime: Duration by nextChangeTimeFlow::value

    private val handleTrackModeChange = EventListener<ChangeEvent> { onTrackModeChange(it) }
    private val handleAddCue = EventListener<AddCueEvent> { onAddCue(it) }
    private val handleRemoveCue = EventListener<RemoveCueEvent> { onRemoveCue(it) }
    private val handleUpdateCue = EventListener<UpdateCueEvent> { onUpdateCue(it) }
    private val handleTimeUpdate = EventListener<PlayerEvent<*>> { onTimeUpdate(it) }
    private val handlePlay = EventListener<PlayEvent> { onPlay(it) }
    private val handleSeeking = EventListener<SeekingEvent> { onSeeking(it) }

    init {
        player.addEventListener(PlayerEventTypes.PLAY, handlePlay)

        player.addEventListener(PlayerEventTypes.TIMEUPDATE, handleTimeUpdate)
        player.addEventListener(PlayerEventTypes.PLAYING, handleTimeUpdate)
        player.addEventListener(PlayerEventTypes.PAUSE, handleTimeUpdate)
        player.addEventListener(PlayerEventTypes.SEEKING, handleSeeking)
        player.addEventListener(PlayerEventTypes.SEEKED, handleTimeUpdate)

        startTimeMarchesOn()
    }

    /**
     * hasStarted must be set before the update, otherwise timeMarchesOn and startTimeMarchesOn
     * would return without doing anything.
     */
    private fun onPlay(event: PlayEvent) {
        hasStarted = true
        handleTimeUpdate.handleEvent(event)
    }

    private fun onTimeUpdate(@Suppress("UNUSED_PARAMETER") event: PlayerEvent<*>) {
        timeMarchesOn()
        refreshSchedule()
    }

    /**
     * Zeroing nextChangeTime stops adjustNextChangeTime from moving it and makes the next loop run
     * a pass at once; the loop stays cancelled until SEEKED or a cue event restarts it.
     */
    private fun onSeeking(@Suppress("UNUSED_PARAMETER") event: SeekingEvent) {
        hasSeeked = true
        nextChangeTime = Duration.ZERO
        cancelTimeMarchesOn()
    }

    /**
     * Marking the cue as newly introduced keeps it out of the missed cues even if it lies wholly
     * between the last and current positions.
     */
    private fun onAddCue(event: AddCueEvent) {
        val cue = event.cue as? Cue ?: return
        newlyIntroducedCues.add(cue)
        adjustNextChangeTime(cue)
        startTimeMarchesOn()
    }

    private fun onTrackModeChange(@Suppress("UNUSED_PARAMETER") event: ChangeEvent) {
        updateEnabledTracks()
        timeMarchesOn()
        refreshSchedule()
    }

    private fun onRemoveCue(event: RemoveCueEvent) {
        val cue = event.cue as? Cue ?: return
        lastCurrentCues.remove(cue)
        newlyIntroducedCues.remove(cue)
        adjustNextChangeTime(cue)
        startTimeMarchesOn()
    }

    private fun onUpdateCue(event: UpdateCueEvent) {
        val cue = event.cue as? Cue ?: return
        adjustNextChangeTime(cue)
        startTimeMarchesOn()
    }

    /**
     * Open so a subclass can change how the loop waits between per-frame passes.
     */
    open suspend fun nextFrame() {
        awaitFrame()
    }

    /**
     * Ends when playback has not started or no track is enabled, and otherwise either waits for a
     * reason to recheck or runs one pass per frame.
     */
    private suspend fun runUpdateLoop(): Unit = coroutineScope {
        while (true) {
            ensureActive()
            if (!hasStarted || enabledTracks.isEmpty()) break

            val nextChangeTime = nextChangeTime
            // When nextChangeTime is ZERO the difference is negative, so a pass runs on the next
            // frame. When it is INFINITE, the loop always waits. A higher playbackRate widens the
            // threshold, since media time passes faster.
            if (nextChangeTime - player.currentTime.seconds > timeUpdateInterval * player.playbackRate) {
                // Resumes on whichever comes first: a TIMEUPDATE or a nextChangeTime different
                // from the one captured above.
                merge(
                    player.eventFlow(PlayerEventTypes.TIMEUPDATE),
                    nextChangeTimeFlow.filter { it != nextChangeTime },
                ).first()
            } else {
                nextFrame()
                ensureActive()

                timeMarchesOn()
            }
        }
    }

    private fun cancelTimeMarchesOn() {
        timeMarchesOnJob?.cancel()
        timeMarchesOnJob = null
    }

    fun detachTrack(track: TextTrackImpl) {
        track.removeEventListener(TextTrackEventTypes.ADDCUE, handleAddCue)
        track.removeEventListener(TextTrackEventTypes.REMOVECUE, handleRemoveCue)
        track.removeEventListener(TextTrackEventTypes.UPDATECUE, handleUpdateCue)
        val cues = track.cues.asList()
        if (cues.isNotEmpty()) {
            lastCurrentCues.removeAll(cues)
            newlyIntroducedCues.removeAll(cues)
            startTimeMarchesOn()
        }
    }

    /**
     * Example: lastUpdateTime 10 s, nextChangeTime 20 s and a cue starting at 15 s pull
     * nextChangeTime to 15 s. A start or end outside that window leaves it unchanged.
     */
    private fun adjustNextChangeTime(cue: Cue) {
        val nextChangeTime = nextChangeTime
        if (nextChangeTime == Duration.ZERO) return
        val currentTime = player.currentTime.seconds
        // The cue's isActive flag disagrees with its timing at the current position, so only an
        // immediate pass can correct it.
        if (cue.isActive != cue.isActiveAt(currentTime.toDouble(DurationUnit.SECONDS))) {
            this@TextTrackCueUpdater.nextChangeTime = Duration.ZERO
            return
        }

        if (lastUpdateTime < cue.startTime.seconds && cue.startTime.seconds < nextChangeTime) {
            this@TextTrackCueUpdater.nextChangeTime = cue.startTime.seconds
            return
        }
        if (lastUpdateTime < cue.endTime.seconds && cue.endTime.seconds < nextChangeTime) {
            this@TextTrackCueUpdater.nextChangeTime = cue.endTime.seconds
            return
        }
    }

    /**
     * A duplicate track throws IllegalStateException. Every added track gets the CHANGE listener,
     * even while disabled, so that enabling it later is noticed.
     */
    fun addTrack(track: TextTrackImpl) {
        checkNotNull(track.cues)
        checkNotNull(track.activeCues)
        check(track !in tracks)
        tracks.add(track)
        track.addEventListener(TextTrackEventTypes.CHANGE, handleTrackModeChange)

        if (track.mode != TextTrackMode.DISABLED) {
            updateEnabledTracks()
        }
    }

    /**
     * The track's existing cues count as newly introduced, so the next pass can enter them but
     * never reports them as missed.
     */
    fun attachTrack(track: TextTrackImpl) {
        track.addEventListener(TextTrackEventTypes.ADDCUE, handleAddCue)
        track.addEventListener(TextTrackEventTypes.REMOVECUE, handleRemoveCue)
        track.addEventListener(TextTrackEventTypes.UPDATECUE, handleUpdateCue)
        val cues = track.cues.asList()
        if (cues.isNotEmpty()) {
            newlyIntroducedCues.addAll(cues)
            startTimeMarchesOn()
        }
    }

    /**
     * The isActive check keeps at most one loop job running at a time.
     */
    fun startTimeMarchesOn() {
        if (!hasStarted || enabledTracks.isEmpty() || timeMarchesOnJob?.isActive == true) return

        timeMarchesOnJob = scope.launch {
            runUpdateLoop()
        }
    }

    /**
     * Orders tracks by uid, so cueChange fires in a fixed order regardless of event order.
     */
    private class CueUidComparator : Comparator<TextTrackImpl> {
        override fun compare(first: TextTrackImpl, second: TextTrackImpl): Int {
            return compareValues(first.uid, second.uid)
        }
    }

    /**
     * Seeking or paused stops the loop; otherwise it is restarted if needed.
     */
    fun refreshSchedule() {
        if (player.isSeeking || player.isPaused) {
            cancelTimeMarchesOn()
        } else {
            startTimeMarchesOn()
        }
    }

    /**
     * After scope.cancel, startTimeMarchesOn can no longer launch anything on this scope.
     */
    fun destroy() {
        player.removeEventListener(PlayerEventTypes.PLAY, handlePlay)

        player.removeEventListener(PlayerEventTypes.TIMEUPDATE, handleTimeUpdate)
        player.removeEventListener(PlayerEventTypes.PLAYING, handleTimeUpdate)
        player.removeEventListener(PlayerEventTypes.PAUSE, handleTimeUpdate)
        player.removeEventListener(PlayerEventTypes.SEEKING, handleSeeking)
        player.removeEventListener(PlayerEventTypes.SEEKED, handleTimeUpdate)

        reset()
        scope.cancel()
    }

    /**
     * Diffs the old and new enabled sets. Tracks that leave are detached and their cues purged;
     * tracks that join are attached.
     */
    fun updateEnabledTracks() {
        val previous = enabledTracks
        enabledTracks = tracks.filter { it.mode != TextTrackMode.DISABLED }
        for (track in previous) {
            if (track !in enabledTracks) {
                detachTrack(track)
            }
        }
        for (track in enabledTracks) {
            if (track !in previous) {
                attachTrack(track)
            }
        }
    }

    /**
     * Only a track that was enabled changes the enabled set, so only then is updateEnabledTracks
     * needed; it detaches this track because it is no longer in tracks.
     */
    fun removeTrack(track: TextTrackImpl) {
        tracks.remove(track)
        track.removeEventListener(TextTrackEventTypes.CHANGE, handleTrackModeChange)

        if (track.mode != TextTrackMode.DISABLED) {
            updateEnabledTracks()
        }
    }

    fun reset() {
        lastCurrentCues.clear()
        // The copy is taken before clearing so each track is still visited. Because tracks is
        // already empty, the first enabled track's removeTrack detaches every enabled track at
        // once.
        tracks.toMutableList().also { tracks.clear() }.forEach(this::removeTrack)
        enabledTracks = emptyList()

        cancelTimeMarchesOn()
        lastUpdateTime = Duration.ZERO
        nextChangeTime = Duration.ZERO
        hasStarted = false
        hasSeeked = false
    }

    /**
     * Skipped while the player is seeking; SEEKED triggers the pass afterwards.
     */
    fun timeMarchesOn() {
        if (!hasStarted || enabledTracks.isEmpty() || player.isSeeking) {
            return
        }

        val enabledTracks = enabledTracks

        val lastPosition = lastUpdateTime
        val inSeeking = hasSeeked
        val position = player.currentTime.seconds
        // Example: lastPosition 10 s and position 9.8 s give −200 ms, a seek even without
        // hasSeeked. 9.95 s gives −50 ms, not a seek. 10.05 s after a seek gives +50 ms, which the
        // second clause excludes.
        val seekDelta = position - lastPosition
        // A seek or a jump backwards counts as seeking, unless playback only moved forward by less than the fudge factor.
        val activelySeeking =
            (inSeeking || seekDelta < -TIME_MARCHES_ON_SEEK_FUDGE_FACTOR) && !(position > lastPosition && seekDelta < TIME_MARCHES_ON_SEEK_FUDGE_FACTOR)
        hasSeeked = false

        // Lowered to the earliest wake time of any track; it stays INFINITE if there are no
        // tracks.
        var nextWakeTime = Duration.INFINITE
        val currentCues = LinkedHashSet<Cue>()
        for (track in enabledTracks) {
            val trackWakeTime = track.updateActiveCues(position, activelySeeking)
            nextWakeTime = nextWakeTime.coerceAtMost(trackWakeTime)
            currentCues.addAll(track.activeCues.asList())
        }

        // A copy, so the changes below leave lastCurrentCues intact until the end of the pass.
        val previousCues = lastCurrentCues.toMutableSet() // shallow clone

        if (!activelySeeking) {
            for (track in enabledTracks) {
                track.collectCuesBetween(
                    (lastPosition - FUDGE_FACTOR),
                    position,
                    previousCues,
                )
            }
        }

        // Remove all of the current cues from the previous cues.
        previousCues.removeAll(currentCues)

        val missedCues = LinkedHashSet<Cue>()
        // If we're not seeking then we move any cues whose start is after our last time update
        // and whose end time is before (or equal to) the current time from the previous cues
        // to the missed cues.
        if (!activelySeeking) {
            // Example: lastPosition 10 s, position 10.5 s and a cue from 10.1 s to 10.3 s was
            // never current, so it becomes missed and gets both an enter and an exit.
            previousCues.removeAll { cue ->
                if (cue.startTime.seconds > lastPosition && cue.endTime.seconds <= position) {
                    missedCues.add(cue)
                    true
                } else {
                    false
                }
            }
        }

        // Cues added since the last pass are dropped from the missed set, and the set is emptied
        // for the next pass.
        missedCues.removeAll(newlyIntroducedCues)
        newlyIntroducedCues.clear()

        val events = ArrayList<CueEvent>()
        val tracksToCueChange = LinkedHashSet<TextTrackImpl>()

        for (missedCue in missedCues) {
            // A missed cue that is still flagged active only needs its exit.
            if (!missedCue.isActive) {
                events.add(CueEvent.CueEnter(missedCue))
            }

            events.add(CueEvent.CueExit(missedCue))
        }

        // Only cues still flagged active get an exit, so inactive leftovers found by
        // collectCuesBetween stay silent.
        for (pastCue in previousCues) {
            if (pastCue.isActive) {
                events.add(CueEvent.CueExit(pastCue))
            }
        }

        for (currentCue in currentCues) {
            if (!currentCue.isActive) {
                events.add(CueEvent.CueEnter(currentCue))
            }
        }

        // Events are dispatched in CueEvent.comparator order, not in the order they were
        // collected.
        events.sortWith(CueEvent.comparator)

        for (event in events) {
            event.dispatch()

            // The linked set records each track once, whatever number of its cues changed.
            event.cue.track?.let(tracksToCueChange::add)
        }

        tracksToCueChange.sortedWith(CueUidComparator()).forEach {
            it.cueChange()
        }

        // These are saved only after dispatching, so adjustNextChangeTime calls made meanwhile
        // still compare against the previous position. Assigning nextChangeTime last also wakes a
        // waiting loop.
        lastUpdateTime = position
        lastCurrentCues.clear()
        lastCurrentCues.addAll(currentCues)
        nextChangeTime = nextWakeTime
    }
}
