/*
 * Drives the set-code and reset-code buttons of the parental-lock settings screen, turning the
 * server's answer on whether a code exists into an action code for PLCSettingsCallback.
 * onSetPLCClick and onResetPLCClick record which button was pressed in setPLCClicked. They then
 * call isParentalLockConfigured, and checkPLCAndDecideAction reads that flag when the answer
 * arrives.
 */
package core2.maz.com.core2.features.parentallock

import android.content.Context
import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnParentalLockConfigured

class PLCSettingsController(
    val plcSettingsCallback: PLCSettingsCallback,
    val mContext: Context?
) {
    /**
     * Must be assigned before the server call, because the asynchronous answer is read through it.
     */
    private var setPLCClicked = true

    interface PLCSettingsCallback {
        fun plcSettingsFailedCall()
        fun plcSettingsSuccessCall(action: Int)
    }

    fun checkPLCAndDecideAction(isParentalLockSet: Boolean) {

        // Set flow: 11 when a code already exists, 17 when one must be created.
        if (setPLCClicked) {
            if (isParentalLockSet)
                plcSettingsCallback.plcSettingsSuccessCall(11)
            else
                plcSettingsCallback.plcSettingsSuccessCall(17)

        } else {
            // Reset is only possible when a code is already set
            if (isParentalLockSet)
                // With no code set, the reset flow sends no callback at all.
                plcSettingsCallback.plcSettingsSuccessCall(18)
        }

    }

    fun isParentalLockConfigured() {

        // Without a logged-in TVOD user this returns with no callback, which is what a reset click
        // gets in that case.
        if(!AppUtils.isTvodUserLoggedIn()) return
            TvodApiManager.isParentalLockConfigured(object : OnParentalLockConfigured {
                override fun onConfigured(response: ParentalLockConfiguredResponse?) {
                    checkPLCAndDecideAction((response as ParentalLockConfiguredResponse).configured == true)
                }

                override fun onConfiguredFailed() {
                    plcSettingsCallback.plcSettingsFailedCall()
                }


            }

            )


    }

    fun onResetPLCClick() {
        if (!AppUtils.isEmpty(CachingManager.getAppFeed().getParentalControlModel()?.localisedMetadata)) {
            setPLCClicked = false
            isParentalLockConfigured()
        } else {
            plcSettingsCallback.plcSettingsFailedCall()
        }
    }

    fun onSetPLCClick() {
        if (!AppUtils.isEmpty(CachingManager.getAppFeed()?.getParentalControlModel()?.localisedMetadata)) {
            // Action 14 is sent when no TVOD user is logged in.
            if(AppUtils.isTvodUserLoggedIn()) {
                setPLCClicked = true
                isParentalLockConfigured()
            }else
                plcSettingsCallback.plcSettingsSuccessCall(14)
        } else {
            plcSettingsCallback.plcSettingsFailedCall()
        }
    }

}
