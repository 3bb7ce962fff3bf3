/*
 * Groups three optional identifier strings, each null when not supplied.
 */
package core2.maz.com.core2.features.tvod.model.responseModel

data class MonetizationData(
    val subscriptionId:String?=null,
    val transactionId:String?=null,
    val monetizationId:String?=null
)
