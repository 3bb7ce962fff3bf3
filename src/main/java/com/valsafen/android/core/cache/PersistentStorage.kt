package com.valsafen.android.core.cache

import android.content.Context
import com.valsafen.android.core.cache.model.collection.ManifestCollection
import com.valsafen.android.core.cache.model.collection.SegmentCollection
import com.valsafen.android.internal.logging.FileLister
import com.valsafen.android.internal.logging.HashUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The library's own offline store in the app's files directory. Each cached source has a folder
 * under the root, holding one subfolder per kind of data.
 */
class PersistentStorage(context: Context) {

    /**
     * The collections join this path to a folder name without a separator, so it ends with one.
     */
    private val cachePath: String = File(context.filesDir, "valsafen_cache").path + "/"

    val manifests = ManifestCollection(cachePath)

    val segments = SegmentCollection(cachePath)

    val progressives = ProgressiveCollection(cachePath)

    /**
     * Whole media files of progressive sources, stored as they were downloaded under the MD5 of
     * their URL.
     */
    class ProgressiveCollection(private val cachePath: String) {

        /**
         * The first source folder holding the file wins; null when no folder has it.
         */
        suspend fun getPathWithKey(key: String): String? = withContext(Dispatchers.IO) {
            val fileName = HashUtils.md5(key)
            FileLister.getDirectories(cachePath)
                ?.map { sourceFolder -> File(sourceFolder.path + "/progressives/" + fileName) }
                ?.firstOrNull { it.isFile }
                ?.path
        }
    }
}
