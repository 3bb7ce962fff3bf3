package com.valsafen.android.api.player.track.texttrack.id3

/**
 * An ID3 frame carried by a cue of an ID3 metadata text track.
 */
sealed class ID3Frame {

    class AttachedPicture(
        val id: String,
        val mimeType: String,
        val pictureType: Byte,
        val description: String,
        val pictureData: ByteArray,
    ) : ID3Frame()

    /**
     * Times in milliseconds; offsets in bytes, null when unset.
     */
    class Chapter(
        val chapterId: String,
        val startTime: Int,
        val endTime: Int,
        val startOffset: Long?,
        val endOffset: Long?,
        val subFrames: List<ID3Frame>,
    ) : ID3Frame()

    class ChapterToc(
        val elementId: String,
        val isRoot: Boolean,
        val isOrdered: Boolean,
        val children: List<String>,
        val subFrames: List<ID3Frame>,
    ) : ID3Frame()

    class Comments(
        val id: String,
        val language: String,
        val description: String,
        val text: String,
    ) : ID3Frame()

    class GeneralEncapsulatedObject(
        val id: String,
        val mimeType: String,
        val filename: String,
        val description: String,
        val data: ByteArray,
    ) : ID3Frame()

    class Private(
        val owner: String,
        val privateData: ByteArray,
    ) : ID3Frame()

    class Text(
        val id: String,
        val description: String?,
        val value: String,
    ) : ID3Frame()

    class Unknown(
        val id: String,
        val data: ByteArray,
    ) : ID3Frame()

    class Url(
        val id: String,
        val description: String?,
        val url: String,
    ) : ID3Frame()

    class Yospace(
        val id: String,
        val value: String,
    ) : ID3Frame()
}
