package core2.maz.com.core2.ui.themes.interstitial.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.themes.interstitial.ExtrasItemListingFragment

/**
 * One page per extras tab of an item's detail page (trailers, clips, ...), each listing that
 * tab's items.
 */
class InterstitialExtrasPagerAdapter(
    fragment: Fragment,
    private val menus: ArrayList<Menu>,
    private val parentMenu: Menu?,
    private val isComingFromSave: Boolean,
    private val mazIdIdentifier: String?
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = menus.size

    /**
     * The bundle keys are the ones ExtrasItemListingFragment reads.
     */
    override fun createFragment(position: Int): Fragment {
        val fragment = ExtrasItemListingFragment()
        val bundle = Bundle()
        bundle.putSerializable("menu", menus[position])
        bundle.putSerializable("parentMenu", parentMenu)
        bundle.putBoolean("is_comimg_from_save_fragment", isComingFromSave)
        bundle.putInt("extras_tab_position", position)
        bundle.putString("parentId", mazIdIdentifier)
        fragment.arguments = bundle
        return fragment
    }
}
