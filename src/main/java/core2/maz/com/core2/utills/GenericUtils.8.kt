package core2.maz.com.core2.utills

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import coil.request.ImageRequest
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.Entitlements
import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.casting.CastingManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import java.io.Serializable
import java.util.Locale

fun launchInterstitialScreen(activity: Activity? = null, menu: Menu? = null, menus: ArrayList<Menu?>? = null,
                             currentItem: Int? = Int.MIN_VALUE,
                             isFromSection: Boolean? = false) {
    val intent = Intent(activity, InterstitialActivity::class.java)
    intent.putExtra("position", (if (currentItem == Int.MIN_VALUE) 0 else currentItem) as Serializable?)
    intent.putExtra("menu", menu as Serializable?)
    intent.putExtra("position", currentItem ?: 0)
    intent.putExtra("event_type", "row_click")
    intent.putExtra("isFromSection", isFromSection as Serializable?)
    activity?.startActivity(intent)
}

fun isShowInterstitialOnBack(isTrailer: Boolean? = false, isEPG: Boolean? = false,
                             isComingFromDownload: Boolean? = false, isComingFromInterstitialExtra: Boolean? = false,
                             menu: Menu? = null): Boolean {
    // Trailers and EPG playback never show an interstitial on back.
    if (isTrailer != true && isEPG != true) {
        val showInterstitial = if (isComingFromInterstitialExtra == true) {
            // Use the setting of the third ancestor, falling back to the second one
            val parent = AppFeedManager.getParent(menu?.identifier)
            val grandParent = AppFeedManager.getParent(parent?.identifier)
            val greatGrandParent = AppFeedManager.getParent(grandParent?.identifier)
            // The greatGrandParent flag wins whenever it is set, even when it is false.
            greatGrandParent?.showInterstitial ?: grandParent.showInterstitial
        } else if (AppFeedManager.getParent(menu?.identifier) == null) {
            menu?.showInterstitial == true
        } else {
            AppFeedManager.getParent(menu?.identifier)?.showInterstitial == true
        }
        // The item-level flag and the app-feed flag must both be true.
        if (showInterstitial && CachingManager.getAppFeed()?.showInterstitialOnBack == true) {
            return true
        }
    }
    return false
}

fun isPurchaseOnFromEntitlements(bundleToken: String?, entitlementDataList: List<Entitlements>?, menu: Menu?): Boolean {
    // ✅ 1. TVOD + Amazon Subscription check
    if (AppConstants.isTvodApp() && AppConstants.isAmazon && getMatchedAmazonSubscriptionSKU(menu)
        && checkNonLoggedInSubscriptionFromAmazonOnTVOD(menu)) {
        return true
    }

    // ✅ 2. TVOD but not logged in
    if (AppConstants.isTvodApp() && !PersistentManager.isUserAuthenticationDone()) {
        return if (AppConstants.isAmazon) {
            checkNonLoggedInPurchaseFromAmazonOnTVOD(menu)
        } else {
            checkNonLoggedInPurchaseAndSubscriptionFromGoogleTVOD(menu)
        }
    }

    // ✅ 3. Normal Entitlement Check
    val item = entitlementDataList?.find {
        it.bundleToken == bundleToken && it.isActive
    }
    // A null or empty list, or no active entry for the token, means not purchased.
    return item != null
}

fun isRTL(): Boolean {
    return CachingManager.getAppFeed()?.isRtl ?: false
}

fun isRentalOnFromEntitlements(bundleToken: String?, entitlementDataList: List<Entitlements>?): Boolean {
    val item = entitlementDataList?.find { it.bundleToken == bundleToken && it.isActive }
    return if (item != null) {
        // Only the first active entry for the token decides; its end time is validated.
        rentalEndTimeValidation(item.endsAt)
    } else {
        false
    }
}

fun isSectionAudioEvent(menu: Menu? = null): Boolean = isAudioEvent(menu)

fun isVideoMature(menu: Menu? = null): Boolean {
    val isMature = menu?.isMature ?: false
    if (isMature) {
        return true
    } else {
        val rating = menu?.rating
        if (!AppUtils.isEmpty(rating)) {
            val loadedCountry = PersistentManager.getPolicyCountry()
            val appFeed = CachingManager.getAppFeed()
            val countryParentalRating = appFeed.countryParentalRatings
            if (!AppUtils.isEmpty(countryParentalRating)) {
                for (country in countryParentalRating.keys) {
                    // Countries match ignoring case. A rating listed for the policy country makes
                    // the video mature whatever the user's lock is set to.
                    if (country.equals(loadedCountry, true)) {
                        val countryRatingList = countryParentalRating[country]
                        if (!AppUtils.isEmpty(countryRatingList) && countryRatingList != null
                            && countryRatingList.contains(rating)) {
                            return true
                        }
                    }
                }
            }

            // The video is mature when its rating ranks above the user's parental lock rating
            val ratingRanking = appFeed.parentalControlModel.ratingRanking
            val userParentalControlParam = PersistentManager.getParentalLockSelectedRating()
            var userRating = -1
            var videoRating = -1
            val ranking = ratingRanking?.keys ?: emptySet()
            for (k in ranking) {
                val userRatingList = ratingRanking?.get(k)

                // Only the all-lowercase and all-uppercase forms are looked up, so mixed-case list
                // entries never match.
                val isUserRatingMatched =
                    userRatingList?.contains(userParentalControlParam!!.lowercase(Locale.ROOT)) == true ||
                            userRatingList?.contains(userParentalControlParam!!.uppercase(Locale.ROOT)) == true
                if (userRating == -1 && isUserRatingMatched) {
                    // Rank keys must be numeric strings. Only the first key whose list holds the
                    // rating is kept.
                    userRating = k?.toInt() ?: -1
                }

                val isVideoRatingMatched =
                    userRatingList?.contains(rating?.lowercase(Locale.ROOT)) == true ||
                            userRatingList?.contains(rating?.uppercase(Locale.ROOT)) == true
                if (videoRating == -1 && isVideoRatingMatched) {
                    videoRating = k?.toInt() ?: -1
                }

                if (userRating != -1 && videoRating != -1) {
                    // The video is mature when its rank key is higher than the user's rank key.
                    // For example, user rating "pg" under key "2" and video rating "r" under key
                    // "3" give 2 < 3, so the video is mature. The loop stops as soon as both ranks
                    // are known.
                    return userRating < videoRating
                }
            }
            // Reached when the user's rating or the video's rating is missing from every rank
            // list; in that case the video is not mature.
            return false
        } else {
            return false
        }

    }
}

fun isShowCastAndTitleOnValsaFenEnabled(): Boolean {
    return CachingManager.getAppFeed()?.extras?.showCastAndTitle ?: false
}

fun isShowPlayIcon(): Boolean {
    // Defaults to showing the icon when the feed or extras are missing, unlike the false defaults
    // elsewhere.
    return CachingManager.getAppFeed()?.extras?.showPlayIcon ?: true
}

fun isShowPrivacyPolicyNativeScreen(): Boolean {
    // The native screen shows only while a privacy workflow is configured and the stored flag is
    // still false.
    return CachingManager.getAppFeed()?.extras?.customWorkflow?.privacy != null && !PersistentManager.getPrivacyPolicyNativeData()
}

fun isSubscriptionOnFromEntitlements(bundleToken: String?, entitlementDataList: List<Entitlements>?, menu: Menu?): Boolean {
    // ✅ 1. TVOD + Amazon Subscription check
    if (AppConstants.isTvodApp() && AppConstants.isAmazon && getMatchedAmazonSubscriptionSKU(menu)
        && checkNonLoggedInSubscriptionFromAmazonOnTVOD(menu)) {
        return true
    }

    // ✅ 2. TVOD but not logged in
    if (AppConstants.isTvodApp() && !PersistentManager.isUserAuthenticationDone()) {
        return if (AppConstants.isAmazon) {
            checkNonLoggedInPurchaseFromAmazonOnTVOD(menu)
        } else {
            checkNonLoggedInPurchaseAndSubscriptionFromGoogleTVOD(menu)
        }
    }

    // ✅ 3. Normal Entitlement Validation
    val item = entitlementDataList?.find { it.bundleToken == bundleToken && it.isActive }
    val endsAtTime = AppUtils.convertIntoLocalTime(item?.endsAt)
    // The subscription still counts as on at the exact end moment, because the comparison is <=.
    return AppUtils.getCurrentDateTime() <= endsAtTime!!
}

fun isTVODLockingBundleType(bundleType: String?): Boolean = ((bundleType == AppConstants.SUBSCRIPTIONS) || (bundleType == AppConstants.PURCHASES)
        || (bundleType == AppConstants.RENTALS) || (bundleType == AppConstants.EVENTS))


fun itemBundleConsistSubscriptionLock(menu: Menu?): Boolean = menu?.menuAccess?.menuAccessBundleModel?.find { it.type ==  AppConstants.SUBSCRIPTIONS } != null

fun isTVODLocked(menu: Menu?): Boolean {

    val isFake = menu?.type.equals("fake", true)
    // A "fake" menu is locked or unlocked according to its first child menu. The type comparison
    // ignores case.
    if (isFake) {
        val fakeMenu = AppFeedManager.getMenus(menu?.identifier)?.getOrNull(0)
        val isTVODLocked = !isItemFreeToWatch(fakeMenu) && !isTvodItemPurchased(fakeMenu?.menuAccess?.menuAccessBundleModel
                ?: arrayListOf(), fakeMenu)
        return isTVODLocked
    }

    val isTVODLocked = !isItemFreeToWatch(menu) && !isTvodItemPurchased(menu?.menuAccess?.menuAccessBundleModel
            ?: arrayListOf(), menu)
    return isTVODLocked
}

fun isValsaFenEnabled(): Boolean {
    return AppConstants.playerType.equals("theo", true)
}

fun isTvodItemPurchased(menuAccessBundleList: ArrayList<MenuAccessBundleModel>, menu: Menu? = null): Boolean = when {

    AppConstants.isTvodApp() && AppConstants.isAmazon && getMatchedAmazonSubscriptionSKU(menu)
            && checkNonLoggedInSubscriptionFromAmazonOnTVOD(menu) -> true

    AppConstants.isTvodApp() && !PersistentManager.isUserAuthenticationDone() -> {
        when{
            AppConstants.isAmazon -> checkNonLoggedInPurchaseFromAmazonOnTVOD(menu)
            else -> checkNonLoggedInPurchaseAndSubscriptionFromGoogleTVOD(menu)
        }
    }

    // This is reached only when neither TVOD branch applied. With no bundles on the item, it is
    // locked.
    menuAccessBundleList.isEmpty() -> false
    else -> {
        var isPurchased = false
        for (bundleToken in menuAccessBundleList) {
            val entitlements = getEntitlementDataFromPreference() ?: arrayListOf()
            for (entitlement in entitlements) {
                if (bundleToken.bundleToken == entitlement.bundleToken && entitlement.isActive) {
                    isPurchased = true
                    // This breaks only the inner loop, but the result stays true once any bundle
                    // matches.
                    break
                }
            }
        }
        isPurchased
    }
}

fun isTvodSubscriptionPurchaseExist(): Boolean = getEntitlementDataFromPreference()?.find { it.isActive && it.type == AppConstants.SUBSCRIPTIONS } != null

fun isUsePosterImageAspectRatio(): Boolean {
    if (AppConstants.isTvodApp()) {
        // On TVOD apps, an unset flag counts as enabled. Other apps never use the poster aspect
        // ratio.
        return CachingManager.getAppFeed()?.extras?.newPosterAspectRatio == null || CachingManager.getAppFeed()?.extras?.newPosterAspectRatio == true
    }
    return false
}

fun launchVideoOnChromecastDevice(menus: ArrayList<Menu>? = null, rememberSpotVideoPos: Int? = Int.MIN_VALUE
                                  , currentPos: Int? = Int.MIN_VALUE, isFake:Boolean? = false, isEPG:Boolean? = false) {
    var position = currentPos
    // Int.MIN_VALUE means "not given" and becomes 0. rememberSpotVideoPos keeps a passed
    // Int.MIN_VALUE; only null becomes 0.
    if (position == Int.MIN_VALUE) {
        position = 0
    }

    CastingManager.getInstance()
        .loadRemoteMedia(rememberSpotVideoPos ?: 0, menus?.let { ArrayList(it) } ?: arrayListOf(),
            position ?: 0, isFake ?: false, isEPG ?: false)

}

fun load(url: String) {
    val context = MyApplication.getAppContext()

    // No target is set, so nothing is displayed; enqueue runs the load asynchronously.
    val imageRequest = ImageRequest.Builder(context)
        .data(url)
        .build()

    MyApplication.imageLoader.enqueue(imageRequest)
}


fun loadImage(iv:ImageView,url: String){
    iv.loadUrl(url)
}
