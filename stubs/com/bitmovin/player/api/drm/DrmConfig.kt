// Stand-in for the Bitmovin player SDK (not served by any registry here): DRM settings of a source; the app serialises them with Gson, so the field names are the JSON names.
package com.bitmovin.player.api.drm

import java.util.UUID

abstract class DrmConfig(val uuid: UUID, val licenseUrl: String?) {
    /** Headers sent with every licence request. */
    var httpHeaders: MutableMap<String, String?> = mutableMapOf()
}

class WidevineConfig(licenseUrl: String?) : DrmConfig(WIDEVINE_UUID, licenseUrl) {
    companion object {
        val WIDEVINE_UUID: UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
    }
}
