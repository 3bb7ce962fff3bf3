@file:JvmName("DrmSupportCheckerKt")

package com.valsafen.android.core.player.drm

import java.util.UUID
import kotlin.LazyThreadSafetyMode

internal const val TAG = "DrmSupportChecker"

/**
 * No locking, so concurrent first reads may each parse the string and get equal UUIDs.
 */
internal val playReadyUuid by lazy(LazyThreadSafetyMode.NONE) {
    UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95")
}
