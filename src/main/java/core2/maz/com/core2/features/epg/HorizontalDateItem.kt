/*
 * Date string with selected and current-day flags; EpgVerticalUtils resolves times against date.
 */
package core2.maz.com.core2.features.epg

data class HorizontalDateItem(val date: String, var isSelected: Boolean, var isCurrentDate: Boolean)
