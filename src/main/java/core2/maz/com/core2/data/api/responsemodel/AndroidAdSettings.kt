/*
 * Holds a nullable ad type and nullable pre-roll and mid-roll flags, both defaulting to false.
 */
package core2.maz.com.core2.data.api.responsemodel

data class AndroidAdSettings (
    var type : String? = null,
    var preRoll : Boolean? = false,
    var midRoll : Boolean? = false
)
