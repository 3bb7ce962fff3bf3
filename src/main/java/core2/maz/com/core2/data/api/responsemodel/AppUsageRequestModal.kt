/*
 * Holds app, locale, key and session fields, all nullable; locale_id defaults to Int.MIN_VALUE
 * rather than null.
 */
package core2.maz.com.core2.data.api.responsemodel

data class  AppUsageRequestModal(
    var app_id : String? = null,
    var locale_id : Int? = Int.MIN_VALUE,
    var key : String? = null,
    var session_id : Int? = null
)
