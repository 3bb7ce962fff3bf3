package core2.maz.com.core2.features.tvod.model.requestModel

/**
 * The account whose password reset is asked for.
 */
data class ResetAppUsers(
    val email: String?,
    val app_id: String?
)
