/*
 * Decides whether the feed behind the fragment on top of the selected tab's back stack has
 * changed, and if so overlays a button that refreshes that fragment. showNewItems calls
 * shouldShowView, which reads MainActivity's per-tab fragment stacks and asks the recognised
 * fragment types for their displayed RefreshModel. It then compares that model's items or menus
 * against AppFeedManager's current menus for the same parent. The chosen fragment and model are
 * left in static fields, and displayNewItemView uses them to find the fragment's layout and wire
 * the button.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class NewItemDisplayUtils {

    private static final String TAG = "NewItemDisplayUtils";
    /**
     * These two fields are set only by shouldShowView and read by displayNewItemView, so
     * showNewItems must run the check before the display. They keep their values
     * between calls.
     */
    static RefreshModel refreshModel;
    static Fragment fragRefresh;

    /**
     * A "new items" button is added on top of the fragment currently displayed to the user.
     * Clicking it removes the button and refreshes the feed of the displayed fragment.
     */
    private static void displayNewItemView(Context context) throws ClassCastException, NullPointerException {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root, so the view has no layout params until addView gives it the
        // RelativeLayout defaults that are cast and adjusted below.
        View popupView = inflater.inflate(R.layout.view_new_item, null);
        // If the fragment has no view, getView() returns null and this throws the declared
        // NullPointerException; a layout without rl_adapter_parent just skips the button.
        RelativeLayout parent = (RelativeLayout) fragRefresh.getView().findViewById(R.id.rl_adapter_parent);
        if(parent != null) {
            // The button is added only when the parent does not already hold one, so repeated
            // checks while new items are pending never stack duplicate buttons.
            if (parent.findViewById(R.id.btn_new_item) == null) {
                parent.addView(popupView);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupView.getLayoutParams();
                // Layout margins are in pixels, so this is 8 px below the parent's top edge.
                layoutParams.topMargin = 8;
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                popupView.setLayoutParams(layoutParams);
                final RefreshModel clickModel = refreshModel;
                popupView.findViewById(R.id.btn_new_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The button is removed before the refresh, so it is gone even when the
                        // refresh replaces the list contents.
                        parent.removeView(popupView);
                        // The model is captured when the listener is made, so a later
                        // shouldShowView call does not change which feed gets refreshed.
                        clickModel.getRefreshFeed().finishRefresh(clickModel.getParent());

                    }
                });
            }
        }
    }

    /**
     * Returns true if new items are available for the fragment visible to the user,
     * false otherwise.
     */
    private static boolean shouldShowView(MainActivity context){
        boolean refreshRequired = false;

        // Stacks are keyed by tab position, and each holds that tab's fragment history.
        HashMap<Integer, Stack<Fragment>> mStacks = context.mStacks;
        TabLayout tabLayout = context.tabLayout;

        if (mStacks != null && mStacks.get(tabLayout.getSelectedTabPosition()) != null &&
                mStacks.get(tabLayout.getSelectedTabPosition()).size() > 0) {
            // The last element is the top of the stack, which is the fragment the user currently
            // sees.
            Fragment currentFrag = mStacks.get(tabLayout.getSelectedTabPosition()).elementAt(mStacks.get(tabLayout.getSelectedTabPosition()).size() - 1);
            if(currentFrag != null) {
                fragRefresh = currentFrag;
                // Reset here so that a fragment of a type not listed below leaves the model null
                // and no button is shown.
                refreshModel = null;
                if (currentFrag instanceof RecyclerFragment) {
                    refreshModel = ((RecyclerFragment) currentFrag).getDisplayedItems();
                } else if (currentFrag instanceof ModularFragment) {
                    refreshModel = ((ModularFragment) currentFrag).getDisplayedItems();
                } else if (currentFrag instanceof PodCastFragment) {
                    refreshModel = ((PodCastFragment) currentFrag).getDisplayedItems();
                } else if (currentFrag instanceof ImageChooserFragment) {
                    refreshModel = ((ImageChooserFragment) currentFrag).getDisplayedItems();
                } else if (currentFrag instanceof DetailViewFragment)
                    refreshModel = ((DetailViewFragment) currentFrag).getDisplayedItems();
                else if (currentFrag instanceof CarouselFragment)
                    refreshModel = ((CarouselFragment) currentFrag).getDisplayedItems();
                else if (currentFrag instanceof GridFragment)
                    refreshModel = ((GridFragment) currentFrag).getDisplayedItems();
            }
            if (refreshModel != null) {
                if(refreshModel.getItemNAds() != null) {
                    Menu parent = refreshModel.getParent();
                    // With pagination on, a parent already present in pageNumMap never reports new
                    // items, even if its menus changed.
                    if(GenericUtilsKt.isPaginationEnabled()) {
                        if (parent != null && AppFeedManager.pageNumMap.containsKey(parent.getIdentifier())) {
                            return false;
                        }
                    }
                    if (parent == null) {
                        return false;
                    }
                    ArrayList<Menu> menusList = AppFeedManager.getMenus(parent.getIdentifier());
                    // A size check comes first: for example, 12 entries prepared from the fresh
                    // menus against 10 displayed items means a refresh without comparing
                    // identifiers.
                    if (Utils.prepareListForAdapter(menusList, parent).size() > refreshModel.getItemNAds().size()) {
                        refreshRequired = true;
                    } else {
                        if (menusList != null) {
                            // Each fresh menu is looked up among the displayed items by
                            // identifier, and a match jumps to the next fresh menu. For example,
                            // fresh A, B, C against displayed A, C, D leaves B unmatched, so a
                            // refresh is needed. Displayed entries that are missing from the fresh
                            // list never trigger one.
                            compParentLoop:
                            for (Menu parentItem : menusList) {
                                for (ItemNAd itemNAd : refreshModel.getItemNAds()) {
                                    // Ad entries among the displayed items are skipped; only
                                    // menus are compared.
                                    if (!(itemNAd instanceof Menu)) continue;
                                    Menu compParentItem = (Menu) itemNAd;
                                    if (parentItem.getIdentifier().equals(compParentItem.getIdentifier())) {
                                        continue compParentLoop;
                                    }
                                }
                                refreshRequired = true;
                                break;
                            }
                        }
                    }
                    if (refreshRequired){
                        return true;
                    }
                }
                // This branch is reached when the model has no items, or when its items showed no
                // change and it also carries a menu list. Here the parent is not null-checked
                // before its identifier is read.
                if(refreshModel.getMenus() != null){
                    ArrayList<Menu> menusList = AppFeedManager.getMenus(refreshModel.getParent().getIdentifier());
                    if(menusList != null) {
                        // The same two-step test as above is applied: first a larger fresh list,
                        // then any fresh identifier missing from the displayed menus.
                        if (menusList.size() > refreshModel.getMenus().size()) {
                            return true;
                        } else {
                            compParentLoop:
                            for (Menu parentItem : menusList) {
                                for (Menu compParentItem : refreshModel.getMenus()) {
                                    if (parentItem.getIdentifier().equals(compParentItem.getIdentifier())) {
                                        continue compParentLoop;
                                    }
                                }
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // Every path that sets refreshRequired to true has already returned, so this return is
        // false.
        return refreshRequired;
    }

    /**
     * Public entry point. Any exception thrown while reading the fragment's view or casting the
     * inflater service is passed on to the caller rather than caught.
     */
    public static void showNewItems(MainActivity activity) throws ClassCastException, NullPointerException {
        if(shouldShowView(activity)){
            displayNewItemView(activity);
        }
    }
}
