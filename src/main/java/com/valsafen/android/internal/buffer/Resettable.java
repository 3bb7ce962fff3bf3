package com.valsafen.android.internal.buffer;

/**
 * The render side of a pool: decoded samples wait here until they are played out.
 */
public interface Resettable {

    int addSample(Sample sample);

    Sample getRenderer();

    void flush();

    void reset();
}
