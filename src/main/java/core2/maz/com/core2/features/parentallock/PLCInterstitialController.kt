/*
 * Decides, when the user presses play, whether a video may start at once or a parental-lock step
 * must come first, and reports the outcome as an integer action code through
 * ParentalLockUtilsCallback. onPlayButtonClick checks the feed's parental control model and the
 * video's maturity. isParentalLockConfigured then finds out whether a code exists, from stored
 * download state when offline and from the server otherwise. checkPLCAndDecideAction turns that
 * answer and the idle time into a code. The server path answers asynchronously, so the callback
 * can fire after onPlayButtonClick has returned.
 */
package core2.maz.com.core2.features.parentallock

import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnParentalLockConfigured
import core2.maz.com.core2.utills.isDownloadSectionAvailable
import core2.maz.com.core2.utills.isIdleTimeElapsed
import core2.maz.com.core2.utills.isVideoMature

class PLCInterstitialController(val parentalLockUtilsCallback: ParentalLockUtilsCallback) {


    interface ParentalLockUtilsCallback {
        fun parentalLockFailedCall()
        fun parentalLockSuccessCall(action: Int)
    }

    /**
     * Action code 1 tells the callback to start playback.
     */
    private fun playTheVideo() {
        parentalLockUtilsCallback.parentalLockSuccessCall(1)
    }

    // Action codes: 16 = validate the code before playing, 15 = offer to set a new code
    fun checkPLCAndDecideAction(isParentalLockSet: Boolean) {

        // A missing code setting is treated as "required"
        if (CachingManager.getAppFeed().getParentalControlModel().code?:"required" == "required") {
            if (isParentalLockSet) {
                if (!isIdleTimeElapsed())
                    playTheVideo()
                else
                    parentalLockUtilsCallback.parentalLockSuccessCall(16)
            } else
                parentalLockUtilsCallback.parentalLockSuccessCall(15)

        } else {
            // Same as the branch above when a code is set; only the unset case differs, playing
            // directly instead of sending 15.
            if (isParentalLockSet) {
                if (!isIdleTimeElapsed())
                    playTheVideo()
                else
                    parentalLockUtilsCallback.parentalLockSuccessCall(16)
            }
            else
                playTheVideo()
        }
    }

    /**
     * Offline, with downloads available and a stored download code, the code counts as set without
     * a server call; otherwise only a server flag of exactly true counts as set.
     */
    fun isParentalLockConfigured() {
        if (!AppUtils.isInternetAvailableOnDevice() && isDownloadSectionAvailable()
            && !AppUtils.isEmpty(PersistentManager.getParentalLockCodeDownload())
        ) {
            checkPLCAndDecideAction(true)
        } else {

            TvodApiManager.isParentalLockConfigured(object : OnParentalLockConfigured {
                override fun onConfigured(data: ParentalLockConfiguredResponse?) {
                    checkPLCAndDecideAction((data as ParentalLockConfiguredResponse).configured == true)
                }

                override fun onConfiguredFailed() {
                    parentalLockUtilsCallback.parentalLockFailedCall()
                }

            }

            )
        }

    }
    fun onPlayButtonClick(menu: Menu? = null) {
        if (!AppUtils.isEmpty(CachingManager.getAppFeed()?.getParentalControlModel())) {
            if (isVideoMature(menu)) {

                // Mature content with no logged-in TVOD user yields action 13 and no lock check.
                if (AppUtils.isTvodUserLoggedIn())
                    isParentalLockConfigured()
                else
                    parentalLockUtilsCallback.parentalLockSuccessCall(13)
            } else
                playTheVideo()

        } else {
            playTheVideo()
        }

    }


}
