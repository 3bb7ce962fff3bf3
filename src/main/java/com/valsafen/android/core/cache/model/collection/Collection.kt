package com.valsafen.android.core.cache.model.collection

import android.util.Log
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.core.cache.model.Entry
import com.valsafen.android.core.player.Callback
import com.valsafen.android.internal.logging.FileLister
import com.valsafen.android.internal.logging.HashUtils
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.util.Condition
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Specific implementation of storage access for a collection of cache [Entry] instances.
 */
abstract class Collection<E : Entry> protected constructor(
    /**
     * Path of the cache location for this collection.
     */
    protected val cachePath: String,
    /**
     * Name of the subdirectory that directly holds cache files.
     */
    protected val currentDir: String
) {

    /**
     * File reads, writes and deletes all run on IO threads in this scope. The non-suspending
     * methods return before their work has finished.
     */
    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Insert new [Entry] data for a key, generated from the `jsonEntry`.
     *
     * @param jsonEntry The json string representation of the [Entry] object.
     */
    abstract fun add(jsonEntry: String)

    /**
     * Clear the contents of this collection.
     */
    fun clear() {
        // The tag check comes first so the message string is only built when the cache tag is
        // enabled.
        if (LogManager.isTagEnabled("THEO_Cache")) {
            val message = javaClass.simpleName + " - clear"
            Log.v("THEO_Cache", message)
            LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
        }
        scope.launch {
            // Each file is deleted in a further launched coroutine, so clear() gives no point at
            // which the collection is known to be empty.
            FileLister.getDirectories(cachePath)?.forEach { sourceFolder ->
                FileLister.getFiles(sourceFolder.path + "/" + currentDir + "/")?.forEach { file ->
                    removeEntryFromFile(file.path)
                }
            }
        }
    }

    /**
     * Checks if the collection contains an entry that was created using the provided `key`.
     *
     * @param key The string key.
     * @return <code>true</code> if an entry with this key exists within the collection; <code>false</code>
     * otherwise.
     */
    suspend fun contains(key: String): Boolean {
        if (LogManager.isTagEnabled("THEO_Cache")) {
            val message = javaClass.simpleName + " - contains: " + key
            Log.v("THEO_Cache", message)
            LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
        }
        // A failed lookup is reported as "not contained" rather than passed on to the caller.
        return try {
            getEntryWithKey(key) != null
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Get all entries within this collection that satisfy the specified condition.
     *
     * @param condition The condition to satisfy.
     * @return A list of all [Entry] instances that satisfy the specified condition. The entries may
     * be empty if there are no entries that are satisfying the condition.
     */
    protected suspend fun filter(condition: Condition<E>): List<E> {
        // The sequence is lazy, so each file is read once and then tested. Files that are missing
        // or unreadable turn into null and are dropped by mapNotNull.
        return scope.async {
            (FileLister.getDirectories(cachePath)?.asSequence() ?: emptySequence())
                .flatMap { sourceFolder ->
                    (FileLister.getFiles(sourceFolder.path + "/" + currentDir + "/")?.asSequence()
                        ?: emptySequence())
                        .mapNotNull { file -> getEntryFromFile(file.path) }
                }
                .filter { condition.check(it) }
                .toList()
        }.await()
    }

    /**
     * Get all entries within this collection that were created using the provided `key`.
     *
     * @param key The string key.
     * @return A list of [Entry] instances that were created using the `key` parameter. The list may
     * be empty if there are no entries that are satisfying the condition.
     */
    suspend fun filterByKey(key: String): List<E> {
        if (LogManager.isTagEnabled("THEO_Cache")) {
            val message = javaClass.simpleName + " - filterByKey: " + key
            Log.v("THEO_Cache", message)
            LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
        }
        return filter { entry -> entry.getKey() == key }
    }

    /**
     * Get all the [Entry] instances that currently exist within this collection.
     *
     * @return A list of all [Entry] instances that exist within the collection.
     */
    suspend fun getAll(): List<E> {
        if (LogManager.isTagEnabled("THEO_Cache")) {
            val message = javaClass.simpleName + " - getAll"
            Log.v("THEO_Cache", message)
            LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
        }
        return filter(Condition { true })
    }

    /**
     * Returns null when the file is missing, is not a readable object stream, or names a class
     * that cannot be loaded. The cast to E is unchecked, so a stored object of another type only
     * fails where the caller uses it.
     */
    protected open fun getEntryFromFile(path: String): E? {
        val entryFile = File(path)
        if (!entryFile.exists()) {
            return null
        }
        try {
            FileInputStream(entryFile).use { fileStream ->
                ObjectInputStream(fileStream).use { stream -> return stream.readObject() as E }
            }
        } catch (e: IOException) {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                val message =
                    "IOException reading from file: " + path + " | message: " + e.message
                Log.e("THEO_Cache", message)
                LogManager.dispatchLog(Log.ERROR, "THEO_Cache", message)
            }
        } catch (e: ClassNotFoundException) {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                val message =
                    "ClassNotFoundException reading from file: " + path + " | message: " + e.message
                Log.e("THEO_Cache", message)
                LogManager.dispatchLog(Log.ERROR, "THEO_Cache", message)
            }
        }
        return null
    }

    /**
     * Get the entry belonging to a specific cache collection and key.
     *
     * @param key The string key.
     * @return The [Entry] with a key equal to the `key` parameter.
     */
    suspend fun getEntryWithKey(key: String): E? {
        // The file name is the MD5 of the key, so each source folder needs one direct read instead
        // of a scan.
        return scope.async {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                val message = this@Collection.javaClass.simpleName + " - getEntryWithKey: " + key
                Log.v("THEO_Cache", message)
                LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
            }
            // The first source folder in listing order that holds a readable entry wins.
            // return@async stops the loop there.
            FileLister.getDirectories(cachePath)?.forEach { sourceFolder ->
                val filePath = sourceFolder.path + "/" + currentDir + "/" + HashUtils.md5(key)
                getEntryFromFile(filePath)?.let { return@async it }
            }
            null
        }.await()
    }

    /**
     * The existence check lets missing paths end quietly. Only SecurityException is caught around
     * the delete.
     */
    protected fun removeEntryFromFile(path: String) {
        scope.launch {
            val entryFile = File(path)
            if (!entryFile.exists()) {
                return@launch
            }
            try {
                entryFile.delete()
                if (LogManager.isTagEnabled("THEO_Cache")) {
                    val message = "Deleting from file completed: " + path
                    Log.v("THEO_Cache", message)
                    LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
                }
            } catch (e: SecurityException) {
                if (LogManager.isTagEnabled("THEO_Cache")) {
                    val message =
                        "SecurityException deleting file: " + path + " | message: " + e.message
                    Log.e("THEO_Cache", message)
                    LogManager.dispatchLog(Log.ERROR, "THEO_Cache", message)
                }
            }
        }
    }

    /**
     * Remove all entries that have the specified `key` association.
     *
     * @param key The string key.
     */
    open fun removeEntryWithKey(key: String) {
        if (LogManager.isTagEnabled("THEO_Cache")) {
            val message = javaClass.simpleName + " - remove: " + key
            Log.v("THEO_Cache", message)
            LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
        }
        // Unlike the lookup, removal goes through every source folder, so the key is removed
        // everywhere it was written.
        scope.launch {
            FileLister.getDirectories(cachePath)?.forEach { sourceFolder ->
                val filePath = sourceFolder.path + "/" + currentDir + "/" + HashUtils.md5(key)
                removeEntryFromFile(filePath)
            }
        }
    }

    /**
     * Helper function to run a suspendable task and report its outcome to a callback through the
     * [Callback.onSuccess] or [Callback.onError] methods.
     *
     * @param callback The callback to report the result to.
     * @param task The suspendable function whose result is reported.
     */
    protected fun <T> run(callback: Callback<T>, task: suspend () -> T) {
        // CancellationException is caught before Throwable. Without that order, a cancelled job
        // would reach the callback as an error.
        scope.launch {
            try {
                val result = task()

                // Both success and error reach the callback on the main thread.
                withContext(Dispatchers.Main) {
                    // Should be posted on main thread
                    callback.onSuccess(result)
                }
            } catch (e: CancellationException) {
                // job was cancelled, no need to notify
            } catch (e: ValsaFenException) {
                // A ValsaFenException keeps its own code. Any other failure is reported as
                // CACHE_SOURCE_ERROR.
                withContext(Dispatchers.Main) {
                    // Should be posted on main thread
                    callback.onError(e.code, e.message)
                }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main) {
                    // Should be posted on main thread
                    callback.onError(
                        ErrorCode.CACHE_SOURCE_ERROR,
                        t.message
                    )
                }
            }
        }
    }

    /**
     * The write is launched and not awaited. A lookup made right after this call may not see the
     * new entry yet.
     */
    protected open fun writeEntryToFile(pathname: String, entry: E) {
        scope.launch {
            val entryFile = File(pathname)
            // Parent directories are created first because FileOutputStream cannot open a file in
            // a directory that does not exist.
            entryFile.parentFile?.mkdirs()
            try {
                // Opening the stream truncates any existing file, so a new entry at the same path
                // replaces the old one.
                FileOutputStream(entryFile).use { cacheEntryStream ->
                    ObjectOutputStream(
                        cacheEntryStream
                    ).use { objStream ->
                        objStream.writeObject(entry)
                        if (LogManager.isTagEnabled("THEO_Cache")) {
                            val message = "Writing to file completed: " + pathname
                            Log.v("THEO_Cache", message)
                            LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
                        }
                    }
                }
            } catch (e: IOException) {
                if (LogManager.isTagEnabled("THEO_Cache")) {
                    val message = "IOException writing to file: " + pathname + " | message: " + e.message
                    Log.e("THEO_Cache", message)
                    LogManager.dispatchLog(Log.ERROR, "THEO_Cache", message)
                }
            }
        }
    }

    /**
     * Get the entry belonging to a specific cache collection and key.
     *
     * @param key The string key.
     * @param callback callback parameter where the result is reported to
     */
    fun getEntryWithKey(key: String, callback: Callback<E?>) {
        // The suspend lambda takes no callback, so this call resolves to the suspending overload,
        // which is run off the main thread.
        run(callback) {
            getEntryWithKey(key)
        }
    }

    /**
     * Get all the [Entry] instances that currently exist within this collection.
     *
     * @param callback callback parameter where the result is reported to
     */
    fun getAll(callback: Callback<List<E>>) {
        run(callback) {
            getAll()
        }
    }

    /**
     * Get all entries within this collection that were created using the provided `key`.
     *
     * @param key The string key.
     * @param callback callback parameter where the result is reported to
     */
    fun filterByKey(key: String, callback: Callback<List<E>>) {
        run(callback) {
            filterByKey(key)
        }
    }

    /**
     * Checks if the collection contains an entry that was created using the provided `key`.
     *
     * @param key The string key.
     * @param callback callback parameter where the result is reported to
     */
    fun contains(key: String, callback: Callback<Boolean>) {
        run(callback) {
            contains(key)
        }
    }
}
