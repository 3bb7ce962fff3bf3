package core2.maz.com.core2.features.tvod.model.responseModel

/**
 * An error of the TVOD API: its code and message.
 */
data class TVODModel(
    val code: Int? = null,
    val error: String? = null
)
