/*
 * Wraps one optional app user in the app_user field, null by default.
 */
package core2.maz.com.core2.data.api.responsemodel

data class DeleteAccountRequestModal(var app_user: AppUserModal? = null)
