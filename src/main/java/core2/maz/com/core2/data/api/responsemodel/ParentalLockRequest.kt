/*
 * Wraps one access code for a parental lock request, null unless given.
 */
package core2.maz.com.core2.data.api.responsemodel

data class ParentalLockRequest(
    @JvmField val access_code: String? = null,
    )
