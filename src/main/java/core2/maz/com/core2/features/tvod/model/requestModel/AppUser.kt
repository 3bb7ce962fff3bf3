package core2.maz.com.core2.features.tvod.model.requestModel

/**
 * The app a website (second screen) login is for.
 */
data class AppUser(
    val app_id: String?
)
