/*
 * Read-side contract for sample buffers: next sample, seek, clearing and buffered ranges, plus the
 * int result codes returned by add paths.
 */
package com.valsafen.android.internal.buffer;

import java.util.List;

public interface SampleSource {

    int RESULT_OK = 0;
    int RESULT_NEED_DATA = 1;
    int RESULT_DISCONTINUITY = 2;
    int RESULT_FORMAT_CHANGED = 3;
    int RESULT_END = 4;
    int RESULT_NO_SOURCE = 5;

    Sample nextSample();

    long seek(long timeUs);

    void clean();

    void destroy();

    List<Long> getRanges();

}
