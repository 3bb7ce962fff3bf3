/*
 * Pairs the google and amazon PlatformItemModel entries, each null unless set.
 */
package core2.maz.com.core2.data.api.responsemodel

data class PlatformsModel(
    var google: PlatformItemModel? = null,
    var amazon: PlatformItemModel? = null
)
