/*
 * Builds the call-to-action header for a locked menu item in the grid themes: a status line and an
 * action button. Each constructor inflates the cta_header layout, binds the three views and reads
 * the feed from the application cache. setCtaData resets the view and tints the button. It then
 * takes the IAP path, the subscription path or the registration-only locked state. The first two
 * show metering counts, a timed counter or a locked label, and the path chosen is stored in
 * ctaBehavior, which the button's click callback receives.
 */
package core2.maz.com.core2.ui.themes.videogrid

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import core2.maz.com.core2.R
import core2.maz.com.core2.data.cache.ApplicationCache
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.data.model.ViewModel
import core2.maz.com.core2.managers.MeteringManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.themes.recycler.adapters.HeroSliderGridFragmentAdapter
import core2.maz.com.core2.ui.themes.recycler.adapters.VideoGridFragmentAdapter
import core2.maz.com.core2.utills.ColorUtils
import core2.maz.com.core2.utills.CtaUtils.displayLocalPrice
import core2.maz.com.core2.utills.CtaUtils.getResetAfterDate
import core2.maz.com.core2.utills.CtaUtils.isOnlyRegistrationWall

class CtaHeader : ConstraintLayout {

    /**
     * Placeholder in the CTA texts that is replaced by a count or a date; replace is called with
     * ignoreCase true.
     */
    val SEPARATOR = "^"
    val COLOR_LOCKED = "#717171"

    lateinit var ivLock: ImageView
    lateinit var tvCta: TextView
    lateinit var tvCtaAction: TextView

    lateinit var feed: Feed
    /**
     * Reset to NONE at the start of each setCtaData and set by iapFlow or subscriptionFlow. The
     * click listener reads it when tapped, not when it is attached.
     */
    var ctaBehavior: CtaBehavior = CtaBehavior.NONE

    /**
     * context!! throws if a null context is passed; all three constructors do the same setup.
     */
    constructor(context: Context?) : super(context!!) {
        val view = LayoutInflater.from(this.context).inflate(R.layout.cta_header, this, true)
        ivLock = view.findViewById(R.id.ivLock)
        tvCta = view.findViewById(R.id.tvCta)
        tvCtaAction = view.findViewById(R.id.tvIapAction)
        // The feed is read once here and is the one handleViewCount later uses.
        feed = ApplicationCache.getInstance().feed
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        val view = LayoutInflater.from(this.context).inflate(R.layout.cta_header, this, true)
        ivLock = view.findViewById(R.id.ivLock)
        tvCta = view.findViewById(R.id.tvCta)
        tvCtaAction = view.findViewById(R.id.tvIapAction)
        feed = ApplicationCache.getInstance().feed
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        val view = LayoutInflater.from(this.context).inflate(R.layout.cta_header, this, true)
        ivLock = view.findViewById(R.id.ivLock)
        tvCta = view.findViewById(R.id.tvCta)
        tvCtaAction = view.findViewById(R.id.tvIapAction)
        feed = ApplicationCache.getInstance().feed
    }



    /**
     * Picks one of three texts from the viewed count. Example with freeViews 5: viewed 0 gives the
     * full text with "5", viewed 2 gives the remaining text with "3", and viewed 5 gives the
     * completed text. Nothing changes when ctaModel or metering is null.
     */
    private fun handleViewCount(feed: Feed) {
        if (feed.ctaModel != null) {
            if (feed.ctaModel.metering != null) {
                val metering: ViewModel = feed.ctaModel.metering
                // With freeViews 0 and nothing viewed, this branch is skipped and the completed
                // text is shown.
                if (MeteringManager.getViewedCount() == 0 && metering.freeViews > 0) {
                    val fullText: String? = if (feed.ctaModel == null || TextUtils.isEmpty(feed.ctaModel.fullText)) resources.getString(
                            R.string.default_full_text_key) else feed.ctaModel.fullText
                    val views: String = metering.freeViews.toString()
                    tvCta.text = fullText!!.replace(SEPARATOR, views, true)
                } else if (MeteringManager.getViewedCount() > 0 && MeteringManager.getViewedCount() < metering.freeViews) {
                    val viewsLeft = metering.freeViews - MeteringManager.getViewedCount()
                    val remainingText = if (feed.ctaModel == null || TextUtils.isEmpty(feed.ctaModel.remainingText)) resources.getString(R.string.default_remaining_text_key) else feed.ctaModel.remainingText
                    if (viewsLeft > 0) {
                        tvCta.text = remainingText!!.replace(SEPARATOR, viewsLeft.toString(), true)
                    }
                } else {
                    val completedText: CharSequence? = if (feed.ctaModel == null || TextUtils.isEmpty(feed.ctaModel.completedText)) resources.getString(R.string.default_complete_text_key) else feed.ctaModel.completedText
                    if (!TextUtils.isEmpty(completedText)) {
                        // When resetAfter is 0 the status text is cleared instead of showing a
                        // reset date.
                        if (metering.resetAfter == 0)
                            tvCta.text = ""
                        else
                            tvCta.text = completedText.toString().replace(SEPARATOR, getResetAfterDate(), true)
                    } else {
                        tvCta.text = completedText
                    }
                }
            }
        }
    }


    /**
     * Tags the button with the menu, then writes "$ " plus the IAP price as fallback text before
     * displayLocalPrice runs.
     */
    private fun iapFlow(menu: Menu) {
        tvCtaAction.tag = menu
        tvCta.text = context.getString(R.string.text_unlock) + menu.label
        val iapBundles = menu.menuAccess.iap
        tvCtaAction.text = "$ " + iapBundles.price
        ctaBehavior = CtaBehavior.IAP

        displayLocalPrice(menu, tvCtaAction)

        // Metering takes precedence. Without it, a nonzero timed value shows a counter and zero
        // shows the locked label.
        if (MeteringManager.isMeteringExist()) {
            handleViewCount(feed)
        } else {
            if (menu.menuAccess.timed != 0) {
                CtaUtils.showCounterForLockedFeedGrid(menu, tvCta, true, context)
            } else
                setLockedState()
        }
    }

    /**
     * Sets the grey locked colour. setCtaData sets the text colour again after every path, so that
     * later colour is the one left on screen.
     */
    private fun setLockedState() {
        tvCta.text = context.getString(R.string.locked)
        tvCta.setTextColor(Color.parseColor(COLOR_LOCKED))
    }

    /**
     * Casts context to MainActivity, so it throws ClassCastException in any other host.
     * "Subscribe" is shown only without an active print subscription and with a non-empty
     * sub1Type.
     */
    private fun subscriptionFlow(menu: Menu) {
        val subscription = (context as MainActivity).sub1Type
        if (!((context as MainActivity).isActivePrintSubscription) && !TextUtils.isEmpty(subscription)) {
            tvCta.text = context.getString(R.string.subscribe)
            ctaBehavior = CtaBehavior.SUB_ONE
            displayLocalPrice(menu, tvCtaAction)
        }

        if (MeteringManager.isMeteringExist()) {
            handleViewCount(feed)
        } else {
            if (menu.menuAccess.timed != 0) {
                CtaUtils.showCounterForLockedFeedGrid(menu, tvCta, true, context)
            } else
                setLockedState()

        }
        // The action button is hidden at the end of this path, whatever text was set above.
        tvCtaAction.visibility = View.GONE
    }

    /**
     * Shared entry for hero slider grids; it matches the overload below except for the callback
     * interface type.
     */
    fun setCtaData(menu: Menu, ctaClickedInterface: HeroSliderGridFragmentAdapter.CtaClickedInterface) {
        tvCtaAction.visibility = View.VISIBLE
        ctaBehavior = CtaBehavior.NONE
        tvCta.text = ""
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views sharing the background. The cast fails if the background is not a
        // GradientDrawable.
        tvCtaAction.background.let {
            ((it as GradientDrawable).mutate() as GradientDrawable).setColor(Color.parseColor(ColorUtils.getPrimaryColor()))
        }

        // Precedence is IAP, then subscription plans, then registration wall. If none applies, the
        // status stays empty and the button stays visible with behavior NONE.
        if (menu.menuAccess.iap != null) {
            iapFlow(menu)
        } else {
            val subscriptionPlans = CachingManager.getAppFeed().subscriptions
            if (subscriptionPlans != null && !subscriptionPlans.isEmpty()) {
                subscriptionFlow(menu)
            } else {
                if (isOnlyRegistrationWall(menu)) {
                    setLockedState()
                    tvCtaAction.visibility = View.GONE
                }
            }
        }

        // Replaces any earlier listener, so a recycled header reports only the current menu.
        tvCtaAction.setOnClickListener {
            ctaClickedInterface.onCtaClicked(menu, ctaBehavior)
        }
        tvCta.setTextColor(context.resources.getColor(R.color.color_video_theme_lock_text))
    }

    /**
     * Entry for video grids; the same steps as the overload above.
     */
    fun setCtaData(menu: Menu, ctaClickedInterface: VideoGridFragmentAdapter.CtaClickedInterface) {
        tvCtaAction.visibility = View.VISIBLE
        ctaBehavior = CtaBehavior.NONE
        tvCta.text = ""
        tvCtaAction.background.let {
            ((it as GradientDrawable).mutate() as GradientDrawable).setColor(Color.parseColor(ColorUtils.getPrimaryColor()))
        }

        if (menu.menuAccess.iap != null) {
            iapFlow(menu)
        } else {
            val subscriptionPlans = CachingManager.getAppFeed().subscriptions
            if (subscriptionPlans != null && !subscriptionPlans.isEmpty()) {
                subscriptionFlow(menu)
            } else {
                if (isOnlyRegistrationWall(menu)) {
                    setLockedState()
                    tvCtaAction.visibility = View.GONE
                }
            }
        }

        tvCtaAction.setOnClickListener {
            ctaClickedInterface.onCtaClicked(menu, ctaBehavior)
        }
        tvCta.setTextColor(context.resources.getColor(R.color.color_video_theme_lock_text))
    }
}
