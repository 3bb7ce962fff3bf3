/*
 * Holds an optional, mutable list of privacy entries, null by default.
 */
package core2.maz.com.core2.data.api.responsemodel

data class CustomWorkFlow(var privacy: MutableList<PrivacyDataModel>? = null)
