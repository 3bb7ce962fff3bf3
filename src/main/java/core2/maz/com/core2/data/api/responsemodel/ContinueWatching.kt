/*
 * Holds a confirm/cancel prompt's title, message and button labels, with confirmAfter defaulting
 * to 0 and enableBackClose defaulting to false.
 */
package core2.maz.com.core2.data.api.responsemodel

data class ContinueWatching(
    var confirmAfter: Int? = 0,
    var title: String? = null,
    var message: String? = null,
    var confirmText: String? = null,
    var cancelText: String? = null,
    var enableBackClose: Boolean = false
    )
