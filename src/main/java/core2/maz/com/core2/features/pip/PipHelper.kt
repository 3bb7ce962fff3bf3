package core2.maz.com.core2.features.pip

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper

/**
 * Decides whether the video screen may shrink into a picture-in-picture window when the user
 * leaves it.
 */
object PipHelper {

    /**
     * Only on devices that offer picture-in-picture (not low-RAM ones), and not for items of a
     * locked feed, whose preview must stay on the screen that offers the purchase.
     */
    fun pipModeAllowed(parentMenu: Menu): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        }
        val context: Context = MyApplication.getAppContext()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) ||
                activityManager?.isLowRamDevice == true) {
            return false
        }
        return !PurchaseHelper.getInstance().isLocked(parentMenu)
    }
}
