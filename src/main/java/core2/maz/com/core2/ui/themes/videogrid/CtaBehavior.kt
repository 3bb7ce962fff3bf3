package core2.maz.com.core2.ui.themes.videogrid

/**
 * What the action button of a CtaHeader does when tapped: nothing, buy the item, or buy the first
 * or second subscription.
 */
enum class CtaBehavior {
    NONE,
    IAP,
    SUB_ONE,
    SUB_TWO
}
