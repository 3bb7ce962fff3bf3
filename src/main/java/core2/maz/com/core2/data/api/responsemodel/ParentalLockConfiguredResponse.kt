/*
 * Parental lock status; if omitted, configured is false and code and rating are empty strings.
 */
package core2.maz.com.core2.data.api.responsemodel

data class ParentalLockConfiguredResponse(
    @JvmField val configured: Boolean? = false,
    val access_code: String? = "",
    val access_rating: String? = "",
)
