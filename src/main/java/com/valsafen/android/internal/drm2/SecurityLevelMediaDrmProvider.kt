/*
 * Supplies the platform MediaDrm, lowering Widevine to security level L3 when the key system
 * configuration forces software decryption.
 */
package com.valsafen.android.internal.drm2

import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import com.valsafen.android.api.source.drm.KeySystemConfiguration
import java.util.UUID

@UnstableApi
class SecurityLevelMediaDrmProvider(
  private val keySystemConfiguration: KeySystemConfiguration?
) : ExoMediaDrm.Provider {

  override fun acquireExoMediaDrm(uuid: UUID): ExoMediaDrm {
    val exoMediaDrm: ExoMediaDrm = FrameworkMediaDrm.DEFAULT_PROVIDER.acquireExoMediaDrm(uuid)
    // Other key systems, a null configuration or a false flag get the framework instance
    // unchanged.
    if (uuid == C.WIDEVINE_UUID) {
      if (keySystemConfiguration?.forceSoftwareDecrypt == true) {
        exoMediaDrm.setPropertyString("securityLevel", "L3")
      }
    }
    return exoMediaDrm
  }
}
