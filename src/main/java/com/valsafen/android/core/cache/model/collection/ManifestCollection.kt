/*
 * Stores cached manifest entries in the "manifests" collection under a cache path and looks them
 * up by URL or reference list. JSON input is parsed into a ManifestEntry and then written to a
 * file through the inherited writeEntryToFile. Each lookup runs its filter inside the inherited
 * run together with the caller's callback. Verbose logging happens only when the "THEO_Cache" tag
 * is enabled.
 */
package com.valsafen.android.core.cache.model.collection

import android.util.Log
import com.valsafen.android.core.cache.model.ManifestEntry
import com.valsafen.android.core.player.Callback
import com.valsafen.android.internal.logging.HashUtils
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.util.gson.ValsaFenSerializer
import java.util.Arrays

class ManifestCollection(cachePath: String) :
    Collection<ManifestEntry>(cachePath, "manifests") {

    override fun add(jsonEntry: String) {
        if (LogManager.isTagEnabled("THEO_Cache")) {
            Log.v("THEO_Cache", "ManifestCollection add: $jsonEntry")
            LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", "ManifestCollection add: $jsonEntry")
        }
        // Passes the parsed entry to the typed add, so JSON input and objects end up in the same
        // file layout.
        add(ValsaFenSerializer.fromJson(jsonEntry, ManifestEntry::class.java))
    }

    fun filterByLocationURL(locationURL: String, callback: Callback<List<ManifestEntry>?>) {
        run(callback) {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                Log.v("THEO_Cache", "ManifestCollection - filterByLocationURL: $locationURL")
                LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", "ManifestCollection - filterByLocationURL: $locationURL")
            }
            // Kotlin == on strings compares their content, so only an exact, case-sensitive URL
            // match is kept.
            filter { entry: ManifestEntry -> entry.locationURL == locationURL }
        }
    }

    fun filterByReferences(references: Array<String>, callback: Callback<List<ManifestEntry>?>) {
        run(callback) {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                Log.v("THEO_Cache", "ManifestCollection - filterByReferences: " + Arrays.toString(references))
                LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", "ManifestCollection - filterByReferences: " + Arrays.toString(references))
            }
            // contentEquals compares the arrays element by element in order, so ["a","b"] matches
            // ["a","b"] but not ["b","a"] or ["a","b","c"].
            filter { entry: ManifestEntry -> entry.references.contentEquals(references) }
        }
    }

    fun filterByResponseURL(responseURL: String, callback: Callback<List<ManifestEntry>?>) {
        run(callback) {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                Log.v("THEO_Cache", "ManifestCollection - filterByResponseURL: $responseURL")
                LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", "ManifestCollection - filterByResponseURL: $responseURL")
            }
            filter { entry: ManifestEntry -> entry.responseURL == responseURL }
        }
    }

    fun add(manifestEntry: ManifestEntry) {
        if (LogManager.isTagEnabled("THEO_Cache")) {
            Log.v("THEO_Cache", "ManifestCollection add: " + manifestEntry.key)
            LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", "ManifestCollection add: " + manifestEntry.key)
        }
        // The first reference names the directory, so an entry with an empty references array
        // throws here before anything is written.
        val rootDir = manifestEntry.references[0]
        // Hashing the key gives a fixed-length file name whatever characters the key holds.
        val key = HashUtils.md5(manifestEntry.key)
        // No separator is added between cachePath and rootDir, so the two are joined exactly as
        // given.
        writeEntryToFile("$cachePath$rootDir/$currentDir/$key", manifestEntry)
    }
}
