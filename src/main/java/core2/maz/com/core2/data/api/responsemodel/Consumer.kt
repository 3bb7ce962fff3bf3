/*
 * Pairs a consumer identifier with a member id, both optional and null by default.
 */
package core2.maz.com.core2.data.api.responsemodel

data class Consumer(
    val identifier: String? = null,
    val member_id: String? = null
)
