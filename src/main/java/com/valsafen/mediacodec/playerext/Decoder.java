package com.valsafen.mediacodec.playerext;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.valsafen.android.internal.buffer.MediaBuffer;
import com.valsafen.android.internal.buffer.Sample;
import com.valsafen.android.internal.drmcontrol.MediaDrmController;
import com.valsafen.android.internal.logging.LogManager;
import com.valsafen.android.internal.p3.Format;

import java.nio.ByteBuffer;

/**
 * A MediaCodec used synchronously without blocking: one sample in per decodeSample, one output
 * buffer held per getDecodedResult until the player releases it. The codec is (re)created when the
 * samples' format changes, which is possible only at a sync sample.
 */
class Decoder implements PlayerConstants {
    private final String tag;
    private final boolean video;
    private final MediaDrmController drmController;

    private MediaCodec codec;
    private Format configuredFormat;
    private boolean configuredSecure;
    private Surface surface;
    private MediaBuffer pendingOutput;
    private MediaFormat outputFormat;
    private boolean inputEnded;
    private boolean outputEnded;

    Decoder(boolean video, MediaDrmController drmController, String tag) {
        this.video = video;
        this.drmController = drmController;
        this.tag = tag;
    }

    /**
     * DECODE_OK when queued; DECODE_BUSY when the codec has no free input buffer or the keys of an
     * encrypted sample are not there yet (the sample is kept); DECODE_INVALID_SURFACE for video
     * without a valid surface; DECODE_DROPPED for a sample that cannot start a decoder;
     * DECODE_FAILED when the codec fails; DECODE_END_OF_STREAM for the end marker.
     */
    synchronized int decodeSample(Sample sample) {
        try {
            if (sample.isEndOfStream()) {
                if (codec != null && !inputEnded) {
                    int index = codec.dequeueInputBuffer(0);
                    if (index < 0) {
                        return DECODE_BUSY;
                    }
                    codec.queueInputBuffer(index, 0, 0, sample.getPtsUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputEnded = true;
                } else if (codec == null) {
                    outputEnded = true;
                }
                return DECODE_END_OF_STREAM;
            }
            Format format = sample.getFormat();
            if (format == null || format.getMediaFormat() == null) {
                return DECODE_FAILED;
            }
            if (video && (surface == null || !surface.isValid())) {
                return DECODE_INVALID_SURFACE;
            }
            MediaCodec.CryptoInfo cryptoInfo = sample.getCryptoInfo();
            MediaCrypto crypto = null;
            if (cryptoInfo != null) {
                crypto = drmController == null ? null : drmController.getMediaCrypto(cryptoInfo.key);
                if (crypto == null) {
                    return DECODE_BUSY;
                }
            }
            if (codec == null || format != configuredFormat || (cryptoInfo != null) != configuredSecure) {
                if (!sample.isSync()) {
                    return DECODE_DROPPED;
                }
                configure(format, crypto);
            }
            int index = codec.dequeueInputBuffer(0);
            if (index < 0) {
                return DECODE_BUSY;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            ByteBuffer data = sample.getData().duplicate();
            data.rewind();
            input.clear();
            input.put(data);
            int flags = sample.isSync() ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            if (cryptoInfo != null) {
                codec.queueSecureInputBuffer(index, 0, cryptoInfo, sample.getPtsUs(), flags);
            } else {
                codec.queueInputBuffer(index, 0, sample.getSize(), sample.getPtsUs(), flags);
            }
            return DECODE_OK;
        } catch (Exception e) {
            LogManager.logInfo(tag, "Decoding failed: " + e);
            release();
            return DECODE_FAILED;
        }
    }

    private void configure(Format format, MediaCrypto crypto) throws Exception {
        release();
        MediaFormat mediaFormat = format.getMediaFormat();
        codec = MediaCodec.createDecoderByType(format.getMimeType());
        codec.configure(mediaFormat, video ? surface : null, crypto, 0);
        codec.start();
        configuredFormat = format;
        configuredSecure = crypto != null;
        inputEnded = false;
        outputEnded = false;
        LogManager.logInfo(tag, "Decoder configured: " + mediaFormat);
    }

    /**
     * Takes the next output buffer if none is held. Returns 0 when an output buffer is held.
     */
    synchronized int getDecodedResult() {
        if (pendingOutput != null) {
            return 0;
        }
        if (codec == null) {
            return 1;
        }
        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int index = codec.dequeueOutputBuffer(info, 0);
            if (index >= 0) {
                pendingOutput = new MediaBuffer(index, codec.getOutputBuffer(index), info);
                return 0;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputFormat = codec.getOutputFormat();
            }
        } catch (Exception e) {
            LogManager.logInfo(tag, "Output failed: " + e);
            release();
        }
        return 1;
    }

    synchronized boolean hasOutput() {
        return pendingOutput != null;
    }

    synchronized MediaBuffer peekOutput() {
        return pendingOutput;
    }

    /**
     * Gives the held output buffer back to the codec, to the surface if render is set.
     */
    synchronized void releaseOutput(boolean render) {
        if (pendingOutput == null) {
            return;
        }
        if (pendingOutput.isEndOfStream()) {
            outputEnded = true;
        }
        try {
            codec.releaseOutputBuffer(pendingOutput.index, render && video);
        } catch (Exception e) {
            LogManager.logInfo(tag, "Release output failed: " + e);
        }
        pendingOutput = null;
    }

    /**
     * The decoded format; for audio its sample rate and channel count drive the AudioTrack.
     */
    synchronized MediaFormat getOutputFormat() {
        if (outputFormat == null && codec != null) {
            try {
                outputFormat = codec.getOutputFormat();
            } catch (Exception e) {
                return configuredFormat == null ? null : configuredFormat.getMediaFormat();
            }
        }
        return outputFormat;
    }

    synchronized boolean isInputEnded() {
        return inputEnded;
    }

    synchronized boolean isOutputEnded() {
        return outputEnded;
    }

    /**
     * A valid new surface is switched to in place; otherwise the codec is released and made again
     * at the next sync sample.
     */
    synchronized void setSurface(Surface newSurface) {
        if (newSurface == surface) {
            return;
        }
        surface = newSurface;
        if (codec == null) {
            return;
        }
        try {
            if (newSurface != null && newSurface.isValid()) {
                codec.setOutputSurface(newSurface);
                return;
            }
        } catch (Exception e) {
            LogManager.logInfo(tag, "Surface switch failed: " + e);
        }
        release();
    }

    synchronized void flush() {
        pendingOutput = null;
        inputEnded = false;
        outputEnded = false;
        if (codec != null) {
            try {
                codec.flush();
            } catch (Exception e) {
                release();
            }
        }
    }

    synchronized void destroy() {
        release();
    }

    private void release() {
        pendingOutput = null;
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
        configuredFormat = null;
        outputFormat = null;
    }
}
