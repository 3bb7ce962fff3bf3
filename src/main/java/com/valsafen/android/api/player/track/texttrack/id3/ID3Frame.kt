package com.valsafen.android.api.player.track.texttrack.id3

/**
 * An ID3 frame carried by the ID3 metadata track, one class per kind of frame.
 */
sealed class ID3Frame(val id: String) {

    class AttachedPicture(
        id: String,
        val mimeType: String?,
        val pictureType: Byte,
        val description: String,
        val data: ByteArray,
    ) : ID3Frame(id)

    /**
     * Times are in milliseconds; offsets are byte offsets when the frame gives them.
     */
    class Chapter(
        val chapterId: String,
        val startTime: Int,
        val endTime: Int,
        val startOffset: Long?,
        val endOffset: Long?,
        val frames: List<ID3Frame>,
    ) : ID3Frame("CHAP")

    class ChapterToc(
        val elementId: String,
        val isRoot: Boolean,
        val isOrdered: Boolean,
        val children: List<String>,
        val frames: List<ID3Frame>,
    ) : ID3Frame("CTOC")

    class Comments(
        id: String,
        val language: String,
        val description: String,
        val text: String,
    ) : ID3Frame(id)

    class GeneralEncapsulatedObject(
        id: String,
        val mimeType: String,
        val filename: String,
        val description: String,
        val data: ByteArray,
    ) : ID3Frame(id)

    class Private(
        val owner: String,
        val data: ByteArray,
    ) : ID3Frame("PRIV")

    class Text(
        id: String,
        val description: String?,
        val value: String,
    ) : ID3Frame(id)

    class Unknown(
        id: String,
        val data: ByteArray,
    ) : ID3Frame(id)

    class Url(
        id: String,
        val description: String?,
        val url: String,
    ) : ID3Frame(id)

    /**
     * A frame of the Yospace ad tracking ids (YMID, YSEQ, ...), with its text.
     */
    class Yospace(
        id: String,
        val value: String,
    ) : ID3Frame(id)
}
