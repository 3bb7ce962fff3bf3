/*
 * Reset request body pairing ResetAppUsers with locale and language, plus defaulted platform and
 * key.
 */
package core2.maz.com.core2.features.tvod.model.requestModel

import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.utills.getPlatform

/**
 * Unlike LoginRequest, key is nullable, so a caller may pass null explicitly.
 */
data class TvodResetRequest(
    val app_user: ResetAppUsers,
    val locale_id: Int,
    val language: String,
    var platform:String = getPlatform(),
    val key:String? = AppConfig.TVOD_API_KEY
)
