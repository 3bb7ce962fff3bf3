/*
 * Parses segment metadata entries from JSON and writes each to its own file, placed under the
 * entry's first reference, then `currentDir`, then an MD5 of its key. Each `filterBy` method
 * matches one field of the stored entries inside `run`, which hands the resulting list to the
 * supplied callback.
 */
package com.valsafen.android.core.cache.model.collection

import android.util.Log
import com.valsafen.android.core.cache.model.SegmentMetadataEntry
import com.valsafen.android.core.player.Callback
import com.valsafen.android.internal.logging.HashUtils
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.util.gson.ValsaFenSerializer

internal class SegmentMetadataCollection(cachePath: String) :
    com.valsafen.android.core.cache.model.collection.Collection<SegmentMetadataEntry>(cachePath, "segments_metadata") {
    override fun add(jsonEntry: String) {
        logV(TAG) {"SegmentMetadataCollection add: $jsonEntry"}
        val entry = ValsaFenSerializer.fromJson(jsonEntry, SegmentMetadataEntry::class.java)
        // The path uses only `references[0]`, so an entry with an empty references array throws
        // here. Entries sharing a first reference and a key map to the same file name.
        writeEntryToFile(cachePath + entry.references[0] + "/" + currentDir + "/" +  HashUtils.md5(entry.key), entry)
    }
    fun filterByByteSize(byteSize: Int, callback: Callback<List<SegmentMetadataEntry>>) {
        run(callback) {
            logV(TAG) {"SegmentMetadataCollection - filterByByteSize: $byteSize"}
            this.filter { it.byteSize == byteSize }
        }
    }

    fun filterByManifestURL(manifestURL: String, callback: Callback<List<SegmentMetadataEntry>>) {
        run(callback) {
            logV(TAG) {"SegmentMetadataCollection - filterByManifestURL: $manifestURL"}
            this.filter { it.manifestURL == manifestURL }
        }
    }

    fun filterByQualityId(qualityId: String, callback: Callback<List<SegmentMetadataEntry>>) {
        run(callback) {
            logV(TAG) {"SegmentMetadataCollection - filterByQualityId: $qualityId"}
            this.filter { it.qualityId == qualityId }
        }
    }

    /**
     * Match needs the same strings in the same order and length: a query of ["a","b"] does not
     * match an entry holding ["b","a"].
     */
    fun filterByReferences(references: Array<String>, callback: Callback<List<SegmentMetadataEntry>>) {
        run(callback) {
            logV(TAG) {"SegmentMetadataCollection - filterByReferences: ${references.contentToString()}"}
            this.filter { it.references.contentEquals(references) }
        }
    }

    fun filterBySegmentURL(segmentURL: String, callback: Callback<List<SegmentMetadataEntry>>) {
        run(callback) {
            logV(TAG) {"SegmentMetadataCollection - filterBySegmentURL: $segmentURL"}
            // Compares the query against `segmentURLsegmentByteRange`, so only an exact match of
            // that whole stored string is returned.
            this.filter { it.segmentURLsegmentByteRange == segmentURL }
        }
    }

    fun filterByStartsAndEnds(startsAndEnds: DoubleArray, callback: Callback<List<SegmentMetadataEntry>>) {
        run(callback) {
            logV(TAG) {"SegmentMetadataCollection - filterByStartsAndEnds: ${startsAndEnds.contentToString()}"}
            // Doubles are compared for exact equality, so a value computed as 0.1+0.2 will not
            // match a stored 0.3.
            this.filter { it.startsAndEnds.contentEquals(startsAndEnds) }
        }
    }
    companion object {
        private const val TAG = "THEO_Cache"
    }
}

// Verbose log to logcat and to the player's log dispatcher, built only when the tag is enabled.
private inline fun logV(tag: String, message: () -> String) {
    if (LogManager.isTagEnabled(tag)) {
        // Calls the lambda once so logcat and the dispatcher get the same string.
        val text = message()
        Log.v(tag, text)
        LogManager.dispatchLog(Log.VERBOSE, tag, text)
    }
}
