/*
 * Routes an in-app deep link string from MainActivity to the screen it names. Web links go to any
 * app that can view them, and links containing a keyword such as "sub", "save" or "login" open
 * that feature. Other links are split into path segments; the first picks a section tab in
 * MainActivity's pager, and later segments are pushed one by one onto that section's BaseFragment,
 * ending in a listing, a player, a reader or an interstitial screen. When a section, tab or item
 * can't be found, handle() opens the push URL in the internal web view. The static flags isArticle
 * and isFlattenLayout carry state between this routing and the screens it opens.
 */
package core2.maz.com.core2.features.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.epg.EPGViewUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.pagination.PaginationUtils;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class DeepLinkUtils {

    /**
     * Delegates with an empty push URL, so handle() never opens a web view for links routed
     * through this overload, because it requires a non-empty push URL.
     */
    public static void handleDeeplink(MainActivity mainActivity, String deepLinkUrl) {
        handleDeeplink(mainActivity, deepLinkUrl, "");
    }

    /**
     * Returns true only when the link ends in "item" and the item it resolves to has both
     * isSectionAutoStream() and getShowInterstitial() set. Links that don't end in "item", and
     * empty paths, give false. For segments [A, B, item], "item" and B are removed and itemId is
     * B; the remaining first segment A is non-empty, so A replaces B as the id looked up.
     */
    public static boolean isDeepLinkedSectionAutoStream(String urlPath) {
        ArrayList<String> customPaths;
        if (!AppUtils.isEmpty(urlPath)) {
            /* Get all the deeplinked paths, means paths separated by / in a list */
            customPaths = AppUtils.prepareCustomUrlList(urlPath);
            /* Here path can be sectionId or item */
            int size = customPaths.size();
            // An empty segment list has nothing to resolve.
            if (size <= 0) {
                return false;
            }
            // The last segment tells an item link apart from a section link.
            String path = customPaths.get(size - 1);
            String itemId = "";
            // Strips the trailing "item" marker, then takes the segment before it as the item id
            // and removes that too, leaving only the section path.
            if (path.equalsIgnoreCase("item")) {
                customPaths.remove(size - 1);
                itemId = customPaths.get(customPaths.size() - 1);
                customPaths.remove(customPaths.size() - 1);
            }
            if (path.equalsIgnoreCase("item")) {
                // A non-empty first segment overrides the id taken from before "item", so the
                // lookup uses the section-level id.
                if (!AppUtils.isEmpty(customPaths.get(0))) {
                    itemId = customPaths.get(0);
                }
                Menu menu = AppFeedManager.getItem(itemId);
                if (menu != null && menu.isSectionAutoStream() && menu.getShowInterstitial()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dispatches a deep link. pushUrl is used only by the handle() fallback, when the link names
     * an item that can't be shown natively.
     */
    public static void handleDeeplink(MainActivity mainActivity, String deepLinkUrl, String pushUrl) {
        if (deepLinkUrl == null) {
            return;
        }

        // Any link containing an http or https scheme is handed to the system; if no app resolves
        // the ACTION_VIEW intent, nothing happens.
        if (deepLinkUrl.contains("http:") || deepLinkUrl.contains("https:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));

            if (intent.resolveActivity(mainActivity.getPackageManager()) != null) {
                mainActivity.startActivity(intent);
            }
        } else {
            // Checked over the whole string, so any link containing "item" counts as an item link
            // for the handle() fallback, even if "item" is not its last segment.
            boolean isItem = deepLinkUrl.contains("item");
            // Keywords are matched as substrings in this order, so the order matters.
            // "existingsub" must be tested before "sub" and "registerwall" before "register", or
            // the longer keyword would never be reached. Because "sub" is tested early, any later
            // keyword in a link that also contains "sub" is ignored.
            if (deepLinkUrl.contains("existingsub")) {
                // The login screen opens only for users who already have a print subscription; for
                // everyone else the link does nothing.
                if (AppUtils.hasPrintSubscription()) {
                    Intent intent = new Intent(mainActivity, LoginActivity.class);
                    mainActivity.startActivity(intent);
                }
            } else if (deepLinkUrl.contains("registerwall")) {
                // Registration is offered only to users who have not yet completed authentication.
                if (!PersistentManager.isUserAuthenticationDone()) {
                    AppUtils.launchRegisterActivity(mainActivity, true, true);
                }
            } else if (deepLinkUrl.contains("sub")) {
                mainActivity.callSubscriptionActivity();
            } else if (deepLinkUrl.contains("save")) {
                // A static saved section is always the last tab, so its index is the fragment
                // count minus one. Otherwise the stored position is used, and -1 means there is no
                // saved tab to select.
                if (AppConfig.isStaticSavedSection) {
                    mainActivity.viewPager.setCurrentItem(mainActivity.sectionFragment.size() - 1);
                } else if (AppConstants.saveSectionPosition != -1) {
                    mainActivity.viewPager.setCurrentItem(AppConstants.saveSectionPosition);
                }
            } else if (deepLinkUrl.contains("settings")) {
                mainActivity.callSettingActivity();
            } else if (deepLinkUrl.contains("register")) {
                // The two login launches differ only in their last flag: "register" passes false
                // and "login" passes true.
                if (!PersistentManager.isUserAuthenticationDone()) {
                    AppUtils.launchLoginActivity(mainActivity, true, false);
                }
            } else if (deepLinkUrl.contains("login")) {
                if (!PersistentManager.isUserAuthenticationDone()) {
                    AppUtils.launchLoginActivity(mainActivity, true, true);
                }
            } else {
                // Generic path links: the first segment is a section id and later segments name
                // sub-sections, with an optional trailing "item" marker.
                ArrayList<String> customPaths;
                int index;  // index of the deeplinked section in the section list

                /* Get all the deeplinked paths, means paths separated by / in a list */
                customPaths = AppUtils.prepareCustomUrlList(deepLinkUrl);
                /* Here path can be sectionId or item */
                int size = customPaths.size();
                // An empty segment list means there is nothing to navigate to.
                if (size <= 0) {
                    return;
                }
                String path = customPaths.get(size - 1);
                String itemId = "";


                // Same item stripping as isDeepLinkedSectionAutoStream: for [S, C, 42, item] the
                // list becomes [S, C] and itemId becomes "42".
                if (path.equalsIgnoreCase("item")) {
                    customPaths.remove(size - 1);
                    itemId = customPaths.get(customPaths.size() - 1);
                    customPaths.remove(customPaths.size() - 1);
                }

                // Without section fragments there is no tab to show the link in, so only the web
                // fallback can run.
                if (mainActivity.sectionFragment == null || mainActivity.sectionFragment.isEmpty()) {
                    DeepLinkUtils.handle(isItem, mainActivity, pushUrl, itemId);
                    return;
                }

                /* First path is always will be sectionId in this list
                 * so we get that index in our current list
                 * */
                if (path.equalsIgnoreCase("item")) {
                    // An item link whose first segment is empty looks up the tab by the item id
                    // itself, so the item can be a section in its own right.
                    if (AppUtils.isEmpty(customPaths.get(0))) {
                        index = mainActivity.positionList.indexOf(itemId);
                    } else {
                        index = mainActivity.positionList.indexOf(customPaths.get(0));
                    }
                } else {
                    index = mainActivity.positionList.indexOf(customPaths.get(0));
                }

                // A negative index means no tab matches the section id, and the link falls through
                // to handle().
                if (index > -1) {
                    if (customPaths != null && customPaths.size() > 0) {
                        // A module-layout section followed by further segments is not walked here;
                        // the web fallback is used instead.
                        Menu menu = AppFeedManager.myMap.get(customPaths.get(0));
                        if (menu != null && menu.getLayout() != null) {
                            if (menu.getLayout().equalsIgnoreCase("module") && customPaths.size() > 1) {
                                DeepLinkUtils.handle(isItem, mainActivity, pushUrl, itemId);
                                return;
                            }
                        }
                    }
                    /* deeplinked section found so
                     * navigating on deeplinked section means
                     * if we found any sub section so loading that section
                     * */
                    if (mainActivity.mStacks.get(index) != null) {
                        // The section's back stack is cleared so navigation starts at its root. A
                        // stack whose bottom fragment is an InterstitialFragment is kept.
                        if (AppUtils.isEmpty(mainActivity.mStacks.get(index)) || !(mainActivity.mStacks.get(index).size() > 0
                                && mainActivity.mStacks.get(index).get(0) instanceof InterstitialFragment)) {
                            mainActivity.mStacks.get(index).clear();
                        }
                        // The tab is selected before any sub-section is pushed, so the loop below
                        // works on the visible section.
                        mainActivity.viewPager.setCurrentItem(index);

                        // For a section link, a single segment is just the section, so selecting
                        // its tab finishes the link; so it does for an item link whose item is
                        // itself the section (empty first segment).
                        if (!AppUtils.isEmpty(customPaths) && customPaths.size() == 1
                                && (!path.equalsIgnoreCase("item") || AppUtils.isEmpty(customPaths.get(0)))) {
                            // no need to go further, as we are on the correct page already
                            return;
                        }
                    }

                    /* If there is any module or categories then clicking on that one */
                    int i = 0;
                    // Walks the segments from the section down. Each segment that is not last
                    // pushes its sub-menu with replaceAndFragment, and the last segment decides
                    // the final screen and returns. The counter i advances only in the
                    // BaseFragment branch, so every segment index comes from i, not from the loop
                    // variable.
                    for (String categoryId : customPaths) {
                        // Children of the current segment, used as the list shown or played from.
                        ArrayList<Menu> items = AppFeedManager.getMenus(customPaths.get(i));
                        String childId = customPaths.get(i);
                        Menu childMenu = AppFeedManager.myMap.get(childId);

                        String identifier = "";
                        // With pagination, the target one level down (the next segment, or the
                        // item id at the last level) may not be loaded yet. If this segment has no
                        // children, or the target is missing from myMap, and the segment is a
                        // "menu" type, the first page is fetched through PaginationUtils and this
                        // call stops. No navigation happens here after the fetch.
                        if (GenericUtilsKt.isPaginationEnabled()) {
                            if (i < (customPaths.size() - 1)) {
                                identifier = customPaths.get(i + 1);
                            } else {
                                identifier = itemId;
                            }
                            Menu deepLinkItem = AppFeedManager.myMap.get(identifier);
                            if ((AppUtils.isEmpty(items) || deepLinkItem == null) && !AppUtils.isEmpty(identifier) && !AppUtils.isEmpty(childMenu) && "menu".equalsIgnoreCase(childMenu.getType())) {
                                PaginationUtils.getDeeplinkItemFeed(mainActivity, deepLinkUrl, childMenu, identifier, 1);
                                return;
                            }
                        }
                        // Only a BaseFragment can push sub-screens. For any other fragment the
                        // loop keeps reading segment 0 and pushes nothing.
                        Fragment fragment = mainActivity.sectionFragment.get(index);
                        if (fragment instanceof BaseFragment) {
                            BaseFragment baseFragment = (BaseFragment) fragment;
                            // The last segment decides the final screen; every path through this
                            // block returns.
                            if (i == customPaths.size() - 1) {
                                // if the last path has no menu, fall back to the previous numeric id
                                if (childMenu == null && (!AppUtils.isEmpty(childId))) {
                                    try {
                                        // For example, a last segment "105" with no menu is
                                        // retried as "104". A non-numeric segment keeps its value
                                        // and childMenu stays null.
                                        childId = String.valueOf(Integer.parseInt(childId) - 1);
                                        childMenu = AppFeedManager.myMap.get(childId);
                                        items = AppFeedManager.getMenus(childId);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // if last item of deeplinked path is null and stack has some fragment
                                // so removed that one pop from stack
                                if (childMenu == null) {
                                    // Drops the top fragment and shows the one beneath it, but
                                    // only when the stack has at least two, so the section root is
                                    // never popped.
                                    if (mainActivity.mStacks != null && (mainActivity.mStacks.get(index).size() > 1)) {
                                        Fragment frontPeek = mainActivity.mStacks.get(index).elementAt(mainActivity.mStacks.get(index).size() - 2); // get the previous element
                                        mainActivity.mStacks.get(index).pop();
                                        ((BaseFragment) mainActivity.sectionFragment.get(index)).replaceFragment(frontPeek);
                                    }

                                    DeepLinkUtils.handle(isItem, mainActivity, pushUrl, itemId);
                                    return;
                                }

                                String layout = childMenu.getLayout();

                                if (path.equalsIgnoreCase("item")) {
                                    // Flags shared with other screens record that an article was
                                    // opened from a deep link.
                                    DeepLinkUtils.isArticle = true;
                                    AppConstants.isDeeplinkAccessed = true;
                                    // Content opens when metering is active or the item is not
                                    // expired; expired content without metering goes to the else
                                    // branch.
                                    if (MeteringManager.isMeteringExist() || !mainActivity.isExpired(childMenu)) {
                                        if (childMenu.getHpubUrl() != null) {
                                            String filePath = FileManager.getFolderOnExternalDirectory("Hpubs/" + childMenu.getIdentifier()).getAbsolutePath();
                                            File file = new File(filePath + "/book.json");
                                            file.exists();
                                        }


                                        // Set here so that navigateToInterstitialActivity, which
                                        // reads this flag, passes the section's flatten state to
                                        // the interstitial.
                                        DeepLinkUtils.isFlattenLayout = GenericUtilsKt.isLayoutFlatten(childMenu.getIdentifier());
                                        // Non-hpub content first gets its listing shown under the
                                        // section. Module layouts pass the menu itself; other
                                        // layouts pass the item id and section identifier.
                                        if (childMenu.getHpubUrl() == null || childMenu.getHpubUrl().isEmpty()) {
                                            if ("module".equalsIgnoreCase(layout)) {
                                                baseFragment.replaceFragment(childMenu.getTitle(), index, items, layout, null, null, childMenu, mainActivity, null, null);
                                            } else {
                                                baseFragment.replaceFragment(childMenu.getTitle(), index, items, layout, null, null, null, mainActivity, itemId, childMenu.getIdentifier());
                                            }
                                        }


                                        // For module layouts the child list is rebuilt from the
                                        // cached module list, so the position search below runs
                                        // over the module's entries.
                                        if ("module".equalsIgnoreCase(layout)) {
                                            items = CachingManager.getMenuList(AppFeedManager.getModuleList(childMenu.getIdentifier()));
                                        }

                                        // Finds the item's position among the children. For [a, b,
                                        // c] and itemId "b", position is 1. If no entry matches,
                                        // position reaches 3, which equals the size, so it resets
                                        // to 0 and menu stays null.
                                        int position = 0;
                                        Menu menu = null;
                                        if (items != null && !items.isEmpty()) {
                                            for (Menu menu1 : items) {
                                                if (menu1.getIdentifier().equals(itemId)) {
                                                    menu = menu1;
                                                    break;
                                                }
                                                position++;
                                                if (position == items.size()) {
                                                    position = 0;
                                                    break;
                                                }
                                            }

                                        }

                                        // An item not among the children is looked up globally;
                                        // position then stays 0.
                                        if (menu == null)
                                            menu = AppFeedManager.getItem(itemId);

                                        // An item that can't be resolved anywhere falls back to
                                        // the web view.
                                        if (menu == null) {
                                            DeepLinkUtils.handle(isItem, mainActivity, pushUrl, itemId);
                                            return;
                                        }

                                        // Hpub books open in the web reader when their book.json
                                        // is already in external storage, and in the cover screen
                                        // otherwise. Both use request code 5001 and the entry at
                                        // the found position. An empty child list opens nothing.
                                        if (childMenu.getHpubUrl() != null && !childMenu.getHpubUrl().isEmpty()) {
                                            if (items != null && !items.isEmpty()) {
                                                String filePath = FileManager.getFolderOnExternalDirectory("Hpubs/" + childMenu.getIdentifier()).getAbsolutePath();
                                                File file = new File(filePath + "/book.json");
                                                if (file.exists()) {
                                                    Intent intent = new Intent(mainActivity, WebViewActivity.class);
                                                    intent.putExtra("menu", items.get(position));
                                                    intent.putExtra("position", position);
                                                    intent.putExtra("menus", items);
                                                    intent.putExtra("item_type", true);
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    mainActivity.startActivityForResult(intent, 5001);
                                                } else {
                                                    Intent intent = new Intent(mainActivity, CoverActivity.class);
                                                    intent.putExtra("menu", childMenu);
                                                    intent.putExtra("menu1", items.get(position));
                                                    intent.putExtra("position", position);
                                                    mainActivity.startActivityForResult(intent, 5001);
                                                }
                                            }
                                        } else {
                                            // Chooses the screen by item type. TVOD apps send
                                            // videos, live items and audio through the
                                            // interstitial, except trailer-catalog videos, which
                                            // play directly. Other apps use handleClickEvent with
                                            // a different numeric type for each kind: 30, 70, 20,
                                            // 40, or 10 for the rest. Only the final case passes
                                            // the module-layout flag.
                                            if ("vid".equals(menu.getType())) {
                                                if (AppConstants.isTvodApp()) {
                                                    if (mainActivity.getString(R.string.trailer).equalsIgnoreCase(menu.getCatalog())) {
                                                        GenericUtilsKt.navigateToPlayTrailer(menu, position, mainActivity, "");
                                                    } else {
                                                        navigateToInterstitialActivity(mainActivity, menu, items, position);
                                                    }
                                                } else {
                                                    mainActivity.handleClickEvent(itemId, mainActivity, items, position, 30, "", false, false, true, null, "row_click", true, "", false, null, null, false);
                                                }
                                            } else if ("live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())) {
                                                if (AppConstants.isTvodApp()) {
                                                    navigateToInterstitialActivity(mainActivity, menu, items, position);
                                                } else {
                                                    // Non-TVOD live and "fake" items go through the
                                                    // theme's live-click handler with the section index
                                                    // and fragment.
                                                    ThemeClickUtils.handleLiveSimLiveClick(mainActivity, menu, index, baseFragment);
                                                }
                                            } else if ("audio".equals(menu.getType())) {
                                                if (AppConstants.isTvodApp()) {
                                                    navigateToInterstitialActivity(mainActivity, menu, items, position);
                                                } else {
                                                    mainActivity.handleClickEvent(itemId, mainActivity, items, position, 70, "", false, false, true, null, "row_click", true, "", false, null, null, false);
                                                }
                                            } else if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
                                                mainActivity.handleClickEvent(itemId, mainActivity, items, position, 20, "", false, false, true, null, "row_click", true, "", false, null, null, false);
                                            } else if ("image".equals(menu.getType())) {
                                                mainActivity.handleClickEvent(itemId, mainActivity, items, position, 40, "", false, false, true, null, "row_click", true, "", false, null, null, false);
                                            } else {
                                                mainActivity.handleClickEvent(itemId, mainActivity, items, position, 10, "", false, "module".equalsIgnoreCase(layout), true, null, "row_click", true, "", false, null, null, false);
                                            }
                                        }
                                    } else {
                                        // content expired: show the fragment on top of the section stack
                                        HashMap<Integer, Stack<Fragment>> stacks = mainActivity.mStacks;
                                        // Re-shows the fragment already on top of the section
                                        // stack and sets its stored "title" argument as the screen
                                        // title. This assumes the stack is non-empty and that the
                                        // fragment has arguments.
                                        Fragment topFragment = stacks.get(index).elementAt(stacks.get(index).size() - 1);
                                        mainActivity.setTitle(topFragment.getArguments().getString("title"));
                                        ((BaseFragment) mainActivity.sectionFragment.get(index)).replaceFragment(topFragment);
                                    }
                                } else {
                                    // A section (non-item) link ends by showing the last segment's
                                    // listing. Module layouts pass the menu; other layouts pass
                                    // the identifier.
                                    if (!AppUtils.isEmpty(childMenu.getLayout()) && childMenu.getLayout().equalsIgnoreCase("module")) {
                                        baseFragment.replaceFragment(childMenu.getTitle(), index, items, layout, null, null, childMenu, mainActivity, null, null);
                                    } else {
                                        baseFragment.replaceFragment(childMenu.getTitle(), index, items, layout, childMenu.getIdentifier(), null, null, null, null, null);
                                    }

                                    // Live channels also start playback. Unlocked channels play
                                    // through the EPG click handler; TVOD-locked ones open the
                                    // interstitial for the EPG's current playable item, with its
                                    // paired position, if there is one.
                                    if (GenericUtilsKt.isLiveChannel(childMenu)) {
                                        if (!GenericUtilsKt.isTVODLocked(childMenu)) {
                                            new EPGViewUtils(childMenu, baseFragment).onChannelClick(childMenu, mainActivity);
                                        } else {
                                            if (!AppUtils.isEmpty(GenericUtilsKt.getEPGPlayableItem(childMenu).getFirst())) {
                                                // Always sets true here, since this branch runs only
                                                // for live channels.
                                                DeepLinkUtils.isFlattenLayout = GenericUtilsKt.isLiveChannel(childMenu);
                                                navigateToInterstitialActivity(mainActivity, GenericUtilsKt.getEPGPlayableItem(childMenu).getFirst(), AppFeedManager.getMenus(childMenu.getIdentifier()), GenericUtilsKt.getEPGPlayableItem(childMenu).getSecond());
                                            }
                                        }
                                    }
                                }
                                return;
                            }

                            // An intermediate segment pushes its sub-menu onto the section. An id
                            // missing from myMap is skipped, and the next segment is still
                            // processed.
                            Menu menu = AppFeedManager.myMap.get(customPaths.get(i));
                            if (menu != null) {
                                String layout = menu.getLayout();
                                baseFragment.replaceAndFragment(menu.getTitle(), menu.getIdentifier(), index, items, layout, mainActivity);
                            }

                            i++;
                        }
                    }

                } else {
                    DeepLinkUtils.handle(isItem, mainActivity, pushUrl, itemId);
                }
            }
        }
    }

    /**
     * Fallback for links that can't be shown natively. It acts only for item links with both a
     * push URL and an item id; anything else is silently ignored. With metering enabled, the web
     * view opens only if MainActivity's metering check passes for the item.
     */
    public static void handle(boolean isItem, MainActivity mainActivity, String pushUrl, String itemId) {
        if (isItem) {
            if (!TextUtils.isEmpty(pushUrl) && !TextUtils.isEmpty(itemId)) {
                if (MeteringManager.isMeteringExist()) {
                    if (mainActivity.isMeteringConditionVerify(null, itemId, 0, "", "articleNotExistEvent", pushUrl, false)) {
                        MainActivity.callInternalWebActivity(pushUrl, mainActivity, itemId);
                    }
                } else {
                    MainActivity.callInternalWebActivity(pushUrl, mainActivity, itemId);
                }
            }
        }
    }

    /**
     * Static and shared across calls. isFlattenLayout must be set before
     * navigateToInterstitialActivity runs, because that method forwards it to the interstitial.
     */
    public static boolean isArticle, isFlattenLayout;

    /**
     * Opens the interstitial for a menu. In TVOD apps, when the interstitial is to be hidden
     * before video play, playback starts directly through MainActivity's parental-lock check. That
     * check uses the parent menu's showInterstitial if a parent exists, and the item's own setting
     * otherwise.
     */
    private static void navigateToInterstitialActivity(Activity mActivity, Menu menu, ArrayList<Menu> menusList, int position) {
        // The shortcut needs a MainActivity; any other activity always gets the interstitial
        // screen.
        if (AppConstants.isTvodApp() && GenericUtilsKt.isHideInterstitialBeforeVideoPlay(menu, AppFeedManager.getParent(menu.getIdentifier()) != null ? AppFeedManager.getParent(menu.getIdentifier()).getShowInterstitial() : menu.getShowInterstitial()) && mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).checkParentalLockAndPlayVideo(menusList, position, GenericUtilsKt.createMapData(menu, position, false, true, "", -1, false, false, false, false));
            return;
        }
        // The interstitial is told the call came from a deep link, not search, and gets the
        // current isFlattenLayout value. Request code 90 identifies the result in
        // onActivityResult.
        Intent intent = new Intent(mActivity, InterstitialActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("is_coming_from_search", false);
        intent.putExtra("isComingFromDeepLink", true);

        intent.putExtra("menu", menu);
        intent.putExtra("isFlattenLayoutFromDeepLink", DeepLinkUtils.isFlattenLayout);
        mActivity.startActivityForResult(intent, 90);
    }
}
