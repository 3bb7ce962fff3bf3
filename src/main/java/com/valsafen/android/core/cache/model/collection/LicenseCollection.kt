/*
 * Queries and stores cached license entries in the "licenses" collection. Both filters log their
 * query when the "THEO_Cache" tag is enabled, then match entries inside run with the caller's
 * callback. add parses a JSON entry and writes it to a file whose path joins the cache path, first
 * reference, current directory and an MD5 of the key.
 */
package com.valsafen.android.core.cache.model.collection

import android.util.Log
import com.valsafen.android.core.cache.model.LicenseEntry
import com.valsafen.android.core.player.Callback
import com.valsafen.android.internal.logging.HashUtils
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.util.gson.ValsaFenSerializer

class LicenseCollection(cachePath: String) : com.valsafen.android.core.cache.model.collection.Collection<LicenseEntry>(cachePath, "licenses") {
    fun filterByOfflineLicenseKeySetId(
        offlineLicenseKeySetId: String,
        callback: Callback<List<LicenseEntry>>
    ) {
        run(callback) {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                val message = "LicenseCollection - filterByOfflineLicenseKeySetId: $offlineLicenseKeySetId"
                Log.v("THEO_Cache", message)
                LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
            }
            // Plain string equality, so an entry whose id differs only in case does not match.
            filter { offlineLicenseKeySetId == it.offlineLicenseKeySetId }
        }
    }

    fun filterByReferences(references: Array<String>, callback: Callback<List<LicenseEntry>>) {
        run(callback) {
            if (LogManager.isTagEnabled("THEO_Cache")) {
                val message = "LicenseCollection - filterByReferences: " + references.contentToString()
                Log.v("THEO_Cache", message)
                LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
            }
            // contentEquals compares element by element in order, so ["a","b"] does not match
            // ["b","a"].
            filter { references.contentEquals(it.references) }
        }
    }

    override fun add(jsonEntry: String) {
        if (LogManager.isTagEnabled("THEO_Cache")) {
            val message = "LicenseCollection add: $jsonEntry"
            Log.v("THEO_Cache", message)
            LogManager.dispatchLog(Log.VERBOSE, "THEO_Cache", message)
        }
        val entry = ValsaFenSerializer.fromJson(jsonEntry, LicenseEntry::class.java)
        // Needs at least one reference; an empty array throws here.
        val basePath = entry.references[0] + "/"
        // Entries are stored under the first reference, keyed by the hash of the license key
        val filename = HashUtils.md5(entry.key)
        // No separator is added after cachePath; with reference "r" and currentDir "d" the file is
        // cachePath + "r/d/" + hash, so equal keys overwrite one file.
        writeEntryToFile(cachePath + basePath + currentDir + "/" + filename, entry)
    }
}
