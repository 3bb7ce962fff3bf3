/*
 * Holds one nullable session_id, which defaults to Int.MIN_VALUE rather than null.
 */
package core2.maz.com.core2.data.api.responsemodel

data class AppUsageResponseModal(
    var session_id : Int? = Int.MIN_VALUE
)
