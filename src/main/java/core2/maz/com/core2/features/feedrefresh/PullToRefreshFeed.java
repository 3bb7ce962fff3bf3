/*
 * Refreshes one menu's feed and the feeds beneath it. A menu with a MazID section type goes to
 * AppFeedManager's MazID handler, and a dynamic-list menu goes to DynamicListUtils; both report
 * back through callFinishRefresh. Any other menu has its child list fetched, either as page 1 from
 * the TVOD client or from its content URL, and saved into AppFeedManager's maps. Saving may queue
 * child requests. The static apiCallCount counts those requests, and each callback decrements it
 * through checkIfFeedParsingDone. At zero, the RefreshFeed listener is told and auto-caching or
 * podcast download starts. The counter and autoCacheList are static, so every instance shares
 * them.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.text.TextUtils;

import com.google.gson.Gson;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.ItemListResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.PerPageResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.tvod.TvodConnectAPICallback;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.pagination.PaginationUtils;
import core2.maz.com.core2.ui.themes.podcast.PodCastUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PullToRefreshFeed {

    private Menu parentMenu;

    private RefreshFeed refreshFeed;
    /**
     * Identifiers of auto-caching menus met in handleItemFeed during a refresh. It is cleared when
     * a non-empty refresh response arrives and handed to AutoCacheUtils once apiCallCount reaches
     * zero.
     */
    private static ArrayList<String> autoCacheList = new ArrayList<>();
    /**
     * Child feed requests still in flight. It is reset to 0 when a non-empty refresh response
     * arrives, incremented in handleItemFeed before each enqueue, and decremented once per
     * completed request in checkIfFeedParsingDone.
     */
    private static int apiCallCount = 0;

    public PullToRefreshFeed(RefreshFeed refreshFeed) {
        this.refreshFeed = refreshFeed;
    }

    /**
     * An empty menu is ignored and the listener is never called. Otherwise the menu is kept in
     * parentMenu so that every finishing path reports the same menu.
     */
    public void startPullToRefresh(Menu menu) {
        if (!AppUtils.isEmpty(menu)) {
            parentMenu = menu;
            String sectionType = menu.getMazIDSectionType();
            if (sectionType != null && !sectionType.isEmpty()) {
                AppFeedManager.handleMazIdFeeds(sectionType, new RefreshMazIdFeed() {
                    @Override
                    public void finishMazIdFeedRefresh() {
                        callFinishRefresh();
                    }
                });
            } else if (DynamicListUtils.isDynamicListFeed(menu, false)) {
                DynamicListUtils.callDynamicListForMenu(menu.getCid(), new RefreshMazIdFeed() {
                    @Override
                    public void finishMazIdFeedRefresh() {
                        callFinishRefresh();
                    }
                },null);
            } else {
                String signature = AppFeedManager.getSignature();
                // The stored copy of the menu, not the passed one, supplies the content URL and
                // layout. The URL is that content URL with the signature appended, and only the
                // non-paginated branch uses it.
                Menu localMenu = AppFeedManager.getItem(menu.getIdentifier());
                String url = localMenu.getContentUrl() + signature;
                if (GenericUtilsKt.isPaginationEnabled())
                    getRefreshPageItemFeed(localMenu, menu.getIdentifier());
                else
                    getRefreshedItemFeed(localMenu, url, menu.getIdentifier());
            }
        }
    }
    /**
     * Does nothing if no listener was given, so the refresh still completes silently.
     */
    private void callFinishRefresh() {
        if (refreshFeed != null)
            refreshFeed.finishRefresh(parentMenu);
    }

    /**
     * Fetches page 1 of a child menu's items. Success, error and authorization failure all end in
     * checkIfFeedParsingDone, so each queued request lowers the counter exactly once.
     */
    private void getPageItemFeed(Menu menu) {
        SignatureResponseModel signatureResponseModel = PersistentManager.getSignatureInfo();
        TvodConnectAPIClient.getRequest().getPerPageItems(signatureResponseModel.getLocale_id(), GenericUtilsKt.getAppLanguage(signatureResponseModel), AppConfig.AppId, AppConfig.TVOD_API_KEY, menu.getIdentifier(), 1).enqueue(new TvodConnectAPICallback<PerPageResponseModel>() {
            @Override
            public void onError(String errorMessage) {
                checkIfFeedParsingDone();
            }

            @Override
            public void onAuthorizationFailed() {
                checkIfFeedParsingDone();
            }

            @Override
            public void onSuccess(PerPageResponseModel perPageResponseModel) {
                if (!AppUtils.isEmpty(perPageResponseModel.getContent())) {
                    try {
                        // A failure here, such as the cast, is only printed, and the request is
                        // still counted as done below.
                        ItemListResponseModel itemListResponseModel = new ItemListResponseModel((ArrayList<ItemResponseModel>) perPageResponseModel.getContent());
                        saveItemFeedResponse(menu, itemListResponseModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                checkIfFeedParsingDone();
            }
        });
    }

    /**
     * Same flow as getPageItemFeed, but it loads the child's full item list from its content URL.
     */
    private void getItemFeed(Menu menu, String contentUrl) {
        MazConnectAPIClient.getRequest().getItemFeed(contentUrl).enqueue(new MazConnectAPICallback<List<ItemResponseModel>>() {
            @Override
            public void onError(String errorMessage) {
                checkIfFeedParsingDone();
            }

            @Override
            public void onSuccess(List<ItemResponseModel> items) {
                if (!AppUtils.isEmpty(items)) {
                    try {
                        ItemListResponseModel itemListResponseModel = new ItemListResponseModel((ArrayList<ItemResponseModel>) items);
                        saveItemFeedResponse(menu, itemListResponseModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                checkIfFeedParsingDone();
            }
        });
    }


    /**
     * Used for children with the module layout. The response is stored as modules rather than
     * menus.
     */
    private void getModuleItemFeed(Menu menu, String contentUrl) {
        MazConnectAPIClient.getRequest().getModuleItemFeed(contentUrl).enqueue(new MazConnectAPICallback<List<ModuleResponseModel>>() {
            @Override
            public void onError(String errorMessage) {
                checkIfFeedParsingDone();
            }

            @Override
            public void onSuccess(List<ModuleResponseModel> moduleResponseModels) {
                if (!AppUtils.isEmpty(moduleResponseModels)) {
                    try {
                        ModulesResponseModel modulesResponseModel = new ModulesResponseModel((ArrayList<ModuleResponseModel>) moduleResponseModels);
                        saveModuleItemFeedResponse(menu, modulesResponseModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                checkIfFeedParsingDone();
            }
        });
    }

    /**
     * The decrement never goes below zero. With two child requests queued, the first callback
     * takes the count from 2 to 1 and does nothing more; the second takes it to 0 and finishes. A
     * direct call while the count is already 0 leaves it at 0 and finishes at once.
     */
    private void checkIfFeedParsingDone() {
        if (apiCallCount > 0) {
            apiCallCount--;
        }
        if (apiCallCount == 0) {
            callFinishRefresh();
            // Exactly one follow-up runs: auto-caching when any identifiers were collected,
            // otherwise the subscribed podcast download.
            if (autoCacheList != null && autoCacheList.size() > 0) {
                AutoCacheUtils.autoCacheFeed(autoCacheList);
            } else {
                PodCastUtils.downloadSubscribedPodCastItems();
            }
        }
    }

    /**
     * Entry point for the paged refresh of the pulled menu. A failed request finishes the refresh
     * at once, without auto-caching or podcast download.
     */
    private void getRefreshPageItemFeed(Menu menu, String parentMenuId) {
        SignatureResponseModel signatureResponseModel = PersistentManager.getSignatureInfo();
        TvodConnectAPIClient.getRequest().getPerPageItems(signatureResponseModel.getLocale_id(), GenericUtilsKt.getAppLanguage(signatureResponseModel), AppConfig.AppId, AppConfig.TVOD_API_KEY, menu.getIdentifier(), 1).enqueue(new TvodConnectAPICallback<PerPageResponseModel>() {
            @Override
            public void onError(String errorMessage) {
                callFinishRefresh();
            }

            @Override
            public void onAuthorizationFailed() {
                callFinishRefresh();
            }

            @Override
            public void onSuccess(PerPageResponseModel perPageResponseModel) {
                boolean parsingHandled = false;
                if (!AppUtils.isEmpty(perPageResponseModel.getContent())) {
                    try {
                        // Shared state is reset before saving, so the counting and auto-cache list
                        // start fresh for this refresh.
                        apiCallCount = 0;
                        if (autoCacheList == null)
                            autoCacheList = new ArrayList<>();
                        else
                            autoCacheList.clear();
                        ItemListResponseModel itemListResponseModel = new ItemListResponseModel((ArrayList<ItemResponseModel>) perPageResponseModel.getContent());
                        saveRefreshItemResponse(menu, parentMenuId, itemListResponseModel);
                        // For a module layout, saveRefreshItemResponse saves nothing and never
                        // reaches checkIfFeedParsingDone, so the flag stays false and the finish
                        // below covers it.
                        parsingHandled = !menu.getLayout().equalsIgnoreCase("module");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty or missing content list is passed to AppFeedManager.handleEmptyMenu
                    // instead of being saved.
                    AppFeedManager.handleEmptyMenu(menu.getIdentifier(),perPageResponseModel.getContent());
                }
                // Finished here only when the response did not reach checkIfFeedParsingDone,
                // which finishes it otherwise.
                if (!parsingHandled && apiCallCount == 0)
                    callFinishRefresh();
            }
        });
    }

    /**
     * Non-paginated counterpart of getRefreshPageItemFeed. It takes the same steps, with the list
     * loaded from the content URL.
     */
    private void getRefreshedItemFeed(Menu menu, String contentUrl, String parentMenuId) {
        MazConnectAPIClient.getRequest().getItemFeed(contentUrl).enqueue(new MazConnectAPICallback<List<ItemResponseModel>>() {
            @Override
            public void onError(String errorMessage) {
                callFinishRefresh();
            }

            @Override
            public void onSuccess(List<ItemResponseModel> items) {
                boolean parsingHandled = false;
                if (!AppUtils.isEmpty(items)) {
                    try {
                        apiCallCount = 0;
                        if (autoCacheList == null)
                            autoCacheList = new ArrayList<>();
                        else
                            autoCacheList.clear();
                        ItemListResponseModel itemListResponseModel = new ItemListResponseModel((ArrayList<ItemResponseModel>) items);
                        saveRefreshItemResponse(menu, parentMenuId, itemListResponseModel);
                        parsingHandled = !menu.getLayout().equalsIgnoreCase("module");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppFeedManager.handleEmptyMenu(menu.getIdentifier(),items);
                }
                // Same rule as the paged variant: finish here only when neither
                // saveRefreshItemResponse nor a child callback will.
                if (!parsingHandled && apiCallCount == 0)
                    callFinishRefresh();
            }
        });
    }


    /**
     * Stores a child feed. Nested items of type "menu" or "fake" go through handleItemFeed; other
     * items are indexed in myMap directly. Every item is linked to the parent in parentMap, and
     * its identifiers are stored in response order under the parent in keyHashMap. The raw JSON is
     * written under the parent identifier, and locked items record their IAP identifier.
     */
    private void saveItemFeedResponse(Menu parentMenu, ItemListResponseModel itemListResponseModel) {
        String jsonResponse = new Gson().toJson(itemListResponseModel);

        ArrayList<Menu> menuList = AppFeedManager.prepareMenuList(itemListResponseModel.getItems(), null, false, false);
        for (Menu menu : menuList) {
            if (menu != null && ("menu".equalsIgnoreCase(menu.getType()) || "fake".equalsIgnoreCase(menu.getType()))) {
                ArrayList<Menu> mList = new ArrayList<>();
                mList.add(menu);
                // With isRefresh false, only items whose type is exactly "fake" get their own
                // request, and none do when pagination is on. Items of type "menu" are only
                // indexed.
                handleItemFeed(mList, false);
            } else {
                AppFeedManager.myMap.put(menu.getIdentifier(), menu);
                // An IAP identifier is recorded only for a locked item whose IAP identifier is
                // present and non-empty.
                if (menu.isLocked() && menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null && menu.getMenuAccess().getIap().getIdentifier() != null && !menu.getMenuAccess().getIap().getIdentifier().isEmpty()) {
                    AppFeedManager.lockedItemList.add(menu.getMenuAccess().getIap().getIdentifier());
                }
            }
        }
        ArrayList<String> keysList = new ArrayList<>();
        for (Menu menu : menuList) {
            AppFeedManager.parentMap.put(menu.getIdentifier(), parentMenu.getIdentifier());
            keysList.add(menu.getIdentifier());
        }
        AppFeedManager.keyHashMap.put(parentMenu.getIdentifier(), keysList);
        AppFeedManager.writeMenu(parentMenu.getIdentifier(), jsonResponse);
        if (parentMenu.isLocked() && parentMenu.getMenuAccess() != null && parentMenu.getMenuAccess().getIap() != null && parentMenu.getMenuAccess().getIap().getIdentifier() != null && !parentMenu.getMenuAccess().getIap().getIdentifier().isEmpty()) {
            AppFeedManager.lockedItemList.add(parentMenu.getMenuAccess().getIap().getIdentifier());
        }
    }

    /**
     * Keeps the module response under the parent and points every story at the parent in
     * parentMap. For a "2up" story, its paired story is mapped too. The JSON is written even when
     * there are no modules.
     */
    private static void saveModuleItemFeedResponse(Menu parentMenu, ModulesResponseModel modulesResponseModel) {
        String jsonResponse = new Gson().toJson(modulesResponseModel);
        ArrayList<ModuleResponseModel> moduleList = new ArrayList<>();
        moduleList.addAll(modulesResponseModel.getModulesResponseModels());
        if (!moduleList.isEmpty()) {
            AppFeedManager.modulesResponseModelHashMap.put(parentMenu.getIdentifier(), modulesResponseModel);
            for (ModuleResponseModel model : moduleList) {
                if (model != null) {
                    ArrayList<StoryResponseModel> storyList = model.getStories();
                    if (storyList != null && !storyList.isEmpty()) {
                        for (StoryResponseModel storyResponseModel : storyList) {
                            AppFeedManager.parentMap.put(storyResponseModel.getIdentifier(), parentMenu.getIdentifier());
                            if ("2up".equalsIgnoreCase(storyResponseModel.getaType()))
                                AppFeedManager.parentMap.put(storyResponseModel.getPair().getIdentifier(), parentMenu.getIdentifier());
                        }
                    }
                }
            }
        }
        AppFeedManager.writeMenu(parentMenu.getIdentifier(), jsonResponse);
    }

    /**
     * Records each menu that has a type in myMap and in the auto-cache list. It then decides
     * whether to fetch that menu's own feed: never with pagination on and isRefresh false; type
     * "menu" only when isRefresh is true; type "fake" always (exact case). Module layouts are
     * loaded as modules, whether or not pagination is on.
     */
    private void handleItemFeed(ArrayList<Menu> menuList, boolean isRefresh) {
        String signature = AppFeedManager.getSignature();
        for (Menu menu : menuList) {
            if (menu.getType() != null) {
                AppFeedManager.myMap.put(menu.getIdentifier(), menu);
                if (menu.isAutoCaching())
                    autoCacheList.add(menu.getIdentifier());
                if (GenericUtilsKt.isPaginationEnabled() && !isRefresh) {
                    continue;
                }
                if ((menu.getType().equalsIgnoreCase("menu") && isRefresh) || menu.getType().equals("fake")) {
                    try {
                        String contentUrl = menu.getContentUrl() + signature;
                        // Counted before the request is enqueued, so the count already includes
                        // this request when its callback runs.
                        apiCallCount++;
                        if (!"module".equalsIgnoreCase(menu.getLayout())) {
                            if (GenericUtilsKt.isPaginationEnabled())
                                getPageItemFeed(menu);
                            else
                                getItemFeed(menu, contentUrl);
                        } else {
                            getModuleItemFeed(menu, contentUrl);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * A parent with the module layout is not processed here. Otherwise, with pagination on, every
     * child goes to handleItemFeed. Without pagination, only a child with a modified value that is
     * newer than its stored copy, or that has no stored copy, does. isRefresh comes from the
     * three-level layout check, so "menu" children are fetched only in that layout.
     */
    private void saveRefreshItemResponse(Menu parentMenu, String parentMenuId, ItemListResponseModel itemListResponseModel) {
        if (!parentMenu.getLayout().equalsIgnoreCase("module")) {
            String jsonResponse = new Gson().toJson(itemListResponseModel);
            // Taken before prepareMenuList indexes the response over the stored menus.
            HashMap<String, Menu> storedMenus = new HashMap<>(AppFeedManager.myMap);
            ArrayList<Menu> menuList = AppFeedManager.prepareMenuList(itemListResponseModel.getItems(), null, false, false);
            for (Menu menu : menuList) {
                if (GenericUtilsKt.isPaginationEnabled()) {
                    ArrayList<Menu> mList = new ArrayList<>();
                    mList.add(menu);
                    handleItemFeed(mList, PaginationUtils.isThreeLevelLayout(parentMenu));
                } else {
                    if (!TextUtils.isEmpty(menu.getModified())) {
                        // The comparison is with the stored copy of the same child.
                        if (isModifiedDate(menu, storedMenus.get(menu.getIdentifier()))) {
                            ArrayList<Menu> mList = new ArrayList<>();
                            mList.add(menu);
                            handleItemFeed(mList, PaginationUtils.isThreeLevelLayout(parentMenu));
                        }
                    }
                }
            }
            ArrayList<String> keysList = new ArrayList<>();
            for (Menu menu : menuList) {
                // Every child is written to myMap again here, including children handleItemFeed
                // skipped because they had no type.
                AppFeedManager.myMap.put(menu.getIdentifier(), menu);
                AppFeedManager.parentMap.put(menu.getIdentifier(), parentMenuId);
                keysList.add(menu.getIdentifier());
                // Unlike saveItemFeedResponse, only locked children of type "menu" or "fake" add
                // their IAP identifier here.
                if (("menu".equalsIgnoreCase(menu.getType()) || "fake".equalsIgnoreCase(menu.getType())) && menu.isLocked() && menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null && menu.getMenuAccess().getIap().getIdentifier() != null && !menu.getMenuAccess().getIap().getIdentifier().isEmpty()) {
                    AppFeedManager.lockedItemList.add(menu.getMenuAccess().getIap().getIdentifier());
                }
            }
            // Keyed by parentMenuId, the identifier of the menu that was pulled.
            AppFeedManager.keyHashMap.put(parentMenuId, keysList);
            AppFeedManager.writeMenu(parentMenuId, jsonResponse);

            // If no child request was queued, the count is 0 here, so this call finishes the
            // refresh and starts the follow-up; otherwise the last child's callback does.
            if (apiCallCount == 0)
                checkIfFeedParsingDone();
        }
    }

    /**
     * mParentMenu is the freshly fetched child. Both modified values are parsed with the pattern
     * "yyyy-MM-dd HH:mm:ss", and only a strictly later fetched time counts as changed, so equal
     * timestamps return false.
     */
    private boolean isModifiedDate(Menu mParentMenu, Menu storedMenu) {
        // A child with no stored copy counts as changed.
        if (storedMenu == null) {
            return true;
        }
        if (DateUtils.getDateWithTimeZoneObject(mParentMenu.getModified(), "yyyy-MM-dd HH:mm:ss").after(DateUtils.getDateWithTimeZoneObject(storedMenu.getModified(), "yyyy-MM-dd HH:mm:ss"))) {
            return true;
        }
        return false;
    }
}
