/*
 * Holds parental-control settings, with every field nullable so any value may be absent.
 */
package core2.maz.com.core2.data.api.responsemodel

/**
 * Built without arguments, enableInAppSetup is true and maxIdleTime is 15.
 */
data class ParentalControlModel(
    var code: String? = null,
    var enableInAppSetup: Boolean? = true,
    var maxIdleTime: Int? = 15,
    var setupLink: SetUpLink? = null,
    var localisedMetadata: LocalisedMetadata? = null,
    var parentalAgeRatings: List<String>? = null,
    var ratingRanking: Map<String, List<String>>? = null
)
