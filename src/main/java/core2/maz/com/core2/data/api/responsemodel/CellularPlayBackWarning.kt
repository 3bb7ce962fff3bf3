/*
 * Groups localized alert texts for cellular playback under en, es and pt, each null unless set.
 */
package core2.maz.com.core2.data.api.responsemodel

data class CellularPlayBackWarning(
    var en: CustomAlertLocalisation? = null,
    var es: CustomAlertLocalisation? = null,
    var pt: CustomAlertLocalisation? = null
)
