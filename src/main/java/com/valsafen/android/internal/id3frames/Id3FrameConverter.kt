/*
 * Converts Media3 ID3 frame objects into the player API's ID3Frame types. The public toTheo checks
 * the concrete frame class and hands it to a private mapper for that class. Chapter and
 * table-of-contents frames call toTheo again on each of their sub-frames and drop any sub-frame
 * that maps to null. Binary frames are split by isYospaceId3Id into a variant with a decoded
 * string payload or an opaque Unknown frame. InternalFrame, MlltFrame and any unlisted frame class
 * give null.
 */
package com.valsafen.android.internal.id3frames

import androidx.media3.extractor.metadata.id3.ApicFrame
import androidx.media3.extractor.metadata.id3.BinaryFrame
import androidx.media3.extractor.metadata.id3.ChapterFrame
import androidx.media3.extractor.metadata.id3.ChapterTocFrame
import androidx.media3.extractor.metadata.id3.CommentFrame
import androidx.media3.extractor.metadata.id3.GeobFrame
import androidx.media3.extractor.metadata.id3.Id3Frame
import androidx.media3.extractor.metadata.id3.InternalFrame
import androidx.media3.extractor.metadata.id3.MlltFrame
import androidx.media3.extractor.metadata.id3.PrivFrame
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import androidx.media3.extractor.metadata.id3.UrlLinkFrame

import com.valsafen.android.api.player.track.texttrack.id3.ID3Frame
import com.valsafen.android.internal.yospace.isYospaceId3Id

private fun ApicFrame.toAttachedPicture() = ID3Frame.AttachedPicture(
    id,
    mimeType,
    pictureType.toByte(),
    description ?: "",
    pictureData
)

/**
 * An offset of -1 means no offset is set and becomes null, so a startOffset of -1 yields null
 * while 4096 is kept as 4096.
 */
private fun ChapterFrame.toChapter() = ID3Frame.Chapter(
    chapterId,
    startTimeMs,
    endTimeMs,
    if (startOffset != -1L) startOffset else null,
    if (endOffset != -1L) endOffset else null,
    buildList {
        // Sub-frames are converted in index order; a sub-frame that toTheo cannot map is skipped,
        // so the list can be shorter than subFrameCount.
        for (i in (0 until subFrameCount)) {
            getSubFrame(i).toTheo()?.let { add(it) }
        }
    }
)

private fun ChapterTocFrame.toChapterToc() = ID3Frame.ChapterToc(
    elementId,
    isRoot,
    isOrdered,
    children.toList(),
    buildList {
        for (i in (0 until subFrameCount)) {
            getSubFrame(i).toTheo()?.let { add(it) }
        }
    }
)

private fun CommentFrame.toComments() = ID3Frame.Comments(
    id,
    language,
    description,
    text
)

private fun GeobFrame.toEncapsulatedObject() = ID3Frame.GeneralEncapsulatedObject(
    id,
    mimeType,
    filename,
    description,
    data
)

private fun PrivFrame.toPrivate() = ID3Frame.Private(
    owner,
    privateData
)

/**
 * Only the first entry of values is carried over, and any further values are dropped.
 */
private fun TextInformationFrame.toText() = ID3Frame.Text(
    id,
    description,
    values[0]
)

private fun BinaryFrame.toUnknown() = ID3Frame.Unknown(
    id,
    data
)

private fun UrlLinkFrame.toUrl() = ID3Frame.Url(
    id,
    description,
    url
)

/**
 * The raw bytes are decoded as UTF-8 text.
 */
private fun BinaryFrame.toYospace() = ID3Frame.Yospace(
    id,
    data.decodeToString()
)

fun Id3Frame.toTheo(): ID3Frame? {
    when (this)
    {
        is ApicFrame               -> return this.toAttachedPicture()
        is BinaryFrame             -> return when {
            // Only the ids accepted by isYospaceId3Id take the string-decoded path; every other
            // binary frame keeps its raw bytes.
            isYospaceId3Id(id) -> toYospace()
            else -> toUnknown()
        }
        is ChapterFrame            -> return this.toChapter()
        is ChapterTocFrame         -> return this.toChapterToc()
        is CommentFrame            -> return this.toComments()
        is GeobFrame               -> return this.toEncapsulatedObject()
        is InternalFrame           -> return null // not supported
        is MlltFrame               -> return null // not supported
        is PrivFrame               -> return this.toPrivate()
        is TextInformationFrame    -> return this.toText()
        is UrlLinkFrame            -> return this.toUrl()
        else                       -> return null
    }
}
