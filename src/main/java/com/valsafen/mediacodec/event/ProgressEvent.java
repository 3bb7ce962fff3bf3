package com.valsafen.mediacodec.event;

/**
 * Media was added to a buffer; carries the playback time (µs) at that moment.
 */
public class ProgressEvent implements Event<ProgressEvent> {
    private final long currentTimeUs;

    public ProgressEvent(long currentTimeUs) {
        this.currentTimeUs = currentTimeUs;
    }

    public long getCurrentTimeUs() {
        return currentTimeUs;
    }

    @Override
    public EventType<ProgressEvent> getType() {
        return MediaControllerEventTypes.PROGRESS;
    }
}
