/*
 * Shows the child items of one feed section in a RecyclerView. It picks the adapter and layout
 * manager from the parent menu's layout string, and wires pull-to-refresh, page-by-page loading
 * and click callbacks to the hosting MainActivity. The menus list and the itemNAds list derived
 * from it are shared state: setAdapter rebuilds itemNAds from menus and swaps in a new adapter,
 * while the refresh callback, the MazId update path and pagination replace or append to those
 * lists. For list, cards, edge, fullTile, bigcards and mosaic layouts, a DFP adapter class is
 * loaded by reflection when enabled, with the plain adapter as fallback, and later updates reach
 * it through reflective method calls. onCreateView must run before refreshFeed, the views or the
 * adapter are used.
 */
package core2.maz.com.core2.ui.themes.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CurrentPageInfo;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.epg.EPGViewUtils;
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
import core2.maz.com.core2.ui.pagination.OnUpdatedItems;
import core2.maz.com.core2.ui.pagination.PaginationScrollListener;
import core2.maz.com.core2.ui.pagination.PaginationUtils;
import core2.maz.com.core2.ui.themes.recycler.adapters.BigCardsFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CoverListFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.EdgeViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.FullTileFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.HeroSliderGridFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.ListViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.SimpleGridAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.TextAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.VideoGridFragmentAdapter;
import core2.maz.com.core2.ui.themes.series.adapter.SeriesItemAdapter;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.ui.themes.videogrid.ChildClickedInterface;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.customviews.CardViewCenterLayoutManager;
import core2.maz.com.core2.utills.customviews.EdgeViewCenterLayoutManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;

public class RecyclerFragment extends ParentBaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, ChildClickedInterface, DefaultSectionCallback {

	/**
	 * Context of the parent fragment, captured in onCreate. It stays null when there is no parent
	 * fragment, which skips the text, hero, videoGrid, bigcards and coverList branches of
	 * setAdapter and every click that goes through ThemeClickUtils.
	 */
	private Context mContext;
	/**
	 * Section index copied from the parent BaseFragment. setScrollableFlags compares it with the
	 * ViewPager2's current item, and it is passed to the adapters and MainActivity calls that need
	 * to know which section they serve.
	 */
	private int sectionIdentifier;
	private RecyclerView recyclerView;
	private TextView textNoItem;
	/**
	 * Raw type because it may hold any of the layout adapters or an instance of a DFP adapter
	 * class created by reflection. That is why updates go through instanceof checks or reflective
	 * invocation instead of one shared interface.
	 */
	private RecyclerView.Adapter adapter;
	private MazSwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Assigned at the end of onCreateView. The refresh posted earlier in that method runs only
	 * after the view is attached, so refreshFeed is already set by the time onRefresh hands it to
	 * PullToRefreshFeed.
	 */
	private RefreshFeed refreshFeed;
	/**
	 * Child menus of parent, reloaded from AppFeedManager on create, refresh and MazId updates.
	 * Every itemNAds rebuild starts from this list, and the mosaic pagination path appends pages
	 * to it in place.
	 */
	private ArrayList<Menu> menus;
	/**
	 * Adapter-ready list built from menus and parent by Utils.prepareListForAdapter. It is what
	 * most adapters, the save and click handlers and getDisplayedItems receive, so it must be
	 * rebuilt whenever menus changes.
	 */
	ArrayList<ItemNAd> itemNAds = null;
	/**
	 * Layout manager of the list-like layouts. Pagination falls back to it when no grid manager
	 * exists, and onProgressUpdate reads the visible row range from it.
	 */
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Set only by the simpleGrid branch. Once set, pagination prefers it over linearLayoutManager
	 * when building the scroll listener.
	 */
	private GridLayoutManager gridLayoutManager;
	/**
	 * Read from the "isParentSeriesType" argument. When true, setAdapter uses the "series" layout
	 * no matter what the feed or the staging override say.
	 */
	private boolean isParentSeriesType = false;
	private int seriesSeasonPosition;
	/**
	 * Section menu looked up by the "parentId" argument. When it is null, setAdapter only toggles
	 * the empty-state text and skips building an adapter, and onRefresh tries to derive it from
	 * the first menu.
	 */
	private Menu parent = null;
	/**
	 * Starts as the "parentId" argument and is handed to most adapters. onRowClickedEvent replaces
	 * it with the clicked parent menu's identifier, and later adapter rebuilds keep that new
	 * value.
	 */
	private String mazIdIdentifier="";

	//data declared for pagination
	private boolean isLoading = false;
	private static final int PAGE_START = 1;
	/**
	 * Set true when hero or videoGrid wrap the parent into a one-item list. No code here sets it
	 * back to false, so once set, every later rebuild in this fragment skips pagination.
	 */
	private boolean isContentMenu = false;
	/**
	 * One-based number of the page last requested. loadMoreItems increments it before each fetch,
	 * and a refresh or a short adapter resets it to PAGE_START.
	 */
	private int currentPage = PAGE_START;
	/**
	 * Kept so setAdapter can detach the previous listener before adding a new one. Without this,
	 * each rebuild would add another listener and one scroll could trigger several page loads.
	 */
	private PaginationScrollListener paginationScrollListener;
	/**
	 * Models for the mosaic layout, derived from itemNAds by AppUtils.prepareModel. They are
	 * recomputed whenever itemNAds changes under a mosaic adapter.
	 */
	private ArrayList<MosaicArticleModel> mosaicArticles;
	public Menu ctaMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is hosted as a child of a section fragment, so the context comes from that
		// parent. Later code casts it to Activity and MainActivity.
		if (getParentFragment() != null) {
			mContext = getParentFragment().getContext();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.recycler_view_layout,
				container, false);
		((ViewGroup) rootView.findViewById(R.id.rl_adapter_parent)).getLayoutTransition().setAnimateParentHierarchy(false);
		recyclerView = rootView.findViewById(R.id.recyclerView);
		textNoItem = rootView.findViewById(R.id.textNoItem);

		// The serialized "list" argument is only the initial menus. If the parent id resolves to a
		// feed item below, the list from AppFeedManager replaces it.
		if (getArguments() != null) {
			menus = (ArrayList<Menu>) getArguments().getSerializable("list");
		}
		mazIdIdentifier=getArguments().getString("parentId");
		isParentSeriesType = getArguments().getBoolean("isParentSeriesType", false);
		seriesSeasonPosition=getArguments().getInt("season_position",0);

		parent = AppFeedManager.getItem(getArguments().getString("parentId"));
		if (parent != null) {
			menus = AppFeedManager.getMenus(parent.getIdentifier());
		}
		// Casting to BaseFragment assumes the parent fragment is always one. Otherwise a
		// ClassCastException is thrown here.
		if (getParentFragment() != null) {
			sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
		}

		swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		// Three cases. With items, the adapter is built at once. With no items but a known parent,
		// a refresh is posted so the spinner shows and the feed loads after the view attaches.
		// With neither, the list stays empty.
		if (menus != null && !menus.isEmpty()) {
			setAdapter();
		} else if (parent != null) {
			swipeRefreshLayout.post(new Runnable() {
				public void run() {
					swipeRefreshLayout.setRefreshing(true);
					onRefresh();
				}
			});
		}
		// Toolbar scroll flags and the app-bar drag behaviour live on the activity's views, so
		// they are applied only while attached. onResume applies them again.
		if (getActivity() != null) {
			setScrollableFlags();
			fixedCoordinatorLayout();
		}
		// Called by PullToRefreshFeed when a refresh completes. It stops the spinner, reloads
		// menus for the refreshed parent and resets pagination to page 1 before rebuilding.
		refreshFeed = new RefreshFeed() {
			@Override
			public void finishRefresh(Menu parent) {
				if (swipeRefreshLayout != null) {
					swipeRefreshLayout.setRefreshing(false);
				}
				// The spinner is stopped first, so it also stops when the refresh returns no
				// usable parent and the method leaves early.
				if (parent == null || TextUtils.isEmpty(parent.getIdentifier())) {
					return;
				}

				menus = AppFeedManager.getMenus(parent.getIdentifier());
				isLoading = false;
				currentPage = 1;
				// Resetting the stored page info clears the last-page flag, so the next scroll to
				// the end requests page 2 again.
				AppFeedManager.pageNumMap.put(parent.getIdentifier(),new CurrentPageInfo(1,false));

				// A live channel in a TVOD app with pagination is opened through EPGViewUtils, and
				// this screen is popped instead of rebuilding the list.
				if (AppConstants.isTvodApp() && GenericUtilsKt.isLiveChannel(parent) && GenericUtilsKt.isPaginationEnabled()) {
					if (!AppUtils.isEmpty(getActivity())) {
						new EPGViewUtils(parent,RecyclerFragment.this).onChannelClick(parent, (MainActivity) getActivity());
						getActivity().onBackPressed();
						return;
					}
				}

				// The refresh callback can arrive after the fragment detaches. setAdapter calls
				// getString and resources, which need an attached fragment, so the rebuild is
				// skipped then.
				if (isAdded()) {
					ThemeUtils.setBigCardsCount(sectionIdentifier,0);
					setAdapter();
				}
			}
		};
		return rootView;
	}

	/**
	 * Returns 70 percent of the shorter screen side, using integer math that multiplies before
	 * dividing. A 1080x2340 portrait screen gives 1080*70/100 = 756, and the same screen in
	 * landscape also gives 756. Without a parent activity it returns 0.
	 */
	private int getNewWidth() {
		if (getParentFragment() != null && getParentFragment().getActivity() != null) {
			DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
			int newWidth = 0;
			if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
				newWidth = displayMetrics.widthPixels * 70 / 100;
			} else {
				newWidth = displayMetrics.heightPixels * 70 / 100;
			}
			return newWidth;
		}
		return 0;
	}

	/**
	 * Public entry point other components use to push updated MazId feed contents into this list.
	 */
	public void updateMazIdFeeds() {
		refreshMazIdFeeds();
	}

	/**
	 * Records the menu count before updateMazIdFeedItems reloads menus, then compares it with the
	 * feed's current size. If 10 items grew to 12, the adapter is rebuilt. If the count is
	 * unchanged, or there were no items before, the existing adapter is only notified.
	 */
	private void refreshMazIdFeeds() {
		int menuSize = 0;
		if (!AppUtils.isEmpty(menus)) {
			menuSize = menus.size();
		}
		// Must run after menuSize is captured, because it replaces menus with the feed's latest
		// list.
		updateMazIdFeedItems();
		if (adapter != null) {
			ArrayList<Menu> updateMenuList = AppFeedManager.getMenus(parent.getIdentifier());
			if (!AppUtils.isEmpty(parent) && !AppUtils.isEmpty(menus) && !AppUtils.isEmpty(updateMenuList) && menuSize > 0 && menuSize != updateMenuList.size()) {
				menus = updateMenuList;
				setAdapter();

			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * UPDATING MAZ ID FEED FOR LATEST ITEMS.
	 */
	private void updateMazIdFeedItems() {
		// Without a parent there is no feed identifier to reload from.
		if (AppUtils.isEmpty(parent)) {
			return;
		}
		// For MazId feeds, the reloaded menus are pushed into the adapter already showing if its
		// type matches the layout. An empty list or a mismatched adapter type falls back to a full
		// setAdapter.
		if (MazIdUtils.isMazIdFeedType(parent, true)) {
			String layout = parent.getLayout();
			menus = AppFeedManager.getMenus(parent.getIdentifier());
			switch (layout) {
				// "list" and "squared" share this branch because setAdapter builds both through
				// configureListViewAdapter.
				case "list":
				case "squared":
					if (adapter instanceof ListViewAdapter) {
						if (menus != null && menus.size() > 0) {
							((ListViewAdapter) adapter).setUpdatedMazIdItems(menus);
						} else {
							setAdapter();
						}
					}else if (checkListViewFragmentDFPAdapterInstance() && !AppUtils.isEmpty(menus)){
						invokeListViewFragmentDFPAdapterMethod("setUpdatedMazIdItems", menus);
					}else {
						setAdapter();
					}
					break;
				case "cards":
					if (adapter instanceof CardFragmentAdapter) {
						if (menus != null && menus.size() > 0) {
							((CardFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
						} else {
							setAdapter();
						}
					}else if (checkCardFragmentDFPAdapterInstance() && !AppUtils.isEmpty(menus)){
						invokeCardFragmentDFPAdapterMethod("setUpdatedMazIdItems", menus);
					}else {
						setAdapter();
					}
					break;
				// simpleGrid, text, coverList and videoGrid have no DFP variant here. If the
				// current adapter is of another type, these branches leave it unchanged.
				case "simpleGrid":
					if (adapter instanceof SimpleGridAdapter) {
						if (menus != null && menus.size() > 0) {
							((SimpleGridAdapter) adapter).setUpdatedMazIdItems(menus);
						} else {
							setAdapter();
						}
					}
					break;
				case "text":
					if (adapter instanceof TextAdapter) {
						if (menus != null && menus.size() > 0) {
							((TextAdapter) adapter).setUpdatedMazIdItems(menus);
						} else {
							setAdapter();
						}
					}
					break;
				// The mosaic adapter takes both the menus and the article models, so itemNAds and
				// mosaicArticles are regenerated from the new menus before updating.
				case "mosaic":
					if (adapter instanceof MosaicFragmentAdapter) {
						itemNAds = Utils.prepareListForAdapter(menus, parent);
						mosaicArticles = AppUtils.prepareModel(itemNAds);
						if (mosaicArticles != null && mosaicArticles.size() > 0) {
							((MosaicFragmentAdapter) adapter).setUpdatedMazIdItems(menus, mosaicArticles);
						} else {
							setAdapter();
						}
					}else if (checkMosaicFragmentDFPAdapterInstance()){
						itemNAds = Utils.prepareListForAdapter(menus, parent);
						mosaicArticles = AppUtils.prepareModel(itemNAds);
						if (!AppUtils.isEmpty(mosaicArticles)){
							invokeMosaicFragmentDFPAdapterMethod("setUpdatedMazIdItems", menus, mosaicArticles);
						}else {
							setAdapter();
						}
					}
					break;
				case "edge":
					if (adapter instanceof EdgeViewAdapter) {
						if (menus != null && menus.size() > 0) {
							((EdgeViewAdapter) adapter).setUpdatedMazIdItems(menus);
						} else {
							setAdapter();
						}
					}else if (checkEdgeViewFragmentDFPAdapterInstance() && !AppUtils.isEmpty(menus)){
						invokeEdgeViewFragmentDFPAdapterMethod("setUpdatedMazIdItems", menus);
					}else {
						setAdapter();
					}
					break;
				case "fullTile":
					if (adapter instanceof FullTileFragmentAdapter) {
						if (menus != null && menus.size() > 0) {
							((FullTileFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
						} else {
							setAdapter();
						}
					}else if (checkFullTileViewFragmentDFPAdapterInstance() && !AppUtils.isEmpty(menus)){
						invokeFullTileViewFragmentDFPAdapterMethod("setUpdatedMazIdItems", menus);
					}else {
						setAdapter();
					}
					break;
				case "bigcards":
					if (adapter instanceof BigCardsFragmentAdapter) {
						if (menus != null && menus.size() > 0) {
							((BigCardsFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
						} else {
							setAdapter();
						}
					}else if (checkBigCardsFragmentDFPAdapterInstance() && !AppUtils.isEmpty(menus)){
						invokeBigCardsFragmentDFPAdapterMethod("setUpdatedMazIdItems", menus);
					}else {
						setAdapter();
					}
					break;
				case "coverList":
					if (adapter instanceof CoverListFragmentAdapter) {
						if (menus != null && menus.size() > 0) {
							((CoverListFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
						} else {
							setAdapter();
						}
					}
					break;
				case "videoGrid":
					if (adapter instanceof VideoGridFragmentAdapter) {
						if (menus != null && menus.size() > 0) {
							((VideoGridFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
						} else {
							setAdapter();
						}
					}
					break;
			}
		} else if (AppUtils.isEmpty(menus)) {
			menus = AppFeedManager.getMenus(parent.getIdentifier());
			if (menus == null || menus.isEmpty()) {
				setAdapter();
			}
		}
	}

	/**
	 * Rebuilds the list from menus. It sets the empty-state text, derives itemNAds, resolves the
	 * layout string, creates a new adapter and layout manager, attaches them and then reinstalls
	 * pagination. Every call replaces the adapter instance.
	 */
	private void setAdapter() {
		String layout;
		if (menus != null && !menus.isEmpty()) {
			textNoItem.setVisibility(View.GONE);
		} else {
			textNoItem.setVisibility(View.VISIBLE);
		}
		if (getActivity() != null) {
			if (ColorUtils.isLightColorTheme()) {
				textNoItem.setTextColor(getActivity().getResources().getColor(R.color.text_color_black));
			} else {
				textNoItem.setTextColor(getActivity().getResources().getColor(R.color.white));
			}
		}

		// Rebuilt on every call so itemNAds always matches the current menus before any adapter
		// receives it.
		itemNAds = Utils.prepareListForAdapter(menus, parent);

		if (!AppUtils.isEmpty(parent)) {
			layout = parent.getLayout();
			// On staging builds, a stored layout replaces the feed's layout unless the stored
			// value equals the default_layout_theme string or the feed layout is "module". For
			// example, a feed "list" with a stored "cards" shows cards, while "module" stays
			// unchanged. A null feed layout takes the stored value.
			if (AppConfig.IS_STAGING) {
				String layoutFromSp = PersistentManager.getLayoutThemeOnStaging();
				if (!TextUtils.isEmpty(layoutFromSp) &&
						(!layoutFromSp.equalsIgnoreCase(getString(R.string.default_layout_theme)) && !"module".equalsIgnoreCase(layout))) {
					layout = layoutFromSp;
				}
				if (layout == null) {
					layout = layoutFromSp;
				}
			}

			// Computed once and handed to the list, squared, cards, fullTile, edge, simpleGrid,
			// mosaic and coverList adapters. The text, hero, videoGrid, bigcards and series
			// adapters do not receive it.
			boolean isLocked = PurchaseHelper.getInstance().isLocked(parent);

			// Applied after the staging override, so the series flag wins over any feed or stored
			// layout.
			if (isParentSeriesType) {
				layout = "series";
			}

			// DFP AD LAYOUT HANDLING
			switch (layout) {
				case "list":
					configureListViewAdapter(isLocked, false);
					break;
				case "cards":
					configureCardAdapter(isLocked);
					break;
				case "text":
					// The grey background is applied only in a light theme. Otherwise the
					// RecyclerView keeps its existing background.
					if (ColorUtils.isLightColorTheme()) {
						recyclerView.setBackgroundColor(Color.parseColor("#e9e9e9"));
					}
					if (mContext != null) {
						adapter = new TextAdapter(getActivity(), menus, sectionIdentifier, this);
						linearLayoutManager = new LinearLayoutManager(mContext);
						recyclerView.setLayoutManager(linearLayoutManager);
					}
					break;
				case "squared":
					// "squared" is the list adapter with resetAdapter set to true, shown on a
					// black background.
					recyclerView.setBackgroundColor(Color.parseColor("#000000"));
					configureListViewAdapter(isLocked, true);
					break;
				case "hero":
					if (getActivity() != null) {
						// Forces black empty-state text, overriding the theme-based colour set
						// above, because this layout's background defaults to white.
						textNoItem.setTextColor(getActivity().getResources().getColor(R.color.text_color_black));
					}
					recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
					if (getParentFragment() != null && getParentFragment().getActivity() != null && mContext != null) {
						// When itemNAds is non-empty and none of its Menu entries has type "menu",
						// the adapter gets a one-item list holding the parent and the content-menu
						// flag. Otherwise it gets the children directly. The emptiness check runs
						// first, so isContentMenu never sees an empty list here.
						if (!AppUtils.isEmpty(itemNAds) && isContentMenu()) {
							isContentMenu = true;
							ArrayList<Menu> heroMenuList = new ArrayList<>();
							heroMenuList.add(parent);
							adapter = new HeroSliderGridFragmentAdapter(getParentFragment().getActivity(), heroMenuList, this, sectionIdentifier, parent, true);
							// wasCtaVisibleInLastSection is recorded in onPause, so the CTA is
							// shown again only if it was visible when the previous section was
							// left.
							if (MainActivity.wasCtaVisibleInLastSection) {
								((MainActivity) mContext).handleCta(parent, sectionIdentifier, false, true);
							}
						} else {
							adapter = new HeroSliderGridFragmentAdapter(getParentFragment().getActivity(), menus, this, sectionIdentifier, parent, false);
							if (menus != null && !menus.isEmpty() && MainActivity.wasCtaVisibleInLastSection) {
								((MainActivity) mContext).handleCta(parent, sectionIdentifier, false, CachingManager.showGlobalCta(parent));
							}
						}
						linearLayoutManager = new LinearLayoutManager(mContext);
						recyclerView.setLayoutManager(linearLayoutManager);
						// Uses the feed's videoGrid background colour, falling back to white when
						// none is set. Color.parseColor throws IllegalArgumentException for a
						// string it cannot parse.
						if (AppUtils.isEmpty(CachingManager.getAppFeed().getVideoGridBgColor())) {
							recyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						} else {
							recyclerView.setBackgroundColor(Color.parseColor(CachingManager.getAppFeed().getVideoGridBgColor()));
						}
					}
					break;
				// Mirrors the hero branch, using VideoGridFragmentAdapter with the same
				// content-menu and CTA rules.
				case "videoGrid":
					if (getActivity() != null) {
						textNoItem.setTextColor(getActivity().getResources().getColor(R.color.text_color_black));
					}
					recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
					if (getParentFragment() != null && getParentFragment().getActivity() != null && mContext != null) {
						if (!AppUtils.isEmpty(itemNAds) && isContentMenu()) {
							isContentMenu = true;
							ArrayList<Menu> menuList = new ArrayList<>();
							menuList.add(parent);
							adapter = new VideoGridFragmentAdapter(getParentFragment().getActivity(), menuList, this, sectionIdentifier, parent, true);
							if (MainActivity.wasCtaVisibleInLastSection) {
								((MainActivity) mContext).handleCta(parent, sectionIdentifier, false, true);
							}
						} else {
							adapter = new VideoGridFragmentAdapter(getParentFragment().getActivity(), menus, this, sectionIdentifier, parent, false);
							if (menus != null && !menus.isEmpty() && MainActivity.wasCtaVisibleInLastSection) {
								((MainActivity) mContext).handleCta(parent, sectionIdentifier, false, CachingManager.showGlobalCta(parent));
							}
						}
						linearLayoutManager = new LinearLayoutManager(mContext);
						recyclerView.setLayoutManager(linearLayoutManager);
						Feed appFeed = CachingManager.getAppFeed();
						if (AppUtils.isEmpty(appFeed.getVideoGridBgColor())) {
							recyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						} else {
							recyclerView.setBackgroundColor(Color.parseColor(appFeed.getVideoGridBgColor()));
						}
					}
					break;
				case "bigcards":
					recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
					configureBigCardsAdapter();
					break;
				case "fullTile":
					recyclerView.setBackgroundColor(Color.parseColor("#e9e9e9"));
					configureFullTileAdapter(isLocked);
					break;
				// The edge layout manager is created first because the item width and image height
				// come from it. When the parent's thumbnail orientation code is 3, the item height
				// equals the width; otherwise it uses the manager's image height.
				case "edge": {
					EdgeViewCenterLayoutManager edgeViewCenterLayoutManager = new EdgeViewCenterLayoutManager(getActivity());
					linearLayoutManager = edgeViewCenterLayoutManager;
					recyclerView.setLayoutManager(linearLayoutManager);
					int width = edgeViewCenterLayoutManager.getWidthOfItemView();
					int height = edgeViewCenterLayoutManager.getHeightOfImageView();
					int orientation = GenericUtilsKt.getParentThumbnailOrientationCode(parent);
					int itemHeight = orientation == 3 ? width : height;
					configureEdgeViewAdapter(isLocked, width, itemHeight);
					break;
				}
				case "series":
					if (getParentFragment() != null && getParentFragment().getActivity() != null) {
						// The series adapter receives itemNAds rather than menus, plus the season
						// position and identifier from the arguments.
						adapter = new SeriesItemAdapter(getParentFragment().getActivity(), itemNAds, this, sectionIdentifier, false,mazIdIdentifier,seriesSeasonPosition, parent);
						linearLayoutManager = new LinearLayoutManager(getParentFragment().getActivity(), RecyclerView.VERTICAL, false);
						recyclerView.setLayoutManager(linearLayoutManager);
						// The posted runnable runs after the current layout pass and calls
						// rebindAdapter, which notifies the new adapter once the RecyclerView has
						// laid out.
						recyclerView.post(new RecyclerFragmentRebindRunnable(this));
					}
					break;
				case "simpleGrid":
					// Item width comes from ThemeUtils. Height follows the parent's thumbnail
					// orientation: "landscape" gives width*9/16 and any other non-empty value
					// gives width*3/2. With a width of 360, that is 202 for landscape and 540
					// otherwise. Without an orientation, ThemeUtils derives the height from menus.
					recyclerView.setBackgroundColor(Color.parseColor(ColorUtils.getPrimaryColor()));
					if (getParentFragment() != null && getParentFragment().getActivity() != null) {

						DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
						int width = displayMetrics.widthPixels;
						width = ThemeUtils.getRegularViewWidth(getParentFragment(), width);
						int height;
						if (!AppUtils.isEmpty(parent) && !AppUtils.isEmpty(parent.getThumbOrientation())) {
							if (parent.getThumbOrientation().equals("landscape")) {
								height = width * 9 / 16;
							} else {
								height = width * 3 / 2;
							}
						} else {
							height = ThemeUtils.getRegularViewHeight(menus, width);
						}
						adapter = new SimpleGridAdapter(getParentFragment().getActivity(), menus, this, width, height, sectionIdentifier, isLocked);
						// Span count comes from ThemeUtils for the parent fragment. The manager is
						// kept in gridLayoutManager so pagination attaches to it.
						gridLayoutManager = new GridLayoutManager(getContext(), ThemeUtils.getSimpleGridSpanCount(getParentFragment()), RecyclerView.VERTICAL, false);
						recyclerView.setLayoutManager(gridLayoutManager);
						recyclerView.setHasFixedSize(true);
					}
					break;
				case "mosaic":
					// The mosaic adapter needs article models derived from the freshly built
					// itemNAds.
					mosaicArticles = AppUtils.prepareModel(itemNAds);
					configureMosaicAdapter(isLocked, mosaicArticles);
					break;
				case "coverList":
					if (getParentFragment() != null && getParentFragment().getContext() != null && mContext != null) {
						// The content type computed from menus and the width from getNewWidth size
						// the cover rows. This branch attaches its adapter itself as well as at
						// the shared setAdapter call below.
						int type = AppUtils.getContentType(menus);
						linearLayoutManager = new LinearLayoutManager(mContext);
						adapter = new CoverListFragmentAdapter(getParentFragment().getContext(), menus, sectionIdentifier, this, type,getNewWidth(),false,mazIdIdentifier,isLocked);
						recyclerView.setAdapter(adapter);
						recyclerView.setLayoutManager(linearLayoutManager);
						recyclerView.setHasFixedSize(true);
						recyclerView.setBackgroundColor(Color.WHITE);
					}
					break;
			}

			recyclerView.setAdapter(adapter);
			// Pagination is installed only when globally enabled and the list is not a single
			// content-menu wrapper.
			if (GenericUtilsKt.isPaginationEnabled() && !isContentMenu) {
				// The stored page is restored only if the new adapter already holds more than one
				// page of rows. Otherwise pagination restarts at page 1. With a page size of 20,
				// an adapter holding 45 rows and a stored page 3 resumes at 3, while one holding
				// 20 rows resets to 1.
				if (AppFeedManager.pageNumMap.containsKey(parent.getIdentifier())) {
					if (adapter != null && adapter.getItemCount() > AppConstants.PER_PAGE_SIZE) {
						currentPage = AppFeedManager.pageNumMap.get(parent.getIdentifier()).getPageNum();
					} else {
						currentPage = PAGE_START;
						AppFeedManager.pageNumMap.put(parent.getIdentifier(), new CurrentPageInfo(PAGE_START, false));
					}
				}
				// GridLayoutManager extends LinearLayoutManager, so either manager fits the
				// listener's constructor.
				LinearLayoutManager viewType;
				if (!AppUtils.isEmpty(gridLayoutManager)) {
					viewType = gridLayoutManager;
				} else {
					viewType = linearLayoutManager;
				}
				// Removes the listener from the previous build so only one listener triggers page
				// loads.
				if (paginationScrollListener != null) {
					recyclerView.removeOnScrollListener(paginationScrollListener);
				}
				paginationScrollListener = new PaginationScrollListener(viewType) {
					@Override
					public boolean isLastPage() {
						if (AppFeedManager.pageNumMap.containsKey(parent.getIdentifier())) {
							return Boolean.TRUE.equals(Objects.requireNonNull(AppFeedManager.pageNumMap.get(parent.getIdentifier())).getLastPage());
						}
						return false;
					}

					@Override
					public boolean isLoading() {
						return isLoading;
					}

					@Override
					protected void loadMoreItems() {
						isLoading = true;
						currentPage += 1;
						loadNextPage();
					}
				};
				recyclerView.addOnScrollListener(paginationScrollListener);
			}
		}
	}

	/**
	 * Returns false at the first Menu entry whose type is "menu". Otherwise it returns true,
	 * including when itemNAds holds no Menu entries at all. itemNAds must be non-null, and each
	 * Menu's type must be non-null, or the loop throws.
	 */
	private boolean isContentMenu() {
		for (ItemNAd itemNAd : itemNAds) {
			if (itemNAd instanceof Menu) {
				if (((Menu) itemNAd).getType().equals("menu")) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Builds the mosaic adapter with the device height. When DFP is enabled, it looks up a public
	 * constructor by its exact parameter types and passes the arguments in that order. A
	 * reflection failure is printed, and the plain adapter is used if the field is still null.
	 */
	private void configureMosaicAdapter(boolean isLocked, ArrayList<MosaicArticleModel> mosaicArticles) {
		if (getActivity() != null && recyclerView != null && isAdded()) {
			int height = AppUtils.getHeightOfDevice(getActivity());
			if (GenericUtilsKt.isDFPAdEnabled()){
				try {
					Class<?> mosaicFragmentDFPAdapterClass = GenericUtilsKt.getMosaicFragmentDFPAdapterClass();
					if (mosaicFragmentDFPAdapterClass != null){
						Constructor<?> constructor = mosaicFragmentDFPAdapterClass.getConstructor(Context.class, 
								ArrayList.class, ArrayList.class, int.class, int.class, Fragment.class, boolean.class, String.class, boolean.class);
						adapter = (RecyclerView.Adapter) constructor.newInstance(getActivity(), itemNAds, mosaicArticles, sectionIdentifier, height,this, false,mazIdIdentifier,isLocked);
					}
				} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | java.lang.InstantiationException e) {
					e.printStackTrace();
				}
			}else {
				adapter = new MosaicFragmentAdapter(getActivity(), itemNAds, mosaicArticles, sectionIdentifier, height,this, false,mazIdIdentifier,isLocked);
			}
			// Covers the case where the DFP class is absent or could not be constructed and no
			// adapter has been set yet.
			if (adapter == null){
				adapter = new MosaicFragmentAdapter(getActivity(), itemNAds, mosaicArticles, sectionIdentifier, height,this, false,mazIdIdentifier,isLocked);
			}
			// The mosaic_view_margin dimension becomes the layout manager's bottom padding through
			// MoasicViewLayoutManager.
			int margin = (int) getActivity().getResources().getDimension(R.dimen.mosaic_view_margin);
			MoasicViewLayoutManager layoutManager = new MoasicViewLayoutManager(getActivity(), margin);
			linearLayoutManager = layoutManager;
			recyclerView.setLayoutManager(layoutManager);
		}
	}

	/**
	 * Builds the edge adapter with the item width and height computed in setAdapter, following the
	 * same reflective DFP construction and null fallback as the mosaic adapter.
	 */
	private void configureEdgeViewAdapter(boolean isLocked, int width, int itemHeight) {
		if (getParentFragment() != null && getParentFragment().getActivity() != null && recyclerView != null && isAdded()) {
			Fragment parentFragment = getParentFragment();
			Activity parentActivity = parentFragment.getActivity();
			if (GenericUtilsKt.isDFPAdEnabled()){
				try {
					Class<?> edgeViewFragmentDFPAdapterClass = GenericUtilsKt.getEdgeViewFragmentDFPAdapterClass();
					if (edgeViewFragmentDFPAdapterClass != null){
						Constructor<?> constructor = edgeViewFragmentDFPAdapterClass.getConstructor(Context.class, ArrayList.class, int.class, int.class, 
								Fragment.class, int.class, boolean.class, String.class, boolean.class);
						adapter = (RecyclerView.Adapter) constructor.newInstance(parentActivity, itemNAds, width, itemHeight, 
								this, sectionIdentifier, false,mazIdIdentifier,isLocked);
					}
				} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | java.lang.InstantiationException e) {
					e.printStackTrace();
				}
			}else {
				adapter = new EdgeViewAdapter(parentActivity, itemNAds, width, itemHeight, this, sectionIdentifier, false,mazIdIdentifier,isLocked);
			}
			
			if (adapter == null){
				adapter = new EdgeViewAdapter(parentActivity, itemNAds, width, itemHeight, this, sectionIdentifier, false,mazIdIdentifier,isLocked);
			}
		}
	}


	/**
	 * Builds the cards adapter, DFP through reflection or plain, and attaches a
	 * CardViewCenterLayoutManager. The parent menu is passed as the last constructor argument.
	 */
	private void configureCardAdapter(boolean isLocked) {
		Fragment parentFragment = getParentFragment();
		Activity parentActivity = null;
		if (parentFragment != null) {
			parentActivity = parentFragment.getActivity();
		}
		if (parentFragment != null && parentActivity != null && recyclerView != null && isAdded()) {
			if (GenericUtilsKt.isDFPAdEnabled()) {
				try {
					Class<?> cardFragmentDFPAdapterClass = GenericUtilsKt.getCardFragmentDFPAdapterClass();
					if (cardFragmentDFPAdapterClass != null) {
						Constructor<?> constructor = cardFragmentDFPAdapterClass.getConstructor(Context.class,
								ArrayList.class, Fragment.class, int.class, boolean.class, String.class, boolean.class, Menu.class);
						adapter = (RecyclerView.Adapter) constructor.newInstance(parentActivity, itemNAds, this, sectionIdentifier, false,mazIdIdentifier,isLocked,parent);
					}
				} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | java.lang.InstantiationException e) {
					e.printStackTrace();
				}
			} else {
				adapter = new CardFragmentAdapter(parentActivity, itemNAds, this, sectionIdentifier, false,mazIdIdentifier,isLocked,parent);
			}
			if (adapter == null) {
				adapter = new CardFragmentAdapter(parentActivity, itemNAds, this, sectionIdentifier, false,mazIdIdentifier,isLocked,parent);
			}
			CardViewCenterLayoutManager cardViewCenterLayoutManager = new CardViewCenterLayoutManager(getParentFragment().getActivity());
			linearLayoutManager = cardViewCenterLayoutManager;
			recyclerView.setLayoutManager(cardViewCenterLayoutManager);
			// Notifies again after the RecyclerView's pending layout, so the cards rebind once the
			// centring layout manager has measured.
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Builds the adapter for both "list" and "squared". resetAdapter is passed through to the
	 * adapter. The DFP constructor takes the item list before the context, unlike the other DFP
	 * classes.
	 */
	private void configureListViewAdapter(boolean isLocked, boolean resetAdapter) {
		FragmentActivity fragmentActivity = null;
		Fragment fragment = getParentFragment();
		if (fragment != null) {
			fragmentActivity = fragment.getActivity();
		}
		if (getActivity() != null && fragment != null && fragmentActivity != null && recyclerView != null && isAdded()) {
			if (GenericUtilsKt.isDFPAdEnabled()) {
				try {
					Class<?> listViewFragmentDFPAdapterClass = GenericUtilsKt.getListViewFragmentDFPAdapterClass();
					if (listViewFragmentDFPAdapterClass != null) {
						Constructor<?> constructor = listViewFragmentDFPAdapterClass.getConstructor(ArrayList.class, Context.class,
								Fragment.class, int.class, boolean.class, String.class, boolean.class, boolean.class);
						adapter = (RecyclerView.Adapter) constructor.newInstance(itemNAds,fragmentActivity,this, sectionIdentifier, false,mazIdIdentifier,isLocked,resetAdapter);
					}
				} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | java.lang.InstantiationException e) {
					e.printStackTrace();
				}
			} else {
				adapter = new ListViewAdapter(itemNAds, fragmentActivity, this, sectionIdentifier, false, mazIdIdentifier,isLocked,resetAdapter);
			}
			if (adapter == null){
				adapter = new ListViewAdapter(itemNAds, fragmentActivity, this, sectionIdentifier, false, mazIdIdentifier,isLocked,resetAdapter);
			}
			linearLayoutManager = new LinearLayoutManager(getActivity());
			recyclerView.setLayoutManager(linearLayoutManager);
			// setHasFixedSize tells RecyclerView that adapter changes do not alter its own size,
			// so item updates skip a full re-measure of the view.
			recyclerView.setHasFixedSize(true);
		}
	}

	/**
	 * Builds the fullTile adapter with the same reflective-or-plain pattern and null fallback,
	 * passing a fixed 1 as the fifth constructor argument, then a vertical linear manager.
	 */
	private void configureFullTileAdapter(boolean isLocked) {
		Fragment parentFragment = getParentFragment();
		FragmentActivity fragmentActivity = null;
		if (parentFragment != null) {
			fragmentActivity = parentFragment.getActivity();
		}
		if (getActivity() != null && parentFragment != null && fragmentActivity != null && recyclerView != null && isAdded()) {
			if (GenericUtilsKt.isDFPAdEnabled()){
				try {
					Class<?> fullTileViewFragmentDFPAdapterClass = GenericUtilsKt.getFullTileViewFragmentDFPAdapterClass();
					if (fullTileViewFragmentDFPAdapterClass != null){
						Constructor<?> constructor = fullTileViewFragmentDFPAdapterClass.getConstructor(Context.class, ArrayList.class, Fragment.class, int.class, int.class, boolean.class, String.class, boolean.class);
						adapter = (RecyclerView.Adapter) constructor.newInstance(fragmentActivity, itemNAds, this, sectionIdentifier, 1, false,mazIdIdentifier,isLocked);
					}
				} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | java.lang.InstantiationException e) {
					e.printStackTrace();
				}
			}else {
				adapter = new FullTileFragmentAdapter(fragmentActivity, itemNAds, this, sectionIdentifier, 1, false,mazIdIdentifier,isLocked);
			}
			
			if (adapter == null){
				adapter = new FullTileFragmentAdapter(fragmentActivity, itemNAds, this, sectionIdentifier, 1, false,mazIdIdentifier,isLocked);
			}
			linearLayoutManager = new LinearLayoutManager(getActivity());
			recyclerView.setLayoutManager(linearLayoutManager);
		}
	}

	/**
	 * Builds the big cards adapter from a layout pattern computed over itemNAds and a card width
	 * taken from the parent fragment. Unlike the other configure methods, it does not pass a lock
	 * flag.
	 */
	private void configureBigCardsAdapter() {
		Fragment parentFragment = getParentFragment();
		FragmentActivity fragmentActivity = null;
		if (parentFragment != null) {
			fragmentActivity = parentFragment.getActivity();
		}
		if (parentFragment != null && fragmentActivity != null && mContext != null && recyclerView != null && isAdded()) {
			if (GenericUtilsKt.isDFPAdEnabled()){
				try {
					Class<?> bigCardsFragmentDFPAdapterClass = GenericUtilsKt.getBigCardsFragmentDFPAdapterClass();
					if (bigCardsFragmentDFPAdapterClass != null){
						Constructor<?> constructor = bigCardsFragmentDFPAdapterClass.getConstructor(Context.class, ArrayList.class, Fragment.class, String[].class, int.class, int.class);
						adapter = (RecyclerView.Adapter) constructor.newInstance(fragmentActivity, itemNAds, this, ThemeUtils.getLayoutPattern(itemNAds), ThemeUtils.getBigCardsWidth(parentFragment), sectionIdentifier);
					}
				} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | java.lang.InstantiationException e) {
					e.printStackTrace();
				}
			}else {
				adapter = new BigCardsFragmentAdapter(fragmentActivity, itemNAds, this, ThemeUtils.getLayoutPattern(itemNAds), ThemeUtils.getBigCardsWidth(parentFragment), sectionIdentifier);
			}
			
			if (adapter == null){
				adapter = new BigCardsFragmentAdapter(fragmentActivity, itemNAds, this, ThemeUtils.getLayoutPattern(itemNAds), ThemeUtils.getBigCardsWidth(parentFragment), sectionIdentifier);
			}
			
			linearLayoutManager = new LinearLayoutManager(mContext);
			recyclerView.setLayoutManager(linearLayoutManager);
		}
	}

	/**
	 * Rebuilds the adapter so values derived from screen size, such as widths, heights and span
	 * counts, are recomputed for the new orientation, then reapplies CTA and banner handling.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setAdapter();
		if (menus != null && menus.size() > 0) {
			displayCtaHandling(menus, parent, sectionIdentifier, true, CachingManager.showGlobalCta(parent));
		}
		if (parent != null && !isHeroOrSeriesLayout()) {
			displayBannerHandling(parent, sectionIdentifier);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Hides the section banner for hero and series layouts and shows it for all others. The banner
	 * is touched only when the host activity is MainActivity.
	 */
	private void hideBannerForHeroAndSeriesLayout() {
		if (isHeroOrSeriesLayout() && getParentFragment() != null && getParentFragment().getActivity() != null) {
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
			}
		} else {
			if (getActivity() instanceof MainActivity) {
				displayBannerHandling(parent, sectionIdentifier);
			}
		}
	}

	/**
	 * True only for a parent with a non-null layout that is "hero" (case-insensitive) or flagged
	 * as series, hosted under a MainActivity. The series flag counts only when the parent's layout
	 * string is non-null.
	 */
	private boolean isHeroOrSeriesLayout() {
		return (parent != null && parent.getLayout() != null &&
				(parent.getLayout().equalsIgnoreCase("hero") || isParentSeriesType) &&
				getParentFragment() != null && getParentFragment().getActivity() != null &&
				getParentFragment().getActivity() instanceof MainActivity);
	}

	/**
	 * Clears the dynamic-list analytics path unless the click comes from a content menu with a
	 * known parent menu. For a dynamic-list parent, the path is then recomputed. A supplied item
	 * copy replaces itemNAds as the list handed to ThemeClickUtils.
	 */
	public void onRowClickedEvent(final Menu childMenu, final int position, ArrayList<ItemNAd> itemNAdCopy, final boolean locked, Menu parentMenu, boolean isFromContentMenu) {

		if (parentMenu == null || !isFromContentMenu) {
			AppConstants.dynamicListContentFullPath = "";
		}
		if (parentMenu != null) {
			// Overwrites the field, not a local, so adapters built later receive this identifier.
			mazIdIdentifier = parentMenu.getIdentifier();
			if (parentMenu.isDynamicList()) {
				AppConstants.dynamicListContentFullPath = GoogleAnalyaticHandler.getCompletePath(parentMenu);
			}
		}
		ArrayList<ItemNAd> localItemNAdCopy = itemNAds;
		if (itemNAdCopy != null) {
			localItemNAdCopy = itemNAdCopy;
		}
		if (mContext != null) {
			ThemeClickUtils.onRowClickedEvent((Activity) this.mContext, childMenu, position, null, localItemNAdCopy,
					false, false, false, mazIdIdentifier, sectionIdentifier, getParentFragment(), locked, isFromContentMenu,false);
		}
	}

	@Override
	public void openDefaultSection(Menu defaultMenu, int sectionNumber) {
		onRowClickedEvent(defaultMenu, sectionNumber, null, false, null, false);
	}

	@Override
	public void onDeepLinkTypeForOther(String categoryHPub, final int position) {
		// position indexes menus directly, so it must be below menus.size(). Negative positions
		// and a missing adapter are ignored.
		if(position >-1 && adapter!=null) {
			if (menus != null && menus.size() > 0) {
				if (mContext != null) {
					ThemeClickUtils.finalEndCaseHandling((Activity) this.mContext, menus.get(position), null, itemNAds, false, false, false, false, mazIdIdentifier,sectionIdentifier, getParentFragment(), false);
				}
			}
		}
	}

	@Override
	public void onSaveMenuItemClick(int position, String id, boolean save) {
		// Delegates saving to SaveUtils, passing this fragment and the full itemNAds list instead
		// of the clicked position.
		if (mContext != null) {
			SaveUtils.onSaveMenuItemClick(mContext, this, itemNAds, id, save);
		}
	}

	@Override
	public void articleDoesNotExistOpenContentUrl(String contentLink, String exclusiveId) {
		if (getActivity() != null && !TextUtils.isEmpty(contentLink)) {
			if (getActivity() instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) getActivity();
				MainActivity.callInternalWebActivity(contentLink, (MainActivity) getActivity(), exclusiveId);
			}
		}
	}

	@Override
	public void onDeepLinkForHPub(String deepLink) {
		if (!TextUtils.isEmpty(deepLink)) {
			// Assumes the context is a MainActivity; any other host makes this cast throw
			// ClassCastException.
			DeepLinkUtils.handleDeeplink(((MainActivity) getContext()), deepLink);
		}
	}

	/**
	 * Returns true only when an adapter exists, the DFP list class can be resolved, and the
	 * adapter is an instance of it. A SecurityException during lookup counts as false. The five
	 * checks below follow the same rule for their own DFP classes.
	 */
	private boolean checkListViewFragmentDFPAdapterInstance() {
		if (adapter == null){
			return false;
		}else {
			try {
				Class<?> listViewFragmentDFPAdapterClass = GenericUtilsKt.getListViewFragmentDFPAdapterClass();
				return listViewFragmentDFPAdapterClass != null && listViewFragmentDFPAdapterClass.isInstance(adapter);
			}catch (SecurityException securityException){
				securityException.printStackTrace();
				return false;
			}
		}
	}

	private boolean checkCardFragmentDFPAdapterInstance() {
		if (adapter == null){
			return false;
		}else {
			try {
				Class<?> cardFragmentDFPAdapterClass = GenericUtilsKt.getCardFragmentDFPAdapterClass();
				return cardFragmentDFPAdapterClass != null && cardFragmentDFPAdapterClass.isInstance(adapter);
			}catch (SecurityException securityException){
				securityException.printStackTrace();
				return false;
			}
		}
	}

	private boolean checkEdgeViewFragmentDFPAdapterInstance() {
		if (adapter == null){
			return false;
		}else {
			try {
				Class<?> edgeViewFragmentDFPAdapterClass = GenericUtilsKt.getEdgeViewFragmentDFPAdapterClass();
				return edgeViewFragmentDFPAdapterClass != null && edgeViewFragmentDFPAdapterClass.isInstance(adapter);
			}catch (SecurityException securityException){
				securityException.printStackTrace();
				return false;
			}
		}
	}

	private boolean checkFullTileViewFragmentDFPAdapterInstance() {
		if (adapter == null){
			return false;
		}else {
			try {
				Class<?> fullTileViewFragmentDFPAdapterClass = GenericUtilsKt.getFullTileViewFragmentDFPAdapterClass();
				return fullTileViewFragmentDFPAdapterClass != null && fullTileViewFragmentDFPAdapterClass.isInstance(adapter);
			}catch (SecurityException securityException){
				securityException.printStackTrace();
				return false;
			}
		}
	}

	private boolean checkBigCardsFragmentDFPAdapterInstance() {
		if (adapter == null){
			return false;
		}else {
			try {
				Class<?> bigCardsFragmentDFPAdapterClass = GenericUtilsKt.getBigCardsFragmentDFPAdapterClass();
				return bigCardsFragmentDFPAdapterClass != null && bigCardsFragmentDFPAdapterClass.isInstance(adapter);
			}catch (SecurityException securityException){
				securityException.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Used by both the MazId update path and pagination to route mosaic updates, which need the
	 * article models as well as the menus.
	 */
	private boolean checkMosaicFragmentDFPAdapterInstance() {
		if (adapter == null){
			return false;
		}else {
			try {
				Class<?> mosaicFragmentDFPAdapterClass = GenericUtilsKt.getMosaicFragmentDFPAdapterClass();
				return mosaicFragmentDFPAdapterClass != null && mosaicFragmentDFPAdapterClass.isInstance(adapter);
			}catch (SecurityException securityException){
				securityException.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Calls a method with one ArrayList parameter declared directly on the DFP list class.
	 * getDeclaredMethod does not search superclasses. Exceptions thrown inside the adapter arrive
	 * wrapped in InvocationTargetException and are only printed. Nothing is invoked for an empty
	 * list or empty method name.
	 */
	private void invokeListViewFragmentDFPAdapterMethod(String methodName, ArrayList<Menu> menuList) {
		if (adapter != null && !AppUtils.isEmpty(menuList) && !AppUtils.isEmpty(methodName)){
			try {
				Class<?> listViewFragmentDFPAdapterClass = GenericUtilsKt.getListViewFragmentDFPAdapterClass();
				if (listViewFragmentDFPAdapterClass != null){
					Method declaredMethod = listViewFragmentDFPAdapterClass.getDeclaredMethod(methodName, ArrayList.class);
					declaredMethod.invoke(adapter,menuList);
				}
			}catch (SecurityException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same reflective call on the DFP cards class, used for both setUpdatedMazIdItems and
	 * addPageItems.
	 */
	private void invokeCardFragmentDFPAdapterMethod(String methodName, ArrayList<Menu> menuList) {
		if (adapter != null && !AppUtils.isEmpty(menuList) && !AppUtils.isEmpty(methodName)){
			try {
				Class<?> cardFragmentDFPAdapterClass = GenericUtilsKt.getCardFragmentDFPAdapterClass();
				if (cardFragmentDFPAdapterClass != null){
					Method declaredMethod = cardFragmentDFPAdapterClass.getDeclaredMethod(methodName, ArrayList.class);
					declaredMethod.invoke(adapter,menuList);
				}
			}catch (SecurityException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	private void invokeEdgeViewFragmentDFPAdapterMethod(String methodName, ArrayList<Menu> menuList) {
		if (adapter != null && !AppUtils.isEmpty(menuList) && !AppUtils.isEmpty(methodName)){
			try {
				Class<?> edgeViewFragmentDFPAdapterClass = GenericUtilsKt.getEdgeViewFragmentDFPAdapterClass();
				if (edgeViewFragmentDFPAdapterClass != null){
					Method declaredMethod = edgeViewFragmentDFPAdapterClass.getDeclaredMethod(methodName, ArrayList.class);
					declaredMethod.invoke(adapter,menuList);
				}
			}catch (SecurityException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	private void invokeFullTileViewFragmentDFPAdapterMethod(String methodName, ArrayList<Menu> menuList) {
		if (adapter != null && !AppUtils.isEmpty(menuList) && !AppUtils.isEmpty(methodName)){
			try {
				Class<?> fullTileViewFragmentDFPAdapterClass = GenericUtilsKt.getFullTileViewFragmentDFPAdapterClass();
				if (fullTileViewFragmentDFPAdapterClass != null){
					Method declaredMethod = fullTileViewFragmentDFPAdapterClass.getDeclaredMethod(methodName, ArrayList.class);
					declaredMethod.invoke(adapter,menuList);
				}
			}catch (SecurityException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	private void invokeBigCardsFragmentDFPAdapterMethod(String methodName, ArrayList<Menu> menuList) {
		if (adapter != null && !AppUtils.isEmpty(menuList) && !AppUtils.isEmpty(methodName)){
			try {
				Class<?> bigCardsFragmentDFPAdapterClass = GenericUtilsKt.getBigCardsFragmentDFPAdapterClass();
				if (bigCardsFragmentDFPAdapterClass != null){
					Method declaredMethod = bigCardsFragmentDFPAdapterClass.getDeclaredMethod(methodName, ArrayList.class);
					declaredMethod.invoke(adapter,menuList);
				}
			}catch (SecurityException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up the mosaic method by two ArrayList parameters and passes the menus first and the
	 * article models second. Only the menu list is checked for emptiness.
	 */
	private void invokeMosaicFragmentDFPAdapterMethod(String methodName, ArrayList<Menu> menuList, ArrayList<MosaicArticleModel> mosaicArticleModelList) {
		if (adapter != null && !AppUtils.isEmpty(menuList) && !AppUtils.isEmpty(methodName)){
			try {
				Class<?> mosaicFragmentDFPAdapterClass = GenericUtilsKt.getMosaicFragmentDFPAdapterClass();
				if (mosaicFragmentDFPAdapterClass != null){
					Method declaredMethod = mosaicFragmentDFPAdapterClass.getDeclaredMethod(methodName, ArrayList.class, ArrayList.class);
					declaredMethod.invoke(adapter,menuList,mosaicArticleModelList);
				}
			}catch (SecurityException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Layout manager for the mosaic layout. Returning the margin from getPaddingBottom makes
	 * LinearLayoutManager reserve that space below the last row. The other two constructors leave
	 * the padding at 0.
	 */
	private class MoasicViewLayoutManager extends LinearLayoutManager {
		Context context;
		private int padding;

		public MoasicViewLayoutManager(Context context, int padding) {
			super(context);
			this.padding = padding;
		}

		public MoasicViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
			super(context, orientation, reverseLayout);
		}

		public MoasicViewLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
			super(context, attrs, defStyleAttr, defStyleRes);
		}

		@Override
		public int getPaddingBottom() {
			return padding;
		}
	}

	/**
	 * Body of the rebind that the series layout posts through RecyclerFragmentRebindRunnable.
	 */
	static void rebindAdapter(RecyclerFragment fragment) {
		fragment.adapter.notifyDataSetChanged();
	}

	/**
	 * Public hook for other components to redraw all rows without rebuilding the adapter. It does
	 * nothing before an adapter exists.
	 */
	public void notifyAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClickMenuItem(int sectionNumber, String identifier, boolean isPlayingContent) {
		try {
			Menu defaultMenu;
			if (itemNAds != null && itemNAds.size() > 0) {
				int position = AppUtils.getPositionByIdentifierForItemNAd(itemNAds, identifier);
				boolean isFromContentMenu = false;
				Menu contentMenu = null;
				ArrayList<Menu> menuList = null;
				Menu parentMenu = AppFeedManager.getParent(((Menu) itemNAds.get(0)).getIdentifier());
				String layout = ((Menu) itemNAds.get(0)).getLayout();
				// For example, if the identifier is missing at top level but sits at index 2 among
				// the second content menu's children, the loop stops with position 2, contentMenu
				// set and isFromContentMenu true.
				if (position == -1 && ((layout != null && (layout.equals("videoGrid") || layout.equals("hero"))) ||
						(!AppUtils.isEmpty(parentMenu) && !AppUtils.isEmpty(parentMenu.getLayout()) && (parentMenu.getLayout().equals("videoGrid") || parentMenu.getLayout().equals("hero")))) && isPlayingContent) {
					for (ItemNAd itemNAd : itemNAds) {
						contentMenu = (Menu) itemNAd;
						menuList = AppFeedManager.getMenus(contentMenu.getIdentifier());
						position = AppUtils.getPositionByIdentifierForMenus(menuList, identifier);
						if (position != -1) {
							isFromContentMenu = true;
							break;
						}
					}
				}
				if (position > -1) {
					// A top-level hit reuses the item at that index. A nested hit looks the menu
					// up by identifier, because position then refers to the child list, not
					// itemNAds.
					defaultMenu = !isFromContentMenu ? (Menu) itemNAds.get(position) : AppFeedManager.getItem(identifier);
					ArrayList<ItemNAd> itemNAdCopy = null;
					if (isFromContentMenu) {
						// The click handler receives the nested menu's own children as its item
						// list, so navigation stays within that row.
						itemNAdCopy = Utils.prepareListForAdapter(menuList, contentMenu);
					}
					Menu deepLinkEndCaseMenu = null;
					if (isFromContentMenu) {
						deepLinkEndCaseMenu = contentMenu;
					}
					onRowClickedEvent(defaultMenu, position, itemNAdCopy, isFromContentMenu, deepLinkEndCaseMenu, isPlayingContent);

					// Scrolls the nested row so the chosen child becomes visible.
					if (isFromContentMenu) {
						childPosition(contentMenu, position);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void childPosition(Menu videoGridMenu, int childPosition) {
		if (adapter instanceof VideoGridFragmentAdapter) {
			((VideoGridFragmentAdapter) adapter).scrollToPosition(videoGridMenu, childPosition);
		} else if (adapter instanceof HeroSliderGridFragmentAdapter) {
			((HeroSliderGridFragmentAdapter) adapter).scrollToPosition(videoGridMenu, childPosition);
		}
	}

	/**
	 * Replaces the app bar's behaviour with a new AppBarLayout.Behavior whose drag callback always
	 * allows dragging, so the app bar can be dragged by touch. The requestLayout call applies the
	 * new layout params.
	 */
	public void fixedCoordinatorLayout() {
		if (getActivity() instanceof MainActivity) {
			AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);
			((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(new AppBarLayout.Behavior());
			appBarLayout.requestLayout();
			AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
			if (behavior != null) {
				behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
					@Override
					public boolean canDrag(AppBarLayout appBarLayout) {
						return true;
					}
				});
			}
		}
	}

	/**
	 * Only the section currently shown in the ViewPager2 changes the toolbar. enterAlways with
	 * scroll lets the toolbar scroll away with the list and come back on any upward scroll. The
	 * activity must contain the appBar, toolbar and viewpager views.
	 */
	public void setScrollableFlags() {
		if (getActivity() != null) {
			if (getActivity() instanceof MainActivity) {
				AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);
				Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
				ViewPager2 viewPager = getActivity().findViewById(R.id.viewpager);
				if (viewPager.getCurrentItem() == sectionIdentifier) {
					AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar
							.getLayoutParams();
					params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
					toolbar.setLayoutParams(params);
					appBarLayout.requestLayout();
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (menus != null && !menus.isEmpty()) {
				if (getActivity() != null) {
					setScrollableFlags();
					setAdapter();
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public RefreshModel getDisplayedItems() {
		return new RefreshModel(itemNAds, menus, parent, refreshFeed);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mContext != null && getActivity() instanceof MainActivity) {
			MainActivity.wasCtaVisibleInLastSection = ((MainActivity) mContext).isCtaVisible();
		}
	}

	@Override
	public void onDestroy() {
		if (isFeedOpen(menus)) {
			GoogleAnalyaticHandler.endTimeInFeedEvent();
		}
		super.onDestroy();
	}

	/**
	 * Refreshes the visible rows so that download progress is redrawn.
	 */
	public void onProgressUpdate() {
		try {
			if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !"hero".equalsIgnoreCase(parent.getLayout())
					&& !"videoGrid".equalsIgnoreCase(parent.getLayout())) {
				int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
				int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
				for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
					Menu menu = menus.get(position);
					if (AppFeedManager.progressMap != null) {
						String downloadedId = GenericUtilsKt.getDownloadedID(menu);
						if (AppFeedManager.progressMap.containsKey(downloadedId) && adapter.getItemViewType(position) == 4) {
							position++;
						}
						if (recyclerView != null && recyclerView.getAdapter() != null) {
							recyclerView.getAdapter().notifyItemChanged(position, menu);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("Exception: ", e.toString());
		}
	}

	@Override
	public void onResume() {
		// Scroll flags and the drag behaviour are reapplied on each resume, because another
		// section may have changed the shared toolbar and app bar.
		if (getActivity() != null) {
			setScrollableFlags();
			fixedCoordinatorLayout();
		}
		super.onResume();
		if ((parent != null && getParentFragment() != null && getParentFragment().getActivity() != null && getActivity() instanceof MainActivity)) {
			((MainActivity) (getParentFragment().getActivity())).screenLogEvent(parent, sectionIdentifier);
		}

		// Back-button handling is applied only for feeds that are neither MazId nor dynamic-list
		// feeds. Dynamic-list feeds instead set the toolbar title from the parent.
		if (!MazIdUtils.isMazIdFeedType(parent, false) && !DynamicListUtils.isDynamicListFeed(parent, false) && getParentFragment() != null && getParentFragment().getActivity() != null && getActivity() instanceof MainActivity) {
			((MainActivity) (getParentFragment().getActivity())).handleBackButton(sectionIdentifier, menus);
		}

		if (DynamicListUtils.isDynamicListFeed(parent, true) && getParentFragment() != null && getParentFragment().getActivity() != null && getActivity() instanceof MainActivity) {
			if (!AppUtils.isEmpty(parent.getTitle())) {
				((MainActivity) (getParentFragment().getActivity())).toolbar.setTitle(parent.getTitle());
			}
		}
		if (menus != null && !menus.isEmpty()) {
			// The feed-opened event is logged only while no metering category info is stored.
			if (isFeedOpen(menus) && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
				if ((getParentFragment() != null && getParentFragment().getActivity() != null && getActivity() instanceof MainActivity)) {
					((MainActivity) (getParentFragment().getActivity())).logFeedOpenedEvent(parent, sectionIdentifier);
				}
			}
			hideBannerForHeroAndSeriesLayout();
			// videoGrid sections use the global CTA setting for this parent. Every other layout
			// passes false for it.
			if (parent != null && parent.getLayout() != null) {
				if (!AppUtils.isEmpty(parent) && parent.getLayout().equals("videoGrid")) {
					if (menus != null && !menus.isEmpty() && getActivity() instanceof MainActivity) {
						displayCtaHandling(menus, parent, sectionIdentifier, true, CachingManager.showGlobalCta(parent));
					}
				} else {
					if (getActivity() instanceof MainActivity) {
						displayCtaHandling(menus, parent, sectionIdentifier, true, false);
					}
				}
			}
		}
		// Runs on every resume, so MazId feed changes made while the section was hidden are shown.
		refreshMazIdFeeds();

		// Default-section handling needs a built adapter and the current itemNAds.
		if (adapter != null) {
			DefaultSectionUtils.openDefaultSectionHandling(getContext(), itemNAds, this);
		}
	}

	@Override
	public void onRefresh() {
		if (parent != null) {
			new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
		} else {
			if (menus != null && !menus.isEmpty()) {
				parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
				new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
			}
		}
	}

	/**
	 * Requests page currentPage for the parent and appends the result to whichever adapter is
	 * showing. Concrete adapter types are tested before the reflective DFP checks. A page arriving
	 * for an adapter that matches none of them is dropped. isLoading is cleared even when the page
	 * is empty.
	 */
	private void loadNextPage() {
		PaginationUtils.getPageItemFeed(parent, currentPage, false, new OnUpdatedItems() {
			@Override
			public void pageItems(ArrayList<Menu> menuList, boolean lastPage) {
				isLoading = false;
				if (!AppUtils.isEmpty(menuList)) {
					if (adapter instanceof CardFragmentAdapter) {
						((CardFragmentAdapter) adapter).addPageItems(menuList);
					} else if (adapter instanceof TextAdapter) {
						((TextAdapter) adapter).addPageItems(menuList);
					} else if (adapter instanceof ListViewAdapter) {
						((ListViewAdapter) adapter).addPageItems(menuList);
					} else if (adapter instanceof EdgeViewAdapter) {
						((EdgeViewAdapter) adapter).addPageItems(menuList);
					} else if (adapter instanceof FullTileFragmentAdapter) {
						((FullTileFragmentAdapter) adapter).addPageItems(menuList);
					} else if (adapter instanceof CoverListFragmentAdapter) {
						((CoverListFragmentAdapter) adapter).addPageItems(menuList);
					} else if (adapter instanceof BigCardsFragmentAdapter) {
						((BigCardsFragmentAdapter) adapter).addPageItems(menuList);
					} else if (adapter instanceof SimpleGridAdapter) {
						((SimpleGridAdapter) adapter).addPageItems(menuList);
					} else if (adapter instanceof SeriesItemAdapter) {
						((SeriesItemAdapter) adapter).addPageItems(Utils.prepareListForAdapter(menuList, parent));
					} else if (adapter instanceof MosaicFragmentAdapter) {
						// The mosaic adapter needs models for the whole list, so the page is
						// appended to menus and itemNAds and mosaicArticles are rebuilt before the
						// adapter receives them.
						if (menus != null) {
							menus.addAll(menuList);
						}
						itemNAds = Utils.prepareListForAdapter(menus, parent);
						mosaicArticles = AppUtils.prepareModel(itemNAds);
						((MosaicFragmentAdapter) adapter).addPageItems(menuList, mosaicArticles);
					} else if (adapter instanceof VideoGridFragmentAdapter) {
						((VideoGridFragmentAdapter) adapter).addPageItems(menuList);
					} else if (adapter instanceof HeroSliderGridFragmentAdapter) {
						((HeroSliderGridFragmentAdapter) adapter).addPageItems(menuList);
					}else if (checkCardFragmentDFPAdapterInstance()) {
						invokeCardFragmentDFPAdapterMethod("addPageItems", menuList);
					}else if (checkListViewFragmentDFPAdapterInstance()) {
						invokeListViewFragmentDFPAdapterMethod("addPageItems", menuList);
					}else if (checkEdgeViewFragmentDFPAdapterInstance()) {
						invokeEdgeViewFragmentDFPAdapterMethod("addPageItems", menuList);
					}else if (checkFullTileViewFragmentDFPAdapterInstance()) {
						invokeFullTileViewFragmentDFPAdapterMethod("addPageItems", menuList);
					}else if (checkBigCardsFragmentDFPAdapterInstance()) {
						invokeBigCardsFragmentDFPAdapterMethod("addPageItems", menuList);
					}else if (checkMosaicFragmentDFPAdapterInstance()) {
						// Same full rebuild as the plain mosaic path, then the reflective call
						// passes the new page together with the complete article list.
						if (menus != null) {
							menus.addAll(menuList);
						}
						itemNAds = Utils.prepareListForAdapter(menus, parent);
						mosaicArticles = AppUtils.prepareModel(itemNAds);
						invokeMosaicFragmentDFPAdapterMethod("addPageItems", menuList, mosaicArticles);
					}
				}
			}
		});
	}
}
