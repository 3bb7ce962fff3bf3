package com.valsafen.android.api.source.metadata

import com.google.android.gms.cast.MediaMetadata

/**
 * Metadata a cast receiver shows for a source. [releaseDate] is a date in the form yyyy-MM-dd.
 */
class ChromecastMetadataDescription @JvmOverloads constructor(
    val title: String? = null,
    val subtitle: String? = null,
    val images: List<ChromecastMetadataImage>? = null,
    val releaseDate: String? = null,
    val type: ChromecastMetadataType = ChromecastMetadataType.GENERIC,
) : MetadataDescription()

class ChromecastMetadataImage @JvmOverloads constructor(
    val src: String,
    val width: Int? = null,
    val height: Int? = null,
)

/**
 * The kind of media, as the Cast framework's media metadata types.
 */
enum class ChromecastMetadataType(val nativeType: Int) {
    GENERIC(MediaMetadata.MEDIA_TYPE_GENERIC),
    MOVIE(MediaMetadata.MEDIA_TYPE_MOVIE),
    TV_SHOW(MediaMetadata.MEDIA_TYPE_TV_SHOW),
    MUSIC(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK),
    PHOTO(MediaMetadata.MEDIA_TYPE_PHOTO),
    AUDIOBOOK(MediaMetadata.MEDIA_TYPE_AUDIOBOOK_CHAPTER),
}
