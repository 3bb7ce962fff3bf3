package core2.maz.com.core2.features.epg

/**
 * A day was picked in the date strip of the vertical EPG.
 */
interface EpgDateClickListener {
    fun onDateClicked(date: String, dateItem: HorizontalDateItem)
}
