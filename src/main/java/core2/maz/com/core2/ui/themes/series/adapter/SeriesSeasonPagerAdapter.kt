package core2.maz.com.core2.ui.themes.series.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment
import core2.maz.com.core2.utills.removeBlankSeasonMenus

/**
 * One page per season of a series, each the season's episode list in the series layout. Seasons
 * without episodes get no page, as they get no tab.
 */
class SeriesSeasonPagerAdapter(fragment: Fragment, menus: ArrayList<Menu>) : FragmentStateAdapter(fragment) {

    private val seasons: ArrayList<Menu> = removeBlankSeasonMenus(menus)

    override fun getItemCount(): Int = seasons.size

    /**
     * RecyclerFragment reads the season's episodes from the feed by parentId.
     */
    override fun createFragment(position: Int): Fragment {
        val fragment = RecyclerFragment()
        val bundle = Bundle()
        bundle.putString("parentId", seasons[position].identifier)
        bundle.putBoolean("isParentSeriesType", true)
        bundle.putInt("season_position", position)
        fragment.arguments = bundle
        return fragment
    }
}
