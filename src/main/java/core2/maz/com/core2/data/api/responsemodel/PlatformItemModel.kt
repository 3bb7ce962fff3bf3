/*
 * Holds one platform's payment provider, purchase texts and subscription data.
 */
package core2.maz.com.core2.data.api.responsemodel

import core2.maz.com.core2.data.model.SubscriptionData

/**
 * Only en, es and pt lack defaults, so each must be passed, even as null.
 */
data class PlatformItemModel(
    var paymentProvider: String? = null,
    var hasSubscriptions: Boolean = false,
    var loggedInUserExternalPurchaseText: String? = null,
    var loggedOutUserExternalPurchaseText: String? = null,
    var en: SubscriptionData?,
    var es: SubscriptionData?,
    var pt: SubscriptionData?
)
