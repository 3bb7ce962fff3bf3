package core2.maz.com.core2.utills

import android.app.Activity
import android.graphics.BlendModeColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.maz.customLayouts.image.MazImageView
import com.valsafen.android.api.source.addescription.GoogleImaAdDescription
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.Entitlements
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.parentallock.ParentalFragment
import core2.maz.com.core2.features.parentallock.ParentalLockActivity
import core2.maz.com.core2.ui.adapter.BannerViewPagerAdapter

/**
 * True only while the current date-time compares at or before the end time converted to local
 * time. A null or empty end time gives false, and a null conversion result throws.
 */
fun rentalEndTimeValidation(endsAtTime: String?): Boolean {
    if (!TextUtils.isEmpty(endsAtTime)) {
        val localTime = AppUtils.convertIntoLocalTime(endsAtTime)
        val cDateTime = AppUtils.getCurrentDateTime()
        Log.e("UTC Date:- ", endsAtTime.toString())
        Log.e("Local Date:- ", localTime)
        if (cDateTime.compareTo(localTime!!) <= 0) {
            return true
        }
    }
    return false
}

fun rentalUTCToLocalTime(bundleToken: String?, entitlementDataList: List<Entitlements>?): String {
    // Only the first active entitlement with this bundle token counts. "NA" covers both no match
    // and a match without an end time.
    val entitlement =
        entitlementDataList?.firstOrNull { it.bundleToken == bundleToken && it.isActive }
    val localTime = if (TextUtils.isEmpty(entitlement?.endsAt)) {
        "NA"
    } else {
        AppUtils.convertIntoLocalTime(entitlement?.endsAt)
    }
    return localTime
}


fun replaceFragmentSetAction(uiToShow: Int, arguments: Bundle?, activity: FragmentActivity?) {
    val mInternalAppLaunchAction: String? = arguments?.getString(
        "ACTIVITY_RESULT_ACTION"
    )
    // Bundle.getInt returns 0 for a missing key, so this is null only when arguments is null.
    val transactionId: Int? = arguments?.getInt("PREVIOUS_UI_SHOWED")
    val bundle = Bundle()
    bundle.putInt(AppConstants.UI_TO_SHOW, uiToShow)
    bundle.putString("ACTIVITY_RESULT_ACTION", mInternalAppLaunchAction)
    if (transactionId != null) {
        bundle.putInt("PREVIOUS_UI_SHOWED", transactionId)
    }
    (activity as ParentalLockActivity).replaceFragment(bundle, ParentalFragment())
}

/**
 * Adds position-0 badges to the interstitial's badge row. setBadges skips that position.
 */
fun setBadgeOnInterstitial(
    badgeIds: ArrayList<String>?,
    constraintLayout: ConstraintLayout?,
    mActivity: Activity,
) {
    val badgesList = (CachingManager.getAppFeed())?.getBadges()
    if (badgeIds != null && badgeIds.size > 0 && badgesList != null && badgesList.size > 0) {
        val badgesParentLayout =
            constraintLayout?.findViewById<LinearLayout>(R.id.badgesLayout)
        // Cleared first so repeated calls replace the badges instead of stacking them. If nothing
        // matches, the row stays empty and visibility is left unchanged.
        badgesParentLayout?.removeAllViews()
        // Badges follow the order of badgeIds. A duplicated id adds the badge twice.
        for (m in badgeIds) {
            for (n in badgesList.indices) {
                val badges = badgesList[n]
                if (badges.getIdentifier().equals(m)) {
                    val cover = badges.getCover()
                    if (cover?.url != null) {
                        if (badges.getPosition() != null && badges.getPosition() == 0) {
                            val theImageBadge = MazImageView(mActivity)

                            val margin = BannerViewPagerAdapter.convertDpToPixel(5f, mActivity).toInt()
                            val height = AppUtils.getDimension(mActivity, 20)
                            val width = AppUtils.getDimension(mActivity, 50)

                            badgesParentLayout?.addView(theImageBadge)
                            // Read after addView because the parent supplies the LinearLayout
                            // params then.
                            val params = theImageBadge.layoutParams as LinearLayout.LayoutParams
                            params.height = height
                            params.width = width
                            params.setMargins(margin, margin, margin, margin)
                            theImageBadge.loadImage(createBadgeBestUrl(
                                    cover.url,
                                    cover.sizes.toMutableList(), 60
                                ))
                            theImageBadge.id = View.generateViewId()
                            theImageBadge.elevation = 100f
                            badgesParentLayout?.visibility = View.VISIBLE
                            constraintLayout?.visibility = View.VISIBLE

                        }
                    }
                }
            }


        }


    }
}

/**
 * Rebuilds the badge overlays on an article frame. Badges with position 0 are skipped here.
 */
fun setBadges(
    badgeIds: ArrayList<String>?,
    articleImageFrame: ConstraintLayout,
    parentView: View,
    mActivity: Activity?,
) {
    val badgesList = (CachingManager.getAppFeed())?.getBadges()
    val listID = ArrayList<Int>()
    // Any ImageView child other than the lock, grid image, play icon and article image counts as
    // an earlier badge. Ids are collected first and removed afterwards, so the index loop never
    // runs over a shrinking child list.
    for (i in 0 until articleImageFrame.childCount) {
        if (articleImageFrame.getChildAt(i) is ImageView)
            if (articleImageFrame.getChildAt(i).id != R.id.ivLock && articleImageFrame.getChildAt(
                    i
                ).id != R.id.simpleGridImage && articleImageFrame.getChildAt(i).id != R.id.ivCoverPlayVideo && articleImageFrame.getChildAt(
                    i
                ).id != R.id.imageViewArticle
            ) {

                listID.add(articleImageFrame.getChildAt(i).id)
            }
    }

    for (id in listID) {
        articleImageFrame.removeView(articleImageFrame.findViewById(id))
    }


    if (badgeIds != null && badgeIds.size > 0 && badgesList != null && badgesList.size > 0) {
        for (m in badgeIds) {
            for (n in badgesList.indices) {
                val badges = badgesList[n]
                val cover = badges.getCover()
                if (badges.getIdentifier() == m && cover != null && cover.url != null) {

                    if (badges.getPosition() != null && badges.getPosition() == 0) {

                    } else {
                        val theImageBadge = MazImageView(mActivity)
                        // Added before the cast so the frame supplies ConstraintLayout params.
                        articleImageFrame.addView(theImageBadge)

                        val margin = BannerViewPagerAdapter.convertDpToPixel(3f, mActivity).toInt()
                        val height = AppUtils.getDimension(mActivity, 20)
                        val width = AppUtils.getDimension(mActivity, 50)

                        val params = theImageBadge.layoutParams as ConstraintLayout.LayoutParams
                        params.height = height
                        params.width = width
                        params.setMargins(margin, margin, margin, margin)

                        theImageBadge.loadImage(createBadgeBestUrl(
                                cover.url,
                                cover.sizes.toMutableList(), 60
                            ))
                        theImageBadge.id = View.generateViewId()
                        theImageBadge.elevation = 100f

                        // Position to anchor on parentView: 1 top-start, 2 top-end, 3 bottom-end,
                        // 4 bottom-start, 5 top centred horizontally, 6 end centred vertically, 7
                        // bottom centred horizontally, 8 start centred vertically, 9 centred. Any
                        // other or null position sets no constraints.
                        if (badges.getPosition() != null && badges.getPosition() == 5){
                            params.startToStart = parentView.id
                            params.endToEnd = parentView.id
                            params.topToTop = parentView.id
                        }

                        else if (badges.getPosition() != null && badges.getPosition() == 1) {
                            params.startToStart = parentView.id
                            params.topToTop = parentView.id

                        } else if (badges.getPosition() != null && badges.getPosition() == 2) {
                            params.endToEnd = parentView.id
                            params.topToTop = parentView.id

                        } else if (badges.getPosition() != null && badges.getPosition() == 4) {
                            params.startToStart = parentView.id
                            params.bottomToBottom = parentView.id

                        } else if (badges.getPosition() != null && badges.getPosition() == 7) {
                            params.startToStart = parentView.id
                            params.endToEnd = parentView.id
                            params.bottomToBottom = parentView.id

                        } else if (badges.getPosition() != null && badges.getPosition() == 3) {
                            params.endToEnd = parentView.id
                            params.bottomToBottom = parentView.id

                        } else if (badges.getPosition() != null && badges.getPosition() == 6) {
                            params.endToEnd = parentView.id
                            params.topToTop = parentView.id
                            params.bottomToBottom = parentView.id

                        } else if (badges.getPosition() != null && badges.getPosition() == 8) {
                            params.startToStart = parentView.id
                            params.topToTop = parentView.id
                            params.bottomToBottom = parentView.id

                        } else if (badges.getPosition() != null && badges.getPosition() == 9) {
                            params.startToStart = parentView.id
                            params.endToEnd = parentView.id
                            params.topToTop = parentView.id
                            params.bottomToBottom = parentView.id
                        }

                        // Reassigned so the constraint changes are applied.
                        theImageBadge.layoutParams = params


                    }

                }
            }


        }


    }
}

fun setColorFilterForDrawable(drawable: Drawable?, color: Int, mode: Mode) {
    if (drawable != null) {
        // BlendModeColorFilter needs API 29. Older versions fall back to the PorterDuff mode. A
        // null drawable is ignored.
        if (Build.VERSION.SDK_INT >= 29) {
            drawable.setColorFilter(BlendModeColorFilter(color, getBlendMode(mode)))
            return
        }
        drawable.setColorFilter(color, getPorterDuffMode(mode))
    }
}

fun setColorFilterForImageView(imageView: ImageView, color: Int, mode: Mode) {
    if (Build.VERSION.SDK_INT >= 29) {
        imageView.setColorFilter(BlendModeColorFilter(color, getBlendMode(mode)))
        return
    }
    imageView.setColorFilter(color, getPorterDuffMode(mode))
}


/**
 * Builds IMA ad breaks. Cue points win when present and either non-VMAP flag is set. Otherwise a
 * positive feed frequency spaces breaks from 0 up to the duration. With neither, one ad without an
 * offset is added. Throws if the cue point list is null.
 */
fun setCuePoints(
    adUrl: String,
    isTrailer: Boolean,
    trailer: Menu?,
    menu: Menu?,
    mMediaType: String?,
): ArrayList<GoogleImaAdDescription> {
    val theArrayList = ArrayList<GoogleImaAdDescription>()
    val cuepointsKey: String? = if (isTrailer) {
        trailer?.cuepoints
    } else {
        menu?.cuepoints
    }

    val cuePoint = AppUtils.getCuePointsTimeListInSecond(cuepointsKey)

    if ("live".equals(mMediaType, ignoreCase = true)) {
        if (cuePoint!!.isNotEmpty() && (AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey())) {
            for (i in cuePoint.indices) {
                val timeOffset = cuePoint[i]


                theArrayList.add(GoogleImaAdDescription.Builder(adUrl).timeOffset(timeOffset.toString()).build())
            }
        } else {
            if (AppUtils.isNonVmapAdBreakFrequency()) {
                val feed = CachingManager.getAppFeed()
                if ((feed?.nonVmapAdBreakFrequency ?: 0) > 0) {
                    val userSelectedDurationInSeconds =
                        AppUtils.getDuration(menu?.duration)

                    //Force set mid rolls according to set frequency
                    var i = 0
                    // Example: frequency 10 and duration 1800 give offsets 0, 600 and 1200.
                    while (i < userSelectedDurationInSeconds) {
                        theArrayList.add(GoogleImaAdDescription.Builder(adUrl).timeOffset(i.toString()).build())
                        i += (CachingManager.getAppFeed()?.nonVmapAdBreakFrequency ?: 0) * 60 //min to seconds
                    }
                    return theArrayList
                }
            }
            //Play single pre-roll ads
            theArrayList.add(GoogleImaAdDescription.Builder(adUrl).build())
        }
    } else {
        // The "0" pre-roll is added before any mid-roll decision. The fallback at the end can add
        // a second, offset-less ad after it.
        if (isPreRollAds()) {
            theArrayList.add(GoogleImaAdDescription.Builder(adUrl).timeOffset("0").build())
        }

        // Cue points are used only when mid-rolls are enabled. Otherwise the frequency path is
        // tried.
        if (cuePoint!!.isNotEmpty() && (AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey()) && isMidRollAds()) {
            for (i in cuePoint.indices) {
                val timeOffset = cuePoint[i]
                theArrayList.add(GoogleImaAdDescription.Builder(adUrl).timeOffset(timeOffset.toString()).build())
            }
        } else {
            if (AppUtils.isNonVmapAdBreakFrequency()) {
                val feed = CachingManager.getAppFeed()

                if ((feed?.nonVmapAdBreakFrequency ?: 0) > 0) {
                    if (isMidRollAds()) {
                        val userSelectedDurationInSeconds =
                            AppUtils.getDuration(menu?.duration)

                        //Force set mid rolls according to set frequency
                        var i = 0
                        while (i < userSelectedDurationInSeconds) {
                            // Offset 0 already exists when the pre-roll was added. Example:
                            // pre-roll on, frequency 10, duration 1500 give 0, 600, 1200 with no
                            // repeat of 0.
                            if (i == 0 && isPreRollAds()) {
                                //Prevent duplicate pre-roll
                            } else {
                                theArrayList.add(GoogleImaAdDescription.Builder(adUrl).timeOffset(i.toString()).build())
                            }
                            i += (CachingManager.getAppFeed()?.nonVmapAdBreakFrequency ?: 0) * 60 //min to seconds

                        }
                        return theArrayList
                    }
                }
            }
            //Play single pre-roll ads
            theArrayList.add(GoogleImaAdDescription.Builder(adUrl).build())
        }
    }
    return theArrayList
}

fun setLayoutDirection(view: View?){
    if (isRTL()) view?.layoutDirection = View.LAYOUT_DIRECTION_RTL
    else view?.layoutDirection = View.LAYOUT_DIRECTION_LTR
}

/**
 * Acts only for EPG items. Parent access fills in only a missing menuAccess, and the lock is ORed,
 * so an item is never unlocked. The parent's cid overwrites the item's whenever the parent has
 * one.
 */
fun setMenuAccessFromParentForEPG(menu: Menu?, isFromEPG: Boolean?) {
    val theParentMenuItem = AppFeedManager.getParent(menu?.identifier)

        if (!AppUtils.isEmpty(theParentMenuItem)) {
            if (isFromEPG == true) {

                if (!AppUtils.isEmpty(theParentMenuItem.menuAccess) && AppUtils.isEmpty(
                            menu?.menuAccess
                        )
                    ) {
                    menu?.menuAccess = theParentMenuItem.menuAccess
                    if (menu != null) menu.isLocked = menu.isLocked || theParentMenuItem.isLocked
                }

                if (!AppUtils.isEmpty(theParentMenuItem.cid) && menu != null) menu.cid = theParentMenuItem.cid
            }

        }

}

fun setUserProfileData(){
}

/**
 * Margins default to 0, so any side not passed is cleared.
 */
fun setViewMargin(
        view: View,
        leftMargin: Int = 0,
        topMargin: Int = 0,
        rightMargin: Int = 0,
        bottomMargin: Int = 0
) {
    val layoutParams = view.layoutParams
    var marginLayoutParams: ViewGroup.MarginLayoutParams? = null
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        marginLayoutParams = layoutParams
    }


    marginLayoutParams?.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
    view.layoutParams = marginLayoutParams
}

fun shouldDisableCornerRadius(): Boolean{
    val appCornerRadiusConfig = CachingManager.getAppFeed()
    // True only when extras exist and the flag is explicitly false. A missing flag keeps the
    // corner radius.
    return ((appCornerRadiusConfig?.getExtras() != null)
            && CachingManager.getAppFeed()?.getExtras()?.getShouldShowCornerRadius() == false)
}
fun shouldSetAspectFitSearchThumbs(): Boolean{
    // A missing feed, extras or flag all read as false.
    return CachingManager.getAppFeed()?.getExtras()?.getSetAspectFitSearchThumbs() ?: false
}

fun shouldShowElapsedContentEpg():Boolean{
    return CachingManager.getAppFeed()?.getExtras()?.getShowElapsedEPGListItems() ?: false
}
