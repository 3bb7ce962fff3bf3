package core2.maz.com.core2.utills

import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.app.TaskStackBuilder
import com.android.billingclient.api.ProductDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.Entitlements
import core2.maz.com.core2.data.api.responsemodel.EventsModel
import core2.maz.com.core2.data.api.responsemodel.LocalisedMetadata
import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.tvod.model.responseModel.MonetizationData
import core2.maz.com.core2.managers.PersistentManager
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit

// Helpers for entitlements, bundles, pricing, menus, idle-time limits,
// MIME types and the lookup of ad adapter classes.

fun getEntitlementDataFromPreference(): List<Entitlements>? {
    val type = object : TypeToken<List<Entitlements?>?>() {}.type
    // Gson returns null for a null or empty saved string, so missing data yields an empty list.
    // The string is parsed twice.
    return if (Gson().fromJson<List<Entitlements>>(
            PersistentManager.getSavedEntitlementList(),
            type
        ) != null
    ) Gson()
        .fromJson(PersistentManager.getSavedEntitlementList(), type) else ArrayList()
}

fun getEntitlementFallBackDataFromPreference(): HashSet<SaveEntitlementRequestModel>? {
    val type = object : TypeToken<HashSet<SaveEntitlementRequestModel?>?>() {}.type
    // Same null handling as the entitlement list, producing an empty set.
    return if (Gson().fromJson<HashSet<SaveEntitlementRequestModel>>(
            PersistentManager.getSavedFallBackEntitlementData(),
            type
        ) != null
    ) Gson()
        .fromJson<HashSet<SaveEntitlementRequestModel>>(
            PersistentManager.getSavedFallBackEntitlementData(),
            type
        )!! else HashSet<SaveEntitlementRequestModel>()
}

fun getEventEntitlementRequest(
    eventListData: ArrayList<EventsModel>,
    menu: Menu
): SaveEntitlementRequestModel {
    val saveEntitlementRequestModel = SaveEntitlementRequestModel()
    // Only the first event is used. An empty list throws IndexOutOfBoundsException.
    saveEntitlementRequestModel.product_id =
        if (AppConstants.isAmazon) eventListData[0].iap?.amazon?.identifier else eventListData[0].iap?.google?.identifier
    // Null when no bundle of the menu matches the first event's identifier.
    saveEntitlementRequestModel.bundle_token =
        menu.menuAccess.menuAccessBundleModel.firstOrNull { it.identifier == eventListData[0].identifier }?.bundleToken
    saveEntitlementRequestModel.platform =
        if (AppConstants.isAmazon) "amazon" else "android"
    saveEntitlementRequestModel.cid = menu.cid
    return saveEntitlementRequestModel
}

fun getExoVideoContentURL(contentURL: String?, responseURL: String?): String {
    // A non-empty response URL takes precedence over the content URL.
    return if (!AppUtils.isEmpty(responseURL)) {
        responseURL ?: ""
    } else contentURL ?: ""
}

fun getExpiresOnDate(expires_at: Long): String {
    // The input is in seconds and is scaled to milliseconds; for example, 86400 becomes 86400000.
    // Formatting uses the default locale and time zone.
    val date = Date(expires_at.times(1000))
    val format = SimpleDateFormat("dd MMM")
    return format.format(date)
}

fun getExtraLockedParentMenu(menu: Menu): Menu? {
    if (AppUtils.isEmpty(menu)) return null
    if (AppUtils.isEmpty(menu.identifier)) return null
    val parent = AppFeedManager.getParent(menu.identifier)
    // A TVOD-locked menu returns its direct parent when the parent's bundle tokens include the
    // menu's first bundle token. Later bundles are not checked.
    if (isTVODLocked(menu) && null != parent && null != parent?.bundleTokens && parent?.bundleTokens!!.size > 0 && parent?.bundleTokens!!.contains(
            menu.menuAccess.menuAccessBundleModel[0].bundleToken
        )
    ) {
        return parent
    }
    // In every other case this returns the grandparent, or null when there is no parent.
    return if (parent != null && !AppUtils.isEmpty(parent?.identifier)) AppFeedManager.getParent(
        parent?.identifier
    ) else null
}

fun getFCMPendingIntent(
    requestCode: Int,
    context: Context,
    transparentIntent: Intent
): PendingIntent? {
    return TaskStackBuilder.create(context)
        .addNextIntentWithParentStack(transparentIntent)
        .getPendingIntent(
            requestCode,
            getFlagForPendingIntents(PendingIntent.FLAG_UPDATE_CURRENT)
        )
}


fun getFlagForPendingIntents(flagForBelowS: Int): Int {
    // From Android 12 (S) onward the passed flag is ignored and FLAG_IMMUTABLE is always used,
    // because S requires an explicit mutability flag.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        PendingIntent.FLAG_IMMUTABLE
    else flagForBelowS
}

fun getFullNamePlaceholderText(): String? {
    if (CachingManager.getLoginUiMetaData() != null) {
        return if (CachingManager.getLoginUiMetaData()?.tvodLogin?.registerUI
                ?.fullNamePlaceholder != null
        ) CachingManager.getLoginUiMetaData()?.tvodLogin?.registerUI
            ?.fullNamePlaceholder else MyApplication.getAppContext().getString(
            R.string.kFullName
        )
    }
    return MyApplication.getAppContext().getString(R.string.kFullName)
}

fun getFullTileViewFragmentDFPAdapterClass(): Class<*>? {
    // Resolved by name at runtime. Returns null if the class is absent.
    try {
        return Class.forName("core2.maz.com.core2.ui.themes.recycler.adapters.FullTileFragmentDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return null
}

fun getGPCSubscriptionFormattedPrice(
    pricingPhaseList: List<ProductDetails.PricingPhase>?
): String? {
    if (AppUtils.isEmpty(pricingPhaseList)) return null
    // Returns the price of the first phase with a nonzero amount, so phases priced at 0 micros are
    // skipped. Returns null if every phase is free.
    val freeBillingPhase = pricingPhaseList?.find { it.priceAmountMicros > 0L }
    return if (freeBillingPhase != null) freeBillingPhase.formattedPrice else null
}

fun getIPAddress(): String? {
    return PersistentManager.getPolicyIP() ?: ""
}

fun getIfParentIsPlaylist(parent: Menu?): Boolean {
    var isParentPlaylist = false
    if (!AppUtils.isEmpty(parent)) {
        val childs = AppFeedManager.getMenus(parent?.identifier)
        if (!AppUtils.isEmpty(childs)) {
            var noOfVideos = 0
            var noOfPlaylists = 0
            for (m in childs) {
                if (m.type.equals("vid", ignoreCase = false)
                    || m.type.equals("live", ignoreCase = false)
                ) {
                    noOfVideos++
                } else {
                    noOfPlaylists++
                }
            }
            // True only when there is at least one child and every child's type is exactly "vid"
            // or "live". The comparison is case-sensitive.
            isParentPlaylist = if (noOfVideos > 0 && noOfPlaylists == 0) {
                true
            } else {
                false
            }
        }
    }
    return isParentPlaylist
}

fun getItemBundleToken(
    checkIdentifier: String?,
    menuAccessBundleList: List<MenuAccessBundleModel>?
): String? {
    // Returns an empty string, not null, when the list is null or has no match.
    return menuAccessBundleList?.find { it.identifier == checkIdentifier }?.bundleToken ?: ""
}

fun getListViewFragmentDFPAdapterClass(): Class<*>? {
    try {
        return Class.forName("core2.maz.com.core2.ui.themes.recycler.adapters.ListViewDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return null
}

fun getLocalisedMetaData(): LocalisedMetadata? {
    val appFeed = CachingManager.getAppFeed()
    return if (!AppUtils.isEmpty(appFeed?.parentalControlModel?.localisedMetadata)) {
        appFeed?.parentalControlModel?.localisedMetadata
    } else null
}

fun getMatchedAmazonSubscriptionSKU(menu: Menu?): Boolean {
    if (menu != null && menu.menuAccess != null && !AppUtils.isEmpty(menu.menuAccess.menuAccessBundleModel)) {
        for (model in menu.menuAccess.menuAccessBundleModel) {
            // Bundle type is matched case-insensitively.
            if ((model.type.equals(AppConstants.SUBSCRIPTIONS, true))) {

                val targetSubscription = CachingManager.getAppFeed()?.tvod?.tiers
                    ?.subscriptions?.firstOrNull { it.identifier == model.identifier }

                val targetSubscriptionDetail =
                    targetSubscription?.metadata?.firstOrNull { !AppUtils.isEmpty(it.iap?.amazon) && !AppUtils.isEmpty(it.iap?.amazon?.identifier) }

                if (!AppUtils.isEmpty(targetSubscription) && !AppUtils.isEmpty(
                        targetSubscriptionDetail
                    )
                ) {
                    val amazonSKU = targetSubscriptionDetail?.iap?.amazon
                    if (!AppUtils.isEmpty(amazonSKU?.identifier)) return true
                }
            }
        }
    }
    return false
}

fun getMaxDateTimeWithIdleTime(): String {
    val appFeed = CachingManager.getAppFeed()
    val newDate = Calendar.getInstance()
    // The feed's maxIdleTime is in minutes and defaults to 15 when absent. It is added to the
    // stored idle time in milliseconds; for example, 15 minutes adds 900000 ms.
    newDate.timeInMillis =
        TimeUnit.MINUTES.toMillis((appFeed?.parentalControlModel?.maxIdleTime ?: 15).toLong()) + PersistentManager.getIdleTimeForParentalLock()
    val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
    return sdf.format(newDate.time)
}

fun getMimeType(context: Context, uri: Uri): String? {
    // Content URIs map the resolver's MIME type to an extension. Other URIs take the extension
    // from the URI text. Either branch returns an extension or null.
    return if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
        val mime = MimeTypeMap.getSingleton()
        mime.getExtensionFromMimeType(context.contentResolver.getType(uri))
    } else MimeTypeMap.getFileExtensionFromUrl(uri.toString())
}

fun getModularFragmentDFPAdapterClass(): Class<*>? {
    try {
        return Class.forName("core2.maz.com.core2.ui.themes.modular.ModularFragmentDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return null
}

fun getMonetizationData(menu: Menu?): ArrayList<MonetizationData?>? {
    val monetizationList = ArrayList<MonetizationData?>()
    // A null menu counts as free. The FREE entry stays first, and any entitled bundles are added
    // after it.
    if (menu == null || isItemFreeToWatch(menu)) {
        monetizationList.add(
            MonetizationData(
                null,
                null,
                AppConstants.FREE
            )
        )
    }
    if (menu != null && null != menu.menuAccess && null != menu.menuAccess.menuAccessBundleModel && !menu.menuAccess.menuAccessBundleModel.isEmpty()) {
        for (menuAccessBundle in menu.menuAccess?.menuAccessBundleModel ?: ArrayList()) {
            val entitlementList = getEntitlementDataFromPreference()
            for (entitlement in entitlementList ?: ArrayList()) {
                if (menuAccessBundle.bundleToken == entitlement.bundleToken && entitlement.isActive) {
                    monetizationList.add(
                        MonetizationData(
                            entitlement.identifier,
                            entitlement.transactionId,
                            getMonetizationValue(entitlement.type)
                        )
                    )
                    // Only the first active entitlement per bundle token is added, so each bundle
                    // contributes at most one entry.
                    break
                }
            }

        }
    }
    // The restore-purchase entry is used only when no TVOD user is logged in and nothing else was
    // collected. It can only apply to a non-free menu with no matching active entitlement.
    if (!AppUtils.isTvodUserLoggedIn() && !AppUtils.isEmpty(AppConstants.getBitmovinRestorePurchase()) && AppUtils.isEmpty(
            monetizationList
        )
    ) {
        val bitmovinRestorePurchase = AppConstants.getBitmovinRestorePurchase()
        monetizationList.clear()
        monetizationList.add(
            MonetizationData(
                bitmovinRestorePurchase.subscriptionId,
                bitmovinRestorePurchase.transactionId,
                bitmovinRestorePurchase.monetizationId
            )
        )
    }
    return monetizationList
}

fun getMonetizationValue(key: String?): String? {
    // Plural tier keys lose a trailing "s". EXTERNALS maps to REGISTRATION, and null or unknown
    // keys map to FREE.
    return when (key) {
        AppConstants.SUBSCRIPTIONS -> {
            AppConstants.SUBSCRIPTIONS?.removeSuffix("s")
        }
        AppConstants.PURCHASES -> {
            AppConstants.PURCHASES?.removeSuffix("s")
        }
        AppConstants.RENTALS -> {
            AppConstants.RENTALS?.removeSuffix("s")
        }
        AppConstants.EVENTS -> {
            AppConstants.EVENTS?.removeSuffix("s")
        }
        AppConstants.EXTERNALS -> {
            AppConstants.REGISTRATION
        }
        else -> {
            AppConstants.FREE
        }
    }
}

fun getMosaicFragmentDFPAdapterClass(): Class<*>? {
    try {
        return Class.forName("core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentDFPAdapter")
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    }
    return null
}

fun getNotificationEnabled(): Boolean {
    // The stored device flag is consulted only when the user flag is set. Otherwise notifications
    // count as enabled.
    return if (PersistentManager.getIsUserNotificationEnabledForDevice()) PersistentManager.getIsNotificationEnabledForDevice()!! else true
}

fun getOrientationCode(thumbnailOrientation: String?): Int {
    // Any value other than "portrait" or "square", including null, yields 2.
    return when (thumbnailOrientation) {
        "portrait" -> {
            1
        }
        "square" -> {
            3
        }
        else -> {
            2
        }
    }
}

fun getParentThumbnailOrientationCode(parent: Menu?): Int {
    // Falls back to 2 when the parent or its orientation is empty.
    return if (!AppUtils.isEmpty(parent?.thumbOrientation)) getOrientationCode(parent?.thumbOrientation) else 2
}
