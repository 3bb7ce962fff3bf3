/*
 * Turns a media3 PlaybackException error code into one player ErrorCode through a single when
 * expression; any code it does not list falls back to MEDIA_LOAD_ERROR.
 */
package com.valsafen.android.internal.media

import androidx.media3.common.PlaybackException
import com.valsafen.android.api.error.ErrorCode

/**
 * Maps media3's playback error codes onto the player's error codes, by what went wrong: the
 * network, the manifest, the media, or content protection.
 */
internal object ErrorCodeMapper {

    fun toErrorCode(errorCode: Int): ErrorCode = when (errorCode) {
        // Only a connection timeout becomes NETWORK_TIMEOUT; every other I/O failure counts as a
        // load error.
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> ErrorCode.NETWORK_TIMEOUT

        // Falling behind the live window is grouped with the I/O failures as a load error.
        PlaybackException.ERROR_CODE_IO_UNSPECIFIED,
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
        PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE,
        PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
        PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND,
        PlaybackException.ERROR_CODE_IO_NO_PERMISSION,
        PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED,
        PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE,
        PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> ErrorCode.MEDIA_LOAD_ERROR

        // A malformed manifest is a parse error, while a manifest the parser cannot handle means
        // the source is not supported.
        PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED -> ErrorCode.MANIFEST_PARSE_ERROR
        PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED -> ErrorCode.SOURCE_NOT_SUPPORTED

        // Failures to parse a container, run a decoder or drive the audio track are decode errors,
        // while formats the device cannot play at all go to MEDIA_NOT_SUPPORTED below.
        PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED,
        PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
        PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED,
        PlaybackException.ERROR_CODE_DECODING_FAILED,
        PlaybackException.ERROR_CODE_DECODING_RESOURCES_RECLAIMED,
        PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
        PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED -> ErrorCode.MEDIA_DECODE_ERROR

        PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED,
        PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES,
        PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> ErrorCode.MEDIA_NOT_SUPPORTED

        // DRM failures split by cause: an unsupported scheme or revoked device, provisioning, a
        // content error, license problems, and a generic remainder.
        PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED,
        PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED -> ErrorCode.CONTENT_PROTECTION_NOT_SUPPORTED
        PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED -> ErrorCode.CONTENT_PROTECTION_CERTIFICATE_ERROR
        PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR -> ErrorCode.CONTENT_PROTECTION_CONFIGURATION_INVALID

        PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED,
        PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED,
        PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION -> ErrorCode.CONTENT_PROTECTION_LICENSE_ERROR

        PlaybackException.ERROR_CODE_DRM_UNSPECIFIED,
        PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR -> ErrorCode.CONTENT_PROTECTION_ERROR

        else -> ErrorCode.MEDIA_LOAD_ERROR
    }
}
