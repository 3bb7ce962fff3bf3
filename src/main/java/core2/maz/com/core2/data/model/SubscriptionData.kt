package core2.maz.com.core2.data.model

/**
 * Subscription help of one store in one language: the title shown and where subscriptions are
 * managed.
 */
data class SubscriptionData(
    var title: String? = null,
    var manageSubscriptionUrl: String? = null
)
