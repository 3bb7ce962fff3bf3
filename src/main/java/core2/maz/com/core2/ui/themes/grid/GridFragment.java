/*
 * Takes the item list, the parent id and the save flag from its arguments, and prefers the feed's
 * cached children of that parent when the parent is in the feed. setAdapter sizes the tiles from
 * the screen and builds a GridLayoutManager whose first position spans every column, with a new
 * GridFragmentAdapter. refreshFeed is created once per view and shared by pull to refresh and
 * getDisplayedItems; it replaces parent and menus, then rebuilds the adapter. setAdapter runs
 * again on each configuration change. Clicks, progress updates and notifyAdapter go through the
 * current adapter and do nothing while it is null.
 */
package core2.maz.com.core2.ui.themes.grid;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.Utils;

/**
 * The "grid" layout: issues (PDF or HPUB magazines) and other items as cover tiles, the newest one
 * featured full width above a grid of the rest. GridFragmentAdapter draws the tiles and handles
 * buying, downloading, opening and deleting issues. Pull to refresh reloads the feed.
 */
public class GridFragment extends ParentBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private TextView textNoItem;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Null before the first setAdapter and whenever the list is empty; each method that uses it
     * checks for null first.
     */
    private GridFragmentAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private ArrayList<Menu> menus;
    private Menu parent;
    /**
     * Empty by default, so the feed lookup in onCreateView still gets a non-null id when no
     * parentId argument exists.
     */
    private String mazIdIdentifier = "";
    /**
     * Copied from a BaseFragment parent fragment when there is one; otherwise it stays 0.
     */
    private int sectionIdentifier;
    private boolean isComingFromSave;
    /**
     * Refresh-finished callback, handed both to PullToRefreshFeed and to the RefreshModel from
     * getDisplayedItems.
     */
    private RefreshFeed refreshFeed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recycler_view_layout, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        textNoItem = rootView.findViewById(R.id.textNoItem);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // This list may be replaced by the feed's cached children just below.
            menus = (ArrayList<Menu>) arguments.getSerializable("list");
            mazIdIdentifier = arguments.getString("parentId", "");
            isComingFromSave = arguments.getBoolean("isComingFromSave", false);
        }
        // When the parent is in the feed, its cached children are the list shown.
        parent = AppFeedManager.getItem(mazIdIdentifier);
        if (parent != null) {
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        } else if (!AppUtils.isEmpty(menus)) {
            // With no known parent id, the parent is looked up from the first item, so refresh,
            // the lock check and the banner still have a parent to work with.
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
        }
        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }
        // The spinner stops first in every case. A null or id-less parent, or a fragment no longer
        // added, then leaves the grid as it was.
        refreshFeed = refreshedParent -> {
            swipeRefreshLayout.setRefreshing(false);
            if (refreshedParent == null || TextUtils.isEmpty(refreshedParent.getIdentifier()) || !isAdded()) {
                return;
            }
            parent = refreshedParent;
            menus = AppFeedManager.getMenus(refreshedParent.getIdentifier());
            setAdapter();
        };
        setAdapter();
        return rootView;
    }

    /**
     * Tiles share the width left by the grid's margins; the featured tile takes the whole width.
     * Their heights follow the proportions of the items' covers.
     */
    private void setAdapter() {
        boolean isEmpty = AppUtils.isEmpty(menus);
        // The no-items text is shown or hidden on every rebuild: black on light themes, white
        // otherwise.
        textNoItem.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        textNoItem.setTextColor(ColorUtils.isLightColorTheme() ? getResources().getColor(R.color.text_color_black)
                : getResources().getColor(R.color.white));
        // With nothing to show, or no activity to measure against, the old adapter is dropped as
        // well. Later progress or click calls then do nothing.
        if (isEmpty || getActivity() == null) {
            recyclerView.setAdapter(null);
            adapter = null;
            return;
        }
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getActivity());
        int screenWidth = displayMetrics.widthPixels;
        int spanCount = ThemeUtils.getSimpleGridSpanCount(this);
        int width = ThemeUtils.getRegularViewWidth(this, screenWidth);
        int height = ThemeUtils.getRegularViewHeight(menus, width);
        // The featured tile is the screen width minus 40dp. If that margin is 110 px on a 1080 px
        // screen, singleWidth is 970. Each height is scaled from the covers for its own width.
        int singleWidth = screenWidth - Math.round(AppUtils.dipToPixels(getContext(), 40f));
        int singleHeight = ThemeUtils.getRegularViewHeight(menus, singleWidth);

        gridLayoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 fills every column. With 3 spans the featured tile takes 3, and each
                // later tile takes 1, three to a row.
                return position == 0 ? spanCount : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The lock state comes from the parent alone; with no parent it is false.
        boolean isParentLocked = parent != null && PurchaseHelper.getInstance().isLocked(parent);
        adapter = new GridFragmentAdapter(getActivity(), width, height, singleWidth, singleHeight, menus, sectionIdentifier,
                this, AppUtils.getContentType(menus), gridLayoutManager, recyclerView, isComingFromSave, mazIdIdentifier, isParentLocked);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Without a parent there is nothing to refresh, so the spinner the gesture started is
        // stopped at once.
        if (parent != null) {
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the tiles on screen while an issue downloads, unless the grid is being scrolled.
     */
    public void onProgressUpdate() {
        // Runs only while the list is idle. Updates that arrive while it is dragged or settling
        // are dropped, not queued.
        if (adapter == null || gridLayoutManager == null || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        int first = gridLayoutManager.findFirstVisibleItemPosition();
        int last = gridLayoutManager.findLastVisibleItemPosition();
        // Only the visible tiles are rebound: first 2 and last 7 rebind 7 - 2 + 1 = 6 positions.
        // NO_POSITION means no child is laid out.
        if (first != RecyclerView.NO_POSITION && last >= first) {
            adapter.notifyItemRangeChanged(first, last - first + 1);
        }
    }

    /**
     * Opens the item with the given identifier as a tap on its tile would, the featured tile
     * included. isFromInterstitial keeps a video from reopening the detail page it came from.
     */
    @Override
    public void onClickMenuItem(int position, String identifier, boolean isFromInterstitial) {
        if (adapter == null || AppUtils.isEmpty(menus)) {
            return;
        }
        // The index is looked up in the list without extra-type entries, and the item is taken
        // from that same list, so both agree.
        ArrayList<Menu> tiles = AppUtils.getListWithoutExtraType(menus);
        int index = AppUtils.getPositionByIdentifierForMenus(tiles, identifier);
        // An unknown identifier falls back to the caller's position, which is then bounds-checked
        // like any other index.
        if (index < 0) {
            index = position;
        }
        if (index < 0 || index >= tiles.size()) {
            return;
        }
        Menu menu = tiles.get(index);
        // Index 0 is the full-width featured tile, so it takes the single-view click path.
        if (index == 0) {
            adapter.singleViewClickEvent(menu, index, isFromInterstitial);
        } else {
            adapter.regularViewClickEvent(menu, index, isFromInterstitial);
        }
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentLink, String exclusiveId) {
        if (getActivity() instanceof MainActivity && !TextUtils.isEmpty(contentLink)) {
            MainActivity.callInternalWebActivity(contentLink, (MainActivity) getActivity(), exclusiveId);
        }
    }

    @Override
    public void onSaveMenuItemClick(int position, String id, boolean save) {
        // Skipped when detached or when the list is empty. SaveUtils gets the list built from
        // menus and parent by Utils.prepareListForAdapter.
        if (getContext() != null && !AppUtils.isEmpty(menus)) {
            SaveUtils.onSaveMenuItemClick(getContext(), this, Utils.prepareListForAdapter(menus, parent), id, save);
        }
    }

    @Override
    public void onDeepLinkForHPub(String deepLink) {
        if (!TextUtils.isEmpty(deepLink) && getActivity() instanceof MainActivity) {
            DeepLinkUtils.handleDeeplink((MainActivity) getActivity(), deepLink);
        }
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // A refresh driven through this model reports back to refreshFeed, which updates this
        // grid.
        return new RefreshModel(null, menus, parent, refreshFeed);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty grid, or one outside MainActivity, logs nothing and shows no banner or call to
        // action.
        if (!(getActivity() instanceof MainActivity) || AppUtils.isEmpty(menus)) {
            return;
        }
        MainActivity mainActivity = (MainActivity) getActivity();
        // The screen log and the banner need a parent; the back button and the call to action are
        // set even without one.
        if (parent != null) {
            mainActivity.screenLogEvent(parent, sectionIdentifier);
            displayBannerHandling(parent, sectionIdentifier);
        }
        mainActivity.handleBackButton(sectionIdentifier, menus);
        // The global call-to-action flag is read from the cache for this parent on every resume.
        displayCtaHandling(menus, parent, sectionIdentifier, true, CachingManager.showGlobalCta(parent));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tile sizes and the number of columns depend on the orientation.
        setAdapter();
    }

    @Override
    public void onDestroy() {
        // The time-in-feed event is ended only when isFeedOpen holds for the list shown.
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }
}
