/*
 * Pairs an optional title and drawable icon with an integer action code.
 */
package core2.maz.com.core2.data.api.responsemodel

import android.graphics.drawable.Drawable

data class DownloadActionItemModel(
    val title: String?,
    val icon: Drawable?,
    val action: Int
)
