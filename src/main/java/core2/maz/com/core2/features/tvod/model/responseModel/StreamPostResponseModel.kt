/*
 * Carries a stream request result: DRM data, URL, token, error text and player and analytics
 * configs, every field nullable with a default.
 */
package core2.maz.com.core2.features.tvod.model.responseModel

data class StreamPostResponseModel(
    val drm:Drm?=null,
    val url:String?=null,
    val type:String?=null,
    val on_air:Boolean?=false,
    val token:String?=null,
    val error:String?=null,
    val video_id:String?=null,
    val episode_number: String? = null,
    val analytics3Config:BitmovinConfigHash?=null,
    val player3Config:BitmovinPlayerConfig?=null
)
