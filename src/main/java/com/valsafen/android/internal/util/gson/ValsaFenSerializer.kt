package com.valsafen.android.internal.util.gson

import com.google.gson.Gson
import com.valsafen.android.api.source.SourceDescription

/**
 * The JSON form of the library's objects (sources, cache entries, DRM requests), read back with
 * the same field names.
 */
object ValsaFenSerializer {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String, type: Class<T>): T = gson.fromJson(json, type)

    /**
     * The source description carried as JSON (e.g. in a cast item's custom data); null when the
     * JSON is missing or empty.
     */
    @JvmStatic
    fun fromJsonCache(json: String?): SourceDescription? =
        if (json.isNullOrEmpty()) null else gson.fromJson(json, SourceDescription::class.java)
}
