/*
 * Gathers the player's event types as @JvmField constants, so Java reads them as static fields.
 * Each EventType is bound to its event interface, which a listener registered for it receives. The
 * string names feed toString. Names like error or statechange recur in other type sets without
 * clashing, since each type is a separate object.
 */
package com.valsafen.android.api.event.player

import com.valsafen.android.api.event.EventType

/**
 * The event types a player dispatches.
 */
object PlayerEventTypes {
    @JvmField
    val CANPLAY: EventType<CanPlayEvent> = EventType("canplay")

    @JvmField
    val CANPLAYTHROUGH: EventType<CanPlayThroughEvent> = EventType("canplaythrough")

    /**
     * Its event holds a ContentProtectionException, a ValsaFenException subclass whose ErrorCode
     * classifies the failure.
     */
    @JvmField
    val CONTENTPROTECTIONERROR: EventType<ContentProtectionErrorEvent> = EventType("contentprotectionerror")

    /**
     * The key system arrives as a string, not as a KeySystemId.
     */
    @JvmField
    val CONTENTPROTECTIONSUCCESS: EventType<ContentProtectionSuccessEvent> = EventType("contentprotectionsuccess")

    /**
     * DestroyEvent adds no fields to the event type and date.
     */
    @JvmField
    val DESTROY: EventType<DestroyEvent> = EventType("destroy")

    @JvmField
    val DURATIONCHANGE: EventType<DurationChangeEvent> = EventType("durationchange")

    @JvmField
    val ENCRYPTED: EventType<EncryptedEvent> = EventType("encrypted")

    @JvmField
    val ENDED: EventType<EndedEvent> = EventType("ended")

    /**
     * Uses the player ErrorEvent, which carries a ValsaFenException, not the same-named Chromecast
     * one.
     */
    @JvmField
    val ERROR: EventType<ErrorEvent> = EventType("error")

    @JvmField
    val LOADEDDATA: EventType<LoadedDataEvent> = EventType("loadeddata")

    @JvmField
    val LOADEDMETADATA: EventType<LoadedMetadataEvent> = EventType("loadedmetadata")

    @JvmField
    val LOADSTART: EventType<LoadStartEvent> = EventType("loadstart")

    @JvmField
    val PAUSE: EventType<PauseEvent> = EventType("pause")

    @JvmField
    val PLAY: EventType<PlayEvent> = EventType("play")

    @JvmField
    val PLAYING: EventType<PlayingEvent> = EventType("playing")

    @JvmField
    val PROGRESS: EventType<ProgressEvent> = EventType("progress")

    @JvmField
    val RATECHANGE: EventType<RateChangeEvent> = EventType("ratechange")

    @JvmField
    val READYSTATECHANGE: EventType<ReadyStateChangeEvent> = EventType("readystatechange")

    @JvmField
    val RESIZE: EventType<ResizeEvent> = EventType("resize")

    @JvmField
    val SEEKED: EventType<SeekedEvent> = EventType("seeked")

    @JvmField
    val SEEKING: EventType<SeekingEvent> = EventType("seeking")

    @JvmField
    val SOURCECHANGE: EventType<SourceChangeEvent> = EventType("sourcechange")

    @JvmField
    val TIMEUPDATE: EventType<TimeUpdateEvent> = EventType("timeupdate")

    @JvmField
    val VOLUMECHANGE: EventType<VolumeChangeEvent> = EventType("volumechange")

    @JvmField
    val WAITING: EventType<WaitingEvent> = EventType("waiting")
}
