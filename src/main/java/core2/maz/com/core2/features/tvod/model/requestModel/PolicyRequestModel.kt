package core2.maz.com.core2.features.tvod.model.requestModel

/**
 * Body of the policy call that starts a TVOD app: the app, its API key and the wanted language.
 */
data class PolicyRequestModel(
    val app_id: String?,
    val key: String?,
    val language: String?
)
