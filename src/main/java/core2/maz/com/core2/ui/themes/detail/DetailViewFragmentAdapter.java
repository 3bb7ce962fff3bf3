/*
 * Builds a new page fragment for each position. Each page gets the whole Menu list, its own
 * position and the screen's flags in a bundle. Pages the pager creates are recorded in a
 * SparseArray by position and removed when the pager destroys them. Callers can reach the live
 * fragment at a position through getRegisteredFragment, which gives null for a position that is
 * not held.
 */
package core2.maz.com.core2.ui.themes.detail;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Pages of the detail layout: one DetailViewItemFreagment per item, swiped vertically.
 */
public class DetailViewFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Pages the pager holds now, by position; a page leaves when the pager destroys it.
     */
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private final ArrayList<Menu> menus;
    private final Context context;
    private final int sectionIdentifier;
    private final Fragment fragment;
    private final boolean isComingFromSave;
    private final String mazIdIdentifier;
    private final boolean isParentLocked;

    public DetailViewFragmentAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier, FragmentManager fragmentManager,
                                     Fragment fragment, boolean isComingFromSave, String mazIdIdentifier, boolean isParentLocked) {
        // Pages other than the current one are held below RESUMED, so only the page on screen runs
        // its onResume work.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.fragment = fragment;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        this.isParentLocked = isParentLocked;
    }

    /**
     * The bundle keys are the ones DetailViewItemFreagment.onCreateView reads.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        DetailViewItemFreagment itemFragment = new DetailViewItemFreagment();
        Bundle bundle = new Bundle();
        // Each page gets the full list, not a single item, and picks its own item by the position
        // stored next.
        bundle.putSerializable("menu", menus);
        bundle.putInt("position", position);
        bundle.putBoolean("isComingFromSave", isComingFromSave);
        bundle.putString("fragmentIdentifier", "detail");
        bundle.putString("mazIdFeedIdentifier", mazIdIdentifier);
        bundle.putInt("sectionIdentifier", sectionIdentifier);
        bundle.putBoolean("isParentLocked", isParentLocked);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    @Override
    public int getCount() {
        // The count is zero whenever AppUtils.isEmpty reports the list empty; size is not read in
        // that case.
        return AppUtils.isEmpty(menus) ? 0 : menus.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass may hand back a fragment restored from saved state instead of a new one
        // from getItem. Whatever it returns is what gets recorded.
        Fragment page = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before the superclass destroys the page, so getRegisteredFragment stops
        // returning it.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Null when no page is held at that position.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
