/*
 * Builds a media source for each MediaItem by choosing an HLS, DASH, HESP or progressive
 * sub-factory from the item's MIME type. Every sub-factory is created lazily and passes through
 * configureFactory, so all of them share one subtitle parser factory and one CMCD configuration
 * factory. Before each source is built, any stored DRM provider and load-error policy are set on
 * the chosen sub-factory. When the item's SourceBundle lists text tracks, the main source is
 * merged with one progressive subtitle source per track. Items need non-null metadata extras and a
 * non-null MIME type, or checkNotNull throws.
 */
package com.valsafen.android.internal.media

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.text.DefaultSubtitleParserFactory
import androidx.media3.extractor.text.SubtitleExtractor
import com.valsafen.android.api.cmcd.CMCDTransmissionMode
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TextTrackDescription
import com.valsafen.android.internal.hesp.stream.HespMediaSource
import com.valsafen.android.internal.metadata.TextTrackMetadataEntry
import com.valsafen.android.internal.mediasource.CmcdConfigurations
import com.valsafen.android.internal.media.ParserDataSource.ParserDataSourceFactory
import com.valsafen.android.internal.extractor.PassthroughExtractor
import com.valsafen.android.internal.extractor.SubtitleParserExtractor
import com.valsafen.android.internal.dash.DashManifestParser
import java.util.UUID

/**
 * A media source factory that creates media sources based on the type of the source.
 *
 * This factory is used to create media sources based on the type of the source.
 * It is used to create media sources based on the type of the source.
 */
@OptIn(UnstableApi::class)
class CustomMediaSourceFactory(private val dataSourceFactory: DataSource.Factory) :
    MediaSource.Factory {
    /**
     * Used only by the progressive sub-factory. Subtitle sources get their own per-track
     * extractors instead.
     */
    private val extractorsFactory = DefaultExtractorsFactory()

    /**
     * Shared by configureFactory and createSubtitleExtractors, so sideloaded and in-stream
     * subtitles are parsed with the same parser set.
     */
    private val subtitleParserFactory = DefaultSubtitleParserFactory()

    /**
     * Called by media3 once per media item. It delegates to buildCmcdConfiguration, which reads
     * the CMCD mode from that item's extras.
     */
    private val cmcdConfigurationFactory =
        CmcdConfiguration.Factory { mediaItem ->
            buildCmcdConfiguration(mediaItem)
        }

    /**
     * Chunkless preparation is turned off, so HLS preparation loads media chunks to learn the
     * track formats instead of relying only on playlist attributes.
     */
    private val hlsFactory: HlsMediaSource.Factory by lazy {
        HlsMediaSource.Factory(HlsDataSourceFactory(dataSourceFactory)).apply {
            configureFactory(this)
            setAllowChunklessPreparation(false)
        }
    }

    /**
     * The manifest is fetched through a ParserDataSourceFactory tagged with the manifest data type
     * and parsed by DashManifestParser, while segments go through DashChunkSourceFactory.
     */
    private val dashFactory: DashMediaSource.Factory by lazy {
        DashMediaSource.Factory(DashChunkSourceFactory(dataSourceFactory),
            ParserDataSourceFactory(dataSourceFactory).apply { setDataType(C.DATA_TYPE_MANIFEST) }
        ).apply {
            configureFactory(this)
            setManifestParser(DashManifestParser())
        }
    }

    private val hespFactory: HespMediaSource.Factory by lazy {
        HespMediaSource.Factory(dataSourceFactory).apply {
            configureFactory(this)
        }
    }

    private val progressiveFactory: ProgressiveMediaSource.Factory by lazy {
        ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).apply {
            configureFactory(this)
        }
    }

    /**
     * Null until set. The provider is applied only when non-null, so until then each sub-factory
     * keeps its own default.
     */
    private var drmSessionManagerProvider: DrmSessionManagerProvider? = null

    private var loadErrorHandlingPolicy: LoadErrorHandlingPolicy? = null

    /**
     * Applies the shared subtitle and CMCD settings and enables subtitle parsing during
     * extraction. It returns the same factory so it can be chained.
     */
    fun configureFactory(factory: MediaSource.Factory): MediaSource.Factory {
        factory.setSubtitleParserFactory(subtitleParserFactory)
        factory.setCmcdConfigurationFactory(cmcdConfigurationFactory)
        factory.experimentalParseSubtitlesDuringExtraction(true)
        return factory
    }

    /**
     * Accessing the getter forces the lazy initialisation, so the returned factory is already
     * configured.
     */
    fun getDashMediaSourceFactory(): DashMediaSource.Factory {
        return dashFactory
    }

    fun getHespMediaSourceFactory(): HespMediaSource.Factory {
        return hespFactory
    }

    fun getHlsMediaSourceFactory(): HlsMediaSource.Factory {
        return hlsFactory
    }

    fun getProgressiveMediaSourceFactory(): ProgressiveMediaSource.Factory {
        return progressiveFactory
    }

    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        // Parsed up front because the text tracks decide below whether the result is wrapped.
        val sourceBundle = SourceBundle.fromBundle(checkNotNull(mediaItem.mediaMetadata.extras))
        // Matching is exact on the MIME string. For example, APPLICATION_M3U8 selects HLS, while
        // any unlisted type such as video/mp4 falls through to the progressive factory.
        return when (checkNotNull(checkNotNull(mediaItem.localConfiguration).mimeType)) {
            MimeTypes.APPLICATION_M3U8 -> hlsFactory

            MimeTypes.APPLICATION_MPD -> dashFactory

            SourceType.HESP.mimeType -> hespFactory

            else -> progressiveFactory
        }.also { sourceFactory ->
            drmSessionManagerProvider?.let { sourceFactory.setDrmSessionManagerProvider(it) }
            // Both values are set on the shared lazy sub-factory, so they remain in effect for
            // later items built by it.
            loadErrorHandlingPolicy?.let { sourceFactory.setLoadErrorHandlingPolicy(it) }
        }.createMediaSource(mediaItem).let { mediaSource ->
            if (sourceBundle.textTracks.isNotEmpty()) {
                addTextTracks(mediaSource, sourceBundle.textTracks)
            } else {
                mediaSource
            }
        }
    }

    /**
     * Reports the HLS, DASH and "other" content types.
     */
    override fun getSupportedTypes(): IntArray {
        return intArrayOf(
            C.CONTENT_TYPE_HLS,
            C.CONTENT_TYPE_DASH,
            C.CONTENT_TYPE_OTHER,
        )
    }

    /**
     * Only stores the provider. It reaches a sub-factory at the next createMediaSource call.
     */
    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): CustomMediaSourceFactory {
        this.drmSessionManagerProvider = drmSessionManagerProvider
        return this
    }

    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): CustomMediaSourceFactory {
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy
        return this
    }

    /**
     * Adds text tracks to the media source.
     *
     * This method is used to add text tracks to the media source based on the source description.
     *
     * @param mediaSource The MediaSource.
     * @param textTracks The TextTracks to add.
     * @return The created MergingMediaSource.
     */
    fun addTextTracks(mediaSource: MediaSource, textTracks: List<TextTrackDescription>): MediaSource {
        // Slot 0 holds the main source and track i goes to slot i + 1, so two text tracks give an
        // array of size 3.
        val mediaSources = arrayOfNulls<MediaSource>(textTracks.size + 1)
        mediaSources[0] = mediaSource
        textTracks.forEachIndexed { index, textTrack ->
            val uri = Uri.parse(textTrack.src)
            // The format carries the track's language, default flag, label, and a metadata entry
            // holding its URI and kind. Extractors receive this format and pass it on for the
            // subtitle track.
            val subtitleFormat = Format.Builder()
                .setLanguage(textTrack.srclang)
                .setSelectionFlags(if (textTrack.isDefault) C.SELECTION_FLAG_DEFAULT else 0)
                .setLabel(textTrack.label)
                .setMetadata(Metadata(TextTrackMetadataEntry(uri, textTrack.kind)))
                .build()

            // A new ExtractorsFactory is made per track because each one must capture its own
            // track's format.
            val subtitleExtractorsFactory = ExtractorsFactory { createSubtitleExtractors(subtitleFormat) }
            // A fresh progressive factory is used instead of the shared one so these extractors
            // apply. Only the load-error policy is copied; DRM and CMCD settings are not.
            ProgressiveMediaSource.Factory(dataSourceFactory, subtitleExtractorsFactory)
                .also {
                    loadErrorHandlingPolicy?.let { policy ->
                        it.setLoadErrorHandlingPolicy(policy)
                    }
                }.createMediaSource(MediaItem.fromUri(uri)).also { subtitleMediaSource ->
                    mediaSources[index + 1] = subtitleMediaSource
                }
        }

        // The loop fills every slot, so requireNoNulls finds no null. Merging exposes the main and
        // subtitle tracks as one source.
        return MergingMediaSource(*mediaSources.requireNoNulls())
    }


    /**
     * Creates subtitle extractors.
     *
     * This method is used to create subtitle extractors based on the format.
     *
     * @param subtitleFormat The Format of the subtitle track.
     * @return The created Extractor instances.
     */
    private fun createSubtitleExtractors(subtitleFormat: Format): Array<Extractor> {
        // A format the default parser supports gets a single SubtitleExtractor. Otherwise both
        // extractors are offered in this order for the progressive source to choose between.
        return if (subtitleParserFactory.supportsFormat(subtitleFormat)) {
            val parser = subtitleParserFactory.create(subtitleFormat)
            arrayOf(SubtitleExtractor(parser, subtitleFormat))
        } else {
            arrayOf(
                SubtitleParserExtractor(subtitleFormat, subtitleParserFactory),
                PassthroughExtractor(subtitleFormat)
            )
        }
    }

    /**
     * Holds only the private builder used by cmcdConfigurationFactory.
     */
    companion object CmsbHeadersProvider {
        @OptIn(UnstableApi::class)
        private fun buildCmcdConfiguration(mediaItem: MediaItem): CmcdConfiguration {
            val bundle = checkNotNull(mediaItem.mediaMetadata.extras)
            val sourceBundle = SourceBundle.fromBundle(bundle)
            // The SourceBundle is parsed again from the same extras, so this needs non-null extras
            // just as createMediaSource does.
            return when (sourceBundle.typedSource.cmcdTransmissionMode) {
                CMCDTransmissionMode.DISABLED -> {
                    // A DISABLED mode returns the shared null configuration instead of building
                    // one.
                    CmcdConfigurations.nullCmcdConfiguration
                }

                CMCDTransmissionMode.HTTP_HEADER, //sending cmcd values as headers
                CMCDTransmissionMode.QUERY_ARGUMENT, //sending cmcd values as query parameters
                -> {
                    // A new random UUID is made on every call, so each media item gets its own
                    // CMCD session ID, and its mediaId becomes the content ID.
                    CmcdConfiguration(
                        /* sessionId = */ UUID.randomUUID().toString(),
                        /* contentId = */ mediaItem.mediaId,
                        /* requestConfig = */ CmcdRequestConfig(),
                        /* dataTransmissionMode = */
                        if (sourceBundle.typedSource.cmcdTransmissionMode == CMCDTransmissionMode.HTTP_HEADER) {
                            // HTTP_HEADER sends the CMCD values as request headers, and
                            // QUERY_ARGUMENT falls to the query-parameter mode.
                            CmcdConfiguration.MODE_REQUEST_HEADER
                        } else {
                            CmcdConfiguration.MODE_QUERY_PARAMETER
                        }
                    )
                }
            }
        }
    }
}
