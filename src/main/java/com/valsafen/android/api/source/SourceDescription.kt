package com.valsafen.android.api.source

import com.valsafen.android.api.source.addescription.AdDescription

/**
 * What a player plays: one or more [TypedSource]s (the first is used), side-loaded text tracks and
 * ads. Built with [Builder]. Serialised with Gson; the field names (among them `sources`) are read
 * by the app.
 */
class SourceDescription private constructor(
    val sources: List<TypedSource>,
    val textTracks: List<TextTrackDescription>,
    val ads: List<AdDescription>,
    val poster: String?,
    val abr: SourceAbrConfiguration?,
) {
    class Builder(vararg sources: TypedSource) {
        private val sources: List<TypedSource> = sources.toList()
        private var textTracks: List<TextTrackDescription> = emptyList()
        private var ads: List<AdDescription> = emptyList()
        private var poster: String? = null
        private var abr: SourceAbrConfiguration? = null

        fun textTracks(textTracks: List<TextTrackDescription>) = apply { this.textTracks = textTracks.toList() }

        fun ads(ads: List<AdDescription>) = apply { this.ads = ads.toList() }

        fun poster(poster: String?) = apply { this.poster = poster }

        fun abr(abr: SourceAbrConfiguration?) = apply { this.abr = abr }

        fun build() = SourceDescription(sources, textTracks, ads, poster, abr)
    }
}
