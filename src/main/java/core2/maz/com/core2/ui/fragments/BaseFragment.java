/*
 * Hosts one themed child screen inside the base_fragment layout and picks which screen class to
 * build from a Menu passed in the arguments. onCreateView reads those arguments into fields and,
 * on first creation only, calls replaceFragment. That call may first ask the user to confirm
 * cellular playback, then replaceFragmentInBase fills a bundle, turns the layout name into a
 * fragment through inflateFragment, pushes it onto the host activity's per-section stack and swaps
 * it into the child container. The replace methods read the fields that onCreateView sets, so they
 * depend on it having run first. The sync and progress callbacks forward to the child fragments.
 */
package core2.maz.com.core2.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.epg.EPGVerticalFragment;
import core2.maz.com.core2.features.epg.EpgLayoutFragment;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.downloads.DownloadsSectionFragment;
import core2.maz.com.core2.ui.themes.downloads.DownloadsSeriesFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.more.MoreFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.search.SearchFragment;
import core2.maz.com.core2.ui.themes.series.SeriesDetailFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

public class BaseFragment extends ParentBaseFragment {

    /**
     * Last title passed to a replace method; setUserVisibleHint shows it again in MainActivity
     * whenever this fragment becomes visible.
     */
    public String title;

    /**
     * Filled in onAttach by casting the context, so the host must be an Activity or onAttach
     * throws ClassCastException.
     */
    public Activity mActivity;
    /**
     * Key into MainActivity.mStacks and the section passed to setTitle; it is 0 when the arguments
     * have no "section_identifier".
     */
    public int sectionIdentifier;
    /**
     * Set only to true, and only when a menu is present; nothing in this class sets it back to
     * false.
     */
    public boolean isVisibleToUser = false;

    /**
     * Child fragment manager, assigned only by replaceFragmentInBase; while it is null,
     * setUserVisibleHint does not reach the children.
     */
    private FragmentManager fragmentManager;
    private ArrayList<Menu> menus = new ArrayList<>();
    private Menu menu;
    /**
     * The initial true is always overwritten in onCreateView, where the default is false.
     */
    private boolean isFromSection = true;
    private String parentId = null;
    /**
     * Integer.MIN_VALUE means no position came in the arguments; replaceFragmentInBase uses this
     * field only when it is above -1.
     */
    private int position = Integer.MIN_VALUE;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated layout provides R.id.fragment_container, which every child transaction
        // below targets.
        View rootView = inflater.inflate(R.layout.base_fragment, container, false);

        if (getArguments() != null) {
            menu = (Menu) getArguments().getSerializable("menu");
        }

        // getInt returns 0 when the key is missing.
        sectionIdentifier = getArguments().getInt("section_identifier");
        isFromSection = getArguments().getBoolean("isFromSection", false);
        if (isFromSection) {
            // parentId and position are read only for screens opened from a section; otherwise
            // they keep their initial null and MIN_VALUE.
            parentId = getArguments().getString("parentId", "");
            position = getArguments().getInt("position", Integer.MIN_VALUE);
        }
        String fragmentIdentifier = getArguments().getString("fragmentIdentifier");


        // title is non-null here only if a replace method set it before the view was created.
        if (title != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setTitle(title, sectionIdentifier);
        }

        // Only on first creation, since on recreation the child FragmentManager restores its own
        // child and a second replace would stack another screen. A "module" layout passes the menu
        // and activity, so the parentId falls back to the menu identifier. A "search" type forces
        // the "search" screen. Any other layout keeps the argument's fragmentIdentifier, with the
        // menu identifier as parentId.
        if (savedInstanceState == null && menu != null && menu.getLayout() != null) {
            menus = AppFeedManager.getMenus(menu.getIdentifier());
            if ("module".equalsIgnoreCase(menu.getLayout())) {
                replaceFragment(menu.getTitle(), sectionIdentifier, menus, fragmentIdentifier, null, null, menu, (MainActivity) getActivity(), null, null);
            } else if ("search".equalsIgnoreCase(menu.getType())) {
                replaceFragment(menu.getTitle(), sectionIdentifier, menus, "search", menu.getIdentifier(), null, null, null, null, null);
            } else {
                replaceFragment(menu.getTitle(), sectionIdentifier, menus, fragmentIdentifier, menu.getIdentifier(), null, null, null, null ,null);
            }
        } else if (savedInstanceState == null && menu != null && "interstitial".equalsIgnoreCase(fragmentIdentifier) && isFromSection) {
            replaceFragment(menu.getTitle(), sectionIdentifier, AppFeedManager.getMenus(menu.getIdentifier()), fragmentIdentifier, menu.getIdentifier(), null, null, null, null, null);
        }


        return rootView;
    }


    /**
     * Builds the child screen the same way as replaceFragmentInBase but never commits a
     * transaction; it only pushes the fragment onto the section stack. For example, with a
     * parentId whose parent uses a flattened layout and identifier "grid", the fragment is created
     * and given its arguments, but nothing is pushed.
     */
    public void replaceAndFragment(String title, String parentId, int sectionIdentifying,
                                   ArrayList<Menu> menus, String identifier, MainActivity mainActivity) {
        Bundle bundle = new Bundle();

        this.title = title;

        bundle.putSerializable("list", menus);
        bundle.putString("title", title);
        bundle.putString("parentId", parentId);

        // The bundle carries the host menu only for epg and epglist, which are the two layouts
        // that read "menu" and "section_identifier".
        if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getLayout())
                && (menu.getLayout().equalsIgnoreCase("epg") || menu.getLayout().equalsIgnoreCase("epglist"))) {
            bundle.putSerializable("menu", menu);
            bundle.putInt("section_identifier", sectionIdentifying);
        }

        // The first child menu, if any, is used by the carousel branch of inflateFragment;
        // identifier must be non-null because a switch on a null String throws
        // NullPointerException.
        Fragment f = inflateFragment(identifier, getMenu(menus));

        f.setArguments(bundle);

        if (!AppUtils.isEmpty(parentId) && AppFeedManager.getParent(parentId) != null
                && GenericUtilsKt.isLayoutFlatten(parentId)
                && !"series".equalsIgnoreCase(identifier)) {
            return;
        }
        mainActivity.mStacks.get(sectionIdentifying).push(f);
    }

    /**
     * Maps a layout name to a new fragment. The switch is case-sensitive, unlike the
     * equalsIgnoreCase checks elsewhere, so "Grid" falls to the default DetailViewFragment. Many
     * names, such as "cards", "list" and "hero", share RecyclerFragment.
     */
    private Fragment inflateFragment(String layout, Menu menu) {
        // On staging, a saved layout theme that differs from the default theme replaces every
        // layout except "module".
        if (AppConfig.IS_STAGING) {
            String stagingLayoutTheme = PersistentManager.getLayoutThemeOnStaging();
            if (!TextUtils.isEmpty(stagingLayoutTheme)) {
                if (!stagingLayoutTheme.equalsIgnoreCase(getActivity().getResources().getString(R.string.default_layout_theme))) {
                    if (!"module".equalsIgnoreCase(layout))
                        layout = stagingLayoutTheme;
                }
            }
        }

        switch (layout) {
            case "interstitial":
                return new InterstitialFragment();
            case "module":
                return new ModularFragment();
            case "search":
                return new SearchFragment();
            case "carousel":
                // Drop the stored carousel position of the parent when one is set
                if (menu != null && getActivity() != null && !TextUtils.isEmpty(menu.getIdentifier())) {
                    Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                    if(parent != null) {
                        int carouselPosition = ((MainActivity) getActivity()).getCarouselFragmentPosition(parent.getIdentifier());
                        // A position of 0 is left alone. Any other value is deleted from the
                        // persisted map, and the map is written back even when it was null.
                        if (carouselPosition != 0) {
                            HashMap<String, Integer> carouselFragmentPosition =
                                    PersistentManager.getCarouselFragmentPosition();
                            if (carouselFragmentPosition != null) {
                                carouselFragmentPosition.remove(parent.getIdentifier());
                            }
                            PersistentManager.setCarouselFragmentPosition(carouselFragmentPosition);
                        }
                    }
                }
                return new CarouselFragment();
            case "grid":
                return new GridFragment();
            case "cards":
            case "text":
            case "list":
            case "simpleGrid":
            case "edge":
            case "squared":
            case "coverList":
                return new RecyclerFragment();
            case "epg":
                return new EpgLayoutFragment();
            case "epglist":
                return new EPGVerticalFragment();
            case "podcast":
                return new PodCastFragment();
            case "podcastdetail":
                return new PodCastDetailFragment();
            case "bigcards":
                // Resets the stored big-cards count for this section to 0 before the list screen
                // is built.
                ThemeUtils.setBigCardsCount(sectionIdentifier, 0);
                return new RecyclerFragment();
            case "hero":
                return new RecyclerFragment();
            case "mosaic":
                return new RecyclerFragment();
            case "series":
                return new SeriesDetailFragment();
            case "download":
                return new DownloadsSectionFragment();
            case "downloadSeries":
                return new DownloadsSeriesFragment();
            case "StandardMenu":
                return new MoreFragment();
            case "chooser":
                return new ImageChooserFragment();
            case "fullTile":
                return new RecyclerFragment();
            case "videoGrid":
                return new RecyclerFragment();
            case "liveSimLiveSubSection":
                return GenericUtilsKt.getPlayerFragment();
            default:
                return new DetailViewFragment();
        }
    }


    /**
     * Shows a ready-made fragment directly without pushing it onto any stack. f must already have
     * arguments. When those arguments hold both a non-empty "list" and a "menu", they are replaced
     * by a new bundle with a fresh list for that menu and the title, so every other key, "menu"
     * included, is dropped.
     */
    public void replaceFragment(Fragment f){

        // Skips the work when this fragment is not added, since getChildFragmentManager requires
        // an attached host.
        if(!isAdded()){
            return;
        }

        FragmentManager childFragmentManager = null;
        childFragmentManager = getChildFragmentManager();

        title = f.getArguments().getString("title");
        ArrayList<Menu> menus = (ArrayList<Menu>) f.getArguments().getSerializable("list");

        Menu menu = (Menu) f.getArguments().getSerializable("menu");

        String parentId = null;
        boolean isFromSection = false;

        // parentId and isFromSection are carried over from this fragment's own arguments only in
        // TVOD apps when the menu type is "fake".
        if (!AppUtils.isEmpty(menu) && AppConstants.isTvodApp() && "fake".equalsIgnoreCase(menu.getType())
                && getArguments() != null) {
            parentId = getArguments().getString("parentId");
            isFromSection = getArguments().getBoolean("isFromSection");
        }

        if(menus != null && !menus.isEmpty() && menu != null){
            Bundle bundle = new Bundle();

            //List
            bundle.putSerializable("list", this.menus = AppFeedManager.getMenus(menu.getIdentifier()));
            //Title
            bundle.putString("title", title);

            if(!AppUtils.isEmpty(parentId)) {
                bundle.putString("parentId", parentId);
                bundle.putBoolean("isFromSection", isFromSection);
            }

            f.setArguments(bundle);

        }
        // commitAllowingStateLoss does not throw after the state is saved, but the swap can be
        // lost if the activity is then restored.
        childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, f)
                .commitAllowingStateLoss();
    }


    /**
     * Asks for confirmation before a "liveSimLiveSubSection" screen when the feed defines a
     * cellular warning and the device is on cellular; every other case goes straight to
     * replaceFragmentInBase.
     */
    public void replaceFragment(String title, int sectionIdentifying, ArrayList<Menu> menus, String identifier
            , String parentId, Integer position, Menu menu, MainActivity mainActivity, String articleId, String menuIdentifier) {

        if(CachingManager.getAppFeed() != null
                && CachingManager.getAppFeed().getExtras() != null
                && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null
                && GenericUtilsKt.isConnectedToCellular(getActivity())
                && "liveSimLiveSubSection".equals(identifier)){

            Pair<String, String> cellularPlaybackWarning = GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage();

            AlertDialog.Builder alertDialogBuilder = GenericUtilsKt.getAlertDialogBuilder(requireActivity());
            alertDialogBuilder.setTitle(cellularPlaybackWarning.getFirst());
            alertDialogBuilder.setMessage(cellularPlaybackWarning.getSecond());
            // Back and outside taps cannot close the dialog, so the user must pick a button; only
            // OK continues, and Cancel leaves the current child in place.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setNegativeButton((getActivity().getString(R.string.kCancel)),
                    (dialog, which) -> dialog.dismiss());
            alertDialogBuilder.setPositiveButton((getActivity().getString(R.string.kOk)), (dialog, which) -> {
                dialog.dismiss();
                replaceFragmentInBase(title, sectionIdentifying, menus, identifier, parentId, position,
                        menu, mainActivity, articleId, menuIdentifier);
            });

            AlertDialog alert11 = alertDialogBuilder.create();
            // While the activity is finishing the dialog is not shown, so nothing is replaced at
            // all.
            if (!getActivity().isFinishing()) {
                alert11.show();
            }
        } else {
            replaceFragmentInBase(title, sectionIdentifying, menus, identifier, parentId, position,
                    menu, mainActivity, articleId, menuIdentifier);
        }
    }

    /**
     * Builds the child's arguments, picks its class, records it on the right back stack and swaps
     * it in. The field this.menu is the host's own menu, while the menu parameter is the item
     * being opened.
     */
    private void replaceFragmentInBase(String title, int sectionIdentifying, ArrayList<Menu> menus, String Identifier
            , String parentId, Integer position, Menu menu, MainActivity mainActivity, String articleId, String menuIdentifier) {

        Bundle bundle = new Bundle();

        this.title = title;

        // The title is set through the activity passed in if there is one. Otherwise, when a
        // position is given, the title is shown only for -1, the live sub-section case, and
        // blanked for any other position. Otherwise it is set through the current activity.
        if(!AppUtils.isEmpty(mainActivity)) {
            mainActivity.setTitle(title, sectionIdentifying);
        } else if (!AppUtils.isEmpty(position)) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setTitle(position == -1? title : "", sectionIdentifying);
            }
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setTitle(title, sectionIdentifying);
        }

        // A "module" host hands its own identifier instead of a list.
        if (!AppUtils.isEmpty(this.menu) && !AppUtils.isEmpty(this.menu.getLayout()) && this.menu.getLayout().equalsIgnoreCase("module")) {
            bundle.putSerializable("identifier", this.menu.getIdentifier());
        } else {
            bundle.putSerializable("list", menus);
        }

        if (!AppUtils.isEmpty(this.menu) && !AppUtils.isEmpty(this.menu.getLayout())
                && (this.menu.getLayout().equalsIgnoreCase("epg") || this.menu.getLayout().equalsIgnoreCase("epglist")
                    || this.menu.getLayout().equalsIgnoreCase("StandardMenu"))) {
            bundle.putSerializable("menu", this.menu);
            bundle.putInt("section_identifier", sectionIdentifying);
        }

        bundle.putString("title", title);

        // parentId is taken from the explicit parentId first, then the opened menu's identifier
        // (also stored as "menuIdentifier"), then menuIdentifier.
        if(!AppUtils.isEmpty(parentId)){
            bundle.putString("parentId", parentId);
        } else if(!AppUtils.isEmpty(menu)){
            bundle.putString("parentId", menu.getIdentifier());
            bundle.putSerializable("menuIdentifier", menu.getIdentifier());
        }else if (!AppUtils.isEmpty(menuIdentifier)){
            bundle.putString("parentId", menuIdentifier);
        }

        bundle.putInt("section_identifier", sectionIdentifying);

        if(!AppUtils.isEmpty(position)){
            bundle.putInt("position", position);
            // A position of -1 marks the live sub-section screen.
            bundle.putBoolean("liveSimLiveSubSection", position == -1);
        }
        if(!AppUtils.isEmpty(articleId)){
            bundle.putString("articleId", articleId);
        }

        // Default layout: for example, a null identifier with a menu whose layout is "grid" gives
        // GridFragment, and no menu or layout gives "cards", which gives RecyclerFragment.
        if (AppUtils.isEmpty(Identifier)) {
            if (AppUtils.isEmpty(menu) || AppUtils.isEmpty(menu.getLayout())) {
                Identifier = "cards";
            } else {
                Identifier = menu.getLayout();
            }
        }

        Fragment f = inflateFragment(Identifier, getMenu(menus));

        // Chooses which menu the child receives. An epg or epglist host passes its own menu. An
        // EPG child opened from another host gets the first list entry. More, Search and
        // Interstitial children get the host menu.
        if (!AppUtils.isEmpty(this.menu) && !AppUtils.isEmpty(this.menu.getLayout())
                && (this.menu.getLayout().equalsIgnoreCase("epg")
                    || this.menu.getLayout().equalsIgnoreCase("epglist"))) {
            bundle.putSerializable("menu", this.menu);
            bundle.putInt("section_identifier", sectionIdentifying);
        } else if (f instanceof EpgLayoutFragment) {
            bundle.putSerializable("menu", getMenu(menus));
            bundle.putInt("section_identifier", sectionIdentifying);
        } else if(f instanceof MoreFragment){
            bundle.putSerializable("menu", this.menu);
            bundle.putInt("section_identifier", sectionIdentifying);
        } else if (f instanceof SearchFragment) {
            bundle.putSerializable("menu", this.menu);
            bundle.putInt("section_identifier", sectionIdentifying);
        } else if (f instanceof InterstitialFragment) {
            bundle.putSerializable("menu", this.menu);
            bundle.putInt("section_identifier", sectionIdentifying);
            // This overwrites the parentId fallback chosen above with the raw argument, which may
            // be null.
            bundle.putString("parentId", parentId);
            // A position from this fragment's own arguments wins. For example, with the field left
            // at MIN_VALUE and an argument of 3, the child gets 3.
            if (this.position > -1) {
                bundle.putInt("position", this.position);
            } else if (!AppUtils.isEmpty(position)) {
                bundle.putInt("position", position);
            }
            bundle.putBoolean("isFromSection", isFromSection);
            bundle.putString("event_type", "row_click");
        }

        if (getActivity() instanceof SearchActivity) {
            bundle.putBoolean("is_coming_from_search", true);
        }

        //Ensure attached to activity
        if (!AppUtils.isEmpty(f) && isAdded()) {
            // Arguments must be set before the transaction so the child can read them when it is
            // created.
            f.setArguments(bundle);

            fragmentManager = getChildFragmentManager();
            // The fragment is pushed onto the explicit activity's section stack, or else the
            // current activity's; SearchActivity has one stack with no sections. A missing stack
            // skips the push, but the screen is still swapped in below.
            if (!AppUtils.isEmpty(mainActivity)) {
                if (mainActivity.mStacks != null && mainActivity.mStacks.get(sectionIdentifying) != null){
                    mainActivity.mStacks.get(sectionIdentifying).push(f);
                }

            } else {
                if (getActivity() instanceof MainActivity) {
                    if (((MainActivity) getActivity()).mStacks != null
                            && ((MainActivity) getActivity()).mStacks.get(sectionIdentifying) != null) {
                        ((MainActivity) getActivity()).mStacks.get(sectionIdentifying).push(f);
                    }
                } else if (getActivity() instanceof SearchActivity){
                    if (((SearchActivity) getActivity()).mStacks != null)
                        ((SearchActivity) getActivity()).mStacks.push(f);

                }
            }

            fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, f)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Returns the first entry, or null for a null or empty list.
     */
    private Menu getMenu(ArrayList<Menu> menus) {
        if (menus != null && menus.size() > 0) {
            return menus.get(0);
        }
        return null;
    }

    /*
          Lets the topmost child fragment refresh its feeds after a sync
        */
    public void onMazIdFeedSyncUpdate() {
        if (!isAdded()) return;

        FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();

        if (fragments == null || fragments.isEmpty()) return;
        // The last entry of getFragments is taken as the top child, and only a RecyclerFragment
        // reloads.
        Fragment childFragment = fragments.get(fragments.size() - 1);
        if (childFragment instanceof RecyclerFragment) {
            ((RecyclerFragment) childFragment).updateMazIdFeeds();
        }
    }

    /**
     * Tells the top child to redraw after user data changes. Only five screen types react; any
     * other child is ignored.
     */
    public void onUserSyncUpdate() {
        if (!isAdded()) return;

        FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();

        if (fragments == null || fragments.isEmpty()) return;
        Fragment childFragment = fragments.get(fragments.size() - 1);
        if (childFragment instanceof RecyclerFragment) {
            ((RecyclerFragment) childFragment).notifyAdapter();
        } else if (childFragment instanceof GridFragment) {
            ((GridFragment) childFragment).notifyAdapter();
        } else if (childFragment instanceof DetailViewFragment) {
            ((DetailViewFragment) childFragment).notifyAdapter();
        } else if (childFragment instanceof PodCastFragment) {
            ((PodCastFragment) childFragment).notifyAdapter();
        } else if (childFragment instanceof ImageChooserFragment) {
            ((ImageChooserFragment) childFragment).notifyAdapter();
        }
    }

    /**
     * Unlike the sync callbacks, this forwards to every child, not just the top one. Each child is
     * called only while it is added.
     */
    public void onProgressUpdate() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();

        if (fragments == null || fragments.isEmpty()) return;

        for (Fragment child : fragments) {
            if (child instanceof RecyclerFragment) {
                RecyclerFragment recyclerFragment = (RecyclerFragment) child;
                if (recyclerFragment.isAdded()) recyclerFragment.onProgressUpdate();
            } else if (child instanceof CarouselFragment) {
                CarouselFragment carouselFragment = (CarouselFragment) child;
                if (carouselFragment.isAdded()) carouselFragment.onProgressUpdate();
            } else if (child instanceof DetailViewFragment) {
                DetailViewFragment detailViewFragment = (DetailViewFragment) child;
                if (detailViewFragment.isAdded()) detailViewFragment.onProgressUpdate();
            } else if (child instanceof GridFragment) {
                GridFragment gridFragment = (GridFragment) child;
                if (gridFragment.isAdded()) gridFragment.onProgressUpdate();
            } else if (child instanceof PodCastFragment) {
                PodCastFragment podCastFragment = (PodCastFragment) child;
                if (podCastFragment.isAdded()) podCastFragment.onProgressUpdate();
            } else if (child instanceof PodCastDetailFragment) {
                PodCastDetailFragment podCastDetailFragment = (PodCastDetailFragment) child;
                if (podCastDetailFragment.isAdded()) podCastDetailFragment.onProgressUpdate();
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (title != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setTitle(title, sectionIdentifier);
            }
            if (fragmentManager != null) {
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    for (Fragment fragment : fragments) {
                        if (fragment != null && fragment.getUserVisibleHint()) {
                            fragment.setUserVisibleHint(true);
                        }
                    }
                }
            }
            if (menu != null) {
                this.isVisibleToUser = isVisibleToUser;
            }
        }
    }
}
