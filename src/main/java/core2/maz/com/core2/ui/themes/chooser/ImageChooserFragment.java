/*
 * Shows a section's child menu items as an image list, as a fragment nested inside a parent
 * fragment, using ImageChooserAdapter in a vertical RecyclerView after dropping header, ad and
 * extra entries. Items come from the "list" argument or, when the "parentId" argument resolves to
 * a feed item, from AppFeedManager's cached menus. Pull-to-refresh runs PullToRefreshFeed, whose
 * RefreshFeed callback resets paging and rebuilds the adapter. With pagination enabled, a scroll
 * listener fetches further pages through PaginationUtils and appends them to the adapter, sharing
 * page number and last-page state with other screens through AppFeedManager.pageNumMap. Toolbar
 * scroll flags follow whether the items fit on one screen, and the lifecycle and visibility hooks
 * reapply them and rebuild the list.
 */
package core2.maz.com.core2.ui.themes.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CurrentPageInfo;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.pagination.OnUpdatedItems;
import core2.maz.com.core2.ui.pagination.PaginationScrollListener;
import core2.maz.com.core2.ui.pagination.PaginationUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Swipe gestures on the refresh layout call onRefresh; default-section handling calls back through
 * openDefaultSection and articleDoesNotExistOpenContentUrl.
 */
public class ImageChooserFragment extends ParentBaseFragment implements SwipeRefreshLayout.OnRefreshListener, DefaultSectionCallback {
    /**
     * Passed unchanged with menus to ThemeClickUtils and DefaultSectionUtils.
     */
    ArrayList<ItemNAd> itemNAds = null;
    private RecyclerView recyclerView;
    /**
     * Holds an ImageChooserAdapter once built; loadNextPage casts it to append pages.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Filtered list currently shown; replaced whenever the refresh callback reloads the feed.
     */
    private ArrayList<Menu> menus;
    /**
     * The raw "parentId" argument, used for lookups and click routing even when no feed item
     * matches it.
     */
    private String mazIdIdentifier;
    /**
     * Compared with the ViewPager2 current item, so it must equal this section's page index; stays
     * 0 when the parent fragment is neither BaseFragment nor SaveFragment.
     */
    private int sectionIdentifier;
    private Context mContext;
    private RefreshFeed refreshFeed;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Feed item whose children are listed; null when the id is not found, in which case onRefresh
     * may derive it from the first menu.
     */
    private Menu parent = null;
    /**
     * Set just before a page request and cleared in its callback, then reported to
     * PaginationScrollListener through isLoading().
     */
    private boolean isLoading = false;
    private static final int PAGE_START = 1;
    /**
     * One-based number of the last page requested; advanced before each load and reset to
     * PAGE_START on refresh.
     */
    private int currentPage = PAGE_START;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Kept so setAdapter can remove the previous listener before adding a new one; without that,
     * every rebuild would stack another listener and request the same page repeatedly.
     */
    private RecyclerView.OnScrollListener paginationScrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once from the parent fragment, so this fragment must be nested; it is later
        // cast to Activity for click handling.
        mContext = getParentFragment().getContext();
    }

    /**
     * Number of rows treated as filling one screen: 3 on a phone in landscape, otherwise 5, and 5
     * when the parent fragment or its activity is gone.
     */
    private int getFillScreenCount() {
        if (AppUtils.isEmpty(getParentFragment()) || AppUtils.isEmpty(getParentFragment().getActivity()))
            return 5;

        return AppUtils.isSmartPhone(getParentFragment().getActivity()) && !isPortraitMode() ? 3 : 5;
    }

    /**
     * Keeps non-empty items whose type is not header, ad or extra, ignoring case; a null type
     * passes. For example [image, Header, ad, video] becomes [image, video]. The input must not be
     * null, which callers check.
     */
    private ArrayList<Menu> getFilteredMenuList(ArrayList<Menu> newsLinks) {
        ArrayList<Menu> imageMenuList = new ArrayList<>();
        for (Menu menuItem :
                newsLinks) {
            if (!AppUtils.isEmpty(menuItem) && !"header".equalsIgnoreCase(menuItem.getType()) && !"ad".equalsIgnoreCase(menuItem.getType()) && !"extra".equalsIgnoreCase(menuItem.getType()))
                imageMenuList.add(menuItem);

        }
        return imageMenuList;
    }

    /**
     * Row height in dp turned into rounded pixels: phone portrait 120, phone landscape 100, tablet
     * portrait 190, tablet landscape 140, and 120 when there is no parent activity.
     */
    private int getFixedHeight() {

        boolean isPortraitMode = isPortraitMode();
        return Math.round(AppUtils.dipToPixels(getParentFragment().getActivity(),
                AppUtils.isEmpty(getParentFragment()) || AppUtils.isEmpty(getParentFragment().getActivity()) ? 120 :
                        AppUtils.isSmartPhone(getParentFragment().getActivity()) ?
                                isPortraitMode ? 120 : 100 : isPortraitMode ? 190 : 140));
    }

    /**
     * Uses the display width in pixels when an activity is available, otherwise 360 dp converted
     * to pixels.
     */
    private int getScreenWidth() {

        return (getParentFragment() != null && getParentFragment().getActivity() != null) ?
                AppUtils.getDisplayMetrics(getParentFragment().getActivity()).widthPixels : Math.round(AppUtils.dipToPixels(getParentFragment().getActivity(), 360));
    }

    /**
     * Portrait only when height is strictly greater than width, so a square display counts as
     * landscape; with no activity it reports portrait.
     */
    private boolean isPortraitMode() {
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            DisplayMetrics metrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            if (metrics.heightPixels > metrics.widthPixels) {
                return true;
            } else {
                return false;
            }
        }
        return true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        ViewGroup layout = view.findViewById(R.id.rl_adapter_parent);
        // Stops layout-change animations in this container from also animating its ancestors.
        layout.getLayoutTransition().setAnimateParentHierarchy(false);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The "list" argument is required here, but it is replaced by the feed's cached children
        // whenever parentId resolves to an item.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));
        if (parent != null)
            menus = AppFeedManager.getMenus(parent.getIdentifier());

        if (menus != null)
            menus = getFilteredMenuList(menus);

        if (getParentFragment() instanceof BaseFragment)
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;

        if (getParentFragment() instanceof SaveFragment)
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;

        // Retained when empty or longer than one screen: 7 items with a fill count of 5 are
        // retained, 4 are not.
        setRetainInstance(AppUtils.isEmpty(menus) || menus.size() > getFillScreenCount());

        if (getParentFragment().getActivity() != null)
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);

        // Needs getActivity() to be non-null, since the toolbar, app bar and pager are looked up
        // there.
        setChooserToolbarFlag();

        // Callback run when a pull-to-refresh finishes; its parameter shadows the parent field.
        refreshFeed = new RefreshFeed() {

            @Override
            public void finishRefresh(Menu parent) {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);

                // Paging restarts from page 1 with the last-page flag cleared, so a refreshed feed
                // is paged from the top again.
                if (parent != null && !TextUtils.isEmpty(parent.getIdentifier())) {
                    isLoading = false;
                    currentPage = PAGE_START;
                    AppFeedManager.pageNumMap.put(parent.getIdentifier(),new CurrentPageInfo(PAGE_START,false));
                    menus = AppFeedManager.getMenus(parent.getIdentifier());
                    if (menus != null)
                        menus = getFilteredMenuList(menus);
                    // The refresh may finish after this fragment has been detached, and setAdapter
                    // needs the parent fragment's context.
                    if (isAdded())
                        setAdapter();
                }
            }
        };
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // With items, the list is built immediately; with none and no parent, the view stays empty
        // and nothing is fetched.
        if (menus != null && !menus.isEmpty()) {
            setAdapter();
        } else if (parent != null) {
            // Nothing cached yet: show the spinner and fetch the feed.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Running inside post defers the spinner and fetch until the refresh layout is
                    // attached and laid out.
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Ends the time-in-feed analytics event only when isFeedOpen reports this list as a feed.
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }

    /**
     * Requests page currentPage of parent; the callback clears isLoading whatever the result and
     * appends only non-empty pages, while the end of data is read from pageNumMap by isLastPage.
     */
    private void loadNextPage() {
        PaginationUtils.getPageItemFeed(parent, currentPage, false, new OnUpdatedItems() {
            @Override
            public void pageItems(ArrayList<Menu> cardMenuArrayList, boolean shouldShowAFLoader) {
                    isLoading = false;
                    if (!AppUtils.isEmpty(cardMenuArrayList)) {
                        if (adapter != null) {
                            ((ImageChooserAdapter) adapter).addPageItems(cardMenuArrayList);
                        }
                    }
                }

        });
    }
    /**
     * Builds an adapter only when none exists and then reattaches it, so items from loaded pages
     * survive, unlike setAdapter.
     */
    private void refreshAdapter() {
        if (adapter == null)
            adapter = new ImageChooserAdapter( getParentFragment().getContext(), menus, sectionIdentifier, this, getScreenWidth(),
                    getFillScreenCount(), getFixedHeight(), PurchaseHelper.instance.isLocked(parent));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the layout manager and adapter from menus each time, which drops appended pages,
     * then re-creates the pagination listener.
     */
    private void setAdapter() {

        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.requestLayout();
        // Background takes the app feed's primary colour only when a feed is cached.
        if(!AppUtils.isEmpty(CachingManager.getAppFeed()))
            recyclerView.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));

            adapter = new ImageChooserAdapter(getParentFragment().getContext(), menus, sectionIdentifier, this, getScreenWidth(),
                    getFillScreenCount(), getFixedHeight(), PurchaseHelper.instance.isLocked(parent));

        recyclerView.setAdapter(adapter);
        if (GenericUtilsKt.isPaginationEnabled() && parent != null) {
            // If PER_PAGE_SIZE were 20, an adapter with 45 items resumes from the stored page,
            // while one with 20 items resets to page 1 and clears the last-page flag; with no map
            // entry currentPage is left as it is.
            if (AppFeedManager.pageNumMap.containsKey(parent.getIdentifier())) {
                if (adapter != null && adapter.getItemCount() > AppConstants.PER_PAGE_SIZE) {
                    currentPage = AppFeedManager.pageNumMap.get(parent.getIdentifier()).getPageNum();
                } else {
                    currentPage = PAGE_START;
                    AppFeedManager.pageNumMap.put(parent.getIdentifier(), new CurrentPageInfo(PAGE_START,false));
                }
            }
            if (paginationScrollListener != null)
                recyclerView.removeOnScrollListener(paginationScrollListener);
            paginationScrollListener = new PaginationScrollListener(linearLayoutManager) {
                @Override
                protected void loadMoreItems() {
                    // Order matters: mark loading, advance the page, then fetch, so the first
                    // trigger after page 1 asks for page 2.
                    isLoading = true;
                    currentPage += 1;
                    loadNextPage();
                }

                @Override
                public boolean isLastPage() {
                    // Boolean.TRUE.equals treats a null flag as not last, and a missing entry also
                    // means more pages may follow.
                    if (AppFeedManager.pageNumMap.containsKey(parent.getIdentifier())) {
                        return Boolean.TRUE.equals(Objects.requireNonNull(AppFeedManager.pageNumMap.get(parent.getIdentifier())).getLastPage());
                    } else {
                        return false;
                    }
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }
            };
            recyclerView.addOnScrollListener(paginationScrollListener);
        }
    }

    /**
     * Routes a row tap through ThemeClickUtils with the current list, section and parent fragment;
     * mContext must be an Activity.
     */
    public void onRowClickedEvent(Menu item, int position, boolean isGoToROCard) {
        ThemeClickUtils.onRowClickedEvent((Activity) mContext, item, position, menus, itemNAds,
                false, true, false, mazIdIdentifier, sectionIdentifier,
                getParentFragment(), false, isGoToROCard, false);

    }

    @Override
    public void onDeepLinkTypeForOther(String deepLinkType, int position) {
        // Acts only for a non-negative position with an adapter and a non-empty list.
        if (position > -1 && adapter != null && menus != null && menus.size() > 0)
            ThemeClickUtils.finalEndCaseHandling((Activity) mContext, menus.get(position), menus, itemNAds, false, true,
                    false, false, mazIdIdentifier, sectionIdentifier,
                    getParentFragment(), false);
    }

    @Override
    public RefreshModel getDisplayedItems() {
        if (parent != null)
            return new RefreshModel(null, AppFeedManager.getMenus(parent.getIdentifier()), parent, refreshFeed);
        return null;
    }



    @Override
    public void openDefaultSection(Menu menuItem, int position) {
        // Opening the default section reuses the normal row-click path without going to the RO
        // card.
        onRowClickedEvent(menuItem, position, false);
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contenturl, String type) {
        // Opens the URL in the internal web activity only when attached and the URL is non-empty;
        // otherwise nothing happens.
        if (getActivity() != null && !TextUtils.isEmpty(contenturl)) {
            MainActivity activity = (MainActivity) getActivity();
            MainActivity.callInternalWebActivity(contenturl, (MainActivity) getActivity(), type);
            return;
        }
    }

    /**
     * Acts only when this section is the visible page; flag 4 is AppBarLayout's enter-always bit
     * without the scroll bit, so the toolbar stays put.
     */
    public void fixToolbar() {
        ViewPager2 viewPager = getActivity().findViewById(R.id.viewpager);
        if (viewPager.getCurrentItem() == sectionIdentifier) {
            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setScrollFlags(4);
            toolbar.setLayoutParams(layoutParams);
            appBarLayout.requestLayout();
        }
    }

    /**
     * Installs a new behavior on the app bar, replacing any previous one, whose drag callback
     * allows dragging the app bar only when isNotFixed is true.
     */
    public void fixedCoordinatorLayout(final boolean isNotFixed) {
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);
        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(new AppBarLayout.Behavior());
        appBarLayout.requestLayout();
        ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams)
                appBarLayout.getLayoutParams()).getBehavior()).setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return isNotFixed;
            }
        });
    }

    public void fixedRecyclerView() {
        // List scrolling then no longer drives the coordinator's collapsing app bar.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    @Override
    public void onResume() {
        // Reapplies the toolbar flags and makes sure an adapter is attached, keeping any pages
        // already appended.
        if (getParentFragment() != null && getParentFragment().getActivity() != null && !AppUtils.isEmpty(menus)) {
            setChooserToolbarFlag();
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
            recyclerView.requestLayout();
            notifyAdapter();
            refreshAdapter();
        }

        super.onResume();
        if (parent != null && getParentFragment() != null && getParentFragment().getActivity() != null)
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);

        // Back-button handling and toolbar expansion are applied only when the parentId item is
        // not a MazId feed.
        if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)
                && getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }

        if (menus != null && !menus.isEmpty()) {
            // The feed-opened event is logged only when no metering category info is stored.
            if (isFeedOpen(menus) && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())
                    && getParentFragment() != null) {
                ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
            }
            displayBannerHandling(parent, sectionIdentifier);
            displayCtaHandling(menus, parent, sectionIdentifier, true, false);
        }

        recyclerView.requestLayout();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Default-section handling runs on each resume once an adapter exists.
            DefaultSectionUtils.openDefaultSectionHandling(getContext(), itemNAds, this);
        }
    }

    public void notifyAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Without a parent, the parent of the first item is looked up and stored, so later
        // refreshes reuse it; with neither, nothing is fetched.
        if (parent != null)
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        else {
            if (menus != null && !menus.isEmpty()) {
                parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
                new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the page becomes visible the adapter is rebuilt, which also replaces the
        // pagination listener.
        if (isVisibleToUser) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
            }
            if (menus != null && !menus.isEmpty()) {
                setChooserToolbarFlag();
            }
            if (getActivity() != null)
                setAdapter();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Flag 5 is the scroll plus enter-always bits, so a longer list scrolls the toolbar away and
     * brings it back on scroll up. A list that fits, such as 4 items with a fill count of 5, pins
     * it with flag 4, but only while this section is the current page; otherwise the existing
     * flags are kept.
     */
    private void setChooserToolbarFlag() {
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ViewPager2 viewPager = getActivity().findViewById(R.id.viewpager);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        if (!AppUtils.isEmpty(menus) && menus.size() <= getFillScreenCount()) {
            if (viewPager.getCurrentItem() == sectionIdentifier)
                layoutParams.setScrollFlags(4);
        } else {
            layoutParams.setScrollFlags(5);
        }
        toolbar.setLayoutParams(layoutParams);
        appBarLayout.requestLayout();
    }

    public void reloadFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {

            try {
                // Detaching and reattaching in one synchronous commit recreates this fragment's
                // view, so onCreateView and onViewCreated run again; failures, such as committing
                // after state is saved, are printed and swallowed.
                fragmentManager.beginTransaction().detach(this).attach(this).commitNow();
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same test setChooserToolbarFlag uses to pin the toolbar.
     */
    public boolean isFillScreen() {
        return !AppUtils.isEmpty(menus) && menus.size() <= getFillScreenCount();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // CTA and banner display are recalculated for the new screen size before the view is
        // recreated.
        if (menus != null && menus.size() > 0)
            displayCtaHandling(menus, parent, sectionIdentifier, true, false);
        if (parent != null)
            displayBannerHandling(parent, sectionIdentifier);

        reloadFragment();

        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }

        recyclerView.requestLayout();

        // Posted so the rebuild runs after the reload has finished, with fill count, row height
        // and width computed for the new orientation.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setAdapter();
            }
        });

    }

}
