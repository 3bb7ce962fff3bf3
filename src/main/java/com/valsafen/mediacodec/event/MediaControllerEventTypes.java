/*
 * Shared EventType constants for the MediaCodec pipeline; since types compare by identity,
 * producers and listeners must use these same instances, not new ones with equal names.
 */
package com.valsafen.mediacodec.event;

public final class MediaControllerEventTypes {
    public static final EventType<EmptyEvent> MARKENDAUDIO = new EventType<>("markendaudio");
    public static final EventType<EmptyEvent> MARKENDVIDEO = new EventType<>("markendvideo");
    public static final EventType<ErrorEvent> ERROR = new EventType<>("error");
    public static final EventType<ProgressEvent> PROGRESS = new EventType<>("progress");
    public static final EventType<DrmOfflineSessionEvent> DRMOFFLINESESSION = new EventType<>("drmofflinesession");

    private MediaControllerEventTypes() {
    }
}
