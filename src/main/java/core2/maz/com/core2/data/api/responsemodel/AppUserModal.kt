/*
 * Pairs nullable app_id and id strings, both defaulting to null.
 */
package core2.maz.com.core2.data.api.responsemodel

data class AppUserModal(
    var app_id: String? = null,
    var id: String? = null
)
