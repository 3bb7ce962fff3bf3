/*
 * Holds an optional read-only list of screens, defaulting to null.
 */
package core2.maz.com.core2.data.api.responsemodel

data class DeleteAccount(
    val screens:List<ScreenModel>? = null
)
