package core2.maz.com.core2.data.api.responsemodel

/**
 * Look of the tab bar: its gradient colour and, on Android, its shadow.
 */
data class TabBarCustomisation(
    var color: String? = null,
    var android: AndroidShadowModel? = null
)
