package core2.maz.com.core2.features.onboarding

import core2.maz.com.core2.managers.PersistentManager

/**
 * Onboarding state shared by the screens that can end the onboarding flow (login, subscription).
 */
object OnBoardingUtils {

    /**
     * Onboarding is not offered again once the user has logged in or subscribed from it.
     */
    fun setOnBoardingStateToSeen() {
        PersistentManager.SetOnBoardingFlowShown()
    }
}
