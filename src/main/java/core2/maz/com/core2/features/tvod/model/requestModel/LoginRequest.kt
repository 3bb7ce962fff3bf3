/*
 * Login request body pairing AppUsers with locale and language.
 */
package core2.maz.com.core2.features.tvod.model.requestModel

import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.utills.getPlatform

/**
 * platform and key are filled from getPlatform() and AppConfig.TVOD_API_KEY for each instance
 * built without them.
 */
data class LoginRequest(
    val app_user: AppUsers,
    val locale_id: Int,
    val language: String,
    var platform:String = getPlatform(),
    var key:String = AppConfig.TVOD_API_KEY
)
