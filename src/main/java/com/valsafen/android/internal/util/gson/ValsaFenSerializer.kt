package com.valsafen.android.internal.util.gson

import com.google.gson.Gson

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
}
