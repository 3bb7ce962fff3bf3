package core2.maz.com.core2.features.tvod.model.responseModel

/**
 * Answer of the TVOD login and register calls: the session token and the account's profiles, or
 * an error message.
 */
data class LoginResponse(
    val token: String? = null,
    val profiles: List<Profile>? = null,
    val error: String? = null
)
