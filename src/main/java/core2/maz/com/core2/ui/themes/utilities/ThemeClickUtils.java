/*
 * Routes a tap on a feed item to the screen or player that should open it. onRowClickedEvent is
 * the entry point: deeplink and link items go to their own handlers, items with no custom URL go
 * to selectItem, and custom-URL items pass metering and then finalEndCaseHandling, which can loop
 * back into selectItem. selectItem switches on the item type and either navigates itself (fragment
 * replacement, player activity, interstitial screen or cast session) or sets a numeric code that
 * it passes to MainActivity.handleClickEvent. Several paths cast the activity to MainActivity and
 * set the static AppConstants.currDeeplinkMenu before handing a URL to DeepLinkUtils.
 */
package core2.maz.com.core2.ui.themes.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so every call works from its arguments, the feed
 * managers and static flags in AppConstants.
 */
public class ThemeClickUtils {

    /**
     * Resolves the fragment that can perform replaceFragment: the fragment itself if it is a
     * BaseFragment, else its direct parent if that is one, else null. Only one level up is
     * checked, so a BaseFragment grandparent yields null.
     */
    private static BaseFragment getBaseFragment(Fragment fragment) {
        BaseFragment baseFragment = null;
        if (fragment instanceof BaseFragment)
            baseFragment = (BaseFragment) fragment;
        else if (fragment != null && fragment.getParentFragment() != null && fragment.getParentFragment() instanceof BaseFragment) {
            baseFragment = (BaseFragment) fragment.getParentFragment();
        }
        return baseFragment;
    }

    /**
     * Opens an hpub menu either from a locally unpacked book or through its cover screen; the
     * local book is preferred whenever it parses with chapters.
     */
    private static void handleHpubClick(Menu currentMenu, int parentPosition, BaseFragment baseFragment, boolean isFromSaveFragment) {
        String folderPath = FileManager.getFolderOnExternalDirectory("Hpubs/" + currentMenu.getIdentifier()).getAbsolutePath();
        File bookJsonPath = new File(folderPath + "/book.json");
        // The book is parsed only when book.json already exists in the item's Hpubs folder; a
        // missing file leaves book null, so isReadBookAvailable is false.
        Book book = bookJsonPath.exists() ? AppUtils.getBookforSingle(FileManager.getFolderOnExternalDirectory("Hpubs/" + currentMenu.getIdentifier()).getAbsolutePath()) : null;
        final boolean isReadBookAvailable = book != null && book.getChapters() != null;

        // Offline use is allowed only with a readable local copy; for example, no network and no
        // book.json shows the no-internet alert and returns without navigating.
        if (!AppUtils.isInternetAvailableOnDevice() && !isReadBookAvailable) {
            if (baseFragment != null && baseFragment.getActivity() != null)
                UiUtil.showAlertDialog((MainActivity) baseFragment.getActivity(), baseFragment.getActivity().getString(R.string.no_internet_msg), false, "");
            return;
        }

        ArrayList<Menu> menuList = AppFeedManager.getMenus(currentMenu.getIdentifier());
        String currentTitle = currentMenu.getTitle();
        String currentLayout = currentMenu.getLayout();

        // The list must be non-empty because both branches read menuList.get(0); an empty or null
        // child list does nothing at all.
        if (baseFragment != null && baseFragment.getActivity() != null && menuList != null && !menuList.isEmpty()) {
            // Locked items never navigate; CtaUtils shows the locked-item message instead.
            if (!((MainActivity) baseFragment.getActivity()).mPurchaseHelper.isLocked(currentMenu)) {
                // Replacement is done by the parent when this fragment is nested, so the new
                // content replaces the outer container rather than the inner page.
                Fragment fragment = baseFragment.getParentFragment() != null ? baseFragment.getParentFragment() : baseFragment;
                if (AppUtils.isEmpty(currentMenu.getHpubUrl())) {
                    ((BaseFragment) fragment).replaceFragment(currentTitle, parentPosition, menuList, currentLayout, currentMenu.getIdentifier(), null, null, null, null, null);
                }
                if (isReadBookAvailable) {
                    // The reader gets the first child as its start page plus the whole child list,
                    // starting at position 0.
                    Intent i = new Intent(baseFragment.getActivity(), WebViewActivity.class);
                    i.putExtra("menu", menuList.get(0));
                    i.putExtra("position", 0);
                    i.putExtra("menus", menuList);
                    i.putExtra("isComingFromDeepLink", true);
                    i.putExtra("isSave", isFromSaveFragment);
                    i.setAction(Intent.ACTION_VIEW);
                    // Both the reader and the cover screen use request code 5001, so the host
                    // activity's onActivityResult sees one code for either outcome.
                    baseFragment.getActivity().startActivityForResult(i, 5001);
                } else {
                    // The cover screen receives the hpub menu itself and, separately, its first
                    // child under the key menu1.
                    Intent i = new Intent(baseFragment.getActivity(), CoverActivity.class);
                    i.putExtra("menu", currentMenu);
                    i.putExtra("menu1", menuList.get(0));
                    i.putExtra("position", 0);
                    i.putExtra("isComingFromDeepLink", true);
                    i.putExtra("isSave", isFromSaveFragment);
                    baseFragment.getActivity().startActivityForResult(i, 5001);
                }
            } else {
                CtaUtils.handleLockedItemClickMessage(baseFragment.getActivity(), currentMenu);
            }
        }
    }

    /**
     * Decides how a custom-URL item opens: resume at a stored last-viewed URL, open inline through
     * selectItem, or hand the custom URL to the deep link handler.
     */
    public static void finalEndCaseHandling(Activity activity, Menu currDeeplinkMenu, ArrayList<Menu> menus, ArrayList<ItemNAd> itemsNAdList, boolean isComingFromSaveFragment,
                                            boolean isSectionTypeRow, boolean isFromTrending, boolean isFrmFeedLoadMore, String mFeedIdentifier, int position,
                                            Fragment fragment, boolean isFromInterstitial) {
        // The resume path needs both the item's last-viewed flag and a positive
        // AppUtils.isLastView check; a null stored URL falls back to the item's custom URL.
        if (currDeeplinkMenu.isLastViewed() && AppUtils.isLastView((MainActivity) activity, currDeeplinkMenu.getIdentifier())) {
            AppConstants.currDeeplinkMenu = currDeeplinkMenu;
            String lastvisitedUrl = AppUtils.getLastViewedUrl(activity, currDeeplinkMenu.getIdentifier());
            DeepLinkUtils.handleDeeplink(((MainActivity) activity), lastvisitedUrl != null ? lastvisitedUrl : currDeeplinkMenu.getCustomUrl());
        } else {
            if (((MainActivity) activity).isRegisterTypeCustomUrl(currDeeplinkMenu)) {
                // Inline opening for register-type URLs happens only when authentication is done
                // or user sync is off; otherwise the custom URL goes to the deep link handler.
                if (PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn()) {
                    // The position is re-derived by identifier, from itemsNAdList when it is
                    // non-null and from menus otherwise, so the caller's index is not used here;
                    // isFromSearch is always false on this path.
                    selectItem(activity, currDeeplinkMenu, itemsNAdList != null ? AppUtils.getPositionByIdentifierForItemNAd(itemsNAdList, currDeeplinkMenu.getIdentifier()) :
                                    AppUtils.getPositionByIdentifierForMenus(menus, currDeeplinkMenu.getIdentifier()), menus, itemsNAdList, isComingFromSaveFragment, isSectionTypeRow,
                            isFromTrending, isFrmFeedLoadMore, mFeedIdentifier, position,
                            fragment, isFromInterstitial, false);
                } else {
                    DeepLinkUtils.handleDeeplink(((MainActivity) activity), currDeeplinkMenu.getCustomUrl());
                }
            } else {
                // Items that are not register-type always go through the deep link handler, and
                // last-viewed items are then marked in the LastViewed preferences under their
                // identifier.
                AppConstants.currDeeplinkMenu = currDeeplinkMenu;
                DeepLinkUtils.handleDeeplink(((MainActivity) activity), currDeeplinkMenu.getCustomUrl());
                if (currDeeplinkMenu.isLastViewed()) {
                    SharedPreferences sharedpreferences = activity.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(currDeeplinkMenu.getIdentifier(), true);
                    // commit writes synchronously, so the flag is on disk before this method
                    // returns.
                    editor.commit();
                }
            }
        }
    }

    /**
     * this method is responsible for handling menu type item click
     */
    private static void handleMenuClick(Activity activity, Menu currentMenu, int position, int parentPosition, BaseFragment baseFragment, boolean isComingFromSaveFragment) {
        // Any non-empty hpub URL takes the hpub path, and none of the last-viewed or layout logic
        // below runs for it.
        if (currentMenu.getHpubUrl() != null && !currentMenu.getHpubUrl().isEmpty()) {
            handleHpubClick(currentMenu, parentPosition, baseFragment, isComingFromSaveFragment);
        } else {
            // currDeeplinkMenu is set even when no URL is stored; in that case control falls
            // through to ordinary navigation below.
            if (currentMenu.isLastViewed()) {
                AppConstants.currDeeplinkMenu = currentMenu;
                String lastvisitedUrl = AppUtils.getLastViewedUrl(activity, currentMenu.getIdentifier());
                if (lastvisitedUrl != null) {
                    DeepLinkUtils.handleDeeplink(((MainActivity) activity), lastvisitedUrl);
                    return;
                }
            }

            String currentTitle = currentMenu.getTitle();
            String currentLayout = currentMenu.getLayout();
            ArrayList<Menu> menuList = AppFeedManager.getMenus(currentMenu.getIdentifier());

            // A module layout is opened without an identifier but with the activity, while every
            // other layout passes the identifier and no activity.
            if ("module".equalsIgnoreCase(currentMenu.getLayout()))
                baseFragment.replaceFragment(currentTitle, parentPosition, menuList, currentLayout, null, position, currentMenu, (MainActivity) activity, null, null);
            else
                baseFragment.replaceFragment(currentTitle, parentPosition, menuList, currentLayout, currentMenu.getIdentifier(), position, currentMenu, null, null, null);
        }
    }

    /**
     * handles a section level video item click by opening its live sub section,
     * falling back to the item itself when it has no child videos
     */
    public static void handleSectionLevelVidTypeClick(Context context, Menu selectedMenu, int sectionIdentifier, BaseFragment baseFragment) {
        // Builds the list the live subsection will show: the item alone for live type, otherwise
        // the item's children.
        String subsectionTitle = selectedMenu.getTitle();
        ArrayList<Menu> videoMenus = new ArrayList<Menu>();

        if (!AppUtils.isEmpty(selectedMenu.getType()) && "live".equalsIgnoreCase(selectedMenu.getType()))
            videoMenus.add(selectedMenu);
        else
            videoMenus = AppFeedManager.getMenus(selectedMenu.getIdentifier());

        // Any player fragment on a MainActivity or SearchActivity host is removed before the new
        // subsection opens; other hosts skip this step.
        if (context instanceof MainActivity)
            ((MainActivity) context).removePlayerFragment();
        else if (context instanceof SearchActivity)
            ((SearchActivity) context).removePlayerFragment();

        // vid items always show only themselves, and any other item with no children also falls
        // back to itself, so the list is never empty here.
        if (AppUtils.isEmpty(videoMenus) || "vid".equalsIgnoreCase(selectedMenu.getType())) {
            videoMenus = new ArrayList<>();
            videoMenus.add(selectedMenu);
        }
        // The index argument is -1 when the item has a parent in the feed and null when it is top
        // level.
        baseFragment.replaceFragment(subsectionTitle, sectionIdentifier, videoMenus, "liveSimLiveSubSection", selectedMenu.getIdentifier(), AppFeedManager.getParent(selectedMenu.getIdentifier()) != null ? -1 : null, null, null, null, null);
    }

    /**
     * this method is responsible for handling live and liveSimState video items click and navigate to live sub section
     */
    public static void handleLiveSimLiveVideoItem(Activity context, Menu selectedMenu, int sectionIdentifier, BaseFragment baseFragment) {
        // With no BaseFragment nothing happens, since the subsection can only be opened by
        // replacing a fragment.
        if (baseFragment != null)
            handleLiveSimLiveClick(context, selectedMenu, sectionIdentifier, baseFragment);
    }

    /**
     * this method is responsible for handling live and liveSimState type item click and navigate to it's inner list
     */
    public static void handleLiveSimLiveClick(Context context, Menu selectedMenu, int sectionIdentifier, BaseFragment baseFragment) {
        // Unlike the section-level variant, there is no fallback to the item itself, so a non-live
        // item with no children passes whatever AppFeedManager.getMenus returns, possibly an empty
        // list.
        String subsectionTitle = selectedMenu.getTitle();
        ArrayList<Menu> videoMenus = new ArrayList<Menu>();

        if (!AppUtils.isEmpty(selectedMenu.getType()) && "live".equalsIgnoreCase(selectedMenu.getType()))
            videoMenus.add(selectedMenu);
        else
            videoMenus = AppFeedManager.getMenus(selectedMenu.getIdentifier());

        if (context instanceof MainActivity)
            ((MainActivity) context).removePlayerFragment();
        else if (context instanceof SearchActivity)
            ((SearchActivity) context).removePlayerFragment();

        baseFragment.replaceFragment(subsectionTitle, sectionIdentifier, videoMenus, "liveSimLiveSubSection", selectedMenu.getIdentifier(), AppFeedManager.getParent(selectedMenu.getIdentifier()) != null ? -1 : null, null, null, null, null);
    }

    /**
     * this method is responsible for handling interstitial fragment
     */
    public static void handleInterstitial(Context context, Menu selectedMenu, int position, int sectionIdentifier, BaseFragment baseFragment) {
        // Opens the item's children under the interstitial layout, keeping the tapped position so
        // that screen can relate back to the row.
        String subsectionTitle = selectedMenu.getTitle();
        ArrayList<Menu> videoMenus = AppFeedManager.getMenus(selectedMenu.getIdentifier());
        String layout = "interstitial";
        baseFragment.replaceFragment(subsectionTitle, sectionIdentifier, videoMenus, layout, selectedMenu.getIdentifier(), position, null, null, null, null);
    }

    /**
     * this method is responsible to handle row click event
     */
    public static void onRowClickedEvent(Activity activity, Menu selectedMenu,
                                         int position, ArrayList<Menu> menus, ArrayList<ItemNAd> itemsNAdList,
                                         boolean isComingFromSaveFragment, boolean isSectionTypeRow, boolean isFromTrending,
                                         String mFeedIdentifier, int sectionIdentifier, Fragment fragment, boolean isFrmFeedLoadMore,
                                         boolean isFromInterstitial, boolean isFromSearch) {
        // Dispatch order matters: deeplink and link types win over a custom URL, and only items
        // with no custom URL reach selectItem directly.
        if (!AppUtils.isEmpty(selectedMenu)) {
            if ("deeplink".equals(selectedMenu.getType())) {
                ((MainActivity) activity).deepLinkHandlingForHPub(selectedMenu, position, activity);
            } else if ("link".equals(selectedMenu.getType())) {
                GenericUtilsKt.handleSelectedLink(selectedMenu, activity);
            } else if (selectedMenu.getCustomUrl() == null) {
                selectItem(activity, selectedMenu, position, menus, itemsNAdList,
                        isComingFromSaveFragment, isSectionTypeRow, isFromTrending, isFrmFeedLoadMore, mFeedIdentifier, sectionIdentifier,
                        fragment, isFromInterstitial, isFromSearch);
            } else {
                // With metering active, a locked item opens only if isMeteringConditionVerify
                // returns true, an unlocked item opens at once, and a locked item that fails the
                // check does nothing here. The short-circuit means the metering check is called
                // only for locked items.
                if (MeteringManager.isMeteringExist()) {
                    boolean isLocked = ((MainActivity) activity).isLocked(selectedMenu);
                    if (isLocked && ((MainActivity) activity).isMeteringConditionVerify(null, selectedMenu.getIdentifier(), position, "", "deep_link_other_event_type", "", false)) {
                        finalEndCaseHandling(activity, selectedMenu, menus, itemsNAdList,
                                isComingFromSaveFragment, isSectionTypeRow, isFromTrending, isFrmFeedLoadMore, mFeedIdentifier, sectionIdentifier,
                                fragment, isFromInterstitial);
                    } else if (!isLocked) {
                        finalEndCaseHandling(activity, selectedMenu, menus, itemsNAdList,
                                isComingFromSaveFragment, isSectionTypeRow, isFromTrending, isFrmFeedLoadMore, mFeedIdentifier, sectionIdentifier,
                                fragment, isFromInterstitial);
                    }
                } else {
                    finalEndCaseHandling(activity, selectedMenu, menus, itemsNAdList,
                            isComingFromSaveFragment, isSectionTypeRow, isFromTrending, isFrmFeedLoadMore, mFeedIdentifier, sectionIdentifier,
                            fragment, isFromInterstitial);
                }

            }
        }

    }

    /**
     * this method is responsible to handle row and card click event
     * clickableItems passed to the click handler:
     * article, gallery, video, hpub, extra = 10
     * pdf, apdf = 20
     * vid = 30
     * image = 40
     * audio = 70
     */
    private static void selectItem(Activity activity, Menu selectedMenu,
                                   int position, ArrayList<Menu> menus, ArrayList<ItemNAd> itemsNAdList,
                                   boolean isComingFromSaveFragment, boolean isSectionTypeRow, boolean isFromTrending,
                                   boolean isFrmFeedLoadMore, String mFeedIdentifier, int sectionIdentifier,
                                   Fragment fragment, boolean isFromInterstitial, boolean isFromSearch) {
        // Stays at -1 on branches that navigate on their own, so only the branches that set a code
        // reach handleClickEvent at the end; an unmatched or null type does nothing.
        int clickableItem = -1;

        if (selectedMenu.getType() != null) {
            // Null when no fragment is given or neither it nor its parent is a BaseFragment, which
            // steers several vid and live branches toward starting an activity instead.
            BaseFragment baseFragment = fragment != null ? ThemeClickUtils.getBaseFragment(fragment) : null;
            switch (selectedMenu.getType()) {
                case "menu":
                    if (baseFragment != null) {
                        // Menu items need a BaseFragment to replace content; without one the tap
                        // is ignored.
                        handleMenuClick(activity, selectedMenu, position, sectionIdentifier, baseFragment, isComingFromSaveFragment);
                    }
                    break;
                case "article":
                case "gallery":
                case "extra":
                case "hpub":
                case "video":
                    clickableItem = 10;
                    break;
                case "pdf":
                case "apdf":
                    clickableItem = 20;
                    break;
                case "image":
                    clickableItem = 40;
                    break;
                case "vid":
                    // On TVOD apps, when the interstitial should be hidden and the tap did not
                    // come from the interstitial, a MainActivity host goes straight to the
                    // parental-lock check and playback. The showInterstitial flag comes from the
                    // parent when one exists, else from the item. The return skips
                    // handleClickEvent.
                    if (AppConstants.isTvodApp() && GenericUtilsKt.isHideInterstitialBeforeVideoPlay(selectedMenu, AppFeedManager.getParent(selectedMenu.getIdentifier()) != null ? AppFeedManager.getParent(selectedMenu.getIdentifier()).getShowInterstitial() : selectedMenu.getShowInterstitial())
                            && !isFromInterstitial && activity instanceof MainActivity) {
                        ((MainActivity) activity).checkParentalLockAndPlayVideo(menus, position, GenericUtilsKt.createMapData(selectedMenu, position, isComingFromSaveFragment, isFromTrending, mFeedIdentifier, sectionIdentifier, false, isFromSearch, false, false));
                        return;
                    }

                    // Whether the item has a parent decides the branches below: top-level
                    // auto-stream items, items inside an autoplay section, or everything else.
                    Menu menu = AppFeedManager.getParent(selectedMenu.getIdentifier());
                    // A top-level auto-stream item with its interstitial flag on, in an unlocked
                    // TVOD app, starts the player directly at position 0 as a non-trailer.
                    if (menu == null && selectedMenu.isSectionAutoStream() && selectedMenu.getShowInterstitial() && AppConstants.isTvodApp() && !GenericUtilsKt.isTVODLocked(selectedMenu)) {
                        Intent vi = new Intent(activity, GenericUtilsKt.getPlayerActivity());
                        vi.putExtra("menu", selectedMenu);
                        vi.putExtra("identifier", selectedMenu.getIdentifier());
                        vi.putExtra("mazIdFeedIdentifier", mFeedIdentifier);
                        vi.putExtra("is_trailer", false);
                        vi.putExtra("position", 0);
                        vi.putExtra("isSectionAutoStream", selectedMenu.isSectionAutoStream());
                        activity.startActivity(vi);
                    } else if (menu != null && AppConstants.IS_AUTO_PLAY_FROM_SECTION && AppConstants.isTvodApp() && !GenericUtilsKt.isTVODLocked(selectedMenu)) {
                        Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
                        if (!AppUtils.isEmpty(parentMenu) && !AppUtils.isEmpty(menu.getCatalogType()) && menu.getCatalogType().contains("LimitedSeries") && !AppUtils.isEmpty(parentMenu.getType()) && "fake".equalsIgnoreCase(parentMenu.getType()))
                            GenericUtilsKt.navigateToLiveVideoPlayActivity(activity, menu, position, sectionIdentifier, isFromSearch, isComingFromSaveFragment, false, false, false, false);
                        else
                            clickableItem = 30;
                    } else if (fragment != null && baseFragment != null && !GenericUtilsKt.isHideInterstitialBeforeVideoPlay(selectedMenu, menu != null ? menu.getShowInterstitial() : selectedMenu.getShowInterstitial()) && !isFromInterstitial) {
                        handleInterstitial(activity, selectedMenu, position, sectionIdentifier, baseFragment);
                    } else if (fragment != null && baseFragment != null || isFromInterstitial) {
                        // Only TVOD top-level, non-auto-stream items opened from a fragment that
                        // already has children get the section-level subsection; all other cases
                        // use code 30.
                        if (AppConstants.isTvodApp() && fragment != null && baseFragment != null && !AppUtils.isEmpty(fragment.getChildFragmentManager().getFragments()) && menu == null && !selectedMenu.isSectionAutoStream()) {
                            handleSectionLevelVidTypeClick(activity, selectedMenu, sectionIdentifier, baseFragment);
                            // After the subsection opens, a back press is issued when the first
                            // child is an InterstitialFragment opened from a section and no
                            // interstitial should show on back.
                            if (activity != null && !GenericUtilsKt.isShowInterstitialOnBack(false, false, false, false, menu == null ? selectedMenu : menu)
                                    && fragment.getChildFragmentManager().getFragments().get(0) instanceof InterstitialFragment
                                    && ((InterstitialFragment) fragment.getChildFragmentManager().getFragments().get(0)).isFromSection)
                                activity.onBackPressed();
                        } else {
                            clickableItem = 30;
                        }
                    } else {
                        // With no fragment context the interstitial runs as its own activity under
                        // request code 95; the save-fragment extra key must match the spelling the
                        // receiving screen reads.
                        Intent intent = new Intent(activity, InterstitialActivity.class);
                        intent.putExtra("menus", menus);
                        intent.putExtra("menu", selectedMenu);
                        intent.putExtra("position", position);
                        if (activity instanceof SearchActivity)
                            intent.putExtra("is_coming_from_search", true);
                        intent.putExtra("is_comimg_from_save_fragment", isComingFromSaveFragment);
                        activity.startActivityForResult(intent, 95);
                    }
                    break;
                case "live":
                case "fake":
                    // Same early TVOD playback path as vid, with the same parent-first choice of
                    // the showInterstitial flag.
                    if (AppConstants.isTvodApp() && GenericUtilsKt.isHideInterstitialBeforeVideoPlay(selectedMenu, AppFeedManager.getParent(selectedMenu.getIdentifier()) != null ? AppFeedManager.getParent(selectedMenu.getIdentifier()).getShowInterstitial() : selectedMenu.getShowInterstitial())
                            && !isFromInterstitial && activity instanceof MainActivity) {
                        ((MainActivity) activity).checkParentalLockAndPlayVideo(menus, position, GenericUtilsKt.createMapData(selectedMenu, position, isComingFromSaveFragment, isFromTrending, mFeedIdentifier, sectionIdentifier, false, isFromSearch, false, false));
                        return;
                    }
                    // Non-TVOD apps skip every branch below and open the live subsection directly,
                    // which does nothing if baseFragment is null.
                    if (AppConstants.isTvodApp()) {
                        Menu mn = AppFeedManager.getParent(selectedMenu.getIdentifier());
                        // Inside this TVOD-only block the second operand of the || is already
                        // true, so any item with a parent opens the interstitial when there is a
                        // fragment context and the tap is not from the interstitial.
                        if (fragment != null && baseFragment != null && mn != null && (mn.getShowInterstitial() || AppConstants.isTvodApp()) && !isFromInterstitial) {
                            handleInterstitial(activity, selectedMenu, position, sectionIdentifier, baseFragment);
                        } else if (fragment != null && baseFragment != null || isFromInterstitial) {
                            // With a cast session connected, media goes to the receiver instead of
                            // the local screen, starting at index 0.
                            if (GenericUtilsKt.isChromeCastConnected()) {
                                ArrayList<Menu> videoMenus = new ArrayList<>();
                                if (!AppUtils.isEmpty(selectedMenu.getType()) && "live".equalsIgnoreCase(selectedMenu.getType()))
                                    videoMenus.add(selectedMenu);
                                else
                                    videoMenus = AppFeedManager.getMenus(selectedMenu.getIdentifier());
                                // A fresh list is passed, and a null child list becomes an empty
                                // one; the boolean after the start index is true for every type
                                // except live.
                                CastingManager.getInstance().loadRemoteMedia(0,
                                        videoMenus != null ? new ArrayList<>(videoMenus) : new ArrayList<>(), 0, !"live".equalsIgnoreCase(selectedMenu.getType()), false);
                            } else if (baseFragment == null && AppConstants.isTvodApp())
                                GenericUtilsKt.navigateToLiveVideoPlayActivity(activity, selectedMenu, position, sectionIdentifier, isFromSearch, isComingFromSaveFragment, false, false, false, false);
                            else {
                                handleLiveSimLiveVideoItem(activity, selectedMenu, sectionIdentifier, baseFragment);
                                // As in the vid branch, the first child is type-checked before
                                // the cast.
                                if (fragment != null && activity != null && !AppUtils.isEmpty(fragment.getChildFragmentManager().getFragments()) && !GenericUtilsKt.isShowInterstitialOnBack(false, false, false, false, mn == null ? selectedMenu : mn)
                                        && fragment.getChildFragmentManager().getFragments().get(0) instanceof InterstitialFragment && ((InterstitialFragment) fragment.getChildFragmentManager().getFragments().get(0)).isFromSection)
                                    activity.onBackPressed();
                            }
                        } else {
                            // Without a fragment context, and outside the interstitial, the
                            // interstitial activity opens with request code 95, as in the vid
                            // branch.
                            Intent intent = new Intent(activity, InterstitialActivity.class);

                            // A save-list tap on TVOD may arrive with menus null; the saved items
                            // list is passed under the same key instead.
                            if (isComingFromSaveFragment && AppConstants.isTvodApp() && menus == null)
                                intent.putExtra("menus", itemsNAdList);
                            else
                                intent.putExtra("menus", menus);

                            intent.putExtra("menu", selectedMenu);
                            intent.putExtra("position", position);
                            intent.putExtra("is_comimg_from_save_fragment", isComingFromSaveFragment);
                            intent.putExtra("is_coming_from_search", isFromSearch);

                            activity.startActivityForResult(intent, 95);
                        }
                    } else {
                        handleLiveSimLiveVideoItem(activity, selectedMenu, sectionIdentifier, baseFragment);
                    }
                    break;
                case "audio":
                    // A TVOD-locked audio item goes to the interstitial activity first unless the
                    // tap already came from it; otherwise it is handled generically with code 70.
                    boolean isLocked = GenericUtilsKt.isTVODLocked(selectedMenu);
                    if (AppConstants.isTvodApp() && !isFromInterstitial && isLocked) {
                        Intent intent = new Intent(activity, InterstitialActivity.class);
                        intent.putExtra("menus", menus);
                        intent.putExtra("menu", selectedMenu);
                        intent.putExtra("position", position);
                        intent.putExtra("is_comimg_from_save_fragment", isComingFromSaveFragment);
                        intent.putExtra("is_coming_from_search", isFromSearch);
                        activity.startActivityForResult(intent, 95);
                    } else {
                        clickableItem = 70;
                    }
                    break;
                default:
                    break;

            }

            // The codes set above are handled by MainActivity, tagged row_click, and carry isSave
            // as the source string only for taps from the saved list.
            if (clickableItem != -1)
                ((MainActivity) activity).handleClickEvent(selectedMenu.getIdentifier(), activity,
                        menus, position, clickableItem, isComingFromSaveFragment ? "isSave" : "",
                        isComingFromSaveFragment, false, isSectionTypeRow,
                        itemsNAdList, "row_click", isFromTrending, mFeedIdentifier, isFrmFeedLoadMore, null, null, isFromSearch);
        }
    }
}
