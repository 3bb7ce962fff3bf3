/*
 * Stores caching task entries as UTF-8 JSON files under cachePath, building on the base Collection
 * under the name "cachingtasks". The three filter methods pass a predicate to the base run and
 * filter helpers, which hand the matches to a callback. Writes and task-directory deletions are
 * launched on the collection's coroutine scope, so callers return before the disk work finishes,
 * while getEntryFromFile reads on the calling thread. Each entry file sits inside a per-task
 * directory, so removing an entry also clears that task's files on disk.
 */
package com.valsafen.android.core.cache.model.collection

import android.util.Log
import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.core.cache.model.CachingTaskEntry
import com.valsafen.android.core.player.Callback
import com.valsafen.android.internal.logging.FileLister
import com.valsafen.android.internal.logging.HashUtils
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.util.gson.ValsaFenSerializer
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.launch

class CachingTaskCollection(cachePath: String) : Collection<CachingTaskEntry>(cachePath, "cachingtasks") {
    fun filterByCachingParameters(parameters: CachingParameters, callback: Callback<List<CachingTaskEntry>>) {
        run(callback) {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                val message = "CachingTaskCollection - filterByCachingParameters: $parameters"
                Log.v("THEO_Cache", message)
                LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
            }
            // Matching uses ==, so an entry is returned only when its parameters equal the given
            // ones under CachingParameters' own equals.
            filter { it.parameters == parameters }
        }
    }

    fun filterById(id: String, callback: Callback<List<CachingTaskEntry>>) {
        run(callback) {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                val message = "CachingTaskCollection - filterById: $id"
                Log.v("THEO_Cache", message)
                LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
            }
            filter { it.id == id }
        }
    }

    fun filterBySourceDescription(sourceDescription: SourceDescription, callback: Callback<List<CachingTaskEntry>>) {
        run(callback) {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                val message = "CachingTaskCollection - filterBySourceDescription: $sourceDescription"
                Log.v("THEO_Cache", message)
                LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
            }
            filter { it.sourceDescription == sourceDescription }
        }
    }

    /**
     * The base removal runs first, then the key is used as the task id to schedule deletion of
     * that task's directory.
     */
    override fun removeEntryWithKey(key: String) {
        super.removeEntryWithKey(key)
        removeTaskDir(key)
    }

    private fun removeTaskDir(taskId: String) {
        scope.launch {
            // Plain concatenation, so cachePath must end with a separator: "/c/" plus "t1" gives
            // "/c/t1", the same directory add writes into.
            val path = cachePath + taskId
            val file = File(path)
            // A task with no directory on disk is skipped without logging.
            if (file.exists()) {
                if (LogManager.isTagEnabled("THEO_Cache")) {
                    val message = "${this@CachingTaskCollection.javaClass.simpleName} - removingTask: $path"
                    Log.v("THEO_Cache", message)
                    LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
                }
                // Deletes the whole task directory, which covers every entry file written under it
                // by add.
                FileLister.deleteDirectory(file)
            }
        }
    }

    override fun getEntryFromFile(path: String): CachingTaskEntry? {
        val file = File(path)
        // A missing file yields null rather than an exception, so callers must treat null as "no
        // entry".
        if (!file.exists()) {
            return null
        }
        return try {
            // use closes the stream even when reading throws.
            val bytes = FileInputStream(file).use { it.readBytes() }
            val json = String(bytes, StandardCharsets.UTF_8)
            ValsaFenSerializer.fromJson(json, CachingTaskEntry::class.java)
        } catch (exception: IOException) {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                val message = "IOException reading from file: $path | message: ${exception.message}"
                Log.e("THEO_Cache", message)
                LogManager.dispatchLog(Log.ERROR, "THEO_Cache", message)
            }
            // Read failures are logged only when the tag is enabled and otherwise surface just as
            // a null entry.
            null
        }
    }

    override fun writeEntryToFile(pathname: String, entry: CachingTaskEntry) {
        // The write is asynchronous, so a read issued right after this call may not see the file
        // yet.
        scope.launch {
            val file = File(pathname)
            // Creates the task and currentDir folders; the result is ignored, and a failure shows
            // up as an IOException when the stream opens.
            file.parentFile?.mkdirs()
            try {
                // FileOutputStream truncates an existing file, so writing the same path again
                // replaces the stored entry.
                FileOutputStream(file).use { fos ->
                    val json = ValsaFenSerializer.toJson(entry)
                    fos.write(json.toByteArray(StandardCharsets.UTF_8))
                    if (LogManager.isTagEnabled("THEO_Cache")) {
                        val message = "Writing to file completed: $pathname"
                        Log.v("THEO_Cache", message)
                        LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
                    }
                }
            } catch (exception: IOException) {
                if (LogManager.isTagEnabled("THEO_Cache")) {
                    val message = "IOException writing to file: $pathname | message: ${exception.message}"
                    Log.e("THEO_Cache", message)
                    LogManager.dispatchLog(Log.ERROR, "THEO_Cache", message)
                }
            }
        }
    }

    /**
     * Deserializes the JSON and hands the entry to the typed add, so both paths share one file
     * layout.
     */
    override fun add(jsonEntry: String) {
        if (LogManager.isTagEnabled("THEO_Cache")) {
            val message = "CachingTaskCollection add: $jsonEntry"
            Log.v("THEO_Cache", message)
            LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
        }
        add(ValsaFenSerializer.fromJson(jsonEntry, CachingTaskEntry::class.java))
    }

    fun add(cachingTaskEntry: CachingTaskEntry) {
        if (LogManager.isTagEnabled("THEO_Cache")) {
            val message = "CachingTaskCollection add: ${cachingTaskEntry.id}"
            Log.v("THEO_Cache", message)
            LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
        }
        // Layout is cachePath + id + "/" + currentDir + "/" + md5 of the key: with cachePath
        // "/c/", id "t1" and currentDir "d" it becomes "/c/t1/d/<md5 of key>".
        val path = "$cachePath${cachingTaskEntry.id}/$currentDir/${HashUtils.md5(cachingTaskEntry.key)}"
        writeEntryToFile(path, cachingTaskEntry)
    }
}
