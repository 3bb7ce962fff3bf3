/*
 * Supplies ViewPager2 with one CarouselItemFragment per menu. Each page gets the whole menu list,
 * its own position, and the shared section, feed and lock flags. Item ids combine a list
 * generation counter with the position. Replacing the list through notifyAdapter therefore
 * invalidates every earlier id and forces all pages to be rebuilt. Created fragments are also kept
 * by position for lookup by callers.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public class CarouselFragmentAdapter extends FragmentStateAdapter {

    /**
     * Holds the last fragment created for each position; a later createFragment for the same
     * position overwrites the entry.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private ArrayList<Menu> menus;
    private final Context context;
    private final int sectionIdentifier;
    private final boolean isComingFromSave;
    private final String mazIdIdentifier;
    private final boolean isParentLocked;
    private int listGeneration = 0;

    public CarouselFragmentAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier, Fragment fragment,
                                   boolean isComingFromSave, String mazIdIdentifier, boolean isParentLocked) {
        super(fragment);
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        this.isParentLocked = isParentLocked;
    }


    @Override
    public Fragment createFragment(int position) {
        if (menus != null && !menus.isEmpty()) {
            CarouselItemFragment fragment = getFragment(position);
            registeredFragments.put(position, fragment);
            return fragment;
        } else
            return null;

    }


    public CarouselItemFragment getFragment(int pos) {
        CarouselItemFragment carouselItemFragment = new CarouselItemFragment();
        Bundle bundle = new Bundle();
        // Every page receives the full list plus its index, and the page itself selects
        // menus.get(position).
        bundle.putSerializable("menus", menus);
        bundle.putInt("position", pos);
        bundle.putBoolean("isParentLocked", isParentLocked);
        bundle.putString("mazIdFeedIdentifier", mazIdIdentifier);
        bundle.putInt("sectionIdentifier", sectionIdentifier);
        bundle.putBoolean("isComingFromSave", isComingFromSave);
        carouselItemFragment.setArguments(bundle);
        return carouselItemFragment;
    }


    @Override
    public int getItemCount() {
        return (!AppUtils.isEmpty(menus) && menus.size() > 0) ? menus.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Puts the generation in the high half and the position in the low half: generation 2,
        // position 3 gives (2 << 32) | 3 = 8589934595.
        return ((long) listGeneration << 32) | position;
    }

    @Override
    public boolean containsItem(long itemId) {
        // Casting to int keeps the low 32 bits, which is the position. An id is kept only if its
        // high half matches the current generation and the position is still inside the list, so
        // ids from before a notifyAdapter call count as gone.
        int position = (int) itemId;
        return (itemId >>> 32) == listGeneration && position >= 0 && position < getItemCount();
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    /**
     * Swaps the list and rebuilds every page from it; registeredFragments is not cleared.
     */
    public void notifyAdapter(ArrayList<Menu> menus) {
        this.menus = menus;
        listGeneration++;
        notifyDataSetChanged();
    }


}
