package com.valsafen.mediacodec.util;

/**
 * Told when a seek has landed: the players show the media at the given time.
 */
public interface SeekCallBack {
    void onSeekComplete(long positionUs);
}
