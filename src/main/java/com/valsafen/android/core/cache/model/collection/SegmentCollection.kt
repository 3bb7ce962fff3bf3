/*
 * Persists cached segment entries as files and finds them by manifest URL or segment URL, using
 * the shared Collection base named "segments". A JSON entry is deserialized and passed to the
 * typed add. That add writes each entry under a folder named by its first reference, then the
 * current directory, then an MD5 of its key. Both lookups run a Condition filter inside run, which
 * takes the caller's callback for the result.
 */
package com.valsafen.android.core.cache.model.collection

import android.util.Log
import com.valsafen.android.core.cache.model.SegmentEntry
import com.valsafen.android.core.player.Callback
import com.valsafen.android.internal.logging.HashUtils
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.util.Condition
import com.valsafen.android.internal.util.gson.ValsaFenSerializer

private const val TAG = "THEO_Cache"

class SegmentCollection(cachePath: String) : Collection<SegmentEntry>(cachePath, "segments") {

    override fun add(jsonEntry: String) {
        // The message is built only when the tag is enabled, and is sent both to logcat and to
        // LogManager.dispatchLog.
        if (LogManager.isTagEnabled(TAG)) {
            val message = "SegmentCollection add: $jsonEntry"
            Log.v(TAG, message)
            LogManager.dispatchLog(Log.VERBOSE, TAG, message)
        }
        add(
            ValsaFenSerializer.fromJson(jsonEntry, SegmentEntry::class.java)
        )
    }

    fun filterByManifestURL(manifestURL: String, callback: Callback<List<SegmentEntry>>) {
        run(callback) {
            if (LogManager.isTagEnabled(TAG)) {
                val message = "SegmentCollection - filterByManifestURL: $manifestURL"
                Log.v(TAG, message)
                LogManager.dispatchLog(Log.VERBOSE, TAG, message)
            }
            filter(Condition<SegmentEntry> { segmentEntry ->
                segmentEntry.manifestURL == manifestURL
            })
        }
    }

    fun filterBySegmentURL(segmentURL: String, callback: Callback<List<SegmentEntry>>) {
        run(callback) {
            if (LogManager.isTagEnabled(TAG)) {
                val message = "SegmentCollection - filterBySegmentURL: $segmentURL"
                Log.v(TAG, message)
                LogManager.dispatchLog(Log.VERBOSE, TAG, message)
            }
            // Matches by exact string equality on segmentURLsegmentByteRange, not by prefix or
            // pattern.
            filter(Condition<SegmentEntry> { segmentEntry ->
                segmentEntry.segmentURLsegmentByteRange == segmentURL
            })
        }
    }

    fun add(segmentEntry: SegmentEntry) {
        if (LogManager.isTagEnabled(TAG)) {
            val message = "SegmentCollection add: ${segmentEntry.key}"
            Log.v(TAG, message)
            LogManager.dispatchLog(Log.VERBOSE, TAG, message)
        }
        // references must be non-empty; an entry with no references throws here before any file is
        // written.
        val manifestHash = segmentEntry.references[0]
        // No separator is added after cachePath, so cachePath must end with one. The same first
        // reference and key always give the same path, e.g. key k goes to
        // <cachePath><hash>/<currentDir>/<md5(k)>.
        val path = "$cachePath$manifestHash/$currentDir/${HashUtils.md5(segmentEntry.key)}"
        writeEntryToFile(path, segmentEntry)
    }
}
