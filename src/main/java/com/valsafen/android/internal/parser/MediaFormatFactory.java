/*
 * Turns a parsed track into the MediaFormat a decoder is configured with. It picks a video or
 * audio format from the track type, attaches the codec setup blobs and, when one is known, a
 * duration. A null result means the track cannot be decoded from what was parsed.
 */
package com.valsafen.android.internal.parser;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Builds the decoder format of a track.
 */
public final class MediaFormatFactory {

    private MediaFormatFactory() {
    }

    /**
     * Null for a track without a known codec or without its picture size or sample rate.
     */
    public static MediaFormat createFormat(Track track) {
        if (track.mimeType == null) {
            return null;
        }
        MediaFormat format;
        if (track.type == Track.TYPE_VIDEO) {
            if (track.width <= 0 || track.height <= 0) {
                return null;
            }
            format = MediaFormat.createVideoFormat(track.mimeType, track.width, track.height);
        } else {
            if (track.sampleRate <= 0 || track.channelCount <= 0) {
                return null;
            }
            format = MediaFormat.createAudioFormat(track.mimeType, track.sampleRate, track.channelCount);
        }
        // Each setup blob becomes "csd-0", "csd-1" and so on in list order, so the order in the
        // track must match what the codec expects.
        for (int i = 0; i < track.codecSpecificData.size(); i++) {
            format.setByteBuffer("csd-" + i, ByteBuffer.wrap(track.codecSpecificData.get(i)));
        }
        // A zero duration falls back to the media duration; if that is not positive either, no
        // duration key is set.
        long duration = track.getDuration() != 0 ? track.getDuration() : track.getMediaDuration();
        if (duration > 0) {
            format.setLong(MediaFormat.KEY_DURATION, duration);
        }
        return format;
    }
}
