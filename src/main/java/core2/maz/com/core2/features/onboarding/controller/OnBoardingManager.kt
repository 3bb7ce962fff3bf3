/*
 * Routes the user out of onboarding to the next screen, chosen by the onboarding metadata in the
 * cached app feed. Both public methods read the feed and match an action string, the primary
 * action or the secondary one. A match either opens the login barrier for a URL-based flow or
 * starts the login, subscription or main screen through launchNextScreen, which resets the task
 * and finishes the caller. A missing feed, missing metadata or unmatched action records that
 * onboarding was shown and opens the main screen. The deeplink flag and URL are forwarded as
 * extras, except on the login barrier path.
 */
package core2.maz.com.core2.features.onboarding.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import core2.maz.com.core2.R
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.activities.SubscriptionActivity
import core2.maz.com.core2.ui.login.LoginActivity
import core2.maz.com.core2.ui.login.barrier.LoginBarrierActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.UiUtil

class OnBoardingManager {

    /**
     * Action strings compared against the metadata; "register" is also treated as sign-in, but
     * only in launchBasedOnMetadata.
     */
    private val SCREEN_SIGN_IN = "signin"
    private val SCREEN_SUBS = "subs"

    /**
     * The action is passed as "customised_url". The calling activity is not finished, so the
     * onboarding screen stays under the barrier. Offline, only an alert is shown and no navigation
     * happens.
     */
    private fun launchLoginBarrierActivity(activity: Activity, action: String) {
        if (AppUtils.isInternetAvailableOnDevice()) {
            val intent = Intent(
                activity,
                LoginBarrierActivity::class.java
            )
            intent.putExtra("customised_url", action)
            activity.startActivity(intent)
        } else {
            UiUtil.showAlertDialog(
                activity,
                activity.getString(R.string.no_internet_msg),
                false,
                ""
            )
        }
    }

    private fun launchNextScreen(
        intent: Intent,
        activity: Activity,
        isLoginActivity: Boolean,
        allowSkip: Boolean,
        hasDeeplinkAction: Boolean,
        deeplinkActionUrl: String?
    ) {
        // CLEAR_TASK with NEW_TASK makes the target the only activity in a fresh task, so pressing
        // back from it cannot return to onboarding.
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("from_react", true)
        intent.putExtra("allow_skip", allowSkip)
        intent.putExtra("actionUrl", deeplinkActionUrl)
        intent.putExtra("deeplinkAction", hasDeeplinkAction)
        // Only the login route gets the registration-wall flags and the "is_comimg_from_setting"
        // extra, with the key spelled as it stands.
        if (isLoginActivity) {
            val bundle = Bundle()
            bundle.putBoolean("isRegistrationWall", true)
            bundle.putBoolean("isRegistrationLoginWall", true)
            intent.putExtras(bundle)
            intent.putExtra("is_comimg_from_setting", true)
        }
        activity.startActivity(intent)
        activity.finish()
    }

    fun launchBasedOnMetadata(
        activity: Activity,
        hasDeeplinkAction: Boolean,
        deeplinkActionUrl: String?
    ) {
        var intent: Intent
        // The feed may be null. Both a null feed and a feed without metadata fall through to the
        // main-screen branch.
        val feed = CachingManager.getAppFeed()
        var onBoardingMetadata: OnboardingMetadata? = null
        if (feed != null) {
            onBoardingMetadata = feed.onboardingMetadata
        }
        if (onBoardingMetadata != null) {
            when (onBoardingMetadata.action) {
                // Both "signin" and "register" open LoginActivity with the metadata's allowSkip.
                // For example, action "register" with allowSkip true starts login with
                // allow_skip=true and the registration-wall flags set.
                SCREEN_SIGN_IN, "register" -> {
                    intent = Intent(
                        activity,
                        LoginActivity::class.java
                    )
                    launchNextScreen(intent, activity, true, onBoardingMetadata.allowSkip, hasDeeplinkAction, deeplinkActionUrl)
                }
                SCREEN_SUBS -> {
                    intent = Intent(
                        activity,
                        SubscriptionActivity::class.java
                    )
                    launchNextScreen(intent, activity, false, onBoardingMetadata.allowSkip, hasDeeplinkAction, deeplinkActionUrl)
                }
                "login_url", "login" -> {
                    launchLoginBarrierActivity(activity, "login_url")
                }
                "register_url" -> {
                    launchLoginBarrierActivity(activity, "register_url")
                }
                else -> {
                    // The onboarding-shown flag is stored only on routes to the main screen.
                    // Login, subscription and barrier routes leave it unset.
                    PersistentManager.SetOnBoardingFlowShown()
                    intent = Intent(
                        activity,
                        MainActivity::class.java
                    )
                    // allow_skip is always false for the main screen, whatever the metadata holds.
                    launchNextScreen(intent, activity, false, false, hasDeeplinkAction, deeplinkActionUrl)
                }
            }
        } else {
            PersistentManager.SetOnBoardingFlowShown()
            intent = Intent(
                activity,
                MainActivity::class.java
            )
            launchNextScreen(intent, activity, false, false, hasDeeplinkAction, deeplinkActionUrl)
        }
    }

    fun launchBasedOnMetadataSecondaryAction(
        activity: Activity,
        hasDeeplinkAction: Boolean,
        deeplinkActionUrl: String?
    ) {
        var intent: Intent
        val feed = CachingManager.getAppFeed()
        var onBoardingMetadata: OnboardingMetadata? = null
        if (feed != null) {
            onBoardingMetadata = feed.onboardingMetadata
        }
        if (onBoardingMetadata != null) {
            // Compared with equals against four strings. Any other value, including "register" or
            // "login", which the primary path accepts, goes to the main screen.
            val secondaryAction =  onBoardingMetadata.getSecondaryAction()

            if (secondaryAction.equals(SCREEN_SIGN_IN)) {
                intent = Intent(
                    activity,
                    LoginActivity::class.java
                )
                launchNextScreen(intent, activity, true, onBoardingMetadata.allowSkip, hasDeeplinkAction, deeplinkActionUrl)
            } else if (secondaryAction.equals(SCREEN_SUBS)) {
                intent = Intent(
                    activity,
                    SubscriptionActivity::class.java
                )
                launchNextScreen(intent, activity, false, onBoardingMetadata.allowSkip, hasDeeplinkAction, deeplinkActionUrl)
            } else if (secondaryAction.equals("login_url")) {
                launchLoginBarrierActivity(activity, "login_url")
            } else if (secondaryAction.equals("register_url")) {
                launchLoginBarrierActivity(activity, "register_url")
            } else {
                PersistentManager.SetOnBoardingFlowShown()
                intent = Intent(
                    activity,
                    MainActivity::class.java
                )
                launchNextScreen(intent, activity, false, false, hasDeeplinkAction, deeplinkActionUrl)
            }
        } else {
            // Same fallback as the primary path: mark onboarding shown, then open the main screen
            // with skipping disabled.
            PersistentManager.SetOnBoardingFlowShown()
            intent = Intent(
                activity,
                MainActivity::class.java
            )
            launchNextScreen(intent, activity, false, false, hasDeeplinkAction, deeplinkActionUrl)
        }
    }

}
