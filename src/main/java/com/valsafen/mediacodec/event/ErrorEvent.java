/*
 * Pipeline error carrying an ErrorCode and a message; its type is always
 * MediaControllerEventTypes.ERROR, so it reaches the listeners registered for ERROR.
 */
package com.valsafen.mediacodec.event;

import com.valsafen.android.api.error.ErrorCode;

public class ErrorEvent implements Event<ErrorEvent> {
    private final ErrorCode code;
    private final String message;

    public ErrorEvent(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public EventType<ErrorEvent> getType() {
        return MediaControllerEventTypes.ERROR;
    }
}
