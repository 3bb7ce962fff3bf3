package core2.maz.com.core2.utills

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import com.android.billingclient.api.ProductDetails
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.BadgeText
import core2.maz.com.core2.data.api.responsemodel.BadgeTitle
import core2.maz.com.core2.data.api.responsemodel.IAPDataModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.data.model.SubscriptionHelp
import core2.maz.com.core2.managers.PersistentManager

// get screen width height in dp
fun getScreenWidthHeightInDP(activity: Activity?): Pair<Float, Float> {
    // Pixel sizes are filled in only when an activity is given; otherwise they stay 0. For
    // example, 1080 px at density 2.625 gives about 411.4 dp.
    val displayMetrics = DisplayMetrics()
    val density =
        if (activity != null && activity.resources != null && activity.resources.displayMetrics != null) activity.resources.displayMetrics.density else null
    if (activity != null) activity.windowManager
        ?.defaultDisplay?.getMetrics(displayMetrics)
    val width = displayMetrics.widthPixels
    val height = displayMetrics.heightPixels
    val dpWidth = width / (density ?: 0f)
    val dpHeight = height / (density ?: 0f)
    return Pair(dpWidth, dpHeight)
}


/**
 * get restore purchase button text from login UI metadata
 *
 * @return text
 */
val restorePurchaseText: String?
    get() {
        // Without login metadata the default resource text is used. TVOD and other apps read
        // different metadata sections, and both fall back to the same resource.
        return if (CachingManager.getLoginUiMetaData() == null) {
            MyApplication.getAppContext()?.getString(R.string.KISRestorePurchase)
        } else if (AppConstants.isTvodApp()) {
            if (CachingManager.getLoginUiMetaData()?.tvodLogin?.unifiedLoginStrings?.restorePurchaseButtonText != null) CachingManager.getLoginUiMetaData()?.tvodLogin?.unifiedLoginStrings?.restorePurchaseButtonText else MyApplication.getAppContext()
                ?.getString(R.string.KISRestorePurchase)
        } else {
            if (CachingManager.getLoginUiMetaData()?.newSub?.strings?.restorePurchaseButtonText != null) CachingManager.getLoginUiMetaData()?.newSub?.strings?.restorePurchaseButtonText else MyApplication.getAppContext()
                ?.getString(R.string.KISRestorePurchase)
        }
    }

fun getSearchedItem(id: String?): Menu? {
    if (CachingManager.getSearchResult() != null)
        for (menu in CachingManager.getSearchResult()!!) {
            // The match ignores case and the first hit wins. A null or empty id never matches, so
            // the result is null.
            if (!TextUtils.isEmpty(id) && menu.identifier.equals(id, ignoreCase = true))
                return menu
        }
    return null
}

/**
 * get secondary color for complementary UI
 *
 * @return secondary color
 */
val secondaryButtonColor: String?
    get() = if (CachingManager.getAppFeed()?.extras?.customUI?.mobile != null
        && !TextUtils.isEmpty(
            CachingManager.getAppFeed()?.extras?.customUI?.mobile?.secondaryButtonColor
        )
    ) {
        CachingManager.getAppFeed()?.extras?.customUI?.mobile?.secondaryButtonColor
    } else CachingManager.getAppFeed()?.secondaryColor

/**
 * get secondary button text color for complementary UI
 *
 * @return secondary button text color
 */
val secondaryButtonTitleColor: String?
    get() = if (CachingManager.getAppFeed()?.extras?.customUI?.mobile != null
        && !TextUtils.isEmpty(
            CachingManager.getAppFeed()?.extras?.customUI?.mobile?.secondaryButtonTextColor
        )
    ) {
        // With no custom text colour, white is used.
        CachingManager.getAppFeed()?.extras?.customUI?.mobile?.secondaryButtonTextColor
    } else "#FFFFFF"

/**
 * set shadow gradient
 *
 * @param shadowView shadow view
 * @param shadowOpacity color opacity
 * @param gradientColor gradient color
 */
fun getShadowGradientDrawable(
    shadowView: View?, shadowOpacity: Int, gradientColor: String
) {
    val gd = shadowView?.background as GradientDrawable

    // Opacity is a percentage turned into a fraction for addAlpha, so 70 becomes 0.7. Only plain
    // "#RRGGBB" values (7 chars or fewer) get alpha added; longer strings are used as they are.
    // Opacity of zero or less always uses the fixed grey.
    val color: String = if (shadowOpacity > 0) {
        if (gradientColor.length <= 7) addAlpha(
            gradientColor, shadowOpacity / 100.0
        ) else gradientColor
    } else {
        "#B3CCCCCC"
    }
    // The first stop is fully transparent, so the shadow fades from clear to the chosen colour.
    val colorsPicker =
        intArrayOf(Color.parseColor("#00000000"), Color.parseColor("#00000000"))
    colorsPicker[0] = Color.parseColor("#00000000")
    // A colour string that fails to parse falls back to the same fixed grey, so no parse error
    // leaves this function.
    colorsPicker[1] = try {
        Color.parseColor(color)
    } catch (e: java.lang.Exception) {
        val value = Color.parseColor("#B3CCCCCC")
        e.printStackTrace()
        value
    }
    // This changes the view's existing background drawable instead of building a new one, so that
    // background must be a GradientDrawable.
    gd.colors = colorsPicker
}

/**
 * subscription offer token id
 *
 * @param productDetails billing item
 * @return offer token id
 */
fun getSubOfferToken(productDetails: ProductDetails): String {
    // Only the first offer's token is used; a null or empty offer list gives "".
    var name = if (!AppUtils.isEmpty(productDetails.subscriptionOfferDetails)
        && productDetails.subscriptionOfferDetails != null
        && productDetails.subscriptionOfferDetails!![0] != null
    ) productDetails.subscriptionOfferDetails!![0].offerToken else null
    if (name == null) name = ""
    return name
}

val subscriptionBadgeTitle: BadgeTitle?
    get() {
        var badgeTitle: BadgeTitle? = null
        if (CachingManager.getAppFeed() != null
            && CachingManager.getAppFeed()!!.extras != null
            && CachingManager.getAppFeed()!!.extras!!.badgeText != null
        ) {
            val badgeText: BadgeText? = CachingManager.getAppFeed()!!.extras!!.badgeText
            // Any other language leaves the title null.
            when (getAppLanguage(PersistentManager.getSignatureInfo())) {
                "en" -> {
                    badgeTitle = badgeText?.en
                }
                "pt" -> {
                    badgeTitle = badgeText?.pt
                }
                "es" -> {
                    badgeTitle = badgeText?.es
                }
                "fr" -> {
                    badgeTitle = badgeText?.fr
                }
            }
        }
        return badgeTitle
    }
val subscriptionBadgeText: String?
    get() {
        if (CachingManager.getAppFeed() != null
            && CachingManager.getAppFeed()!!.extras != null
            && CachingManager.getAppFeed()!!.extras!!.badgeText != null
        ) {
            val badgeText: BadgeText = CachingManager.getAppFeed()!!.extras!!.badgeText!!
            // Only en, pt, es and fr are read. If the entry for that language is missing, the
            // result is null rather than the resource text.
            when (getAppLanguage(PersistentManager.getSignatureInfo())) {
                "en" -> {
                    return badgeText.en?.subscription
                }
                "pt" -> {
                    return badgeText.pt?.subscription
                }
                "es" -> {
                    return badgeText.es?.subscription
                }
                "fr" -> {
                    return badgeText.fr?.subscription
                }
            }
        }
        // Reached when the feed, extras or badgeText is missing, or the language is not one of the
        // four.
        return MyApplication.getAppContext()!!
            .getString(R.string.txt_badge_subscription)
    }

/**
 * get manage subscription help text
 *
 * @param context
 * @return subscription help text
 */
fun getSubscriptionHelpText(context: Context): String? {
    val subscriptionHelp: SubscriptionHelp? =
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed()!!.subscriptionHelp != null)
            CachingManager.getAppFeed()!!.subscriptionHelp else null
    // This resource text stays whenever a lookup yields null or the language is not en, pt or es.
    var message: String? = context.resources?.getString(R.string.text_manage_subscription)
    if (subscriptionHelp != null) {
        // Only TVOD apps localize; other apps always use the English title for the current store.
        if (AppConstants.isTvodApp()) {
            when (getAppLanguage(PersistentManager.getSignatureInfo())) {
                "en" -> message =
                    (if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.en?.title else
                        subscriptionHelp.platforms?.google?.en?.title) ?: message
                "pt" -> message =
                    (if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.pt?.title else
                        subscriptionHelp.platforms?.google?.pt?.title) ?: message
                "es" -> message =
                    (if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.es?.title else
                        subscriptionHelp.platforms?.google?.es?.title) ?: message
            }
        } else {
            message = (if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.en?.title
            else subscriptionHelp.platforms?.google?.en?.title) ?: message
        }
    }
    return message
}

/**
 * get manage subscription redirect url
 *
 * @return url
 */
val subscriptionHelpUrl: String?
    get() {
        val subscriptionHelp: SubscriptionHelp? =
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed()!!.subscriptionHelp != null)
                CachingManager.getAppFeed()!!.subscriptionHelp else null
        if (subscriptionHelp != null) {
            // An unmatched language gives "", but a missing platform or language entry gives null.
            return if (AppConstants.isTvodApp()) {
                when (getAppLanguage(PersistentManager.getSignatureInfo())) {
                    "en" -> {
                        return if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.en?.manageSubscriptionUrl else subscriptionHelp.platforms?.google?.en?.manageSubscriptionUrl
                    }
                    "pt" -> {
                        return if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.pt?.manageSubscriptionUrl else subscriptionHelp.platforms?.google?.pt?.manageSubscriptionUrl
                    }
                    "es" -> {
                        return if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.es?.manageSubscriptionUrl else subscriptionHelp.platforms?.google?.es?.manageSubscriptionUrl
                    }
                    else -> ""
                }
            } else {
                if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.en?.manageSubscriptionUrl else subscriptionHelp.platforms?.google?.en?.manageSubscriptionUrl
            }
        }
        return ""
    }

/**
 * get TVOD localize price
 *
 * @param iap iap model
 * @return localized price
 */
fun getTVODLocalizeBundlePrice(iap: IAPDataModel?): String? {
    // The Amazon or Google entry is chosen by the build's store flag; a null iap gives a null id.
    val itemId: String? = if (AppConstants.isAmazon) {
        if (iap == null || iap.amazon == null) null else iap.amazon?.identifier
    } else {
        if (iap == null || iap.google == null) null else iap.google?.identifier
    }


    // A non-empty cached price for the store identifier wins. Otherwise the model's own price is
    // used with a "$" prefix, so 4.99 becomes "$4.99".
    return if (AppUtils.isEmpty(CachingManager.getPriceList()) || AppUtils.isEmpty(itemId)
        || AppUtils.isEmpty(CachingManager.getPriceList()?.get(itemId))
    ) {
        var price: String? = null
        price = if (AppConstants.isAmazon) {
            if (iap != null && iap.amazon != null) if (iap.amazon?.price != null) iap.amazon?.price.toString() else null else null
        } else {
            if (iap != null && iap.google != null) if (iap.google?.price != null) iap.google?.price.toString() else null else null
        }
        "$$price"
    } else
        CachingManager.getPriceList()?.get(itemId)
}
