package core2.maz.com.core2.features.epg

import core2.maz.com.core2.data.model.ItemNAd

/**
 * A program row of the vertical EPG was tapped; menuListToo is the day's whole program list.
 */
interface EpgEpisodeClickListener {
    fun onEpgDataClicked(episodeData: ItemNAd, menuListToo: java.util.ArrayList<ItemNAd>, date: HorizontalDateItem)
}
