/*
 * Shows the child items of one parent feed item as a podcast list, with a header built from the
 * parent and the first item. The list comes from AppFeedManager, is filtered, and is shown through
 * PodCastAdapter, with optional page-by-page loading and pull to refresh. Row, save, audio and
 * play clicks are sent by item type to MainActivity or to the hosting BaseFragment. While resumed,
 * the fragment listens for local player broadcasts to mark the playing item and its progress. The
 * menus list, currentPage, isLoading and AppFeedManager.pageNumMap (keyed by the parent
 * identifier) are the state shared by loading, refresh and scrolling.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CurrentPageInfo;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.LayoutPodcastFragmentBinding;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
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
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Lives as a child of another fragment: its context, sectionIdentifier and screen replacement all
 * come from getParentFragment(), and most click paths cast the host activity to MainActivity.
 */
public class PodCastFragment extends ParentBaseFragment implements SwipeRefreshLayout.OnRefreshListener, DefaultSectionCallback {
    /**
     * Page number used after a refresh, and when too few items are loaded to trust the saved page
     * in pageNumMap.
     */
    private static final int PAGE_START = 1;
    /**
     * Filtered items behind the adapter; click positions index straight into this list, so it must
     * match what the adapter shows.
     */
    private ArrayList<Menu> menus;
    /**
     * Raw "parentId" argument, passed on to handleClickEvent for every item click.
     */
    private String mazIdIdentifier;
    /**
     * Feed item resolved from "parentId"; while it is null, pagination is not set up and onRefresh
     * must derive it from the first item.
     */
    private Menu parent = null;
    private View view;
    /**
     * Static, so it is shared by every instance; onResume passes it to CTA handling and onDestroy
     * reads it and then resets it to false.
     */
    public static boolean isPodCastDetailOpen;
    private LayoutPodcastFragmentBinding binding;
    private LinearLayoutManager layoutManager;
    private PodCastAdapter podCastAdapter;
    /**
     * Incremented before each next-page request and reset to PAGE_START by a refresh.
     */
    private int currentPage = PAGE_START;
    /**
     * True while a next-page request is outstanding, which stops the scroll listener from asking
     * for another page.
     */
    private boolean isLoading = false;
    /**
     * Taken from the parent fragment in onCreate and cast to MainActivity or Activity in the click
     * and receiver code.
     */
    private Context mContext;
    private RefreshFeed refreshFeed;
    /**
     * Copied from the parent fragment in onViewCreated; stays 0 when the parent is neither
     * BaseFragment nor SaveFragment.
     */
    private int sectionIdentifier;
    /**
     * Kept so setAdapter can remove the previous listener first; otherwise each refresh would add
     * another listener that also loads pages.
     */
    private PaginationScrollListener paginationScrollListener;
    ArrayList<ItemNAd> itemNAds = null;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Locks portrait before the activity finishes creating this fragment; onPause and
        // setUserVisibleHint undo it.
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Requires a parent fragment; a top-level instance would throw here.
        mContext = getParentFragment().getContext();
    }

    @Override
    public void onDeepLinkForHPub(String jsonString) {
        // Empty or null JSON is ignored; otherwise the context must be a MainActivity.
        if (!TextUtils.isEmpty(jsonString)) {
            DeepLinkUtils.handleDeeplink((MainActivity) getContext(), jsonString);
        }
    }

    @Override
    public void openDefaultSection(Menu defaultMenu, int position) {
        // Opening a default section follows the same path as a user tapping that row.
        onRowClickedEvent(defaultMenu, position);
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Gives refresh code the current items, the parent and the refreshFeed callback; the first
        // slot is left null.
        return new RefreshModel(null, menus, parent, refreshFeed);
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String openContentUrl, String identifier) {
        // Needs an attached activity and a non-empty URL; otherwise nothing opens.
        if (getActivity() != null && !TextUtils.isEmpty(openContentUrl)) {
            MainActivity.callInternalWebActivity(openContentUrl, (MainActivity) getActivity(), identifier);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the host attaches the returned root.
        binding = LayoutPodcastFragmentBinding.inflate(inflater, container, false);
        // Created here, before onViewCreated, because that method may call onRefresh immediately,
        // and refresh results come back through this callback.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu rMenu) {
                // The spinner is always stopped, even when the refreshed menu is unusable.
                if (binding.layoutRecycler.swipeRefreshLayout != null) {
                    binding.layoutRecycler.swipeRefreshLayout.setRefreshing(false);
                }
                // A successful refresh resets paging: no request is pending, the page goes back to
                // 1 and pageNumMap records page 1 as not last. Items are then reloaded and
                // filtered again. The adapter is rebuilt only while the fragment is still added,
                // since the result can arrive after it is removed.
                if (rMenu != null && !TextUtils.isEmpty(rMenu.getIdentifier())) {
                    isLoading = false;
                    currentPage = PAGE_START;
                    AppFeedManager.pageNumMap.put(rMenu.getIdentifier(), new CurrentPageInfo(PAGE_START, false));
                    menus = AppFeedManager.getMenus(rMenu.getIdentifier());
                    if (menus != null) {
                        menus = getFilteredMenuList(menus);
                    }
                    if (isAdded()) {
                        setAdapter();
                    }
                }
            }
        };
        return binding.getRoot();
    }

    /**
     * Returns a new list; the input is not changed. Items that AppUtils.isEmpty rejects are
     * dropped, and so are items of type "header" or "ad" in any letter case. A null type is kept.
     * Example: [header, audio, AD, audio] gives [audio, audio].
     */
    private ArrayList<Menu> getFilteredMenuList(ArrayList<Menu> menus) {
        ArrayList<Menu> newMenuList = new ArrayList<>();
        for (Menu menu : menus) {
            if (!AppUtils.isEmpty(menu) && !"header".equalsIgnoreCase(menu.getType()) && !"ad".equalsIgnoreCase(menu.getType())) {
                newMenuList.add(menu);
            }
        }
        return newMenuList;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both checks run; if the parent matches both types, the SaveFragment value wins.
        if (getParentFragment() instanceof BaseFragment){
            sectionIdentifier = ((BaseFragment)getParentFragment()).sectionIdentifier;
        }
        if (getParentFragment() instanceof SaveFragment){
            sectionIdentifier = ((SaveFragment)getParentFragment()).sectionIdentifier;
        }
        // Arguments must be present. The serialized "list" is only a fallback: it is replaced
        // below when "parentId" resolves to a known item.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");

        // Reads "parentId" again; it is the same value stored in mazIdIdentifier.
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));
        if (parent != null) {
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        }
        if (menus != null) {
            // Filtering comes before choosing the header item, so a leading header or ad entry is
            // never passed to the header.
            menus = getFilteredMenuList(menus);
        }
        // Instead of removing
// animations from the items you have to disable the animation on
// the ViewGroup that contains your other items.
        binding.layoutRecycler.rlAdapterParent.getLayoutTransition().setAnimateParentHierarchy(false);
        // Kept as a field because the pagination listener and onProgressUpdate both query it.
        layoutManager = new LinearLayoutManager(getContext());
        binding.layoutRecycler.recyclerView.setLayoutManager(layoutManager);
        binding.layoutRecycler.swipeRefreshLayout.setOnRefreshListener(this);
        ((SimpleItemAnimator) binding.layoutRecycler.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The header gets the first filtered item, or null when there are none.
        Menu feedItem = null;
        if (menus != null && !menus.isEmpty()) {
            feedItem = menus.get(0);
        }
        binding.customPodCastHeader.setData(getParentFragment(), parent, feedItem, this);
        binding.layoutRecycler.swipeRefreshLayout.setOnRefreshListener(this);

        // Items on hand are shown at once. With no items but a known parent, a refresh starts,
        // posted so the spinner is set after the layout is attached. With neither, the list stays
        // empty and nothing loads.
        if (menus != null && !menus.isEmpty()) {
            setAdapter();
        } else if (parent != null) {
            binding.layoutRecycler.swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    binding.layoutRecycler.swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }


    }


    /**
     * Asks for currentPage of the parent. The callback always clears isLoading, even on an empty
     * result, so scrolling can retry; only non-empty pages are appended to the current adapter.
     */
    private void loadNextPage() {
        PaginationUtils.getPageItemFeed(parent, currentPage, false, new OnUpdatedItems() {
            @Override
            public void pageItems(ArrayList<Menu> menu, boolean isAlreadyLoaded) {
                isLoading = false;
                if (!AppUtils.isEmpty(menu) && podCastAdapter != null) {
                    podCastAdapter.addPageItems(menu);
                }
            }
        });
    }

    /**
     * Always builds a new adapter over the current menus, so the list starts again from the top.
     * Pagination is wired only when it is enabled and a parent is known.
     */
    private void setAdapter() {
        podCastAdapter = new PodCastAdapter(getParentFragment().getContext(), menus, this);
        binding.layoutRecycler.recyclerView.setAdapter(podCastAdapter);
        if (GenericUtilsKt.isPaginationEnabled() && parent != null) {
            // The saved page is trusted only when more than one page of items is present. Example:
            // if PER_PAGE_SIZE is 20, 45 items keep the saved page, while 12 items reset it to 1
            // and write that back. With no map entry, currentPage keeps its value.
            if (AppFeedManager.pageNumMap.containsKey(parent.getIdentifier())) {
                if (podCastAdapter != null && podCastAdapter.getItemCount() > AppConstants.PER_PAGE_SIZE) {
                    currentPage = AppFeedManager.pageNumMap.get(parent.getIdentifier()).getPageNum();
                } else {
                    currentPage = PAGE_START;
                    AppFeedManager.pageNumMap.put(parent.getIdentifier(), new CurrentPageInfo(PAGE_START, false));
                }

            }
            if (paginationScrollListener != null) {
                binding.layoutRecycler.recyclerView.removeOnScrollListener(paginationScrollListener);
            }
            paginationScrollListener = new PaginationScrollListener(layoutManager) {
                @Override
                public boolean isLastPage() {
                    // A missing entry means more pages may exist, and a null last-page flag counts
                    // as not last.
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

                @Override
                protected void loadMoreItems() {
                    // isLoading is set before the request so the listener will not fire again
                    // until loadNextPage's callback clears it.
                    isLoading = true;
                    currentPage++;
                    loadNextPage();
                }
            };
            binding.layoutRecycler.recyclerView.addOnScrollListener(paginationScrollListener);


        }
    }

    @Override
    public void onSaveMenuItemClick(int position, String identifier, boolean isClickFromLongHold) {
        // Clicks at negative positions, before the adapter exists, or on an empty list are
        // ignored; any other position must be a valid index into menus.
        if (position > -1 && podCastAdapter != null) {
            if (menus != null && menus.size() > 0) {
                SaveUtils.onSavedIconClickEvent(mContext, this, new SaveActionItem(menus.get(position), position, isClickFromLongHold, false , false, false));
            }
        }

    }

    @Override
    public void onClickMenuItem(int position, String identifier, boolean isClickFromLongHold) {
        // Same guards as the save click, then the shared row-click routing.
        if (position > -1 && podCastAdapter != null) {
            if (menus != null && menus.size() > 0) {
                onRowClickedEvent(menus.get(position), position);
            }
        }

    }

    /**
     * Handles items that carry a custom URL, after any metering check, in three branches. An item
     * flagged last-viewed that AppUtils reports as last viewed opens its stored URL, or its own
     * custom URL when none is stored. A register-type URL deep links only for unauthenticated
     * users with sync on; otherwise it opens as a normal item. Any other item deep links to its
     * custom URL.
     */
    public void finalEndCaseHandling(Menu clickedListItem) {
        if (clickedListItem.isLastViewed() && AppUtils.isLastView((MainActivity) mContext, clickedListItem.getIdentifier())) {
            AppConstants.currDeeplinkMenu = clickedListItem;
            String customUrl = AppUtils.getLastViewedUrl((Activity) mContext, clickedListItem.getIdentifier());
            if (customUrl == null) {
                customUrl = clickedListItem.getCustomUrl();
            }
            DeepLinkUtils.handleDeeplink((MainActivity) mContext, customUrl);
        } else if (((MainActivity) mContext).isRegisterTypeCustomUrl(clickedListItem)) {
            if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                DeepLinkUtils.handleDeeplink((MainActivity) mContext, clickedListItem.getCustomUrl());
            } else {
                // The position passed on is looked up in itemNAds by identifier, not taken from
                // the clicked row.
                int listItemPosition = AppUtils.getPositionByIdentifierForItemNAd(itemNAds, clickedListItem.getIdentifier());
                selectItem(clickedListItem, listItemPosition);
            }
        } else {
            AppConstants.currDeeplinkMenu = clickedListItem;
            DeepLinkUtils.handleDeeplink((MainActivity) mContext, clickedListItem.getCustomUrl());
            if (clickedListItem.isLastViewed()) {
                // Records the identifier as true in the private "LastViewed" preferences; commit
                // writes it synchronously before the method returns.
                SharedPreferences sharedpreferences = mContext.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean(clickedListItem.getIdentifier(),
                        true);
                editor.commit();
            }
        }
    }

    /**
     * Routes by type, with an action code for each group passed to handleClickEvent: 10 for
     * gallery, article, video and hpub, 40 for image, 20 for pdf and apdf. Only "article", "pdf",
     * "apdf" and "live" ignore letter case. Types not listed do nothing.
     */
    private void selectItem(Menu menu, int listItemPosition) {
        if ("gallery".equals(menu.getType()) || "article".equalsIgnoreCase(menu.getType()) || "video".equals(menu.getType())
                || "hpub".equals(menu.getType())) {

            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus,
                    listItemPosition, 10, "", false,
                    false, true, itemNAds, "row_click", false, mazIdIdentifier, false,null, null, false );
        } else if ("image".equals(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus,
                    listItemPosition, 40, "", false,
                    false, true, itemNAds, "row_click", false, mazIdIdentifier, false,
                    null, null, false);
        } else if (menu.getType() != null && "menu".equals(menu.getType())) {
            // A last-viewed "menu" item with a stored URL deep links there and stops; without a
            // stored URL it falls through and opens normally.
            if (menu.isLastViewed()) {
                AppConstants.currDeeplinkMenu = menu;

                String customUrl = AppUtils.getLastViewedUrl((Activity) mContext, menu.getIdentifier());
                if (customUrl != null) {

                    DeepLinkUtils.handleDeeplink((MainActivity) mContext, customUrl);
                    return;
                }
            }
            String title = menu.getTitle();
            String layoutType = menu.getLayout();
            ArrayList<Menu> menuArrayList = AppFeedManager.getMenus(menu.getIdentifier());
            // getLayout must be non-null here. A "module" layout passes the menu itself and the
            // activity; other layouts pass only the identifier. Both replace the screen inside the
            // parent, which must be a BaseFragment.
            if (menu.getLayout().equalsIgnoreCase("module")) {
                ((BaseFragment) getParentFragment()).replaceFragment(title, sectionIdentifier, menuArrayList, layoutType, null, null, menu, (MainActivity) mContext, null, null);
            } else {
                ((BaseFragment) getParentFragment()).replaceFragment(title, sectionIdentifier, menuArrayList, layoutType, menu.getIdentifier(), null, null, null, null, null);
            }
        } else if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus,
                    listItemPosition, 20, "",
                    false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false,
                    null, null, false);
        } else if ("audio".equals(menu.getType()) || "vid".equals(menu.getType()) || "live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())) {
            // This local parent hides the field: it is the clicked item's own parent, whose full
            // list, when found, becomes the detail screen's list instead of this filtered one.
            Menu parent = AppFeedManager.getParent(menu.getIdentifier());
            // In non-TVOD apps the detail screen always opens. In TVOD apps it opens only when
            // isHideInterstitialBeforeVideoPlay is false, using the parent's showInterstitial when
            // the parent is known and the item's own value otherwise.
            if (!AppConstants.isTvodApp() || !GenericUtilsKt.isHideInterstitialBeforeVideoPlay(menu, parent != null ? parent.getShowInterstitial() : menu.getShowInterstitial())) {
                ArrayList<Menu> menuArrayList = parent != null ? AppFeedManager.getMenus(parent.getIdentifier()) : menus;
                String title = menu.getTitle();
                // TVOD apps open the "interstitial" layout; others open "podcastdetail".
                String layoutType = AppConstants.isTvodApp() ? "interstitial" : "podcastdetail";
                ((BaseFragment) getParentFragment()).replaceFragment(title, sectionIdentifier, menuArrayList, layoutType, menu.getIdentifier(), listItemPosition, null, null, null, null);
            }

        }
    }

    public void onRowClickedEvent(Menu menu, int adapterPosition) {
        // "deeplink" items go to MainActivity. Items without a custom URL go to selectItem. Items
        // with a custom URL pass through metering first.
        if ("deeplink".equals(menu.getType())) {
            ((MainActivity) mContext).deepLinkHandlingForHPub(menu, adapterPosition, mContext);
        } else if (menu.getCustomUrl() == null) {
            selectItem(menu, adapterPosition);
        } else {
            if (MeteringManager.isMeteringExist()) {
                boolean canOpenContentLocked = ((MainActivity) mContext).isLocked(menu);
                // Under metering, a locked item continues only when isMeteringConditionVerify
                // approves; unlocked items, or apps without metering, go straight on.
                if (canOpenContentLocked) { // this is case of pay wall
                    if (((MainActivity) mContext).isMeteringConditionVerify(null, menu.getIdentifier(), adapterPosition, menu.getType(), "deep_link_other_event_type", "", false)) {
                        finalEndCaseHandling(menu);
                    }
                } else {
                    finalEndCaseHandling(menu);
                }

            } else {
                finalEndCaseHandling(menu);
            }
        }
    }
    /**
     * Called from onResume and undone in onPause, so player events only reach the list while the
     * fragment is resumed.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("player_play");
        filter.addAction("player_pause");
        filter.addAction("player_progress");
        filter.addAction("player_complete");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
    }

    /**
     * Events are dropped until an adapter exists. Play stores the identifier in the static
     * MainActivity.audioIdentifier and marks that row; pause clears both. Progress passes progress
     * and remaining values, each 0 when the extra is missing; complete passes the identifier to
     * updatePlayerPreviousItem.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && podCastAdapter != null) {
                String audioIdentifier;
                switch (action) {
                    case "player_progress":
                        audioIdentifier = intent.getStringExtra("keyIdentifier");
                        int progress = intent.getIntExtra("keyProgress", 0);
                        int remaining = intent.getIntExtra("keyRemaining", 0);
                        podCastAdapter.updatePlayerItemProgress(audioIdentifier, progress, remaining);
                        break;
                    case "player_complete":
                        audioIdentifier = intent.getStringExtra("keyIdentifier");
                        podCastAdapter.updatePlayerPreviousItem(audioIdentifier);
                        break;
                    case "player_pause":
                        MainActivity.audioIdentifier = "";
                        podCastAdapter.updatePlayerItem("");
                        break;
                    case "player_play":
                        audioIdentifier = intent.getStringExtra("keyIdentifier");
                        MainActivity.audioIdentifier = audioIdentifier;
                        podCastAdapter.updatePlayerItem(audioIdentifier);
                        break;
                }
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The banner for this section is hidden on every visibility change. When visible, the
        // screen is locked to portrait. When hidden, the full sensor is allowed only if
        // auto-rotate is on; otherwise portrait is kept, the same rule onPause uses.
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null)
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            if (isVisibleToUser) {

                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else {
                if (Utils.isAutoRotateEnable(getActivity())) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        }
    }


    public void onAudioClickMenuItem(int position, String identifier) {
        if (position > -1 && podCastAdapter != null) {
            if (menus != null && menus.size() > 0) {
                // Waits 300 ms on a Handler bound to the calling thread's looper; the item is read
                // from menus when the delay ends, not at the moment of the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPlayClickedEvent(menus.get(position), position, false);
                    }
                }, 300);
            }
        }
    }

    /**
     * "vid" opens with action code 30, and "live" or "fake" goes to ThemeClickUtils. For "audio",
     * a normal click first calls handleClickEvent with code 70 and "audio_click", then checks the
     * lock. A locked item stops there, while a long-hold click always reaches handlePlayPause.
     * Other types are ignored.
     */
    public void onPlayClickedEvent(Menu menu, int position, boolean isClickFromLongHold) {

        if ("vid".equals(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus,
                    position, 30, "", false,
                    false, true, itemNAds, "row_click", false, mazIdIdentifier, false, null, null, false);
        } else if ("live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())) {
            ThemeClickUtils.handleLiveSimLiveClick(mContext, menu, sectionIdentifier, (BaseFragment) getParentFragment());
        } else if ("audio".equals(menu.getType())) {
            if (!isClickFromLongHold){
                ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus,
                        position, 70, "", false,
                        false, true, itemNAds, "audio_click", false, mazIdIdentifier, false, null, null, false);
            }


            boolean isLocked;
            // TVOD apps judge the lock on the item itself; others ask PurchaseHelper about the
            // item's parent.
            if (AppConstants.isTvodApp()) {
                isLocked = GenericUtilsKt.isTVODLocked(menu);
            } else {
                Menu parent=AppFeedManager.getParent(menu.getIdentifier());
                isLocked = PurchaseHelper.getInstance().isLocked(parent)  ;
            }

            if (isLocked&&!isClickFromLongHold) {
                return;
            } else {
                ((MainActivity) mContext).handlePlayPause(menu.getIdentifier(), isClickFromLongHold);
            }
        }
    }
    /**
     * Full rebind, used on resume to pick up any changes made while the fragment was away.
     */
    public void notifyAdapter(){
        if (podCastAdapter != null) {
            podCastAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onResume() {
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        notifyAdapter();
        super.onResume();
        registerReceiver();

        if (parent != null && getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        }
        if (getParentFragment() != null && getParentFragment().getActivity() != null)
            ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);

        if (menus != null && !menus.isEmpty()) {
            if (isFeedOpen(menus) && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()) && getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
            }
            displayCtaHandling(menus, parent, sectionIdentifier, true, isPodCastDetailOpen);
        }
        if (podCastAdapter != null) {
            DefaultSectionUtils.openDefaultSectionHandling(getContext(), itemNAds, this);
        }
    }

    @Override
    public void onPause() {
        if (getActivity() != null) {
            // Restore user's auto rotation setting
            if (Utils.isAutoRotateEnable(getActivity())) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (isFeedOpen(menus) && !isPodCastDetailOpen){
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        isPodCastDetailOpen = false;
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (parent != null) {
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        } else if (menus != null && !menus.isEmpty()) {
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        }
    }

    /**
     * Runs only while scrolling is idle. Each visible row whose download ID has an entry in
     * progressMap is redrawn with a payload. Visible positions index menus directly; any
     * exception, such as the -1 position of an empty list, is logged and skipped.
     */
    public void onProgressUpdate() {
        try {
            if (binding.layoutRecycler.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                for (int i = first; i <= last; i++) {
                    Menu menu = menus.get(i);

                    if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.containsKey(GenericUtilsKt.getDownloadedID(menu))) {
                        binding.layoutRecycler.recyclerView.getAdapter().notifyItemChanged(i, menu);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception: ", e.toString());
        }
    }
}
