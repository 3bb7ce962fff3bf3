/*
 * Holds read-only, nullable identifier, email, member and MVPD strings plus a Consumer, every
 * field defaulting to null.
 */
package core2.maz.com.core2.data.api.responsemodel

data class AppUserResponse(
    val identifier: String? = null,
    val email: String? = null,
    val member_id: String? = null,
    val adobe_mvpd: String? = null,
    val consumer: Consumer? = null
)
