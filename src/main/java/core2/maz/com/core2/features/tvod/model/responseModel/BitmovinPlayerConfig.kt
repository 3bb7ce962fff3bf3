/*
 * Holds one optional player key string, null when not supplied.
 */
package core2.maz.com.core2.features.tvod.model.responseModel

data class BitmovinPlayerConfig(
    val key:String?=null
)
