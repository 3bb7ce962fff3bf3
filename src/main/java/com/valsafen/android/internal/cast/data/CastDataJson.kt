/*
 * Builds a JSON object with sourceDescription and configuration, each serialized by
 * ValsaFenSerializer and reparsed as a nested object.
 */
package com.valsafen.android.internal.cast.data

import com.valsafen.android.internal.util.gson.ValsaFenSerializer

import org.json.JSONObject

fun CustomData.toJsonObject(): JSONObject {
    return JSONObject().apply {
        put("sourceDescription", JSONObject(ValsaFenSerializer.toJson(sourceDescription)))
        put("configuration", JSONObject(ValsaFenSerializer.toJson(configuration)))
    }
}
