/*
 * Downloads a sideloaded subtitle file on an IO coroutine, then on the main thread parses it into
 * a text track, adds that track to the track list and fills it with cues. After the track's mode
 * is set to hidden or showing, player time updates call updateCues. updateCues compares the
 * subtitle's cues at the current time with the track's active cues, then enters or exits cues
 * until the two sets match. The subtitle and textTrack fields stay null until loading finishes,
 * and the cue methods return early while they are null. destroy disables the track and cancels
 * both coroutine scopes.
 */
package com.valsafen.android.internal.sideloadtexttrack

import android.text.SpannableString
import android.util.Log
import androidx.core.text.HtmlCompat
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.event.player.TimeUpdateEvent
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.api.source.TextTrackDescription
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import com.valsafen.android.internal.logging.TimeConverter
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl
import com.valsafen.android.internal.uid.UidGenerator
import com.valsafen.android.internal.texttracklist.TextTrackListImpl
import com.valsafen.android.internal.subtitle.Subtitle
import com.valsafen.android.internal.subtitle.SubtitleParser
import com.valsafen.android.internal.texttrackcue.Cue
import com.valsafen.android.internal.webvtt.WebVttCue
import com.valsafen.android.internal.webvtt.WebVttParser
import com.valsafen.android.internal.subtitlecue.SubtitleCue

import java.io.IOException
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Passed as the adapter to the TextTrackImpl it builds, so the track's mode is read and written
 * through getMode and setMode here.
 */
class SideloadedTextTrack(
    private val player: ContentPlayer,
    private val network: HttpNetwork,
    private val textTrackDescription: TextTrackDescription,
    internal val textTrackList: TextTrackListImpl
) : BaseTextTrack(), TextTrackImpl.Adapter {

    /**
     * Holds the parsed subtitle, which is set only if parsing succeeds; addCues and updateCues
     * read it.
     */
    private var subtitle: Subtitle? = null
    internal var textTrack: TextTrackImpl? = null
    /**
     * Network reads run on this scope; building the track, touching the track list and adding cues
     * run on mainScope.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)
    private val mainScope = MainScope()

    /**
     * Starts as DISABLED, so no time-update listener is registered until setMode chooses HIDDEN or
     * SHOWING.
     */
    private var mode: TextTrackMode = TextTrackMode.DISABLED
    /**
     * Kept in a field so that detach removes the same listener instance that attach added.
     */
    private val timeupdateListener = EventListener<TimeUpdateEvent> {
        onTimeUpdate(it)
    }

    init {
        // The download starts at construction, so getTextTrack returns null until the main-scope
        // step of loadSubtitleFile has run.
        loadSubtitleFile()
    }

    override fun getMode(): TextTrackMode {
        return mode
    }

    override fun setMode(mode: TextTrackMode) {
        this.mode = mode
        when (mode) {
            TextTrackMode.DISABLED -> detach()
            // Hidden tracks are attached too, so their active cues keep updating while nothing is
            // shown.
            TextTrackMode.HIDDEN,
            TextTrackMode.SHOWING -> attach()
        }
    }

    override fun getTextTrack(): TextTrackImpl? {
        return textTrack
    }

    private fun onTimeUpdate(event: TimeUpdateEvent) {
        updateCues(event.currentTime)
    }

    fun attach() {
        player.addEventListener(PlayerEventTypes.TIMEUPDATE, timeupdateListener)
        // Does nothing before the track exists.
        textTrack?.change()
    }

    fun detach() {
        player.removeEventListener(PlayerEventTypes.TIMEUPDATE, timeupdateListener)
        textTrack?.change()
    }

    fun createTextTrack(subtitle: String): TextTrackImpl? {
        // The type is detected from the file's content, not from its URL.
        val textTrackType = getTextTrackTypeFromString(subtitle)
        val parser = createParser(textTrackType)

        // createParser returns a parser only for WEBVTT, so TTML and SRT content stops here with
        // no track.
        if (parser == null) {
            Log.w("SideloadedTextTrack", "Unable to parse subtitle of type: $textTrackType")
            return null
        }

        try {
            this.subtitle = parser.parse(subtitle, true)
            // The same UID supplies both the string id and the numeric uid.
            val trackUid = UidGenerator.nextTrackUid()
            val textTrackImpl = TextTrackImpl(
                trackUid.toString(),
                trackUid,
                textTrackDescription.label,
                textTrackDescription.srclang,
                textTrackDescription.kind?.type ?: TextTrackKind.SUBTITLES.type,
                null,
                TextTrackReadyState.LOADED,
                textTrackType,
                textTrackDescription.src,
                false,
                this
            )

            // A track described as default starts in SHOWING mode.
            if (textTrackDescription.isDefault) {
                textTrackImpl.mode = TextTrackMode.SHOWING
            }

            return textTrackImpl
        } catch (e: IOException) {
            Log.w("SideloadedTextTrack", "Failed to parse subtitle track: " + e.message)
        }

        return null
    }

    fun createParser(textTrackType: TextTrackType): SubtitleParser? {
        return when (textTrackType) {
            TextTrackType.WEBVTT -> WebVttParser()
            else -> {
                Log.w("SideloadedTextTrack", "Unsupported text track type")
                return null
            }
        }
    }

    /**
     * WebVTT cues keep their own times, converted from microseconds to seconds, and styled text is
     * turned into HTML. Any other cue starts at currentTime and has an infinite end time.
     */
    fun toCue(
        cue: SubtitleCue,
        currentTime: Double
    ): Cue {
        if (cue is WebVttCue) {
            val startTime: Double = TimeConverter.usToSeconds(cue.startTime)
            val endTime: Double = TimeConverter.usToSeconds(cue.endTime)
            val text = cue.text
            val content: String? = if (text is SpannableString) {
                HtmlCompat.toHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                text?.toString()
            }
            return Cue(
                cue.id,
                UidGenerator.nextCueUid(),
                startTime,
                endTime,
                JSONObject(
                    mapOf(
                        "id" to cue.id,
                        "startTime" to startTime,
                        "endTime" to endTime,
                        "content" to content,
                    )
                )
            )
        } else {
            return Cue(
                cue.id,
                UidGenerator.nextCueUid(),
                currentTime,
                Double.POSITIVE_INFINITY,
                JSONObject(
                    mapOf(
                        "id" to cue.id,
                        "content" to cue.text.toString(),
                    )
                )
            )
        }
    }

    fun updateCues(currentTime: Double) {
        val textTrack = textTrack ?: return
        // A null result means there are no cues at this time, so every active cue is exited.
        val subtitleCues = subtitle?.getCues(TimeConverter.secondsToUs(currentTime))
        val activeCues = textTrack.activeCues

        if (subtitleCues == null) {
            for (cue in activeCues) {
                textTrack.exitCue(cue)
            }
        } else {
            val cues = mutableListOf<Cue>()
            // This is a copy, so removing cues that are still active does not change the track's
            // own list. Whatever is left in it afterwards must be exited.
            val remainingCues = activeCues.asList().toMutableList()

            for (subtitleCue in subtitleCues) {
                // Cues are matched by id. A subtitle cue whose id was never added to the track
                // (addCues skips cues with null text) is ignored. For example, if a and b are
                // active and the subtitle returns b and c, then c is entered, b is kept and a is
                // exited.
                val activeCue = activeCues.getCueById(subtitleCue.id)
                if (activeCue == null) {
                    val cue = textTrack.cues.getCueById(subtitleCue.id)
                    if (cue != null) {
                        cues.add(cue)
                    }
                } else {
                    remainingCues.remove(activeCue)
                }
            }

            for (cue in cues) {
                cue.enter()
                textTrack.enterCue(cue)
            }

            for (cue in remainingCues) {
                cue.exit()
                textTrack.exitCue(cue)
            }
        }
    }

    fun addCues(textTrack: TextTrackImpl) {
        val subtitle = this.subtitle ?: return
        // Every event time is visited, so each cue whose text is not null appears at least once.
        val cueCount: Int = subtitle.getEventTimeCount()

        for (i in 0 until cueCount) {
            val eventTime: Long = subtitle.getEventTime(i)
            val cues = subtitle.getCues(eventTime)

            for (subtitleCue in cues) {
                // A cue still active at a later event time is listed again there; it is added once.
                if (subtitleCue.text != null && textTrack.cues.getCueById(subtitleCue.id) == null) {
                    // For non-WebVTT cues, the start time becomes the first event time at which
                    // the cue appears.
                    textTrack.addCue(toCue(subtitleCue, TimeConverter.usToSeconds(eventTime)))
                }
            }
        }
    }

    fun loadSubtitleFile() {
        ioScope.launch {
            try {
                val request = network.createInterceptableRequest("GET", URL(textTrackDescription.src), HashMap())
                request.also { it.open() }.apply {
                    val subtitleString = try {
                        (inputStream ?: throw IOException("No subtitle body")).use { it.readBytes() }.decodeToString()
                    } finally {
                        close()
                    }
                    // Track creation and list changes are moved to the main thread.
                    mainScope.launch {
                        val textTrack = createTextTrack(subtitleString)
                        if (textTrack != null) {
                            textTrackList.addTrack(textTrack)
                            addCues(textTrack)
                        }
                        // This is assigned after addCues, so updateCues only ever sees a track
                        // whose cues are already added. If parsing failed, it stays null.
                        this@SideloadedTextTrack.textTrack = textTrack
                    }
                }
            } catch (e: IOException) {
                Log.w("SideloadedTextTrack", "Failed to open text track file: " + e.message)
            }
        }
    }

    override fun destroy() {
        // Disabling first removes the time listener; cancelling the scopes then stops any load
        // that has not finished.
        setMode(TextTrackMode.DISABLED)
        ioScope.cancel()
        mainScope.cancel()
    }
}
