package core2.maz.com.core2.features.tvod.model.responseModel

/**
 * A profile of the signed-in account.
 */
data class Profile(
    val identifier: String? = null
)
