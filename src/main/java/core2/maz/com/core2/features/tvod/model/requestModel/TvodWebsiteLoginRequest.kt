/*
 * Login request body pairing an app user with a locale and a language, with platform and key
 * defaulting to app-wide values.
 */
package core2.maz.com.core2.features.tvod.model.requestModel

import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.utills.getPlatform

data class TvodWebsiteLoginRequest(
    val app_user: AppUser,
    val locale_id: Int,
    val language: String,
    var platform: String = getPlatform(),
    var key: String = AppConfig.TVOD_API_KEY
)
