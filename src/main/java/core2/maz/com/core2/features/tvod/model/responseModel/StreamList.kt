/*
 * One stream entry pairing an id and cid with a progress value.
 */
package core2.maz.com.core2.features.tvod.model.responseModel

data class StreamList(
    val id:Int,
    val cid:String,
    val progress:Double,
)
