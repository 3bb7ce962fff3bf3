/*
 * Shows the saved items for one app section in the layout the app feed sets for that section.
 * getView picks a layout key from static config or the cached feed, with "edge" as the fallback.
 * setAdapter later turns that key into a RecyclerView adapter built by one of the configure
 * methods, or into a child fragment through replaceFragment and inflateFragment. The shown items
 * come from CachingManager.getSaveItemList and are reloaded when the screen becomes visible, on
 * resume, after refreshSaveArticle's server call, and on the "update_save_ui" local broadcast,
 * which is only registered between onResume and onPause. When DFP ads are enabled, each configure
 * method builds an ad adapter by reflection and falls back to the plain adapter when that yields
 * null.
 */
package core2.maz.com.core2.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.recycler.MoasicViewLayoutManager;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CoverListFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.EdgeViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.FullTileFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.ListViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.SimpleGridAdapter;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.customviews.CardViewCenterLayoutManager;
import core2.maz.com.core2.utills.customviews.EdgeViewCenterLayoutManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/*****
 * The Save Fragment shows the user's saved articles using the layout configured for the saved section.
 * Detail, carousel, grid and module layouts are shown as a child fragment pushed to the back stack.
 */
public class SaveFragment extends ParentBaseFragment {
    ListViewAdapter listViewAdapter = null;
    public static boolean isLaunchLoginActivity;
    /**
     * Root view returned from onCreateView; the broadcast receiver replaces it with a freshly
     * inflated tree when it rebuilds the screen.
     */
    private View view;
    /**
     * Models built from the list by AppUtils.prepareModel for the mosaic layout, rebuilt on each
     * setAdapter call that takes the "mosaic" branch.
     */
    private ArrayList<MosaicArticleModel> mosaicArticles;
    /**
     * Saved items currently shown, read from CachingManager.getSaveItemList; setAdapter does
     * nothing while this is null or empty, and onProgressUpdate indexes it by adapter position.
     */
    private ArrayList<Menu> menus;
    private RecyclerView recyclerView;
    private TextView textNoItem;
    /**
     * Shared slot the configure methods and the coverList and simpleGrid cases write into;
     * setAdapter attaches it after its switch, and the child-fragment cases leave it holding its
     * previous value.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Layout key, empty until getView reads the arguments; setAdapter may overwrite it with the
     * staging theme, and that overwrite persists for later calls.
     */
    private String layout = "";
    /**
     * Container and inflater from onCreateView, kept so the receiver can call getView again
     * without a new onCreateView.
     */
    private ViewGroup container;
    private LayoutInflater inflater;
    /**
     * Last layout manager built by setAdapter or a configure method; onProgressUpdate reads the
     * visible range from it, so it stays null for child-fragment layouts.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Index into the app feed's sections, read from the "sectionIdentifier" argument; also passed
     * to MainActivity for titles, banners, CTA and back handling.
     */
    public int sectionIdentifier;
    private RelativeLayout rootLayout;
    /**
     * Built in getView and reattached in onConfigurationChanged before setAdapter, which then
     * installs its own manager for most layouts.
     */
    private EdgeViewCenterLayoutManager edgeViewCenterLayoutManager;
    private FragmentManager fragmentManager;

    /**
     * Title last passed to replaceFragment; setAdapter passes it back in for child-fragment
     * layouts, so it is null on the first such call.
     */
    private String title;
    /**
     * Rebuilds the list in place when saved items are loaded; otherwise it empties the child back
     * stack and swaps in a freshly inflated view, which also re-reads the layout key and may start
     * a new server fetch.
     */
    BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && !AppUtils.isEmpty(menus)) {
                setAdapter();
            } else {
                // The count is read once because popBackStack only enqueues the pop, so the entry
                // count does not drop while the loop runs; each iteration removes one entry.
                int count = getChildFragmentManager().getBackStackEntryCount();
                for (int i = 0; i < count; i++) {
                    getChildFragmentManager().popBackStack();
                }
                // Calls the private getView overload, not Fragment.getView; it reuses the inflater
                // and container from onCreateView, which must already have run.
                view = getView(inflater, container);
                // Fragment.getView is the view attached to the screen; its children are replaced
                // with the new tree instead of recreating the fragment.
                ViewGroup attachedRoot = (ViewGroup) SaveFragment.this.getView();
                attachedRoot.removeAllViews();
                attachedRoot.addView(view);
                view.invalidate();
            }
        }
    };

    /**
     * Inflates the screen, resolves the layout key and background colour, looks up the list and
     * empty-message views, and starts a server fetch when there may be saved items.
     */
    private View getView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.save_fragment_layout, container, false);
        rootLayout = (RelativeLayout) root.findViewById(R.id.rootLayout);
        if (getArguments() != null) {
            // Bundle.getInt yields 0 when the key is absent, so a missing argument selects the
            // first section.
            sectionIdentifier = getArguments().getInt("sectionIdentifier");
            // A static saved section always uses the edge layout, whatever the feed says.
            if (AppConfig.isStaticSavedSection) {
                layout = "edge";
            } else {
                // The size check keeps get(sectionIdentifier) in range: with three sections,
                // identifier 3 fails the check and falls back to "edge".
                if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(CachingManager.getAppFeed().getSections())
                        && sectionIdentifier < CachingManager.getAppFeed().getSections().size() && !AppUtils.isEmpty(CachingManager.getAppFeed().getSections().get(sectionIdentifier))) {
                    layout = CachingManager.getAppFeed().getSections().get(sectionIdentifier).getLayout();
                } else {
                    layout = "edge";
                }
            }

        }
        // Colour precedence: the feed's saved background colour, then the feed's primary colour,
        // then CachingManager.getPrimaryColor, which is reached only with a null feed.
        if (CachingManager.getAppFeed() != null && !TextUtils.isEmpty(CachingManager.getAppFeed().getSavedBgColor())) {
            rootLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSavedBgColor()));
        } else if (CachingManager.getAppFeed() != null && TextUtils.isEmpty(CachingManager.getAppFeed().getSavedBgColor())) {
            rootLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        } else {
            rootLayout.setBackgroundColor(CachingManager.getPrimaryColor(CachingManager.getAppFeed(), getContext()));
        }
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        textNoItem = (TextView) root.findViewById(R.id.textNoItem);
        // This manager is separate from the one the "edge" case of setAdapter creates; only
        // onConfigurationChanged uses it.
        edgeViewCenterLayoutManager = new EdgeViewCenterLayoutManager(getActivity());
        // Fetch saved articles when the user is signed in or a local save list exists.
        if (PersistentManager.isUserAuthenticationDone() || (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty())) {
            // The result arrives later through the callback, so until then the list shows whatever
            // onResume or setUserVisibleHint set.
            refreshSaveArticle();


        }
        return root;
    }

    /**
     * Clears the list and shows the empty message, if the recycler view exists.
     */
    public void refreshAdapter() {
        // recyclerView is null before onCreateView, so calls that come earlier return without
        // touching views.
        if (AppUtils.isEmpty(recyclerView)) return;
        // Detaching the adapter clears the visible rows but leaves the cached save list unchanged.
        recyclerView.setAdapter(null);
        displayEmptyTextHandling();
    }
    /**
     * Shows the empty message, using the text and color from the app feed when present,
     * otherwise the defaults.
     */
    private void displayEmptyTextHandling() {
        // Resources and context are only available while the fragment is attached, so nothing is
        // shown when it is detached.
        if (isAdded()) {
            Feed mFeed = CachingManager.getAppFeed();
            if (mFeed != null) {
                // An empty savedEmptyText from the feed falls back to the default_saved_text
                // string; the colour follows the same rule with its own default.
                textNoItem.setText(TextUtils.isEmpty(mFeed.getSavedEmptyText()) ? getResources().getString(R.string.default_saved_text) : mFeed.getSavedEmptyText());
                int textColor = AppUtils.isEmpty(mFeed.getSavedTextColor()) ? ContextCompat.getColor(getContext(), R.color.default_empty_message_text_color) : CachingManager.getColor(mFeed.getSavedTextColor());
                textNoItem.setTextColor(textColor);
            } else {
                textNoItem.setText(getResources().getString(R.string.default_saved_text));
                textNoItem.setTextColor(ContextCompat.getColor(getContext(), R.color.default_empty_message_text_color));
            }
            textNoItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the visible rows with their Menu item as the change payload, so adapters can update
     * download progress without rebinding fully; it only runs when scrolling has stopped and
     * AppFeedManager.progressMap exists. Exceptions, such as a null linearLayoutManager for a
     * layout that never set one, are logged and ignored.
     */
    public void onProgressUpdate() {
        try {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                // The visible positions are used directly as indexes into menus, so this relies on
                // adapter rows lining up with the saved list.
                int lastVisibleIndex = linearLayoutManager.findLastVisibleItemPosition();
                int firstVisibleIndex = linearLayoutManager.findFirstVisibleItemPosition();

                for (int index = firstVisibleIndex; index <= lastVisibleIndex; index++) {
                    Menu menuObject = menus.get(index);

                    if (AppFeedManager.progressMap != null) {
                        // getDownloadedID builds the key under which this item's download progress
                        // is stored in progressMap.
                        String keyId = GenericUtilsKt.getDownloadedID(menuObject);
                        boolean isPresent = AppFeedManager.progressMap.containsKey(keyId);

                        if (isPresent) {
                            if (adapter.getItemViewType(index) == 4) {
                                // Notify the following row and skip it in the loop
                                index++;
                                recyclerView.getAdapter().notifyItemChanged(index, menuObject);
                            } else {
                                recyclerView.getAdapter().notifyItemChanged(index, menuObject);
                            }

                        } else {
                            recyclerView.getAdapter().notifyItemChanged(index, menuObject);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception: ", e.toString());
        }

    }

    /**
     * Handles a click on a saved item and opens the next screen for it.
     */
    public void onClickMenuItem(Activity activityContext, int position, String guid, boolean isOpenBrowser) {
        // Resolves the clicked item by guid from the feed; TVOD apps fall back to the saved copy
        // when the feed does not contain it.
        Menu menuItem = AppFeedManager.getItem(guid);
        if (menuItem == null && (AppConstants.isTvodApp())) {
            menuItem = SaveUtils.getSavedItemInCaseOfTvod(guid);
        }
        // The whole saved list is passed along with the clicked item, so the next screen works on
        // saved items rather than a feed section.
        ThemeClickUtils.onRowClickedEvent(activityContext, menuItem, position, CachingManager.getSaveItemList(), null, true, true, false, "", 0, null, false, isOpenBrowser, false);
    }

    @Override
    public RefreshModel getDisplayedItems() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the "update_save_ui" receiver, which inflates the view again.
        this.inflater = inflater;
        this.container = container;
        // Besides inflating, getView fills the view fields and may start refreshSaveArticle, so
        // every recreation of the view can trigger a new fetch.
        view = getView(inflater, container);
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            if (PersistentManager.isUserAuthenticationDone()) {
                ((MainActivity) getActivity()).logScreenView("Saved Section", sectionIdentifier);
            }
            ((MainActivity) getActivity()).hideBanner(sectionIdentifier);
            // Guests with sync on keep whatever list is already on screen.
            if (PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn()) {
                menus = CachingManager.getSaveItemList();
                // Check if we have to refresh the data
                if (menus == null || menus.isEmpty()) {
                    // textNoItem is null before onCreateView, so these guards skip the view work
                    // when the hint arrives before the view exists.
                    if (textNoItem != null)
                        refreshAdapter();
                } else {
                    if (textNoItem != null)
                        textNoItem.setVisibility(View.GONE);
                }
                if (recyclerView != null) {
                    // setAdapter returns without effect on an empty list, so the empty case relies
                    // on refreshAdapter above.
                    setAdapter();
                }
            }
            displayCtaHandling();
        }
    }

    @Override
    public void onResume() {
        // The receiver is only registered while resumed and is removed in onPause, so broadcasts
        // sent while paused are missed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uiUpdateReceiver, new IntentFilter("update_save_ui"));
        ((MainActivity) getActivity()).handleBackButton(sectionIdentifier, new ArrayList<>());
        // Clears the global dynamic-list path so later screens don't reuse a path set elsewhere.
        AppConstants.dynamicListContentFullPath = "";
        super.onResume();
        // Work below needs the activity; it stops if the fragment was detached during
        // super.onResume.
        if (!isAdded()) return;
        ((MainActivity) getActivity()).hideBanner(sectionIdentifier);
        if (CachingManager.getSaveItemList() == null || CachingManager.getSaveItemList().isEmpty()) {
            refreshAdapter();
            displayEmptyTextHandling();

        } else {
            menus = CachingManager.getSaveItemList();
            // textNoItem exists here because onResume always follows onCreateView.
            textNoItem.setVisibility(View.GONE);
            setAdapter();
        }
        displayCtaHandling();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; the receiver must not be left registered after
        // the fragment stops.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uiUpdateReceiver);
        super.onPause();
    }

    /**
     * This method used to check cta visibility for save fragment
     * if menu visible and cta visible are both true then show the cta, otherwise hide it
     */
    private void displayCtaHandling() {
        // getActivity is cast to MainActivity below, so a detached fragment returns first.
        if (!isAdded()) return;
        // isMenuVisible follows setMenuVisibility, so the CTA only shows while this page is the
        // one in front.
        if (MeteringManager.isCtaVisbleInSavedSection() && isMenuVisible())
            ((MainActivity) getActivity()).showCtaForSaveSection();
        else
            ((MainActivity) getActivity()).hideCta(sectionIdentifier);

    }

    /**
     * Builds the presentation for the current layout key from menus. Bloomberg apps always use the
     * plain list; other apps switch on the key, and after the switch any adapter held in the field
     * is attached.
     */
    private void setAdapter() {
        if (!AppUtils.isEmpty(menus) && getActivity() != null) {
            // The copy is a raw ArrayList so it can be passed where ArrayList<ItemNAd> is
            // expected; the coverList and simpleGrid cases use menus itself instead.
            ArrayList mList = new ArrayList<>(menus);
            if (AppConfig.IS_STAGING) {
                String layoutTheme = PersistentManager.getLayoutThemeOnStaging();
                //In case of display on staging is different that what is coming in the app feed
                if (!TextUtils.isEmpty(layoutTheme) && !layoutTheme.equalsIgnoreCase(getString(R.string.default_layout_theme)) && !"module".equalsIgnoreCase(layout)) {
                    layout = layoutTheme;
                }
            }
            // The Bloomberg branch attaches its adapter and returns, so the layout key and the
            // empty-message handling below are skipped.
            if (AppConstants.isBloomberg()) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                configureListViewAdapter(mList,false);
                recyclerView.setAdapter(adapter);
                return;
            }
            switch (layout) {
                case "squared":
                    // Squared is the list adapter with isSquared set to true, drawn on a black
                    // list background.
                    recyclerView.setBackgroundColor(Color.parseColor("#000000"));
                    configureListViewAdapter(mList, true);
                    break;
                case "module":
                    // inflateFragment has no "module" case, so this reaches its default and shows
                    // a DetailViewFragment.
                    replaceFragment(title, sectionIdentifier, menus, "module", "");
                    break;
                case "list":
                    configureListViewAdapter(mList,false);

                    break;
                case "carousel":
                    replaceFragment(title, sectionIdentifier, menus, "carousel", "");
                    break;
                case "grid":
                    replaceFragment(title, sectionIdentifier, menus, "grid", "");
                    break;
                case "mosaic":
                    // The mosaic models are rebuilt from the copied list each time, so they always
                    // match the items passed to the adapter.
                    mosaicArticles = AppUtils.prepareModel(mList);
                    configureMosaicAdapter(mList, mosaicArticles);
                    break;
                case "cards":
                    configureCardAdapter(mList);
                    break;
                case "edge":
                    // The edge layout manager supplies the item width and image height, so it must
                    // be attached before the adapter is built.
                    linearLayoutManager = new EdgeViewCenterLayoutManager(getActivity());
                    EdgeViewCenterLayoutManager edgeViewCenterLayoutManager = (EdgeViewCenterLayoutManager) linearLayoutManager;
                    recyclerView.setLayoutManager(edgeViewCenterLayoutManager);
                    configureEdgeViewAdapter(mList, edgeViewCenterLayoutManager.getWidthOfItemView(), edgeViewCenterLayoutManager.getHeightOfImageView());
                    break;
                case "detail":
                    replaceFragment(title, sectionIdentifier, menus, "detail", "");
                    break;
                case "fullTile":
                    configureFullTileAdapter(mList);
                    break;
                case "coverList":
                    // The width comes from getNewWidth, which is 70 percent of the shorter screen
                    // side, or 0 when there is no parent fragment.
                    int mContentType = AppUtils.getContentType(menus);
                    linearLayoutManager = new LinearLayoutManager(getContext());
                    adapter = new CoverListFragmentAdapter(getActivity(), menus, sectionIdentifier, this, mContentType, getNewWidth(), true, "",false);
                    CoverListFragmentAdapter coverListFragmentAdapter = (CoverListFragmentAdapter) adapter;
                    // The adapter is attached here and attached again after the switch; the layout
                    // manager is set afterwards.
                    recyclerView.setAdapter(coverListFragmentAdapter);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    break;
                case "simpleGrid":
                    //Get the simpleGridView layout width
                    int width = ThemeUtils.getRegularViewWidth(this, AppUtils.getDisplayMetrics(getActivity()).widthPixels);
                    int height;
                    String thumbLayout = CachingManager.getAppFeed().getSections().get(sectionIdentifier).getThumbOrientation();
                    if (AppUtils.isEmpty(thumbLayout)) {
                        // No thumb orientation given, derive the height from the items
                        height = ThemeUtils.getRegularViewHeight(menus, width);
                    } else {
                        height = thumbLayout.equals("landscape") ? width * 9 / 16 : 3 * width / 2;
                    }
                    adapter = new SimpleGridAdapter(getActivity(), menus, this, width, height, sectionIdentifier, false);
                    //For simple grid layout
                    GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), ThemeUtils.getSimpleGridSpanCount(this), RecyclerView.VERTICAL, false);
                    recyclerView.setLayoutManager(mGridLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    break;
            }
            // The child-fragment cases don't assign adapter, so this attaches whichever adapter
            // the field held before, or skips when it is null.
            if (adapter != null) {
                if (textNoItem != null) {
                    textNoItem.setVisibility(View.GONE);
                }
                recyclerView.setAdapter(adapter);
            } else {
                // menus is non-empty on entry to this method, so this path hides the empty
                // message.
                if (menus != null && menus.size() > 0) {
                    if (textNoItem != null) {
                        textNoItem.setVisibility(View.GONE);
                    }
                } else {
                    displayEmptyTextHandling();
                }
            }
        }
    }

    /**
     * Returns 70 percent of the shorter screen side: 1080x1920 gives 1080*70/100 = 756, and the
     * same screen in landscape also gives 756. It returns 0 without a parent fragment or activity.
     */
    private int getNewWidth() {
        if (getParentFragment() != null && getActivity() != null) {
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            if (height > width) {
                int val = width * 70 / 100;
                return val;
            } else {
                int val = height * 70 / 100;
                return val;
            }
        }
        return 0;
    }

    /**
     * Shows the saved items inside a child fragment chosen by theme type, passing the list, title
     * and parent id, and flagging that it comes from the saved section.
     */
    public void replaceFragment(String title, int tabs, ArrayList<Menu> menus, String themeType, String parentItemId) {
        Bundle bundle = new Bundle();
        this.title = title;
        if (!AppUtils.isEmpty(getActivity())) {
            ((MainActivity) getActivity()).setTitle(title, tabs);
        }
        // The list is stored as a Serializable, so the child fragment reads it from its arguments
        // rather than from this fragment.
        bundle.putSerializable("list", menus);
        bundle.putString("title", title);
        bundle.putString("parentId", parentItemId);
        bundle.putBoolean("isComingFromSave", true);
        Fragment fragment = inflateFragment(themeType, menus);
        fragment.setArguments(bundle);
        fragmentManager = getChildFragmentManager();
        // The child shown before is dropped first, so each call leaves one back stack entry.
        if (!fragmentManager.isStateSaved()) {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry; it is
            // skipped once state is saved, because popping then throws IllegalStateException.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(title)
                .commitAllowingStateLoss();
    }

    /**
     * Maps a theme type to the fragment that renders it. All recycler-style themes share
     * RecyclerFragment, and "bigcards" first resets the section's big-cards count to 0; unknown
     * types, including "module", get a DetailViewFragment.
     */
    private Fragment inflateFragment(String themeType, ArrayList<Menu> list) {
        // Applies the same staging override as setAdapter, so a theme passed in directly still
        // honours the stored staging theme.
        if (AppConfig.IS_STAGING) {
            String layoutTheme = PersistentManager.getLayoutThemeOnStaging();
            if (!TextUtils.isEmpty(layoutTheme) && !layoutTheme.equalsIgnoreCase(getString(R.string.default_layout_theme)) && !"module".equalsIgnoreCase(themeType)) {
                themeType = layoutTheme;
            }
        }
        switch (themeType) {
            case "list":
            case "edge":
            case "cards":
            case "fullTile":
            case "mosaic":
            case "squared":
            case "coverList":
            case "bigcards":
                if (themeType.equalsIgnoreCase("bigcards")) {
                    ThemeUtils.setBigCardsCount(sectionIdentifier, 0);
                }
                return new RecyclerFragment();
            case "grid":
                return new GridFragment();
            case "carousel":
                return new CarouselFragment();
            case "detail":
                return new DetailViewFragment();
        }
        return new DetailViewFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        recyclerView.setLayoutManager(edgeViewCenterLayoutManager);
        if (AppUtils.isDeviceInPortraitView()) {
            setAdapter();
        } else {
            setAdapter();
        }
        ((MainActivity) getActivity()).hideBanner(sectionIdentifier);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveMenuItemClick(int position, String guid, boolean toSave) {
        if (position > -1) {
            if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, guid)) {
                View view = recyclerView.findViewHolderForAdapterPosition(position).itemView;
                ImageView saveImageView = view.findViewById(R.id.imageViewSave);
                saveImageView.performClick();
            }
        }
    }

    /**
     * The deep-link callbacks below have no effect on this screen.
     */
    @Override
    public void onDeepLinkForHPub(String menuId) {

    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String menuId, String contentUrl) {

    }

    @Override
    public void onDeepLinkTypeForOther(String id, int menuId) {

    }

    @Override
    public void onDeepLinkEventType(String id) {

    }


    /*****
     Method to get implemented adapter = (ListViewAdapter)  for List view layout on Save tab
     * @param list List of menu items
     */
    private void configureListViewAdapter(ArrayList<ItemNAd> list, boolean isSquared) {
        // The guards keep a detached fragment or a missing view from building an adapter, and an
        // empty list leaves the current adapter untouched.
        if (getActivity() == null || recyclerView == null || !isAdded()) return;
        if (AppUtils.isEmpty(list)) return;

        // Cleared first so a failed reflective build can't leave the previous layout's adapter in
        // place.
        adapter = null;
        if (GenericUtilsKt.isDFPAdEnabled()) {
            try {
                Class<?> clazz = GenericUtilsKt.getListViewFragmentDFPAdapterClass();
                if (clazz != null) {
                    // The ad adapter's constructor must match these parameter types exactly;
                    // otherwise NoSuchMethodException is caught and the plain adapter is used.
                    Constructor<?> cons = clazz.getConstructor(ArrayList.class, Context.class, Fragment.class, int.class, boolean.class, String.class, boolean.class, boolean.class);
                    // Arguments follow the looked-up signature in order; an exception thrown
                    // inside the constructor arrives wrapped in InvocationTargetException and also
                    // leads to the fallback.
                    adapter = (RecyclerView.Adapter) cons.newInstance(list, getActivity(), this, sectionIdentifier, true, "", false, isSquared);
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        } else {
            adapter = new ListViewAdapter(list, getActivity(), this, sectionIdentifier, true, "", false, isSquared);
        }
        // Covers both a null ad-adapter class and a caught reflection failure.
        if (adapter == null) {
            adapter = new ListViewAdapter(list, getActivity(), this, sectionIdentifier, true, "", false, isSquared);
        }
        // Stored in the field so onProgressUpdate can find the visible rows.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
    }


    /*****
     Method to get implemented adapter = FullTileFragmentAdapter for Full tile layout
     * @param menusList List of menu items
     */
    private void configureFullTileAdapter(ArrayList<ItemNAd> menusList) {
        // Same flow as the list case: guards, a reflective ad adapter when DFP is on, and the
        // plain full-tile adapter otherwise or on failure.
        if (getActivity() == null || recyclerView == null || !isAdded()) return;
        if (AppUtils.isEmpty(menusList)) return;


        adapter = null;
        if (GenericUtilsKt.isDFPAdEnabled()) {
            try {
                Class<?> clazz = GenericUtilsKt.getFullTileViewFragmentDFPAdapterClass();
                if (clazz != null) {
                    // The parameter order differs from the list adapter's: context first, then the
                    // list.
                    Constructor<?> cons = clazz.getConstructor(Context.class, ArrayList.class, Fragment.class, int.class, int.class, boolean.class, String.class, boolean.class);

                    adapter = (RecyclerView.Adapter) cons.newInstance(getActivity(), menusList, this, sectionIdentifier, 1, true, "", false);
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        } else {
            adapter = new FullTileFragmentAdapter(getActivity(), menusList, SaveFragment.this, sectionIdentifier, 1, true, "", false);
        }


        if (adapter == null) {
            adapter = new FullTileFragmentAdapter(getActivity(), menusList, SaveFragment.this, sectionIdentifier, 1, true, "", false);
        }

        // A plain vertical LinearLayoutManager, kept in the field for onProgressUpdate.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /*****
     Method to get implemented adapter = CardFragmentAdapter for Card layout
     * @param cardItems List of menu items
     */
    private void configureCardAdapter(ArrayList<ItemNAd> cardItems) {
        // Same flow as the other configure methods, building card adapters; the trailing Menu
        // argument is passed as null.
        if (getActivity() == null || recyclerView == null || !isAdded()) return;
        if (AppUtils.isEmpty(cardItems)) return;

        adapter = null;
        if (GenericUtilsKt.isDFPAdEnabled()) {
            try {
                Class<?> clazz = GenericUtilsKt.getCardFragmentDFPAdapterClass();
                if (clazz != null) {
                    Constructor<?> cons = clazz.getConstructor(Context.class, ArrayList.class, Fragment.class, int.class, boolean.class, String.class, boolean.class, Menu.class);
                    adapter = (RecyclerView.Adapter) cons.newInstance(getActivity(), cardItems, this, sectionIdentifier, true, "", false, null);
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        } else {
            adapter = new CardFragmentAdapter(getActivity(), cardItems, this, sectionIdentifier, true, "", false, null);
        }

        if (adapter == null) {
            adapter = new CardFragmentAdapter(getActivity(), cardItems, this, sectionIdentifier, true, "", false, null);
        }

        // CardViewCenterLayoutManager is assigned to the LinearLayoutManager field, so
        // onProgressUpdate also works with the card layout.
        linearLayoutManager = new CardViewCenterLayoutManager(getActivity());
        CardViewCenterLayoutManager cardViewCenterLayoutManager = (CardViewCenterLayoutManager) linearLayoutManager;
        recyclerView.setLayoutManager(cardViewCenterLayoutManager);
    }

    /*****
     Method to get implemented adapter = EdgeViewAdapter for Edge view layout
     * @param menus List of menu items
     * @param destinationWidth width of the view
     * @param mHeight height of the view
     */
    private void configureEdgeViewAdapter(ArrayList<ItemNAd> menus, int destinationWidth, int mHeight) {
        // Sets no layout manager; setAdapter attaches the edge manager first and passes its item
        // width and image height in.
        if (getActivity() == null || recyclerView == null || !isAdded()) return;
        if (AppUtils.isEmpty(menus)) return;

        adapter = null;
        if (GenericUtilsKt.isDFPAdEnabled()) {
            try {
                Class<?> clazz = GenericUtilsKt.getEdgeViewFragmentDFPAdapterClass();
                if (clazz != null) {
                    // The ad adapter takes the width and height right after the list, matching the
                    // plain EdgeViewAdapter's argument order.
                    Constructor<?> cons = clazz.getConstructor(Context.class, ArrayList.class, int.class, int.class, Fragment.class, int.class, boolean.class, String.class, boolean.class);
                    adapter = (RecyclerView.Adapter) cons.newInstance(getActivity(), menus, destinationWidth, mHeight, this, sectionIdentifier, true, "", false);
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        } else {
            adapter = new EdgeViewAdapter(getActivity(), menus, destinationWidth, mHeight, this, sectionIdentifier, true, "", false);
        }

        if (adapter == null) {
            adapter = new EdgeViewAdapter(getActivity(), menus, destinationWidth, mHeight, this, sectionIdentifier, true, "", false);
        }
    }

    /*****
     Method to get implemented adapter = MosaicFragmentAdapter for Mosaic view layout
     * @param itemList List of menu items
     * @param mosaicArticles mosaic models prepared from the items
     */
    private void configureMosaicAdapter(ArrayList<ItemNAd> itemList, ArrayList<MosaicArticleModel> mosaicArticles) {
        // Unlike the other configure methods, an empty list does not return early here.
        if (getActivity() == null || recyclerView == null || !isAdded()) return;
        int widthOfDevice = AppUtils.getHeightOfDevice(getActivity());

        adapter = null;
        if (GenericUtilsKt.isDFPAdEnabled()) {
            try {
                Class<?> clazz = GenericUtilsKt.getMosaicFragmentDFPAdapterClass();
                if (clazz != null) {
                    Constructor<?> cons = clazz.getConstructor(Context.class, ArrayList.class, ArrayList.class, int.class, int.class, Fragment.class, boolean.class, String.class, boolean.class);
                    adapter = (RecyclerView.Adapter) cons.newInstance(getActivity(), itemList, mosaicArticles, sectionIdentifier, widthOfDevice, this, false, "", false);
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        } else {
            adapter = new MosaicFragmentAdapter(getActivity(), itemList, mosaicArticles, sectionIdentifier, widthOfDevice, this, true, "", false);
        }
        if (adapter == null) {
            adapter = new MosaicFragmentAdapter(getActivity(), itemList, mosaicArticles, sectionIdentifier, widthOfDevice, this, true, "", false);
        }

        // The margin is converted from the dimension resource to pixels and truncated to an int
        // before it goes to the mosaic layout manager.
        int margin = (int) getActivity().getResources().getDimension(R.dimen.mosaic_view_margin);
        linearLayoutManager = new MoasicViewLayoutManager(getActivity(), margin);
        MoasicViewLayoutManager layoutManager = (MoasicViewLayoutManager) linearLayoutManager;
        recyclerView.setLayoutManager(layoutManager);
    }

    /***
     * Fetches the saved articles from the server and refreshes the list
     */
    public void refreshSaveArticle() {
        ApiManager.getSaveArticlesFromServer(new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                // An empty cached list returns here, so an empty result never changes what is on
                // screen.
                if (CachingManager.getSaveItemList() == null || CachingManager.getSaveItemList().isEmpty()) {
                    return;
                }
                menus = CachingManager.getSaveItemList();
                if (menus == null || menus.isEmpty()) {
                    if (textNoItem != null) {
                        displayEmptyTextHandling();
                    }
                } else {
                    if (textNoItem != null) {
                        textNoItem.setVisibility(View.GONE);
                    }

                }
                // Runs on every successful fetch, so the layout key and adapter are rebuilt even
                // when the list content did not change.
                setAdapter();
            }

            @Override
            public void onError() {

            }
        }, null);


    }
}
