/*
 * Holds a response's extra settings in one mutable data class, where the nested objects and the
 * locale list have no default and must be passed, even as null, while the flags default to false
 * or null.
 */
package core2.maz.com.core2.data.api.responsemodel

import java.util.ArrayList

/**
 * Equality, hashCode and copy cover every parameter, and nullable Boolean flags keep null apart
 * from false; interstitialPlayIconPosition becomes "right" only when a constructor call omits it.
 */
data class Extras(
    var customAppHelp: CustomAppHelp?,
    var customUI: CustomUI?,
    var badgeText: BadgeText?,
    var continueWatching: ContinueWatching?,
    var tabBarCustomisation: TabBarCustomisation?,
    var player: PlayerModel?,
    var cellularPlaybackWarning: CellularPlayBackWarning?,
    var customWorkflow: CustomWorkFlow?,
    var shouldShowCornerRadius: Boolean = false,
    var hideDownloadOptions: Boolean = false,
    var isNotificationEnabled: Boolean = false,
    var showElapsedEPGListItems: Boolean = false,
    var showCastAndTitle: Boolean = false,
    var newPosterAspectRatio: Boolean? = null,
    var interstitialPlayIconPosition: String? = "right",
    var showPlayerInLandscape: Boolean = false,
    var interstitialMetadataPosition: String? = null,
    var customisedLoginUIMetadata: CustomLoginUiMetaData?,
    var showRatingImageForLocale: ArrayList<Int>?,
    var showPlayIcon: Boolean? = null,
    var setAspectFitSearchThumbs: Boolean? = null,
    var enableMediamelon: Boolean? = null
)
