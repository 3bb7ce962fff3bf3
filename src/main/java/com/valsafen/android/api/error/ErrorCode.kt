package com.valsafen.android.api.error

/**
 * Codes that classify a [ValsaFenException].
 */
enum class ErrorCode {
    /** The player has no valid licence for its configuration or source. */
    LICENSE_ERROR,

    /** The configuration is invalid. */
    CONFIGURATION_ERROR,

    /** The source is invalid or cannot be played. */
    SOURCE_INVALID,
    SOURCE_NOT_SUPPORTED,

    /** The manifest could not be loaded or parsed. */
    MANIFEST_LOAD_ERROR,
    MANIFEST_PARSE_ERROR,

    /** Media could not be loaded, decoded or played. */
    MEDIA_LOAD_ERROR,
    MEDIA_DECODE_ERROR,
    MEDIA_NOT_SUPPORTED,
    MEDIA_ABORTED,

    /** A network request timed out. */
    NETWORK_TIMEOUT,

    /** Content protection (DRM) failures. */
    CONTENT_PROTECTION_ERROR,
    CONTENT_PROTECTION_NOT_SUPPORTED,
    CONTENT_PROTECTION_CONFIGURATION_INVALID,
    CONTENT_PROTECTION_CERTIFICATE_ERROR,
    CONTENT_PROTECTION_LICENSE_ERROR,

    /** Offline cache failures. */
    CACHE_SOURCE_ERROR,
    CACHE_CONTENT_PROTECTION_ERROR,

    /** Side-loaded text tracks could not be loaded or parsed. */
    SUBTITLE_LOAD_ERROR,
    SUBTITLE_PARSE_ERROR,
}
