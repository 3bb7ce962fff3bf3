/*
 * Lets activities draw behind the system bars by padding their content view with system-bar,
 * display-cutout and keyboard insets, while a tagged view sized to the status bar is kept in the
 * decor view. On each inset dispatch the listener reuses that tagged view or creates and adds one,
 * then colors it from the cached app feed or the theme tint. It also sets light or dark bar icons
 * from isLightColorTheme. Video and player activities are skipped so they keep a full-screen
 * layout. A separate listener pads the ads overlay for system bars only and consumes the insets
 * there.
 */
package core2.maz.com.core2.utills

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.players.bitmovin.BitmovinPlayerActivity
import core2.maz.com.core2.ui.activities.LiveVideoPlayActivity
import core2.maz.com.core2.ui.activities.ValsaFenActivity
import core2.maz.com.core2.ui.activities.VideoActivity

object EdgeToEdgeConfiguration {
    private const val STATUS_BAR_TAG = "status_bar"

    /** Applies edge-to-edge insets to the specified Activity. */
    @JvmStatic
    fun applyEdgeToEdgeInsets(activity: Activity?) {
        // Null or full-screen player activities get no listener, so their content stays unpadded.
        if (activity == null || fullScreenActivity(activity)) {
            return
        }
        // Without a content view there is nothing to pad, so no listener is installed.
        val contentView = activity.findViewById<View>(android.R.id.content) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { view: View, windowInsets: WindowInsetsCompat ->
            val insets =
                windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.ime())
            // The status-bar top inset only sizes the colored view when it is first created, e.g.
            // a 24 px inset gives a 24 px tall view; later passes reuse it with that first height.
            val statusInsetsTop = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            applyStatusBarColor(activity, activity.window, statusInsetsTop)
            // Icon appearance follows the same flag that picks the bar color, so light themes get
            // dark icons over the tint.
            WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                .isAppearanceLightStatusBars = isLightColorTheme
            WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                .isAppearanceLightNavigationBars = isLightColorTheme
            // Padding by all three inset types keeps content out from under the bars, the cutout
            // and an open keyboard.
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            // Returning the insets unconsumed lets child views still receive them.
            windowInsets
        }
    }

    /** Applies edge-to-edge insets to ads overlay FrameLayout. */
    @JvmStatic
    fun applyEdgeToEdgeInsetsForAdsOverlay(frameLayout: FrameLayout?) {
        if (frameLayout == null) return
        ViewCompat.setOnApplyWindowInsetsListener(frameLayout) { view: View, insets: WindowInsetsCompat ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Apply padding from system bars only, not IME (keyboard)
            view.setPadding(
                systemBarsInsets.left,
                systemBarsInsets.top,
                systemBarsInsets.right,
                systemBarsInsets.bottom
            )
            // Consuming stops the insets from reaching the overlay's children, so they are not
            // padded a second time.
            WindowInsetsCompat.CONSUMED
        }
    }

    /** Applies color to the status bar based on activity and color theme. */
    private fun applyStatusBarColor(activity: Activity, window: Window, height: Int): View {
        val decorView = window.decorView
        // The tag finds the view added by an earlier pass, so repeated inset dispatches do not
        // stack extra views.
        val statusBarView = (decorView as ViewGroup).findViewWithTag<View>(STATUS_BAR_TAG)
        if (statusBarView != null) {
            if (statusBarView.visibility == View.GONE) {
                statusBarView.visibility = View.VISIBLE
            }
            statusBarView.setBackgroundColor(getBarColor(activity))
            return statusBarView
        }
        val context = window.context
        // A new view is added as the decor view's last child, so it draws over the content.
        val statusBarView1 = createStatusBarView(activity, context, height)
        decorView.addView(statusBarView1)
        return statusBarView1
    }

    /** Creates a new status bar view with specified height and color. */
    private fun createStatusBarView(activity: Activity, context: Context, height: Int): View {
        val statusBarView = View(context)
        statusBarView.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
        )
        statusBarView.setBackgroundColor(getBarColor(activity))
        // applyStatusBarColor looks for this tag on later passes.
        statusBarView.tag = STATUS_BAR_TAG
        return statusBarView
    }

    /** Determines if the given activity requires a full-screen layout. */
    private fun fullScreenActivity(activity: Activity?): Boolean {
        // These player screens opt out of both the padding and the status-bar view.
        return activity != null && (activity is VideoActivity || activity is ValsaFenActivity ||
                activity is LiveVideoPlayActivity || activity is BitmovinPlayerActivity)
    }

    /**
     * Returns the status bar color: the tint color for light themes, otherwise the primary color;
     * the default app color when there is no activity.
     */
    private fun getBarColor(activity: Activity?): Int {
        // The default color is returned only when activity is null.
        val defaultColor =
            MyApplication.getAppContext().getColor(R.color.default_maz_blue_color)
        if (activity != null) {
            // Without a cached app feed, the primary color falls back to getMazDefaultColor.
            val appFeed = CachingManager.getAppFeed()
            val primaryColor = if (appFeed != null) {
                CachingManager.getPrimaryColor(appFeed, activity)
            } else {
                CachingManager.getMazDefaultColor(activity)
            }
            // Light themes always take tintColorStatusBar; primaryColor is used only otherwise.
            return if (isLightColorTheme) tintColorStatusBar else primaryColor
        }
        return defaultColor
    }
}
