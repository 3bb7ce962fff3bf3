package core2.maz.com.core2.utills

import android.text.TextUtils
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.constants.AppConstants.isTvodApp
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.AppFeedManager.getMenus
import core2.maz.com.core2.data.api.AppFeedManager.getParent
import core2.maz.com.core2.data.api.responsemodel.Entitlements
import core2.maz.com.core2.data.api.responsemodel.PrivacyDataModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils.convertDate
import core2.maz.com.core2.utills.AppUtils.convertIntoLocalTime
import core2.maz.com.core2.utills.AppUtils.getCurrentDateTime
import core2.maz.com.core2.utills.AppUtils.isEmpty
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun isIdleTimeElapsed(): Boolean {
    // Formatting now and parsing it back with the same pattern drops milliseconds, so both dates
    // are compared at whole-second precision.
    val currentDateTime = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().time)
    val maxDateTimeWithIdleTime = getMaxDateTimeWithIdleTime()
    val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
    val maxIdleDate = sdf.parse(maxDateTimeWithIdleTime)
    val currentDate = sdf.parse(currentDateTime)
    // An unparseable current time counts as elapsed, and reaching the limit exactly also counts as
    // elapsed.
    return currentDate == null || !currentDate.before(maxIdleDate)
}

fun isFromEPG(menu: Menu?): Boolean? {
    val item = getParent(menu?.identifier)
    if (!isEmpty(item)) {
        if (isLiveChannel(item)) {
            return true
        } else {
            val parentItem = getParent(item?.identifier)
            if (!isEmpty(parentItem) && !isEmpty(
                    parentItem?.layout
                )
            ) {
                // The grandparent's layout is matched case-insensitively, so "EPG" and "EpgList"
                // also count.
                return ("epg".equals(parentItem?.layout, true) || "epglist".equals(
                    parentItem?.layout,
                    true
                ))
            }
        }
    }
    return false
}

fun isEventEndDatePassed(menu: Menu?): Boolean {
    // Both times must be present; an event without startsAt never counts as ended.
    return (menu?.menuAccess != null
            && menu.menuAccess?.startsAt != null
            && menu.menuAccess?.endsAt != null
            && convertDate(convertIntoLocalTime(menu.menuAccess?.endsAt))
        .time < System.currentTimeMillis())
}

fun isEventNotStart(menu: Menu?): Boolean {
    // Both startsAt and endsAt must be present even though only startsAt is used, and a start
    // equal to now still counts as not started.
    return (menu?.menuAccess != null
            && menu.menuAccess?.startsAt != null
            && menu.menuAccess?.endsAt != null
            && convertDate(convertIntoLocalTime(menu.menuAccess?.startsAt))
        .time >= System.currentTimeMillis())
}

fun isLiveChannel(menu: Menu?): Boolean {
    return (menu?.type == "menu"
            && menu?.catalog == "LiveChannel")
}

fun isLiveChannelHasMenus(menu: Menu): Boolean {
    val menusArrayList = if ((!isEmpty(menu)) && (!isEmpty(menu.identifier))) getMenus(menu.identifier) else null
    return !(isEmpty(menusArrayList))
}

fun isEventOnFromEntitlements(bundleToken: String?= null, entitlementDataList: MutableList<Entitlements>?,
                              startsAt: String?, endsAt: String?): Boolean {
    // The start and end times are only checked for presence here, never compared with the current
    // time.
    if ((!TextUtils.isEmpty(startsAt)) && (!TextUtils.isEmpty(endsAt))) {
        val entitlement = entitlementDataList?.firstOrNull {
            (it.bundleToken == bundleToken && it.isActive) == true
        }
        if (entitlement != null) {
            return true
        }
    }
    return false
}

fun isExternalsOnFromEntitlements(bundleToken: String?, entitlementDataList: MutableList<Entitlements>?): Boolean {
    val entitlementModel = entitlementDataList?.firstOrNull {
        it.bundleToken == bundleToken && it.isActive}
    // Being on or before the entitlement's end time counts as still on.
    return getCurrentDateTime().compareTo(convertIntoLocalTime(entitlementModel?.endsAt)!!) <= 0


}
fun isFacebookEnabled(): Boolean {
    try {
        // A missing or unreadable string resource is treated as Facebook being disabled.
        return !AppUtils.isEmpty(MyApplication.getAppContext().getString(R.string.kFacebookAppId)) && !AppUtils.isEmpty(MyApplication.getAppContext().getString(R.string.kFacebookClientToken))
    } catch (ex: Exception) {
        return false
    }
}

fun isMediaMelonEnabled(): Boolean {
    if (CachingManager.getAppFeed() == null) {
        return false
    }
    // This is true when enableMediamelon is true or unset; only an explicit false disables it.
    return CachingManager.getAppFeed()?.extras?.enableMediamelon == false == false
}

fun isPrivacyEnabled(): Boolean {
    return PersistentManager.getSignatureInfo()?.isPrivacyEnabled == true
}

fun isGdprUserConsent(): Boolean {
    return !isEmpty(CachingManager.getGdprData()?.privacy?.gdpr_required_consent)
}

fun isHideDownloadOptions(): Boolean {
    val appFeed = CachingManager.getAppFeed()
    return appFeed?.extras != null && appFeed.extras!!.hideDownloadOptions
}

fun isFeedExtrasTermsPrivacyDataAvailable(): Boolean {
    /*try/catch guards against an empty privacy list*/
    try {
        /*First privacy model of the custom workflow*/
        val workFlow: PrivacyDataModel? = CachingManager.getAppFeed()?.extras?.customWorkflow?.privacy?.get(0)
        if (workFlow?.terms != null) {
            /*Terms data is present*/
            return true
        }
    } catch (extrasError: Exception) {
        return false
    }
    return false
}

/*Method to check is the customWorkflow's analytics is not null*/
fun isFeedExtrasAnalyticsTrackingDataAvailable(): Boolean {
    /*try/catch guards against an empty privacy list*/
    try {
        /*First privacy model of the custom workflow*/
        val workFlow: PrivacyDataModel? = CachingManager.getAppFeed()?.extras?.customWorkflow?.privacy?.get(0)
        if (workFlow?.analytics != null) {
            /*Analytics data is present*/
            return true
        }
    } catch (extrasError: Exception) {
        return false
    }
    return false
}

fun isHideSubscriptionOptionsText(): Boolean {
    val subOptionsTitle = CachingManager.getLoginUiMetaData()?.newSub?.strings?.loginHeader
    val subscriptionPlans = CachingManager.getAppFeed()?.subscriptions
    // The text is hidden only when the login header is empty, at least one plan exists and print
    // all-access is set.
    return (isEmpty(subOptionsTitle) && subscriptionPlans != null
            && subscriptionPlans.size > 0 && PersistentManager.getPrintSubAllAccessValue())
}

fun isHideInterstitialBeforeVideoPlay(
    menu: Menu?, showInterstitial: Boolean? = false): Boolean {
    // TVOD-locked items always keep the interstitial.
    if (isTVODLocked(menu)) {
        return false
    }
    if (isTvodApp()) {
        if (!isEmpty(menu?.menuAccess)) {
            val startTime: String? = menu?.menuAccess?.startsAt
            if (!isEmpty(startTime)) {
                val endTime: String? = menu?.menuAccess?.endsAt
                if (!isEmpty(endTime)) {
                    val eventPlanStateCall: Int = eventStartEndTimeValidation(
                        startTime,
                        endTime
                    )
                    // Event states 0 and 2 keep the interstitial; any other state falls through to
                    // the back-navigation check.
                    if ((eventPlanStateCall == 0) || (eventPlanStateCall ==
                                2)
                    ) {
                        return false
                    }
                }
            }
        }
    }
    if ((showInterstitial == true)) {
        val appFeed: Feed? = CachingManager.getAppFeed()
        // With no feed loaded, the interstitial is still hidden.
        if (((appFeed != null) && (!(appFeed.showInterstitialOnBack)))) {
            return false
        }
    }
    return true
}

fun isEnableExtraCreateAccountFields(): Boolean {
    return CachingManager.getAppFeed() != null && CachingManager.getLoginUiMetaData() != null && isTvodApp(
    ) && CachingManager.getLoginUiMetaData()?.tvodLogin?.registerUI != null
}

fun isItemAlreadyPurchased(itemBundleToken: String?): Boolean {
    val entitlementDataList = getEntitlementDataFromPreference()
    val entitlementPurchased = entitlementDataList?.firstOrNull { it.isActive && it.bundleToken == itemBundleToken }
    return entitlementPurchased != null
}

fun isItemContentNotBlockedForCountry(itemCountryGroupID: String? = null): Boolean {
    val userAddress = PersistentManager.getPolicyCountry()
    // With no country groups configured, nothing is blocked. Once groups exist, an unknown group
    // ID or an empty policy country blocks the item.
    if (CachingManager.getAppFeed()?.countryGroups == null) {
        return true
    }
    val itemCountryGroups: ArrayList<String>? = CachingManager.getAppFeed()?.countryGroups?.get(itemCountryGroupID)
    return (!isEmpty(userAddress) && !isEmpty(itemCountryGroups)) && itemCountryGroups?.contains(userAddress) == true
}

fun isItemFreeToWatch(menu: Menu?): Boolean {
    // Items with a bundle model are free only when a secret code is held.
    if (menu?.menuAccess?.menuAccessBundleModel != null && !PurchaseHelper().hasSecretCode()) {
        return false
    }
    return true
}

fun isMidRollAds(): Boolean {
    // With no feed, mid-roll stays off while pre-roll defaults on, so the two defaults are
    // deliberately opposite.
    val appFeed = CachingManager.getAppFeed() ?: return false
    val isMidroll =
        appFeed.videoAds?.adSettings?.android?.takeIf { AppConstants.VAST_TYPE.equals(it.type, true) }?.midRoll == true
    return isMidroll

}

fun isPreRollAds(): Boolean {
    val appFeed = CachingManager.getAppFeed() ?: return true
    // Only VAST ad settings can turn pre-roll off; anything else keeps it on
    val isPreroll =
        appFeed.videoAds?.adSettings?.android?.takeIf { AppConstants.VAST_TYPE.equals(it.type, true) }?.let { it.preRoll == true } ?: true
    return isPreroll
}

fun isGEN2ShareLocked(identifier: String): Boolean {
    // An empty identifier is never locked, and the item lookup is skipped.
    if (isEmpty(identifier)) return false
    val item: Menu? = AppFeedManager.getItem(identifier)
    if (isTvodApp() && !isEmpty(item)) {
        if ((item?.menuAccess != null) && (item.menuAccess?.menuAccessBundleModel != null)) {
            return isTVODLocked(item)
        }
    }
    return false
}

/*TVOD items whose parent uses a videoGrid, hero or series layout are shown flattened*/
fun isLayoutFlatten(identifier: String?): Boolean {
    if (TextUtils.isEmpty(identifier)) {
        return false
    }
    val parent = getParent(identifier) ?: return false
    val isFlattenLayout = "videoGrid".equals(parent.layout, true)
            || "hero".equals(parent.layout, true)
            || "series".equals(parent.layout, true)
    return isTvodApp() && isFlattenLayout
}

/*Pagination is on for TVOD apps whose signature carries an item feed version*/
fun isPaginationEnabled(): Boolean {
    // A missing signature or edge_features gives an empty version, so pagination stays off.
    return isTvodApp() && !PersistentManager.getSignatureInfo()?.edge_features?.item_feed_version.isNullOrEmpty()
}
