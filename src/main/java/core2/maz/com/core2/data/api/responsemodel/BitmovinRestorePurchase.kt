/*
 * Carries subscription, transaction and monetization identifiers for restoring a purchase, all
 * nullable and null by default.
 */
package core2.maz.com.core2.data.api.responsemodel

data class BitmovinRestorePurchase(val subscriptionId: String? = null, val transactionId: String? = null, val monetizationId: String? = null)
