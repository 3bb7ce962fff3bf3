package core2.maz.com.core2.ui.webview;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.fragments.AdFragment;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/**
 * Pages of the reader: one WebViewFragment per item of the list, an AdFragment for an ad item
 * (its image, which opens the ad's link). Without a list the single menu
 * the reader was opened with is the only page. WebViewFragment reacts to setUserVisibleHint, so
 * the pager keeps that behaviour.
 */
public class WebViewAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Menu> menus;
    private final Menu menu;
    private final String mazIdIdentifier;
    private final SparseArray<WebViewFragment> fragments = new SparseArray<>();

    @SuppressWarnings("deprecation")
    public WebViewAdapter(FragmentManager fragmentManager, ArrayList<Menu> menus, Menu menu, String mazIdIdentifier) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.menus = menus;
        this.menu = menu;
        this.mazIdIdentifier = mazIdIdentifier;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Menu page = AppUtils.isEmpty(menus) ? menu : menus.get(position);
        Fragment fragment = "ad".equalsIgnoreCase(page.getType()) ? new AdFragment() : new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("menu", page);
        bundle.putString("mazIdIdentifier", mazIdIdentifier);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        if (!AppUtils.isEmpty(menus)) {
            return menus.size();
        }
        return menu != null ? 1 : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof WebViewFragment) fragments.put(position, (WebViewFragment) fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The page's WebViewFragment while the pager holds it, else null (also for an ad page).
     */
    public WebViewFragment getWebViewFragment(int position) {
        return fragments.get(position);
    }
}
