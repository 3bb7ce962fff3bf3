/*
 * Holds twenty optional style strings: fifteen colors, five of them paired with an image string,
 * covering channels, time display and markers, active and inactive programs, borders, labels,
 * timeline, details and guide backgrounds.
 */
package core2.maz.com.core2.data.api.responsemodel

/**
 * Every property is a nullable var defaulting to null, so an instance can be built empty and
 * filled field by field after construction.
 */
data class EPG(
    var channelColor: String? = null,
    var channelColorImage: String? = null,
    var timeDisplayColor: String? = null,
    var timeDisplayColorImage: String? = null,
    var timeMarkerColor: String? = null,
    var timeMarkerColorImage: String? = null,
    var activeProgramColor: String? = null,
    var activeProgramColorImage: String? = null,
    var inactiveProgramColor: String? = null,
    var inactiveProgramColorImage: String? = null,
    var borderColor: String? = null,
    var programLabelColor: String? = null,
    var channelLabelColor: String? = null,
    var timelineDividerColor: String? = null,
    var timelineBackgroundColor: String? = null,
    var detailsBackgroundColor: String? = null,
    var guideBackgroundColor: String? = null,
    var detailsPrimaryColor: String? = null,
    var detailsSecondaryColor: String? = null,
    var programSubtitleColor: String? = null



)
