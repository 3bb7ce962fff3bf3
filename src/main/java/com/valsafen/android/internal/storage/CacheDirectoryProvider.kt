package com.valsafen.android.internal.storage

import android.content.Context
import java.io.File

internal object CacheDirectoryProvider {

    /**
     * Downloads must outlive the system's cache clean-ups, so they live under the files directory.
     */
    fun getMedia3CacheDirectory(context: Context): String {
        return File(context.filesDir, "valsafen_media3").path
    }
}
