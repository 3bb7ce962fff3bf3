/*
 * Looks up store price details for locked content on a background coroutine by passing product
 * identifiers to GooglePurchaseManager.getPurchaseDetail. In TVOD mode it walks the cached app
 * feed's subscription, purchase, rental and event tiers. It keeps only tiers whose identifier
 * matches a bundle identifier in AppFeedManager.tvodLockedItemList, and takes each tier's Amazon
 * or Google IAP identifier. Subscription identifiers go out in one SUBS query, and the other three
 * tiers share one INAPP query. Otherwise it splits AppFeedManager.lockedItemList into batches of
 * MAX_SKU_SIZE for INAPP queries and then calls PurchaseHelper's getSubDetail.
 */
package core2.maz.com.core2.utills.asynctasks

import com.android.billingclient.api.BillingClient
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.EventsModel
import core2.maz.com.core2.data.api.responsemodel.PurchasesModel
import core2.maz.com.core2.data.api.responsemodel.RentalsModel
import core2.maz.com.core2.data.api.responsemodel.SubscriptionsModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.features.purchases.google.GooglePurchaseManager
import core2.maz.com.core2.utills.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GetLocalePrice {

    /**
     * Batch size for the non-TVOD path; 45 locked items become three queries of 20, 20 and 5
     * identifiers.
     */
    private var MAX_SKU_SIZE = 20;

    /**
     * Returns at once; the work runs in GlobalScope on Dispatchers.Default, so it is not tied to
     * any caller's lifecycle and the caller cannot wait for it or cancel it.
     */
    fun doInBackground() {
        GlobalScope.launch(Dispatchers.Default) {
            if (AppConstants.isTvodApp()) {
                // With an empty cached feed the whole TVOD branch is skipped and no query is sent.
                if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
                    // subList collects SUBS identifiers and pvList collects INAPP identifiers from
                    // purchases, rentals and events; entries can be null because the IAP
                    // identifiers are read through safe calls.
                    var subList: ArrayList<String?> = ArrayList()
                    var pvList: ArrayList<String?> = ArrayList()
                    var subscription: List<SubscriptionsModel> =
                        CachingManager.getAppFeed()?.tvod?.tiers?.subscriptions ?: ArrayList()
                    for (data in subscription) {
                        for (model in AppFeedManager.tvodLockedItemList.values) {
                            // Kotlin's nullable String equals treats two nulls as equal, so a
                            // locked item with no bundle identifier matches a tier whose
                            // identifier is also null.
                            if (model.bundle?.identifier.equals(data.identifier)) {
                                // Every metadata entry of a matched subscription adds its own
                                // identifier, so one subscription tier can contribute several
                                // SKUs.
                                for (metaData in data.metadata ?: ArrayList()) {
                                    // On Amazon builds the Amazon IAP is preferred and the Google
                                    // IAP is the fallback when the Amazon block is empty; other
                                    // builds use only the Google IAP.
                                    if (AppConstants.isAmazon) {
                                        if (!AppUtils.isEmpty(metaData.iap?.amazon)) {
                                            subList.add(metaData.iap?.amazon?.identifier)
                                        } else {
                                            if (!AppUtils.isEmpty(metaData.iap?.google)) {
                                                subList.add(metaData.iap?.google?.identifier)
                                            }
                                        }
                                    } else {
                                        if (!AppUtils.isEmpty(metaData.iap?.google)) {
                                            subList.add(metaData.iap?.google?.identifier)
                                        }
                                    }
                                }
                                // Only the first matching locked item counts
                                break
                            }
                        }
                    }
                    // The SUBS query is issued even when subList is empty.
                    GooglePurchaseManager.getPurchaseDetail(
                        subList,
                        BillingClient.SkuType.SUBS
                    )
                    // Purchases, rentals and events each add at most one identifier per tier, read
                    // from the tier itself rather than from metadata.
                    var purchases: List<PurchasesModel> =
                        CachingManager.getAppFeed()?.tvod?.tiers?.purchases ?: ArrayList()
                    for (data in purchases) {
                        for (model in AppFeedManager.tvodLockedItemList.values) {
                            if (model.bundle?.identifier.equals(data.identifier)) {
                                if (AppConstants.isAmazon) {
                                    if (!AppUtils.isEmpty(data.iap?.amazon)) {
                                        pvList.add(data.iap?.amazon?.identifier)
                                    } else {
                                        if (!AppUtils.isEmpty(data.iap?.google)) {
                                            pvList.add(data.iap?.google?.identifier)
                                        }
                                    }
                                } else {
                                    if (!AppUtils.isEmpty(data.iap?.google)) {
                                        pvList.add(data.iap?.google?.identifier)
                                    }
                                }
                                // Stops at the first matching locked item, so a tier is added once
                                // even if several locked items share its bundle.
                                break
                            }
                        }
                    }
                    var rental: List<RentalsModel> =
                        CachingManager.getAppFeed()?.tvod?.tiers?.rentals ?: ArrayList()
                    for (data in rental) {
                        for (model in AppFeedManager.tvodLockedItemList.values) {
                            if (model.bundle?.identifier.equals(data.identifier)) {
                                if (AppConstants.isAmazon) {
                                    if (!AppUtils.isEmpty(data.iap?.amazon)) {
                                        pvList.add(data.iap?.amazon?.identifier)
                                    } else {
                                        if (!AppUtils.isEmpty(data.iap?.google)) {
                                            pvList.add(data.iap?.google?.identifier)
                                        }
                                    }
                                } else {
                                    if (!AppUtils.isEmpty(data.iap?.google)) {
                                        pvList.add(data.iap?.google?.identifier)
                                    }
                                }
                                break
                            }
                        }
                    }
                    var liveEvents: List<EventsModel> =
                        CachingManager.getAppFeed()?.tvod?.tiers?.events ?: ArrayList()
                    for (data in liveEvents) {
                        for (model in AppFeedManager.tvodLockedItemList.values) {
                            if (model.bundle?.identifier.equals(data.identifier)) {
                                if (AppConstants.isAmazon) {
                                    if (!AppUtils.isEmpty(data.iap?.amazon)) {
                                        pvList.add(data.iap?.amazon?.identifier)
                                    } else {
                                        if (!AppUtils.isEmpty(data.iap?.google)) {
                                            pvList.add(data.iap?.google?.identifier)
                                        }
                                    }
                                } else {
                                    if (!AppUtils.isEmpty(data.iap?.google)) {
                                        pvList.add(data.iap?.google?.identifier)
                                    }
                                }
                                break
                            }
                        }
                    }
                    // All purchase, rental and event identifiers go out in a single INAPP call,
                    // without the MAX_SKU_SIZE batching used on the non-TVOD path.
                    GooglePurchaseManager.getPurchaseDetail(
                        pvList,
                        BillingClient.SkuType.INAPP
                    )


                }
            } else {
                if (AppFeedManager.lockedItemList != null && AppFeedManager.lockedItemList.size > 0) {
                    // Query SKU details in batches of MAX_SKU_SIZE
                    val divVal = AppFeedManager.lockedItemList.size / MAX_SKU_SIZE
                    // Worked example: 45 items give divVal 2 and modVal 5, so batches cover
                    // indices 0–19, 20–39 and then 40–44.
                    val modVal = AppFeedManager.lockedItemList.size % MAX_SKU_SIZE

                    // With fewer than MAX_SKU_SIZE items divVal is 0, and the whole list is sent
                    // in one call below.
                    if (divVal > 0) {
                        for (i in 0 until divVal) {
                            val skulist: ArrayList<String> = ArrayList()
                            // The range is half-open, so batch i takes exactly MAX_SKU_SIZE
                            // indices, from 20*i to 20*i+19.
                            for (j in MAX_SKU_SIZE * i until (MAX_SKU_SIZE * (i + 1))) {
                                skulist.add(AppFeedManager.lockedItemList.get(j))
                            }
                            GooglePurchaseManager.getPurchaseDetail(
                                skulist,
                                BillingClient.SkuType.INAPP
                            )
                        }

                        // The remainder batch is sent only when the size is not an exact multiple;
                        // 40 items give two full batches and no third.
                        if (modVal > 0) {
                            val startIndex = MAX_SKU_SIZE * divVal
                            val skulistx: ArrayList<String> = ArrayList()
                            for (k in startIndex until (startIndex + modVal)) {
                                skulistx.add(AppFeedManager.lockedItemList.get(k))
                            }
                            GooglePurchaseManager.getPurchaseDetail(
                                skulistx,
                                BillingClient.SkuType.INAPP
                            )
                        }
                    } else {
                        // Passes lockedItemList itself rather than a new list.
                        GooglePurchaseManager.getPurchaseDetail(
                            AppFeedManager.lockedItemList,
                            BillingClient.SkuType.INAPP
                        )
                    }
                }
                // Runs on every non-TVOD call, even when lockedItemList is empty; it is not called
                // in TVOD mode.
                PurchaseHelper.getInstance().getSubDetail()
            }
        }
    }
}
