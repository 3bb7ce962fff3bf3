/*
 * Shows a list of Menu items as swipeable pages in a ViewPager inside a parent section fragment,
 * and keeps that list in step with feed refreshes, pagination and broadcasts. onCreateView reads
 * the list and parent id from the arguments and prefers the parent's menus from AppFeedManager. It
 * then builds the adapter, or, when it has a parent but no items, starts a pull-to-refresh whose
 * RefreshFeed callback resets paging and rebuilds the adapter. Page selection drives pagination:
 * onPageSelected checks isLastPage and isDetailScroll, bumps currentPage, and loadNextPage appends
 * the fetched items to menus before refreshAdapter reattaches the adapter. onResume registers the
 * "update_ui" receiver and onPause unregisters it; onResume also reapplies the app bar scroll
 * behaviour and reports the current item to MainActivity through handleCta.
 */
package core2.maz.com.core2.ui.themes.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CurrentPageInfo;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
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
import core2.maz.com.core2.ui.pagination.PaginationUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements the page-change, swipe-refresh and default-section callbacks, so the ViewPager, the
 * MazSwipeRefreshLayout and DefaultSectionUtils all call back into this one fragment.
 */
public class DetailViewFragment extends ParentBaseFragment implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, DefaultSectionCallback {
    /**
     * Rebuilt by setAdapter, and by refreshAdapter when null; uiUpdateReceiver sets it to null so
     * that refreshAdapter builds a new one from the received list.
     */
    private DetailViewFragmentAdapter detailViewFragmentAdapter = null;
    /**
     * Copied from a parent BaseFragment or SaveFragment in onCreateView and stays 0 for any other
     * parent; setScrollableFlags compares it with the activity pager's current item.
     */
    private int sectionIdentifier;
    public boolean isDefault = false;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    /**
     * The list the pager shows: replaced on refresh and by the receiver, stripped of ads before an
     * adapter is built, and appended to by loadNextPage.
     */
    private ArrayList<Menu> menus;
    /**
     * Looked up from "parentId", then re-derived from the first shown item; its identifier is the
     * key into AppFeedManager.pageNumMap.
     */
    private Menu parent = null;
    /**
     * Last settled pager position; saved on scroll-state changes and restored by refreshAdapter.
     */
    private int lastPos = 0;
    /**
     * Blocks a second page request while one is in flight; set in onPageSelected and cleared by
     * the page callback or a finished refresh.
     */
    private boolean isLoading = false;
    private RefreshFeed refreshFeed;
    private ViewPager viewPager;
    private boolean isComingFromSave;
    private String mazIdIdentifier;
    private ImageView iv_up_arrow;
    private TextView textNoItem;
    private boolean mazIdFeedTypeSave;
    private static final int PAGE_START = 1;
    /**
     * Page number last requested, starting at 1; incremented before loadNextPage and reset to
     * PAGE_START on refresh.
     */
    private int currentPage = PAGE_START;

    /**
     * -1 until the first extra page returns, then the currentPage value at that time;
     * isDetailScroll compares it with a position.
     */
    private int lastRow = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.detail_view_layout, container, false);
        if (getParentFragment() instanceof BaseFragment){
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        } else if(getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }
        // The "list" argument survives only when no item is found for "parentId"; otherwise the
        // parent's menus replace it just below.
        this.menus =(ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));
        isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
        if (parent != null)
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        swipeRefreshLayout = (MazSwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        iv_up_arrow = v.findViewById(R.id.iv_up_arrow);
        textNoItem = v.findViewById(R.id.textNoItem);
        swipeRefreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(this);
        // Pull-to-refresh stays off; the refresh is started from code below, and finishRefresh
        // switches it off again.
        swipeRefreshLayout.setEnabled(false);
        // Evaluated once; getDisplayedItems returns null for save-type feeds, so they are not
        // offered for refresh.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // Always stops the spinner. Only when a menu with an identifier comes back does it reset
        // paging for that identifier to page 1 (not last page), reload menus and rebuild the
        // adapter.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu mm) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                }

                if (mm != null && !TextUtils.isEmpty(mm.getIdentifier())) {
                    isLoading = false;
                    currentPage = PAGE_START;
                    AppFeedManager.pageNumMap.put(mm.getIdentifier(), new CurrentPageInfo(PAGE_START, false));
                    menus = AppFeedManager.getMenus(mm.getIdentifier());

                    setAdapter();
                }
            }
        };

        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        if(getActivity()!= null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        // A null or empty list hides the up arrow, and so does a one-item list just below.
        if (AppUtils.isEmpty(menus)) {
            handleArrowUpVisibility(true);
        }
        if (menus != null && !menus.isEmpty()) {
            handleArrowUpVisibility(menus.size() == 1 ? true : false);
            // Re-derives parent from the first item, so paging and refresh follow the parent of
            // the items actually shown.
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            setAdapter();
        } else if (parent != null) {
            // Posting waits until the layout can show the spinner; onRefresh then fetches the
            // parent's feed, and refreshFeed fills the pager.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }
        return v;
    }

    // Decides whether the selected position is far enough along to fetch the next page.
    private boolean isDetailScroll(int position) {
        // Example with a PER_PAGE_SIZE of 20: the step is 20*2/5 = 8 (integer math, multiply
        // first). The step must be nonzero, which needs PER_PAGE_SIZE of at least 3.
        if (detailViewFragmentAdapter != null) {
            int pageNumber = position / (AppConstants.PER_PAGE_SIZE * 2 / 5);
            // Same example, 20 items in the adapter: specificTrigger = 20 - 8 = 12.
            int specificTrigger = detailViewFragmentAdapter.getCount() - (AppConstants.PER_PAGE_SIZE *
                    2 / 5);
            // Tracing the example with currentPage 1: position 12 fires because 12 % 12 == 0;
            // position 16 fires because pageNumber 16/8 = 2 is above 1 and above currentPage;
            // position 0 never fires.
            if (position > 0 && ((specificTrigger != 0 && position % specificTrigger == 0) || (pageNumber > 1
                    && pageNumber > currentPage))){
                // lastRow is -1 before any page returns, which lets the first trigger through;
                // after that only positions above its value pass.
                if(lastRow == -1 || position > lastRow){
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLastPage() {
        // Without an entry for the parent in pageNumMap, the feed counts as not finished, so
        // paging may continue.
        if(parent != null && AppFeedManager.pageNumMap.containsKey(parent.getIdentifier())) {
            return Boolean.TRUE.equals(Objects.requireNonNull(AppFeedManager.pageNumMap.get(parent.getIdentifier())).getLastPage());
        }
        return false;
    }

    private void loadNextPage() {
        // Asks PaginationUtils for page currentPage of the parent's feed; the OnUpdatedItems
        // callback receives the new items.
        PaginationUtils.getPageItemFeed(parent, currentPage, false,
                new OnUpdatedItems() {
                    @Override
                    public void pageItems(ArrayList<Menu> items, boolean isLastPage) {
                        isLoading = false;
                        // Clears the in-flight flag even when no items come back, so a later page
                        // selection can retry.
                        lastRow = currentPage;
                        if (!AppUtils.isEmpty(items) && detailViewFragmentAdapter != null) {
                            // The new items are appended to the current list; refreshAdapter then
                            // reattaches the pager and returns to lastPos.
                            menus.addAll(items);
                            refreshAdapter();
                        }
                    }
                });
    }

    private void setAdapter(){
        // A callback that arrives after detach stops here, since getChildFragmentManager and
        // getParentFragment need an attached fragment.
        if(!isAdded()){
            return;
        }
        if (parent != null && AppFeedManager.pageNumMap.containsKey(parent.getIdentifier())) {
            // The stored page number is kept only when the existing adapter already holds more
            // than one page of items; otherwise paging for the parent restarts at page 1, not last
            // page.
            if(detailViewFragmentAdapter != null && detailViewFragmentAdapter.getCount() > AppConstants.PER_PAGE_SIZE) {
                currentPage = AppFeedManager.pageNumMap.get(parent.getIdentifier()).getPageNum();
            } else {
                currentPage = PAGE_START;
                AppFeedManager.pageNumMap.put(parent.getIdentifier(), new CurrentPageInfo(PAGE_START, false));
            }
        }
        // Ads are removed before the adapter is built, so pager positions index the same ad-free
        // list that onPageScrollStateChanged and onClickMenuItem read.
        menus = AppUtils.getListWithoutAd(menus);
        detailViewFragmentAdapter = new DetailViewFragmentAdapter(getParentFragment().getActivity(),
                menus, sectionIdentifier, getChildFragmentManager(), this,
                isComingFromSave,
                mazIdIdentifier,
                PurchaseHelper.instance.isLocked(parent)
        );
        viewPager.setAdapter(detailViewFragmentAdapter);
        // The offscreen limit equals the item count, so every page's fragment is kept around
        // instead of only its neighbours.
        viewPager.setOffscreenPageLimit(menus.size());
        if (menus != null && !menus.isEmpty()) {
            textNoItem.setVisibility(View.GONE);
        } else {
            textNoItem.setVisibility(View.VISIBLE);
        }

        // DefaultSectionUtils decides whether one of these items should open automatically; if so,
        // it calls openDefaultSection on this fragment.
        DefaultSectionUtils.openDefaultSectionHandlingDetail(getActivity(), menus, sectionIdentifier, this);
    }

    public void fixedCoordinatorLayout(){
        // Installs a fresh AppBarLayout.Behavior on the activity's app bar. Its drag callback
        // always returns true, so the bar can always be dragged by touch. Needs a non-null
        // activity, which the callers check.
        AppBarLayout mAppBarLayout = (AppBarLayout)getActivity().findViewById(R.id.appBar);
        ((CoordinatorLayout.LayoutParams)mAppBarLayout.getLayoutParams()).setBehavior(new AppBarLayout.Behavior());
        mAppBarLayout.requestLayout();
        ((AppBarLayout.Behavior)((CoordinatorLayout.LayoutParams)mAppBarLayout.getLayoutParams()).
                getBehavior()).
                setDragCallback(new AppBarLayout.Behavior.DragCallback(){
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return true;
                    }
                });

    }
    @Override
    protected boolean isFeedOpen(ArrayList<Menu> items) {
        // A non-empty list whose first item is not of type "menu" counts as an open feed; this
        // gates the feed-open log in onResume and the time-in-feed end in onStop.
        return items != null && items.size() > 0 && !"menu".equalsIgnoreCase(items.get(0).getType());
    }

    public void notifyAdapter() {
        if (detailViewFragmentAdapter != null) {
            detailViewFragmentAdapter.notifyDataSetChanged();
        }
    }

    public void onClickMenuItem(Activity activity, int sectionIdentifier, String clickItemIdentifier, boolean isSearch) {
        try {
            if (menus != null && menus.size() > 0) {
                // The click goes to the item fragment of the current page; the bounds check drops
                // identifiers the lookup cannot place inside menus.
                int pos = AppUtils.getPositionByIdentifierForMenus(menus, clickItemIdentifier);

                if (pos < menus.size() && pos >= 0) {
                    DetailViewItemFreagment myFragment = (DetailViewItemFreagment) detailViewFragmentAdapter.getItem(viewPager.getCurrentItem());
                    myFragment.onRowClickedEvent(menus.get(pos), pos, isSearch, activity, menus);
                }
            }
        } catch (Exception e) {
            // Any failure, for example no adapter yet, is logged here instead of reaching the
            // caller.
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception  : " + e.getStackTrace().toString());
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        // The argument is a scroll state, not a position, so the pager's current item is read
        // instead; it is also stored in the shared AppConstants field.
        lastPos = viewPager.getCurrentItem();
        AppConstants.currentDetailItemPosition = lastPos;
        // Only the first item that is not a header or ad is looked at. For menu, pdf or apdf, the
        // CTA comes from the item on screen; otherwise it comes from that first item's parent.
        // Either way the loop returns, so there is at most one handleCta per call.
        for (Menu mm : menus) {
            if ("header".equalsIgnoreCase(mm.getType())
                    || "ad".equalsIgnoreCase(mm.getType())) {
                continue;
            }
            if ("menu".equalsIgnoreCase(mm.getType())
                    || "pdf".equalsIgnoreCase(mm.getType())
                    || "apdf".equalsIgnoreCase(mm.getType())) {
                mm = menus.get(viewPager.getCurrentItem());
                ((MainActivity) getParentFragment().getActivity()).handleCta(mm, sectionIdentifier, false, false);
                return;
            }
            Menu mParent = AppFeedManager.getParent(mm.getIdentifier());
            ((MainActivity) getParentFragment().getActivity()).handleCta(mParent, sectionIdentifier, false, false);
            return;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if(!AppUtils.isEmpty(menus)){
            // The up arrow is hidden only on the last page, for example position 4 of 5 items.
            handleArrowUpVisibility(position == menus.size() -1);
        } else {
            return ;
        }
        // currentPage is raised before loadNextPage, so the request asks for the next page;
        // isLoading blocks repeats until the callback clears it.
        if (GenericUtilsKt.isPaginationEnabled() && !isLoading && !isLastPage() && isDetailScroll(position)) {
            isLoading = true;
            currentPage+=1;
            loadNextPage();
        }
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume, so the receiver only hears broadcasts while
        // the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uiUpdateReceiver);
        super.onPause();

    }

    public void onProgressUpdate() {

        // A missing adapter, or no fragment registered for the current page, leaves nothing to
        // refresh.
        DetailViewItemFreagment myFragment = detailViewFragmentAdapter == null ? null
                : (DetailViewItemFreagment) detailViewFragmentAdapter.getRegisteredFragment(viewPager.getCurrentItem());
        // Refreshes the current page when the download id of its item is in progressMap, or in any
        // case in a TVOD app.
        if (myFragment != null && ((AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty()) || AppConstants.isTvodApp())&&
                (AppFeedManager.progressMap.containsKey(GenericUtilsKt.getDownloadedID(menus.get(viewPager.getCurrentItem())))
                        || AppConstants.isTvodApp())) {
            myFragment.refreshItem();
        }
    }

    @Override
    public void onRefresh() {
        // The result arrives in refreshFeed.finishRefresh, which rebuilds the pager.
        if (parent != null) {
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        } else if (menus != null  && !menus.isEmpty()) {
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        }
    }

    @Override
    public void onResume() {
        // Listens for "update_ui" broadcasts; uiUpdateReceiver acts only on those whose
        // "view_identifier" is "detail".
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(uiUpdateReceiver, new IntentFilter("update_ui"));
        if(getActivity()!= null) {
            setScrollableFlags();
            fixedCoordinatorLayout();

        }
        // Notifies the current adapter first; refreshAdapter then reattaches it, or builds one if
        // null, and returns to lastPos.
        notifyAdapter();
        refreshAdapter();
        super.onResume();
        if (parent != null && getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        }
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {

            // Back-button handling is skipped for MazId feed items; the toolbar is expanded either
            // way.
            if(!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
                ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier,menus);
            }
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }

        if (menus != null && !menus.isEmpty()) {

            // The feed-open event is logged only while the stored metering category info is empty.
            if (isFeedOpen(menus) && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {

                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                    ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
                }
            }
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }
            // Chooses the CTA target the same way as onPageScrollStateChanged, but checks the
            // parent fragment's activity before each call.
            for (Menu mm : menus) {
                if ("header".equalsIgnoreCase(mm.getType())
                        || "ad".equalsIgnoreCase(mm.getType())) {
                    continue;
                }

                if ("menu".equalsIgnoreCase(mm.getType())
                        || "pdf".equalsIgnoreCase(mm.getType())
                        || "apdf".equalsIgnoreCase(mm.getType())) {
                    mm = menus.get(viewPager.getCurrentItem());

                    if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                        ((MainActivity) getParentFragment().getActivity()).handleCta(mm, sectionIdentifier, false, false);
                    }
                    return;

                }
                Menu mParent = AppFeedManager.getParent(mm.getIdentifier());
                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                    ((MainActivity) getParentFragment().getActivity()).handleCta(mParent, sectionIdentifier, false, false);
                }
                return;
            }
        }
    }


    @Override
    public void onStop() {
        // Closes the time-in-feed analytics event that applies to open feeds.
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onStop();
    }

    @Override
    public void onSaveMenuItemClick(int sectionIdentifier, String menuItemIdentifier, boolean isFromMenu) {
        // Looks the item up by identifier and hands a SaveActionItem for it, together with this
        // fragment, to SaveUtils.
        Menu mItem = AppFeedManager.getItem(menuItemIdentifier);
        SaveUtils.onSavedIconClickEvent(getParentFragment().getActivity(), this,
                new SaveActionItem(mItem, sectionIdentifier, isFromMenu, true,
                        false, false));
    }

    @Override
    public void openDefaultSection(final Menu defaultSectionMenu, final int clickedItem) {
        // The 100 ms delay lets the pager settle before it scrolls to clickedItem. The page
        // fragment, if registered, runs its default-section handling, and AppFeedManager records
        // the default state for that menu.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(clickedItem, true);
                DetailViewItemFreagment myFragment = (DetailViewItemFreagment) detailViewFragmentAdapter.getRegisteredFragment(clickedItem);

                if (myFragment != null) {
                    myFragment.openDefaultSectionHandling();
                }

                AppFeedManager.setIsDefaultStateGetForSpecificTheme(defaultSectionMenu.getIdentifier());

            }
        }, 100);
    }

    /**
     * Takes the new list from the "menu" extra and drops the adapter, so refreshAdapter builds one
     * from the new list.
     */
    BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("UiUpdateReceiver", "onReceive: ");
            if (intent != null && intent.getStringExtra("view_identifier").equals("detail")) {
                menus = (ArrayList<Menu>) intent.getSerializableExtra("menu");
                detailViewFragmentAdapter = null;
                refreshAdapter();
            }
        }
    };

    public void refreshAdapter() {

        // An empty list outside MazId feeds sends "update_save_ui" and returns before touching the
        // pager or the no-item text.
        if (menus != null && menus.size() == 0
                && !MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
            Intent intent = new Intent("update_save_ui");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            return;
        }
        if (menus != null && !menus.isEmpty()) {
            textNoItem.setVisibility(View.GONE);
        } else {
            textNoItem.setVisibility(View.VISIBLE);
        }

        // A new adapter is built from the ad-free list only when none exists; otherwise the
        // existing one is set on the pager again.
        if (detailViewFragmentAdapter == null) {
            menus = AppUtils.getListWithoutAd(menus);
            detailViewFragmentAdapter = new DetailViewFragmentAdapter(getActivity(),
                    menus, sectionIdentifier, getChildFragmentManager(), this,
                    isComingFromSave,
                    mazIdIdentifier,
                    PurchaseHelper.instance.isLocked(parent)
            );
        }
        viewPager.setAdapter(detailViewFragmentAdapter);
        // Returns to the last settled position, kept in lastPos by onPageScrollStateChanged.
        viewPager.setCurrentItem(lastPos);

    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Lists opened from Save, and save-type MazId feeds, return null, so no refresh model is
        // offered for them.
        if (!isComingFromSave && !mazIdFeedTypeSave) {
            return new RefreshModel(null, menus, parent, refreshFeed);
        }
        return null;
    }


    public void handleArrowUpVisibility(boolean removeUperArrow) {

        if (removeUperArrow) {
            iv_up_arrow.setVisibility(View.GONE);
        } else {
            iv_up_arrow.setVisibility(View.VISIBLE);
        }
    }

    public void handleSaveAction(Menu menu) {

        // Items already saved (matched by cid in TVOD apps, by identifier otherwise) return early;
        // otherwise SaveUtils updates the save icon of the current page's fragment.
        DetailViewItemFreagment fragment = (DetailViewItemFreagment) detailViewFragmentAdapter.getRegisteredFragment(viewPager.getCurrentItem());
        if (PersistentManager.isIdInList(PersistentManager.getSaveAllMenu(), AppConstants.isTvodApp() ? menu.getCid() : menu.getIdentifier())) {
            return;
        }
        SaveUtils.handleSaveAction(menu, fragment.saveIcon, getContext());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The toolbar scroll flags are reapplied each time this page becomes visible, provided it
        // is attached to an activity.
        if(isVisibleToUser && getActivity()!= null){
            setScrollableFlags();
        }
    }

    public void setScrollableFlags() {
        AppBarLayout mAppBarLayout = getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = getActivity().findViewById(
                R.id.toolbar);
        // Only when the activity's section pager shows this fragment's section does the toolbar
        // get scroll plus enterAlways. It then scrolls away with the content and comes back as
        // soon as the user scrolls the other way.
        if (((ViewPager2) getActivity().findViewById(R.id.viewpager)).getCurrentItem() == sectionIdentifier) {
            AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            p.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(p);
            mAppBarLayout.requestLayout();
        }
    }
}
