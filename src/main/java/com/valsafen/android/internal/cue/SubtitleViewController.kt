/*
 * Keeps the subtitle overlay in step with the player's text tracks: listeners on each track and on
 * the track list turn cue enter, exit and remove events and mode changes into updates of a map
 * from cue uid to decoded subtitle cues. Any add, and any removal that actually changes the map,
 * rebuilds the overlay by flattening every map value into one list for the view. Cues are decoded
 * only while their track is SHOWING and of a visible kind, so the map holds just what should be
 * drawn. destroy detaches the listeners that init and ADDTRACK register and empties the map.
 */
package com.valsafen.android.internal.cue

import android.text.Html
import android.util.Log
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.track.texttrack.ChangeEvent
import com.valsafen.android.api.event.track.texttrack.EnterCueEvent
import com.valsafen.android.api.event.track.texttrack.ExitCueEvent
import com.valsafen.android.api.event.track.texttrack.RemoveCueEvent
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes
import com.valsafen.android.api.event.track.texttrack.list.AddTrackEvent
import com.valsafen.android.api.event.track.texttrack.list.RemoveTrackEvent
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes
import com.valsafen.android.api.player.track.texttrack.TextTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue
import com.valsafen.android.internal.baseplayer.PlayerImpl
import com.valsafen.android.internal.cea.CeaX08Decoder
import com.valsafen.android.internal.nativecue.NativeTextTrackCue
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.subtitle.SubtitleCue
import com.valsafen.android.internal.subtitledecoder.SubtitleDecoderException
import com.valsafen.android.internal.subtitleview.SubtitleView
import com.valsafen.android.internal.ttml.TtmlDecoder
import org.json.JSONException
import org.json.JSONObject

/**
 * Monitors native text track cues and renders them as styled subtitles
 * in the [SubtitleView] overlay.
 */
internal class SubtitleViewController(
    private val subtitleView: SubtitleView,
    private val player: PlayerImpl
) {

    /**
     * Keyed by cue uid, with an entry only when decoding gave at least one cue, so a non-null
     * remove tells callers the view must be redrawn. HashMap order decides the order of the
     * flattened list handed to the view.
     */
    private val nativeCuesMap = hashMapOf<Long, List<SubtitleCue>>()

    /**
     * Lazy, so a decoder is built only when the first TTML or CEA-608 cue arrives.
     */
    private val ttmlDecoder: TtmlDecoder by lazy {
        TtmlDecoder()
    }

    private val ceaX08Decoder: CeaX08Decoder by lazy {
        CeaX08Decoder()
    }

    /**
     * Listeners live in fields so that detaching can pass the very instances attaching registered.
     */
    private val onRemoveCue = EventListener<RemoveCueEvent> { event ->
        onRemoveCueEvent(event)
    }

    private val onChange = EventListener<ChangeEvent> { event ->
        onChangeEvent(event)
    }

    private val onEnterCue = EventListener<EnterCueEvent> { event ->
        onEnterCueEvent(event)
    }

    private val onExitCue = EventListener<ExitCueEvent> { event ->
        onExitCueEvent(event)
    }

    private val onAddTrack = EventListener<AddTrackEvent> { event ->
        onAddTrackEvent(event)
    }

    private val onRemoveTrack = EventListener<RemoveTrackEvent> { event ->
        onRemoveTrackEvent(event)
    }

    /**
     * Tracks already in the list get listeners now, and tracks added later get them through
     * ADDTRACK.
     */
    init {
        player.textTracks.forEach(::attachTrackListeners)
        player.textTracks.addEventListener(TextTrackListEventTypes.ADDTRACK, onAddTrack)
        player.textTracks.addEventListener(TextTrackListEventTypes.REMOVETRACK, onRemoveTrack)
    }

    private fun onChangeEvent(event: ChangeEvent) {
        val track = event.track
        // Only TextTrackImpl exposes the cue list used to clear the view, so a change on any other
        // track type is ignored.
        if (track is TextTrackImpl) {
            when (track.mode) {
                // Any mode other than SHOWING drops the track's cues from the view. A
                // cue shows again only when a later ENTERCUE fires while its track is SHOWING.
                TextTrackMode.SHOWING -> Unit
                else -> removeCues(track.cues.asList())
            }
        }
    }

    private fun onEnterCueEvent(event: EnterCueEvent) {
        addCue(event.cue)
    }

    private fun onExitCueEvent(event: ExitCueEvent) {
        removeCue(event.cue)
    }

    private fun onRemoveCueEvent(event: RemoveCueEvent) {
        removeCue(event.cue)
    }

    private fun onAddTrackEvent(event: AddTrackEvent) {
        attachTrackListeners(event.track)
    }

    private fun onRemoveTrackEvent(event: RemoveTrackEvent) {
        val track = event.track
        // Every cue of the removed track leaves the map, and removeCues redraws only if one of
        // them was on screen.
        if (track is TextTrackImpl) {
            detachTrackListeners(track)
            track.cues.asList().let(::removeCues)
        }
    }

    /**
     * Native cues already hold a decoded cue. Other cues are decoded from the "content" field of
     * their JSON content by track type. Content that is not a JSONObject, or a JSON or decoder
     * error, yields an empty list, which addCue stores nothing for.
     */
    private fun decodeCues(cue: TextTrackCue, type: TextTrackType): List<SubtitleCue> {
        if (cue is NativeTextTrackCue) {
            return listOf(cue.cue)
        }
        try {
            val cueContent = cue.content as? JSONObject
            if (cueContent != null) {
                return when (type) {
                    TextTrackType.TTML -> {
                        val contentString = cueContent["content"].toString().toByteArray()
                        val result = ttmlDecoder.decode(
                            contentString,
                            contentString.size,
                            true
                        )
                        result.getCues(0)
                    }
                    TextTrackType.CEA608 -> ceaX08Decoder.decode(
                        cueContent
                    )
                    TextTrackType.WEBVTT -> {
                        // Newlines become <br/> because Html.fromHtml treats a raw line break as
                        // whitespace, so "a\nb" shows on two lines instead of as "a b".
                        val html = Html.fromHtml(cueContent["content"].toString().replace("\n", "<br/>"))
                        listOf(SubtitleCue(html))
                    }
                    else -> {
                        // Any other track type is handled like WEBVTT, as HTML with newlines
                        // turned into breaks.
                        listOf(
                            SubtitleCue(
                                Html.fromHtml(
                                    cueContent["content"].toString().replace(
                                        "\n",
                                        "<br/>"
                                    )
                                )
                            )
                        )
                    }
                }
            }
        } catch (ignored: JSONException) {
        } catch (ignored: SubtitleDecoderException) {
        }
        return emptyList()
    }

    private fun attachTrackListeners(track: TextTrack) {
        track.addEventListener(TextTrackEventTypes.ENTERCUE, onEnterCue)
        track.addEventListener(TextTrackEventTypes.EXITCUE, onExitCue)
        track.addEventListener(TextTrackEventTypes.CHANGE, onChange)
        track.addEventListener(TextTrackEventTypes.REMOVECUE, onRemoveCue)
    }

    /**
     * A new decode for a uid that is already stored replaces its earlier list. The view is
     * refreshed even when nothing was stored.
     */
    private fun addCue(cue: TextTrackCue) {
        val cueUid = cue.uid
        val cueTrack = cue.track
        if (cueTrack == null) {
            Log.e("SubtitleViewController", "Could not find text track for cue $cueUid")
            return
        }
        // A cue whose track is hidden or of a kind that isVisibleTextTrackKind rejects is dropped
        // without decoding.
        if (cueTrack.mode == TextTrackMode.SHOWING && isVisibleTextTrackKind(cueTrack.kind)) {
            val cueList = decodeCues(cue, cueTrack.type)
            if (cueList.isNotEmpty()) {
                nativeCuesMap[cueUid] = cueList
            }
            refreshView()
        }
    }

    private fun removeTrackCues(track: TextTrackImpl) {
        val cueList = track.cues.asList()
        removeCues(cueList)
    }

    /**
     * Batches the removals so the view is redrawn at most once, and not at all when none of the
     * cues was on screen.
     */
    private fun removeCues(cues: List<TextTrackCue>) {
        var changed = false
        for (cue in cues) {
            val cueUid = cue.uid
            if (nativeCuesMap.remove(cueUid) != null) {
                changed = true
            }
        }
        if (changed) {
            refreshView()
        }
    }

    private fun detachTrackListeners(track: TextTrack) {
        track.removeEventListener(TextTrackEventTypes.ENTERCUE, onEnterCue)
        track.removeEventListener(TextTrackEventTypes.EXITCUE, onExitCue)
        track.removeEventListener(TextTrackEventTypes.CHANGE, onChange)
        track.removeEventListener(TextTrackEventTypes.REMOVECUE, onRemoveCue)
    }

    /**
     * Exit and remove events both end here, and a cue that was never stored (hidden track, empty
     * decode) causes no redraw.
     */
    private fun removeCue(cue: TextTrackCue) {
        if (nativeCuesMap.remove(cue.uid) != null) {
            refreshView()
        }
    }

    /**
     * The view always gets the whole current set, not a delta, so each refresh replaces everything
     * drawn.
     */
    private fun refreshView() {
        val flatList: List<SubtitleCue> = nativeCuesMap.values.flatten()
        subtitleView.setCues(flatList)
    }

    /**
     * The map is emptied but the view is not redrawn here, so cues already drawn stay until the
     * view is changed elsewhere.
     */
    fun destroy() {
        player.textTracks.forEach { textTrack ->
            detachTrackListeners(textTrack)
        }
        nativeCuesMap.clear()
        player.textTracks.removeEventListener(TextTrackListEventTypes.ADDTRACK, onAddTrack)
        player.textTracks.removeEventListener(TextTrackListEventTypes.REMOVETRACK, onRemoveTrack)
    }
}
