/*
 * Holds help settings: a showEmail flag defaulting to false and an optional Email, null by
 * default.
 */
package core2.maz.com.core2.data.api.responsemodel

data class CustomAppHelp(
    var showEmail: Boolean? = false,
    var email: Email? = null)
