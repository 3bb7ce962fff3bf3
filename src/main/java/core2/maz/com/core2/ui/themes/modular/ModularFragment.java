/*
 * Shows one section's modules, which are groups of stories, in a RecyclerView inside a
 * pull-to-refresh layout, and keeps the host MainActivity's app bar, banner, CTA and back button
 * in step with that section. The "menuIdentifier" argument selects cached modules from
 * AppFeedManager. setAdapter turns them into the adapter's item list and builds a
 * ModularFragmentAdapter, through reflection when a DFP banner ad unit id is configured. A pull to
 * refresh, or an empty list with a known parent, fetches the module feed from the menu's content
 * URL, caches it and rebuilds the adapter. While resumed, a timer started in onResume and
 * cancelled in onPause rebuilds the list from the cache every 70 seconds.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ModuleAd;
import core2.maz.com.core2.databinding.ThemeListLayoutBinding;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ModularFragment extends AbstractBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Value of the "menuIdentifier" argument. It keys the cached module list and the menu item
     * whose content URL getModuleItemFeed requests.
     */
    private String menuIdentifier;
    /**
     * Menus derived from moduleList by CachingManager.getMenuList. Click handling and deep linking
     * index into it, so it is recomputed whenever moduleList changes.
     */
    private ArrayList<Menu> menuList;
    /**
     * Cached module responses for menuIdentifier. When null or empty, setAdapter builds nothing
     * and may start a fetch instead.
     */
    private ArrayList<ModuleResponseModel> moduleList;
    private ThemeListLayoutBinding binding;
    /**
     * Copied from the parent BaseFragment or SaveFragment. It is compared with the ViewPager2 page
     * index and passed to MainActivity so banner, CTA and back handling apply to this section
     * only.
     */
    private int sectionIdentifier;
    /**
     * Parent of the first menu. When it is non-null and there are no modules, setAdapter triggers
     * an automatic refresh.
     */
    private Menu parent = null;
    /**
     * Parent of the first story of the first module, kept from onResume so onConfigurationChanged
     * can redo banner handling without recomputing it.
     */
    private Menu ctaMenu;
    private LinearLayoutManager layoutManager;
    /**
     * Callback handed out by getDisplayedItems. Its finishRefresh stops the spinner and reloads
     * the menus of the given parent.
     */
    private RefreshFeed refreshFeed;
    /**
     * Non-null only between scheduling in onResume and cancellation in onPause, so at most one
     * repeating refresh task exists.
     */
    Timer timer = null;
    /**
     * Value of the "parentId" argument, forwarded to the adapter and to click and deep-link
     * handling.
     */
    private String mazIdIdentifier;

    @Override
    public void articleDoesNotExistOpenContentUrl(String identifier, String contentUrl) {
        // Ignored without an attached activity or with an empty identifier.
        if(getActivity() != null && !TextUtils.isEmpty(identifier)) {
            MainActivity mainActivity = (MainActivity) getActivity();
            MainActivity.callInternalWebActivity(identifier, (MainActivity) getActivity(), contentUrl);
        }
    }

    /**
     * Replaces the app bar's CoordinatorLayout behavior with a new AppBarLayout.Behavior whose
     * drag callback always allows dragging, so the app bar can be dragged by touches on itself. It
     * needs an attached activity that contains R.id.appBar, and both callers check getActivity()
     * first.
     */
    public void fixedCoordinatorLayout() {
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // The new behavior must be set before the cast below reads it back, since the drag
        // callback is attached to that same instance.
        params.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.requestLayout();
        ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior())
                .setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return true;
                    }
                });
    }

    /**
     * Adapter attached to the recycler. configureModularFragmentAdapter reassigns it on each
     * build.
     */
    public ModularFragmentAdapter modularFragmentAdapter;

    @Override
    public RefreshModel getDisplayedItems() {
        // Passes the current menus, their parent and the refreshFeed callback, with a null first
        // argument, to whatever drives a feed refresh, so it can call finishRefresh on this
        // fragment.
        return new RefreshModel(null, menuList, parent, refreshFeed);
    }

    @Override
    public void onClickMenuItem(int position, String identifier, boolean isLove) {
        // The incoming position only gates the call. The index actually used is recomputed from
        // the identifier by MeteringManager.getPositionForMenu, and handleClickEvent receives it
        // with "row_click" as the source.
        if (position != -1 && (menuList != null && menuList.size() >= position)) {
            position = MeteringManager.getPositionForMenu(menuList, identifier);
            ((MainActivity) getContext()).handleClickEvent(menuList.get(position).getIdentifier(),
                    (MainActivity) getContext(), menuList, position, 10, "", false, true, true,
                    null, "row_click", false, mazIdIdentifier, false, null, null, false);
        }
    }

    /**
     * After rotation or a size change, banner handling is redone for ctaMenu and the adapter is
     * rebuilt, so every item width is recomputed from the new display width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        displayBannerHandling(ctaMenu, this.sectionIdentifier);
        setAdapter();
    }

    /**
     * Saving is not handled by this fragment.
     */
    @Override
    public void onSaveMenuItemClick(int position, String identifier, boolean isLove) {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the root is returned at the end.
        binding = ThemeListLayoutBinding.inflate(inflater, container, false);
        if (getActivity() != null) {
            // App-bar setup looks up the activity's views, so it is skipped while detached.
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        // Arguments must be read here, before onViewCreated calls setAdapter, which relies on
        // moduleList, menuList and sectionIdentifier.
        getFromArguments();
         // finishRefresh always stops the spinner. With a parent that has an identifier, it
         // reloads that parent's menus, and it rebuilds the adapter only while the fragment is
         // added, because setAdapter needs the parent fragment and resources.
         refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu parentMenu) {
                if (binding.swipeRefreshLayout != null) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
                if(parentMenu != null && !TextUtils.isEmpty(parentMenu.getIdentifier()))
                {
                    menuList =  AppFeedManager.getMenus(parentMenu.getIdentifier());
                    if(isAdded())
                    {
                        setAdapter();
                    }

                }
            }
        };
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field so refreshAdapter can read and later restore the first fully visible
        // position.
        layoutManager = new LinearLayoutManager(getContext());
        binding.themeListRecycler.setLayoutManager(layoutManager);
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        // With no modules this returns early, and it posts an automatic refresh only when parent
        // is already known.
        setAdapter();
        // A module menu whose modules are not loaded yet fetches them from its own list.
        if ((moduleList == null || moduleList.isEmpty()) && menuIdentifier != null
                && AppFeedManager.getItem(menuIdentifier) != null && !AppUtils.isEmpty(AppFeedManager.getItem(menuIdentifier).getContentUrl())) {
            getModuleItemFeed();
        }
    }

    /**
     * Makes the toolbar scroll away and re-enter on any downward scroll, but only when this
     * section is the pager's current page, so pages off screen leave the shared toolbar alone. For
     * example, sectionIdentifier 2 while the pager shows item 0 changes nothing.
     */
    public void setScrollableFlags() {
        AppBarLayout mAppBarLayout = getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ViewPager2 viewPager = getActivity().findViewById(R.id.viewpager);
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex == sectionIdentifier) {
            AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(toolbarLayoutParams);
            // Needed so the app bar lays out again with the new flags.
            mAppBarLayout.requestLayout();
        }
    }

    @Override
    public void onResume()
    {
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        // Menus are recomputed on every resume, because a refresh may have replaced the cached
        // modules.
        menuList = CachingManager.getMenuList(moduleList);
        if (menuList != null && !menuList.isEmpty()) {
            parent = AppFeedManager.getParent(menuList.get(0).getIdentifier());
            // The feed-open event needs menus that count as an open feed, a known parent and no
            // stored mParticle metering category info.
            if (isFeedOpen(menuList) && parent != null && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()))
                ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, this.sectionIdentifier);
        }
        if (parent != null && getActivity() != null) {
            ((MainActivity) getActivity()).screenLogEvent(parent, sectionIdentifier);
        }
        ((MainActivity) getParentFragment().getActivity()).handleBackButton(this.sectionIdentifier, CachingManager.getMenuList(moduleList));
        // The timer starts only when some module response is cached in AppFeedManager; a non-null
        // timer keeps a second one from starting.
        if(AppFeedManager.modulesResponseModelHashMap != null && !AppFeedManager.modulesResponseModelHashMap.isEmpty())
        {
            if (timer == null) {
                timer = new Timer();
                // Periodically reloads the cached modules into the list
                TimerTask refreshTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so adapter work is posted to
                        // the UI thread and the attachment check is repeated there, since the
                        // fragment may detach in between.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded() && getActivity() != null)
                                    {
                                        refreshAdapter();
                                    }
                                }
                            });
                        }
                    }
                };
                // First run after 70000 ms, then every 70000 ms (70 seconds).
                timer.schedule(refreshTask, 70000L, 70000L);
            }
        }
        // Banner and CTA follow the parent of the first story of the first module; this is skipped
        // when there are no modules or the first module has no stories.
        if(moduleList != null && !moduleList.isEmpty()&& !moduleList.get(0).getStories().isEmpty()) {
            Menu menu = AppFeedManager.getParent(moduleList.get(0).getStories().get(0).getIdentifier());
            ctaMenu = menu;
            // The banner is shown only for a parent with a banner id; otherwise it is hidden for
            // this section.
            if (menu != null && menu.getBannerId() != null) {
                ((MainActivity) getParentFragment().getActivity()).showBanner(this.sectionIdentifier, menu);
            } else {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(this.sectionIdentifier);
            }
            // A parent that the purchase helper reports as locked shows the CTA; otherwise the CTA
            // is hidden.
            if (((MainActivity) getParentFragment().getActivity()).mPurchaseHelper.isLocked(menu)) {
                ((MainActivity) getParentFragment().getActivity()).handleCta(menu, this.sectionIdentifier, false, false);
            } else {
                ((MainActivity) getParentFragment().getActivity()).hideCta(this.sectionIdentifier);
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Closes the time-in-feed analytics event whenever the menus count as an open feed.
        if (isFeedOpen(menuList)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled Timer cannot be reused, so clearing the field lets the next onResume
        // schedule a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Builds the adapter for the given item list. With a non-empty kDFPBannerAdUnitId, it loads a
     * class from GenericUtilsKt and calls its 11-argument constructor with the same values the
     * plain adapter takes, casting the result to ModularFragmentAdapter. Without that id, it
     * creates the plain adapter. Reflection errors are printed and fall through to the null check.
     */
    private void configureModularFragmentAdapter(ArrayList<ModuleAd> moduleList, int sourceType, DisplayMetrics displayMetrics) {
        // Nothing is built without a context or while detached; the width helpers also read
        // resources.
        if(getContext() == null || !isAdded())
            return;

        if(!AppUtils.isEmpty(MyApplication.getAppContext().getResources().getString(R.string.kDFPBannerAdUnitId))) {
            try {
                Class<?> objectClass = GenericUtilsKt.getModularFragmentDFPAdapterClass();
                if(objectClass != null) {
                    Constructor<?> constructor = null;
                    // Parameter types must match the constructor exactly, using int.class for the
                    // primitives; otherwise NoSuchMethodException is thrown and caught below.
                    constructor = objectClass.getConstructor(
                            Context.class, ArrayList.class, ArrayList.class, int.class, ModularFragment.class, int.class,
                            int.class, int.class, int.class, int.class, String.class);
                    modularFragmentAdapter = (ModularFragmentAdapter) constructor.newInstance(getContext(),
                            moduleList,
                            menuList, sectionIdentifier,
                            ModularFragment.this,
                            sourceType,
                            getFeatureWidth(displayMetrics),
                            getNewsWidth(displayMetrics),
                            getNewsSummaryWidth(displayMetrics),
                            get2UpPairWidth(displayMetrics),
                            mazIdIdentifier);
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }else{
            modularFragmentAdapter = new ModularFragmentAdapter(getContext(),
                    moduleList,
                    menuList, sectionIdentifier,
                    ModularFragment.this,
                    sourceType,
                    getFeatureWidth(displayMetrics),
                    getNewsWidth(displayMetrics),
                    getNewsSummaryWidth(displayMetrics),
                    get2UpPairWidth(displayMetrics),
                    mazIdIdentifier);
        }

        // When nothing has been assigned yet, for example on a first build with a null class or a
        // failed reflective call, the plain adapter is used.
        if (modularFragmentAdapter == null) {
            modularFragmentAdapter = new ModularFragmentAdapter(getContext(),
                    moduleList,
                    menuList, sectionIdentifier,
                    ModularFragment.this,
                    sourceType,
                    getFeatureWidth(displayMetrics),
                    getNewsWidth(displayMetrics),
                    getNewsSummaryWidth(displayMetrics),
                    get2UpPairWidth(displayMetrics),
                    mazIdIdentifier);
        }
    }

    /**
     * Feature items span the full display width in pixels.
     */
    private int getFeatureWidth(DisplayMetrics displayMetrics)
    {
        return displayMetrics.widthPixels;
    }

    private int getNewsWidth(DisplayMetrics displayMetrics)
    {
        // The dimension is truncated to int before doubling, once for each side. For example, a
        // 16.5 px padding gives 32, and a 1080 px display gives 1048.
        int padding = (int) getResources().getDimension(R.dimen.cover_list_padding) * 2;
        return displayMetrics.widthPixels - padding;
    }

    private int getNewsSummaryWidth(DisplayMetrics displayMetrics)
    {
        int padding = (int) getResources().getDimension(R.dimen.cover_list_padding) * 2;
        int margin = (int) getResources().getDimension(R.dimen.dp10);
        // Half of the padded width, minus one margin. For example, 1080 px wide with 16 px padding
        // and a 30 px margin gives (1080 - 32) / 2 - 30 = 494, with integer division truncating.
        return ((displayMetrics.widthPixels - padding) / 2) - margin;
    }

    private int get2UpPairWidth(DisplayMetrics displayMetrics)
    {
        int padding = (int) getResources().getDimension(R.dimen.cover_list_padding) * 2;
        int margin = (int) getResources().getDimension(R.dimen.dp20);
        // Padding and margin are both subtracted before halving. For example, (1080 - 32 - 60) / 2
        // = 494 for 16 px padding and a 60 px margin.
        return (displayMetrics.widthPixels - padding  - margin) / 2;
    }

    private void getFromArguments() {
        // Reset so that a stale parent cannot trigger setAdapter's automatic refresh before
        // onResume computes it again.
        parent = null;
        // If the parent fragment is neither type, sectionIdentifier keeps its current value, 0 on
        // a new instance.
        if(getParentFragment() instanceof BaseFragment)
        {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }
        if(getParentFragment() instanceof SaveFragment)
        {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            menuIdentifier = bundle.getString("menuIdentifier");
            mazIdIdentifier = getArguments().getString("parentId");
        }
        // With no menu identifier, moduleList and menuList stay as they were, usually null, and
        // setAdapter then builds nothing.
        if (menuIdentifier != null && !menuIdentifier.isEmpty()) {
            moduleList = AppFeedManager.getModuleList(menuIdentifier);
            menuList = CachingManager.getMenuList(moduleList);
        }
    }

    @Override
    public void onRefresh()
    {
        // Both pull to refresh and the refresh posted by setAdapter start the fetch here.
        getModuleItemFeed();
    }

    /**
     * Appends AppFeedManager's signature to the menu item's content URL and enqueues the request.
     * A non-empty response is cached, written to storage and followed by an adapter rebuild, and
     * the spinner stops on success and on error alike. The menu item for menuIdentifier must
     * exist, since its content URL is read without a null check.
     */
    private void getModuleItemFeed() {
        String signature = AppFeedManager.getSignature();
        Menu item = AppFeedManager.getItem(menuIdentifier);
        String url = item.getContentUrl();
        url+=signature;
        MazConnectAPIClient.getRequest().getModuleItemFeed(url)
                .enqueue(new MazConnectAPICallback<List<ModuleResponseModel>>() {
            @Override
            public void onSuccess(List<ModuleResponseModel> returnData)
            {
                if(!AppUtils.isEmpty(returnData))
                {
                    try {
                        // The cast expects an ArrayList. Any exception while wrapping, caching or
                        // rebuilding is printed, and the spinner still stops below.
                        ModulesResponseModel data = new ModulesResponseModel((ArrayList<ModuleResponseModel>) returnData);
                        saveModuleItemFeedResponse(item, data);
                        updateAdapterAfterFeedRefresh();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (binding.swipeRefreshLayout != null) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(String error)
            {
                if (binding.swipeRefreshLayout != null) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Caches the response under the menu's identifier and maps every story identifier to that menu
     * in parentMap, so that AppFeedManager.getParent can resolve stories later. For example, menu
     * M with story A and a "2up" story B paired with C yields A→M, B→M and C→M. The JSON is
     * written even when the response has no modules.
     */
    private void saveModuleItemFeedResponse(Menu item, ModulesResponseModel data) {
        Gson gson = new Gson();
        // Serialized from the whole response before the list is copied, so the stored JSON matches
        // what is cached.
        String jsonString = gson.toJson(data);
        List<ModuleResponseModel> moduleResponseModels = new ArrayList<>();
        moduleResponseModels.addAll(data.getModulesResponseModels());

        if(!moduleResponseModels.isEmpty()) {
            //Cache Module
            AppFeedManager.modulesResponseModelHashMap.put(item.getIdentifier(), data);
            for (ModuleResponseModel moduleResponseModel: moduleResponseModels)
            {
                if(moduleResponseModel != null) {
                    ArrayList<StoryResponseModel> storyResponseModels = moduleResponseModel.getStories();
                    if (storyResponseModels != null && !storyResponseModels.isEmpty()) {
                        for (StoryResponseModel storyResponseModel :storyResponseModels)
                        {
                            AppFeedManager.parentMap.put(storyResponseModel.getIdentifier(), item.getIdentifier());
                            // A "2up" story carries a second story in its pair, which needs its
                            // own parent mapping.
                            if("2up".equalsIgnoreCase(storyResponseModel.getaType()))
                            {
                                AppFeedManager.parentMap.put(storyResponseModel.getPair().getIdentifier(), item.getIdentifier());
                            }
                        }
                    }
                }
            }
        }
        AppFeedManager.writeMenu(item.getIdentifier(), jsonString);
    }

    /**
     * Reloads the cached modules and rebuilds the adapter at the reading position, so a timed
     * refresh does not send the user back to the top. With no cached modules it returns early and
     * leaves the current adapter in place.
     */
    private void refreshAdapter() {
        moduleList = AppFeedManager.getModuleList(menuIdentifier);
        if (moduleList == null || moduleList.isEmpty())
            return;
        Menu menu = null;
        if (!moduleList.get(0).getStories().isEmpty()) {
            StoryResponseModel today = moduleList.get(0).getStories().get(0);
            menu = AppFeedManager.getParent(today.getIdentifier());
        }
        boolean isAdhocState = true;
        if (menu != null) {
            isAdhocState = menu.isShowAd();
        }

        for (ModuleResponseModel module : moduleList)
        {
            Menu parent = null;
            if (!module.getStories().isEmpty()) {
                StoryResponseModel story = module.getStories().get(0);
                parent = AppFeedManager.getParent(story.getIdentifier());
            }

            if (parent != null && !"ad".equalsIgnoreCase(parent.getType())) {
                if (Utils.hasDfpAdEnabledApp() == true) {// Restrict banner ad based on app level setting
                    if (isAdhocState) {
                        AppUtils.getModuleAdList(moduleList);
                    } else {
                        new ArrayList<>(moduleList);
                    }
                } else {
                    new ArrayList<>(moduleList);
                }
                break;
            }
        }

        // Read before setAdapter swaps the adapter, because attaching a new adapter resets the
        // scroll position.
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        setAdapter();

        if (modularFragmentAdapter != null) {
            layoutManager.scrollToPosition(firstCompletelyVisibleItemPosition);
        }
    }

    /**
     * With no modules nothing is built, though a known parent triggers a refresh. Otherwise the
     * first module whose first story has a non-"ad" parent decides the item list. With DFP ads
     * disabled, or when the first module's parent has showAd false, the list is a plain copy;
     * otherwise it is AppUtils.getModuleAdList. If no module qualifies, mAd stays null.
     */
    private void setAdapter() {
        if (this.moduleList == null || this.moduleList.isEmpty()) {
            if (this.parent != null) {
                // Posting defers the spinner and the fetch until the swipe layout's message queue
                // runs, after the current layout pass.
                binding.swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.swipeRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                });
            }
            return;
        }
        ArrayList<ModuleAd> mAd = null;
        Menu menu = null;
        if (!moduleList.get(0).getStories().isEmpty()) {
            StoryResponseModel today = moduleList.get(0).getStories().get(0);
            menu = AppFeedManager.getParent(today.getIdentifier());
        }
        // Defaults to true when the first module has no stories or the parent of its first story
        // is unknown.
        boolean isAdhocState = true;
        if (menu != null) {
            isAdhocState = menu.isShowAd();
        }
        for (ModuleResponseModel module : moduleList) {
            Menu parent = null;
            if (!module.getStories().isEmpty()) {
                StoryResponseModel story = module.getStories().get(0);
                parent = AppFeedManager.getParent(story.getIdentifier());
                if (parent != null && !"ad".equalsIgnoreCase(parent.getType())) {
                    if (Utils.hasDfpAdEnabledApp() == false) {// Restrict banner ad based on app level setting
                        mAd = new ArrayList<>(moduleList);
                    }else{
                        if (isAdhocState) {
                            mAd = AppUtils.getModuleAdList(moduleList);
                        } else {
                            mAd = new ArrayList<>(moduleList);
                        }
                    }
                    break;
                }
            }
        }
        // Metrics come from the parent fragment's activity, and the menus are recomputed so clicks
        // index the same modules that the adapter shows.
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
        menuList = CachingManager.getMenuList(moduleList);
        configureModularFragmentAdapter(mAd, 1, displayMetrics);
        if (modularFragmentAdapter == null) modularFragmentAdapter = new ModularFragmentAdapter(getContext(),
                mAd,
                menuList, sectionIdentifier,
                this,
                1,
                getFeatureWidth(displayMetrics),
                getNewsWidth(displayMetrics),
                getNewsSummaryWidth(displayMetrics),
                get2UpPairWidth(displayMetrics),
                mazIdIdentifier);
        binding.themeListRecycler.setAdapter(modularFragmentAdapter);
        // Runs after every build, but a pending article deep link fires once because
        // DeepLinkUtils.isArticle is cleared.
        deepLinkingHandling();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Re-applies the toolbar scroll flags when the page becomes visible; setScrollableFlags
        // itself checks the pager's current item.
        super.setUserVisibleHint(isVisibleToUser);
        AppFeedManager.getItem(menuIdentifier);
        if (isVisibleToUser && (getActivity() != null)) {
            setScrollableFlags();
        }
    }

    private void updateAdapterAfterFeedRefresh() {
        // The response callback can arrive after the fragment has detached, so the rebuild runs
        // only while it is added.
        if (isAdded()) {
            moduleList = AppFeedManager.getModuleList(menuIdentifier);
            // The menus and their parent follow the loaded modules, as on resume.
            menuList = CachingManager.getMenuList(moduleList);
            // An empty menu list leaves the previous parent in place.
            if (!menuList.isEmpty()) parent = AppFeedManager.getParent(menuList.get(0).getIdentifier());
            setAdapter();
        }
    }

    /**
     * Opens the article named by the "articleId" argument while DeepLinkUtils.isArticle is set. If
     * menus are not loaded yet, it returns without clearing the flag, so a later setAdapter call
     * can retry. The index is -1 when the article is not among the menus.
     */
    private void deepLinkingHandling() {
        if (getArguments() != null) {
            if (getArguments().containsKey("articleId")) {
                String articleIds = getArguments().getString("articleId");
                if (DeepLinkUtils.isArticle && !TextUtils.isEmpty(articleIds)) {
                    if (menuList == null || menuList.size() == 0) {
                        return;
                    }
                    DeepLinkUtils.isArticle = false;
                    int index = CachingManager.getMenuPositionInCaseModularData(menuList, articleIds);
                    if (index != -1) {
                        Menu deepLinkingMenu = menuList.get(index);
                        if (deepLinkingMenu != null) {
                            boolean isControlAvailable = true;
                            int deepLinkingType = 0;
                            // With metering, launching needs the menu to be unlocked or the
                            // metering condition to pass, and the type comes from ThemeUtils.
                            // Without metering, expiry sets isControlAvailable, while the type
                            // stays 0, and the launch below requires a non-zero type.
                            if (MeteringManager.isMeteringExist()) {
                                deepLinkingType = ThemeUtils.getMenuType(deepLinkingMenu);
                                boolean isLocked = ((MainActivity) getActivity()).isLocked(deepLinkingMenu);
                                if ((isLocked && ((MainActivity) getActivity()).isMeteringConditionVerify(null, articleIds, index, deepLinkingMenu.getType(), "row_click", "", false)) || !isLocked) {
                                    isControlAvailable = true;
                                } else {
                                    isControlAvailable = false;
                                }
                            } else {
                                boolean isExpired = ((MainActivity) getParentFragment().getActivity()).isExpired(AppFeedManager.getParent(deepLinkingMenu.getIdentifier()));
                                isControlAvailable = !isExpired;
                                deepLinkingType = 0;
                            }

                            if (deepLinkingType != 0 && isControlAvailable) {
                                ((MainActivity) getActivity()).launchActivity(deepLinkingMenu.getIdentifier(), menuList, index, deepLinkingType, "", false, true, false, "",false, null, null, null, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These deep-link callbacks are not handled by this fragment.
     */
    @Override
    public void onDeepLinkForHPub(String identifer) {

    }

    @Override
    public void onDeepLinkTypeForOther(String deeplinkUrl, int deeplinkType) {

    }

    @Override
    public void onDeepLinkEventType(String qrData) {

    }
}
