/*
 * Carries a typed source and its text tracks through an Android Bundle, storing each one as a JSON
 * string from ValsaFenSerializer. toBundle and fromBundle must agree on the keys typedSource and
 * textTracks.
 */
package com.valsafen.android.internal.media

import android.os.Bundle
import com.valsafen.android.api.source.TextTrackDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.internal.util.gson.ValsaFenSerializer

internal class SourceBundle(
    val typedSource: TypedSource,
    val textTracks: List<TextTrackDescription>
) {
    companion object {
        /**
         * Throws IllegalStateException when either key is absent. An empty track list comes back
         * empty.
         */
        fun fromBundle(bundle: Bundle): SourceBundle {
            val typedSource = ValsaFenSerializer.fromJson(
                checkNotNull(bundle.getString("typedSource")),
                TypedSource::class.java)
            val textTracks = bundle.getStringArrayList("textTracks")
            return SourceBundle(
                typedSource,
                checkNotNull(textTracks).map { json ->
                    ValsaFenSerializer.fromJson(json, TextTrackDescription::class.java)
                }
            )
        }
    }

    fun toBundle(): Bundle {
        return Bundle().also { bundle ->
            bundle.putString("typedSource", ValsaFenSerializer.toJson(typedSource))
            // Each track becomes its own JSON string in list order, so fromBundle restores the
            // same order.
            val textTracksJson = ArrayList<String>()
            for (textTrack in textTracks) {
                textTracksJson.add(ValsaFenSerializer.toJson(textTrack))
            }
            bundle.putStringArrayList("textTracks", textTracksJson)
        }
    }
}
