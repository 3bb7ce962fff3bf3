package com.valsafen.android.internal.drm

import android.media.MediaDrm

/**
 * MediaDrm key status codes as the key status names of the player API.
 */
internal object DrmStatusMapper {

    /** Null for a code with no name. */
    @JvmStatic
    fun map(statusCode: Int): String? = when (statusCode) {
        MediaDrm.KeyStatus.STATUS_USABLE -> "usable"
        MediaDrm.KeyStatus.STATUS_EXPIRED -> "expired"
        MediaDrm.KeyStatus.STATUS_OUTPUT_NOT_ALLOWED -> "output-restricted"
        MediaDrm.KeyStatus.STATUS_PENDING -> "status-pending"
        MediaDrm.KeyStatus.STATUS_INTERNAL_ERROR -> "internal-error"
        MediaDrm.KeyStatus.STATUS_USABLE_IN_FUTURE -> "usable-in-future"
        else -> null
    }
}
