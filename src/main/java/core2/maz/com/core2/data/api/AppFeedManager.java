/*
 * Downloads the root app feed, turns its nested sections into Menu objects and indexes them in
 * static maps that the rest of the app reads through the lookup methods. parseAppFeed clears the
 * maps, indexes the sections recursively with prepareMenuList, and then starts a request through
 * handleItemFeed for each menu whose list is not embedded. Each response goes to
 * saveItemFeedResponse, which indexes the children and queues any nested lists that are still
 * empty. apiCallCount counts the pending top-level requests, and checkIfFeedParsingDone sends one
 * broadcast when that count reaches zero. The static synchronized methods and the synchronized
 * block all lock AppFeedManager.class, so reads and async writes of the maps take turns.
 */
package core2.maz.com.core2.data.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.BaseItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.CurrentPageInfo;
import core2.maz.com.core2.data.api.responsemodel.ItemListResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel;
import core2.maz.com.core2.data.api.responsemodel.MenuAccessModel;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SaveArticleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SectionResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.IAP;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.pagination.OnUpdatedItems;
import core2.maz.com.core2.ui.pagination.PaginationUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

/**
 * Index of the app feed. The root feed (sections with their nested contentArray) is fetched from
 * the configured feed URL, parsed into Feed and Menu objects and stored in CachingManager; every
 * menu is kept by identifier in myMap, its parent in parentMap and its child identifiers in
 * keyHashMap. Children of type "fake" (and "menu" on a refresh) are fetched from their own
 * contentUrl. The raw root feed and each fetched child list are also written to internal storage,
 * so a later start without network can read them back (readAppFeed).
 */
public class AppFeedManager {

    private static final String TAG = "AppFeedManager";
    /** Local broadcast sent when the last pending child feed of a load has been parsed. */
    public static final String ACTION_FEED_PARSING_DONE = "feed_parsing_done";
    /**
     * Name, under getFilesDir(), of the last root feed JSON that parsed. getAppFeed writes it only
     * after a successful parse, and readAppFeed reads it back.
     */
    private static final String APP_FEED_FILE = "appFeed.txt";
    /**
     * Subfolder of getFilesDir() that holds one JSON file per fetched child list, named after the
     * parent identifier. writeMenu and restoreMenu must sanitize the name the same way, or
     * restores miss their files.
     */
    private static final String MENU_FOLDER = "menus";

    /**
     * A later put with the same identifier replaces the earlier menu, so a duplicated identifier
     * keeps the menu parsed last. The map is rebuilt from scratch on every root parse.
     */
    public static HashMap<String, Menu> myMap = new HashMap<>();
    /**
     * Child identifier to parent identifier. Module stories, and the pair of a "2up" story, also
     * point to their module section here, although they never enter myMap.
     */
    public static HashMap<String, String> parentMap = new HashMap<>();
    /**
     * Parent identifier to its ordered child identifiers. Each prepareMenuList call for a parent
     * replaces the whole list, and handleEmptyMenu sets it to an empty list. saveItemFeedResponse
     * reads it to tell whether a nested child still needs its own request.
     */
    public static HashMap<String, ArrayList<String>> keyHashMap = new HashMap<>();
    /**
     * Cleared with the index on every root parse.
     */
    public static HashMap<String, CurrentPageInfo> pageNumMap = new HashMap<>();
    public static HashMap<String, Integer> perPageApiCallCount = new HashMap<>();
    /**
     * The three download maps are not cleared by clearFeedMaps, so they keep their entries across
     * feed refreshes.
     */
    public static HashMap<String, Integer> downloadStateMap = new HashMap<>();
    public static HashMap<String, Integer> progressMap = new HashMap<>();
    public static HashMap<String, String> downloadURLMap = new HashMap<>();
    /**
     * Module lists by section identifier. getModularMenuList treats a null entry as a plain
     * section and falls back to its children.
     */
    public static HashMap<String, ModulesResponseModel> modulesResponseModelHashMap = new HashMap<>();
    /**
     * Store product identifiers of locked menus, each kept once because of the contains check in
     * prepareLockedItemList.
     */
    public static ArrayList<String> lockedItemList = new ArrayList<>();
    /** Tiers (bundles) that lock TVOD items, by tier identifier, for the store price lookups. */
    public static HashMap<String, LockedBundle> tvodLockedItemList = new HashMap<>();

    /** A tier that at least one locked item of the feed is sold in. */
    public static class LockedBundle {
        private final MenuAccessBundleModel bundle;

        /**
         * Built by prepareLockedItemList for each tier of a locked TVOD menu.
         */
        LockedBundle(MenuAccessBundleModel bundle) {
            this.bundle = bundle;
        }

        public MenuAccessBundleModel getBundle() {
            return bundle;
        }
    }
    public static String contentDeepLinkUrl;
    /**
     * Title of the first top-level section from the last prepareMenuList call with isSection true;
     * empty when the feed has no sections.
     */
    public static String sectionTitle = "";
    public static boolean isAppLanguageChanged = false;

    /** Menus whose default item was already opened once (DefaultSectionUtils). */
    private static final HashSet<String> defaultStateOpened = new HashSet<>();
    /** Child feed requests still pending for the current load. */
    private static int apiCallCount = 0;
    /**
     * Set when the pending count reaches zero, and reset by every parseAppFeed. It keeps a load
     * from broadcasting ACTION_FEED_PARSING_DONE twice.
     */
    private static boolean isFeedParsingDone = false;

    // ------------------------------------------------------------------------------------------
    // Root feed
    // ------------------------------------------------------------------------------------------

    /**
     * Fetches and parses the root feed. Blocks, so it must run off the main thread. On a network
     * or parse failure the cached copy on disk is used, when there is one.
     */
    public static Feed getAppFeed(String signature, boolean isRefresh) {
        // For TVOD apps the signature is a query string appended as is; other apps get "" from
        // getSignature. A null signature is treated the same as "", giving the plain base URL plus
        // "/content/feed.json".
        String url = AppConstants.getAppFeedUrl() + (signature == null ? "" : signature);
        String json = null;
        try {
            // execute() blocks until the response arrives, which is why callers must be off the
            // main thread. Only IOException is caught here, so other runtime exceptions reach the
            // caller; refreshFeed catches them.
            retrofit2.Response<okhttp3.ResponseBody> response = MazConnectAPIClient.getRequest().getJsonResponse(url).execute();
            // A non-2xx status or a missing body leaves json null, which leads to the disk
            // fallback below.
            if (response.isSuccessful() && response.body() != null) {
                json = response.body().string();
            }
        } catch (IOException e) {
            Log.e(TAG, "getAppFeed: " + e.getMessage());
        }
        // With no usable download the stored copy is used. The result is null when nothing was
        // ever stored.
        if (AppUtils.isEmpty(json)) {
            return readAppFeed();
        }
        // Parsing also rebuilds every map and queues the child requests, so it changes shared
        // state even before the feed is returned.
        Feed feed = parseAppFeed(json, isRefresh);
        // The file is written only after a parse that succeeded, so a malformed response never
        // overwrites the last good copy.
        if (feed != null) {
            writeFile(new File(MyApplication.getAppContext().getFilesDir(), APP_FEED_FILE), json);
        }
        // A failed parse returns before the maps are cleared. The previous index therefore stays
        // in place until readAppFeed rebuilds it from disk.
        return feed != null ? feed : readAppFeed();
    }

    /**
     * Refreshes the root feed on a background thread (the TVOD policy call first for TVOD apps).
     * With isRefresh the "menu" children are fetched again as well.
     */
    public static void refreshFeed(final boolean isRefresh) {
        // Each call starts its own thread. Two overlapping refreshes each clear and rebuild the
        // maps, one after the other under the class lock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Non-TVOD apps load the feed here with an empty signature. TVOD apps go
                    // through the signature call of TvodApiManager instead.
                    if (AppConstants.isTvodApp()) {
                        TvodApiManager.INSTANCE.getSignatureTvod(isRefresh, false);
                    } else {
                        getAppFeed(getSignature(), isRefresh);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "refreshFeed: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Reads the root feed stored by the last successful load and fills the caches from it,
     * including child lists written by writeMenu. Returns null when nothing is stored.
     */
    public static Feed readAppFeed() {
        // readFile returns null for a missing or unreadable file, and AppUtils.isEmpty turns that
        // into the null result.
        String json = readFile(new File(MyApplication.getAppContext().getFilesDir(), APP_FEED_FILE));
        if (AppUtils.isEmpty(json)) {
            return null;
        }
        // fromDisk makes "fake" children load from MENU_FOLDER instead of the network. isRefresh
        // is false, so "menu" children are not fetched either.
        return parseAppFeed(json, false, true);
    }

    private static Feed parseAppFeed(String json, boolean isRefresh) {
        return parseAppFeed(json, isRefresh, false);
    }

    private static Feed parseAppFeed(String json, boolean isRefresh, boolean fromDisk) {
        Feed feed;
        ArrayList<SectionResponseModel> sectionModels;
        JsonObject root;
        try {
            Gson gson = new Gson();
            // getAsJsonObject throws when the root is not a JSON object, and the catch below turns
            // that into a null feed.
            root = JsonParser.parseString(json).getAsJsonObject();
            // Removing "sections" keeps them out of the Feed deserialization. It also leaves root
            // holding only the metadata that is later passed to setFeedMetaData.
            JsonElement sectionsJson = root.remove("sections");
            feed = gson.fromJson(root, Feed.class);
            // A feed without "sections" gives an empty list, so it is still cached, with zero
            // sections.
            sectionModels = sectionsJson == null ? new ArrayList<>()
                    : gson.fromJson(sectionsJson, new TypeToken<ArrayList<SectionResponseModel>>() {
            }.getType());
        } catch (Exception e) {
            Log.e(TAG, "parseAppFeed: " + e.getMessage());
            // Returns before the maps are touched, so a bad response cannot wipe the current
            // index.
            return null;
        }
        // Same monitor as the static synchronized methods, so lookups never see half-built maps
        // and async saves wait until this rebuild ends.
        synchronized (AppFeedManager.class) {
            // Clearing first drops menus of the previous feed that are gone now.
            clearFeedMaps();
            // With a null parent the top-level sections get no parentMap entry and no key list of
            // their own. Their embedded children are indexed recursively.
            ArrayList<Menu> sections = prepareMenuList(sectionModels, null, true, isRefresh);
            feed.setSections(sections);
            CachingManager.setAppFeed(feed);
            CachingManager.setSections(sections);
            CachingManager.setFeedMetaData(root);
            // Only the top-level sections are recorded here. Children of fetched lists are
            // recorded in saveItemFeedResponse.
            for (Menu section : sections) {
                prepareLockedItemList(section);
            }
            // Reset before any request is queued, so the count covers only this load.
            // handleItemFeed adds one for each non-paged request.
            apiCallCount = 0;
            // Cleared so this load can broadcast completion again.
            isFeedParsingDone = false;
            // Every menu is indexed now; the lists that are not embedded in the feed are read
            // from disk or fetched.
            for (Menu menu : new ArrayList<>(myMap.values())) {
                if (menu.getType() == null) continue;
                // "fake" matches case-sensitively, while "menu" matches in any case, only on a
                // refresh and only with a contentUrl. Example: isRefresh false with type "Menu"
                // means no fetch; type "fake" is always fetched.
                boolean fetch = menu.getType().equals("fake") || (isRefresh && menu.getType().equalsIgnoreCase("menu") && !AppUtils.isEmpty(menu.getContentUrl()));
                if (!fetch) continue;
                if (fromDisk) {
                    // The disk restore runs inside the lock and queues no request, so apiCallCount
                    // stays at zero and the broadcast is sent below.
                    restoreMenu(menu);
                } else {
                    ArrayList<Menu> one = new ArrayList<>();
                    one.add(menu);
                    // With pageParent null each plain request is counted. Its callback takes the
                    // same class lock, in saveItemFeedResponse and checkIfFeedParsingDone, so no
                    // plain request can finish the count before all of them are queued.
                    handleItemFeed(one, isRefresh, null, false, null, null);
                }
            }
        }
        // When nothing was queued, for example in an offline restore, this call finds a count of
        // 0, does not decrement it, and broadcasts right away.
        if (apiCallCount == 0) {
            checkIfFeedParsingDone();
        }
        return feed;
    }

    /**
     * Download maps and defaultStateOpened are left as they are.
     */
    private static void clearFeedMaps() {
        myMap.clear();
        parentMap.clear();
        keyHashMap.clear();
        pageNumMap.clear();
        perPageApiCallCount.clear();
        modulesResponseModelHashMap.clear();
        lockedItemList.clear();
        tvodLockedItemList.clear();
    }

    /** Stores the TVOD policy and returns its signature. */
    public static String storeDataInSharedPreference(SignatureResponseModel signatureResponseModel) {
        // Returns the stored signature read back through getSignature, so the same empty-string
        // rules apply.
        PersistentManager.setSignatureInfo(signatureResponseModel);
        return getSignature();
    }

    /**
     * The TVOD policy's signature: a query string the server wants on every content URL. Empty
     * without a policy (and in non-TVOD apps).
     */
    public static String getSignature() {
        // Non-TVOD apps always get "", so appending the signature to a URL adds nothing.
        if (!AppConstants.isTvodApp()) {
            return "";
        }
        SignatureResponseModel signature = PersistentManager.getSignatureInfo();
        if (signature == null || signature.getSignature() == null) {
            return "";
        }
        return signature.getSignature();
    }

    // ------------------------------------------------------------------------------------------
    // Child feeds
    // ------------------------------------------------------------------------------------------

    /**
     * Indexes the given menus and queues a request for each that needs its own list: "fake"
     * always, "menu" only with isRefresh. With pagination the first page goes through
     * PaginationUtils, reporting to pageParent when there is one.
     */
    public static synchronized void handleItemFeed(ArrayList<Menu> menus, boolean isRefresh, Menu pageParent, Boolean lastPage,
                                                   ArrayList<Menu> menusList, OnUpdatedItems onUpdatedItems) {
        // Read once, so every URL queued by this call carries the same signature.
        String signature = getSignature();
        for (Menu menu : menus) {
            // A menu with a null type is skipped entirely: it is not indexed and not reported to
            // pagination.
            if (menu == null || menu.getType() == null) continue;
            // Re-put so the index holds this instance even if the identifier was already there.
            myMap.put(menu.getIdentifier(), menu);
            boolean fetch = menu.getType().equals("fake") || (isRefresh && menu.getType().equalsIgnoreCase("menu"));
            // No request is needed. A paged caller is still told this menu is done, so its page
            // can complete.
            if (!fetch || AppUtils.isEmpty(menu.getContentUrl())) {
                if (pageParent != null) {
                    PaginationUtils.checkIfPerPageParsingDone(pageParent, lastPage, menusList, onUpdatedItems);
                }
                continue;
            }
            // The signature query is appended to the menu's own contentUrl.
            String contentUrl = menu.getContentUrl() + signature;
            // Only requests outside pagination are counted; paged ones are tracked through
            // pageParent by PaginationUtils.
            if (pageParent == null) {
                apiCallCount++;
            }
            // The module layout is checked first, so module sections use the module endpoint
            // whether or not pagination is enabled.
            if ("module".equalsIgnoreCase(menu.getLayout())) {
                getModuleItemFeed(menu, contentUrl, pageParent, lastPage, menusList, onUpdatedItems);
            } else if (GenericUtilsKt.isPaginationEnabled()) {
                // A null lastPage is passed on as false.
                PaginationUtils.getFirstPageFeed(menu, contentUrl, isRefresh, pageParent,
                        lastPage != null && lastPage, menusList, onUpdatedItems);
            } else {
                getItemFeed(menu, contentUrl, isRefresh, pageParent, lastPage, menusList, onUpdatedItems);
            }
        }
    }

    private static void getItemFeed(final Menu menu, final String contentUrl, final boolean isRefresh, final Menu pageParent,
                                    final Boolean lastPage, final ArrayList<Menu> menusList, final OnUpdatedItems onUpdatedItems) {
        // enqueue is asynchronous, so the callbacks run after this method has returned and the
        // lock has been released.
        MazConnectAPIClient.getRequest().getItemFeed(contentUrl).enqueue(new MazConnectAPICallback<List<ItemResponseModel>>() {
            @Override
            public void onSuccess(List<ItemResponseModel> items) {
                // A non-empty list is indexed; an empty or null list clears the menu's old
                // children instead.
                if (!AppUtils.isEmpty(items)) {
                    saveItemFeedResponse(menu, pageParent, lastPage, menusList, onUpdatedItems,
                            new ItemListResponseModel(new ArrayList<>(items)), isRefresh);
                } else {
                    handleEmptyMenu(menu.getIdentifier(), items);
                    if (pageParent != null) {
                        PaginationUtils.checkIfPerPageParsingDone(pageParent, lastPage, menusList, onUpdatedItems);
                    }
                }
                // Each counted request calls checkIfFeedParsingDone exactly once, on success or
                // error, matching the one increment in handleItemFeed.
                if (pageParent == null) {
                    checkIfFeedParsingDone();
                }
            }

            @Override
            public void onError(String errorMessage) {
                // On error the menu keeps any children it already had.
                Log.e(TAG, "getItemFeed " + contentUrl + ": " + errorMessage);
                if (pageParent == null) {
                    checkIfFeedParsingDone();
                }
            }
        });
    }

    private static void getModuleItemFeed(final Menu menu, final String contentUrl, final Menu pageParent,
                                          final Boolean lastPage, final ArrayList<Menu> menusList, final OnUpdatedItems onUpdatedItems) {
        MazConnectAPIClient.getRequest().getModuleItemFeed(contentUrl).enqueue(new MazConnectAPICallback<List<ModuleResponseModel>>() {
            @Override
            public void onSuccess(List<ModuleResponseModel> modules) {
                // An empty module list stores nothing, so after a root parse getModuleList stays
                // null for that section.
                if (!AppUtils.isEmpty(modules)) {
                    saveModuleItemFeedResponse(menu, new ModulesResponseModel(new ArrayList<>(modules)));
                }
                // Pagination is told on both outcomes.
                PaginationUtils.checkIfRequestParsingDone(pageParent, lastPage, menusList, onUpdatedItems);
            }

            @Override
            public void onError(String errorMessage) {
                PaginationUtils.checkIfRequestParsingDone(pageParent, lastPage, menusList, onUpdatedItems);
            }
        });
    }

    /**
     * Stores a fetched child list under its parent menu: children go into myMap, parentMap and
     * the parent's key list, and nested "menu"/"fake" children are handed on to handleItemFeed.
     * The raw JSON is written to disk under the parent identifier.
     */
    public static synchronized void saveItemFeedResponse(Menu menu, Menu pageParent, Boolean lastPage, ArrayList<Menu> menusList,
                                                         OnUpdatedItems onUpdatedItems, ItemListResponseModel itemListResponseModel,
                                                         boolean isRefresh) {
        // Returns without indexing anything and without reporting to pagination.
        if (menu == null || itemListResponseModel == null || itemListResponseModel.getItems() == null) {
            return;
        }
        // Replaces the parent's key list with these children and sets the parent link on each one.
        ArrayList<Menu> menuList = prepareMenuList(itemListResponseModel.getItems(), menu, false, isRefresh);
        ArrayList<Menu> nested = new ArrayList<>();
        for (Menu child : menuList) {
            // A nested "menu" or "fake" child gets its own request only while it has no key list.
            // Example: a "fake" child with three embedded contentArray items already has three
            // keys, so it is treated as a leaf and is not fetched.
            if (child.getType() != null && (child.getType().equalsIgnoreCase("menu") || child.getType().equalsIgnoreCase("fake"))
                    && AppUtils.isEmpty(keyHashMap.get(child.getIdentifier()))) {
                nested.add(child);
            } else {
                // Children queued for their own list are not recorded here. Their children are
                // recorded when those lists arrive.
                prepareLockedItemList(child);
            }
        }
        prepareLockedItemList(menu);
        // Written as the ItemListResponseModel wrapper, which is the form restoreMenu
        // deserializes. A refresh overwrites the earlier copy.
        writeMenu(menu.getIdentifier(), new Gson().toJson(itemListResponseModel));
        if (!nested.isEmpty()) {
            // For the plain item path this runs inside the parent's onSuccess, before that
            // request's own decrement. Example: a count of 1 plus two nested requests gives 3, and
            // the decrement afterwards gives 2, so the count never hits zero between a parent and
            // its children.
            handleItemFeed(nested, isRefresh, pageParent, lastPage, menusList, onUpdatedItems);
        }
        // Reported only after the nested requests are queued.
        if (pageParent != null) {
            PaginationUtils.checkIfPerPageParsingDone(pageParent, lastPage, menusList, onUpdatedItems);
        }
    }

    /**
     * Stories are linked only in parentMap, not in myMap or keyHashMap, so getItem cannot find
     * them. getModularMenuList reads them through CachingManager instead.
     */
    private static synchronized void saveModuleItemFeedResponse(Menu parentMenu, ModulesResponseModel modulesResponseModel) {
        modulesResponseModelHashMap.put(parentMenu.getIdentifier(), modulesResponseModel);
        for (ModuleResponseModel model : modulesResponseModel.getModulesResponseModels()) {
            // Null modules, and modules without stories, are skipped.
            if (model == null || model.getStories() == null) continue;
            for (StoryResponseModel story : model.getStories()) {
                parentMap.put(story.getIdentifier(), parentMenu.getIdentifier());
                // The pair of a "2up" story points to the same section, so getParent works from
                // either half.
                if ("2up".equalsIgnoreCase(story.getaType()) && story.getPair() != null) {
                    parentMap.put(story.getPair().getIdentifier(), parentMenu.getIdentifier());
                }
            }
        }
        // restoreMenu reads this back as ModulesResponseModel when the menu's layout is "module".
        writeMenu(parentMenu.getIdentifier(), new Gson().toJson(modulesResponseModel));
    }

    /**
     * Counts down the pending child requests of the current load; at zero the load is done and a
     * local broadcast (ACTION_FEED_PARSING_DONE) tells any screen waiting for it.
     */
    public static void checkIfFeedParsingDone() {
        // The lock makes the decrement and the check one step, since callbacks may arrive on
        // several threads at once.
        synchronized (AppFeedManager.class) {
            // Floored at zero, so the extra call made when nothing was queued never drives the
            // count negative.
            if (apiCallCount > 0) {
                apiCallCount--;
            }
            // Pending requests, or a broadcast already sent, stop it here, so each load broadcasts
            // at most once.
            if (apiCallCount > 0 || isFeedParsingDone) {
                return;
            }
            isFeedParsingDone = true;
        }
        // Sent after the lock is released.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(new Intent(ACTION_FEED_PARSING_DONE));
    }

    public static boolean isFeedParsingDone() {
        // Read without the lock, so a caller may see the previous value for a moment.
        return isFeedParsingDone;
    }

    /**
     * An empty child list leaves the menu without children; its old keys are dropped so screens
     * show it as empty rather than stale.
     */
    public static synchronized void handleEmptyMenu(String identifier, List<? extends BaseItemResponseModel> items) {
        // A null identifier changes nothing.
        if (identifier == null) return;
        ArrayList<String> keys = keyHashMap.get(identifier);
        if (keys != null) {
            for (String key : keys) {
                // Only links that still point to this menu are removed, because a child identifier
                // may since have been put under another parent.
                if (identifier.equals(parentMap.get(key))) {
                    parentMap.remove(key);
                }
            }
        }
        // An empty list instead of a removal, so getMenus returns no children. The children
        // themselves stay in myMap.
        keyHashMap.put(identifier, new ArrayList<String>());
    }

    /**
     * Saved, history and progress sections refresh from the user's lists on the server.
     */
    public static void handleMazIdFeeds(String sectionType, RefreshMazIdFeed refreshMazIdFeed) {
        // "history" and "progress" share one server call, with the flag true only for "progress";
        // any other type uses the general pull refresh.
        switch (sectionType) {
            case "saved":
                ApiManager.getSaveArticlesFromServer(null, refreshMazIdFeed);
                break;
            case "history":
                ApiManager.getProgressHistoryFromServer(false, refreshMazIdFeed);
                break;
            case "progress":
                ApiManager.getProgressHistoryFromServer(true, refreshMazIdFeed);
                break;
            default:
                ApiManager.pullRefreshMazIdFeeds(refreshMazIdFeed);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Lookups
    // ------------------------------------------------------------------------------------------

    public static synchronized Menu getItem(String identifier) {
        return identifier == null ? null : myMap.get(identifier);
    }

    public static synchronized Menu getParent(String identifier) {
        if (identifier == null) return null;
        // Two lookups: child to parent identifier, then identifier to menu. Top-level sections
        // have no parentMap entry, so their parent is null.
        String parentId = parentMap.get(identifier);
        return parentId == null ? null : myMap.get(parentId);
    }

    /**
     * The children of a menu in feed order; an empty list when it has none. A dynamic list's
     * children are the user's items the server sent for it.
     */
    public static synchronized ArrayList<Menu> getMenus(String identifier) {
        Menu list = identifier == null ? null : myMap.get(identifier);
        // A dynamic list with a cached list for its cid returns a copy of that list, and its key
        // list is ignored.
        if (list != null && list.isDynamicList() && CachingManager.getDynamicList(list.getCid()) != null) {
            return new ArrayList<>(CachingManager.getDynamicList(list.getCid()));
        }
        ArrayList<Menu> menus = new ArrayList<>();
        ArrayList<String> keys = identifier == null ? null : keyHashMap.get(identifier);
        if (keys != null) {
            for (String key : keys) {
                // Keys whose menu is not in myMap are skipped, so the result can be shorter than
                // the key list.
                Menu menu = myMap.get(key);
                if (menu != null) {
                    menus.add(menu);
                }
            }
        }
        // A new list on every call, so callers can change it without touching the index.
        return menus;
    }

    public static synchronized ArrayList<ModuleResponseModel> getModuleList(String identifier) {
        // null when the section has no stored module list.
        ModulesResponseModel modules = identifier == null ? null : modulesResponseModelHashMap.get(identifier);
        return modules == null ? null : modules.getModulesResponseModels();
    }

    /**
     * The readable items of a section: for a module section the stories of its modules (and the
     * pair of a "2up" story), otherwise its children.
     */
    public static ArrayList<Menu> getModularMenuList(String identifier) {
        ArrayList<ModuleResponseModel> modules = getModuleList(identifier);
        // Not a module section, or its modules are not loaded, so its plain children are returned.
        if (modules == null) {
            return getMenus(identifier);
        }
        return CachingManager.getMenuList(modules);
    }

    /** True when the identifier is a top-level section of the feed. */
    public static boolean isContentAsSection(String identifier) {
        // Linear scan over the cached top-level sections; false before any feed is cached.
        ArrayList<Menu> sections = CachingManager.getSections();
        if (identifier == null || sections == null) return false;
        for (Menu section : sections) {
            if (identifier.equals(section.getIdentifier())) return true;
        }
        return false;
    }

    /** An item sold on its own: it carries an in-app product identifier. */
    public static boolean isIapAvail(Menu menu) {
        // Needs a non-empty product identifier, not just an IAP object.
        return menu != null && menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null
                && !TextUtils.isEmpty(menu.getMenuAccess().getIap().getIdentifier());
    }

    /**
     * Records the store products of a locked menu (lockedItemList) and, in TVOD apps, the tiers
     * it is sold in (tvodLockedItemList), for the price lookups.
     */
    public static synchronized void prepareLockedItemList(Menu menu) {
        // Menus that are not locked are never recorded.
        if (menu == null || !menu.isLocked()) return;
        // The contains check keeps each product once, at the cost of a linear scan per add.
        if (isIapAvail(menu) && !lockedItemList.contains(menu.getMenuAccess().getIap().getIdentifier())) {
            lockedItemList.add(menu.getMenuAccess().getIap().getIdentifier());
        }
        // Keyed by tier identifier, so a tier that locks several items is stored once, holding the
        // bundle object seen last.
        if (AppConstants.isTvodApp() && menu.getMenuAccess() != null && menu.getMenuAccess().getMenuAccessBundleModel() != null) {
            for (MenuAccessBundleModel bundle : menu.getMenuAccess().getMenuAccessBundleModel()) {
                if (bundle != null && bundle.getIdentifier() != null) {
                    tvodLockedItemList.put(bundle.getIdentifier(), new LockedBundle(bundle));
                }
            }
        }
    }

    /** Save is offered for a menu unless it, or its parent, is a saved-items section. */
    public static boolean showSaveIcon(String identifier) {
        // An unknown identifier gives false, so no save icon is shown.
        Menu menu = getItem(identifier);
        if (menu == null) return false;
        Menu parent = getParent(identifier);
        // Compared in any case. Example: an item whose parent section has the type "Saved" gets
        // false.
        return !"saved".equalsIgnoreCase(menu.getMazIDSectionType())
                && (parent == null || !"saved".equalsIgnoreCase(parent.getMazIDSectionType()));
    }

    public static void setIsDefaultStateGetForSpecificTheme(String identifier) {
        // Kept in a set, so repeated calls are harmless. clearFeedMaps does not clear it, so it
        // survives refreshes.
        if (identifier != null) defaultStateOpened.add(identifier);
    }

    public static boolean isDefaultStateGetForSpecificTheme(String identifier) {
        return identifier != null && defaultStateOpened.contains(identifier);
    }

    // ------------------------------------------------------------------------------------------
    // Response models to Menu
    // ------------------------------------------------------------------------------------------

    public static MenuAccess getMenuAccess(MenuAccessModel access) {
        // No access model gives a null MenuAccess.
        if (access == null) return null;
        MenuAccess menuAccess = new MenuAccess();
        menuAccess.setTimed(access.getTimed());
        menuAccess.setStartsAt(access.getStartsAt());
        menuAccess.setEndsAt(access.getEndsAt());
        menuAccess.setMenuAccessBundleModel(access.getMenuAccessBundleModel());
        // The IAP is built only when present, and only its identifier and price are copied.
        if (access.getIapModel() != null) {
            IAP iap = new IAP();
            iap.setIdentifier(access.getIapModel().getIdentifier());
            iap.setPrice(access.getIapModel().getPrice());
            menuAccess.setIap(iap);
        }
        return menuAccess;
    }

    /**
     * Turns response items into menus and indexes them (myMap, parentMap and the parent's key
     * list). Nested contentArray children are indexed the same way, so a menu whose list is
     * embedded in the feed needs no request. Sections (isSection) are the feed's top level. A
     * dynamic list (the user's watching, history, favorite or purchased list) is registered by cid.
     */
    public static synchronized ArrayList<Menu> prepareMenuList(List<? extends BaseItemResponseModel> items, Menu parent, boolean isSection,
                                                               boolean isRefresh) {
        ArrayList<Menu> menus = new ArrayList<>();
        // A null list touches no maps. A non-null empty list still gives the parent an empty key
        // list below.
        if (items == null) return menus;
        ArrayList<String> keys = new ArrayList<>();
        for (BaseItemResponseModel item : items) {
            // Items without an identifier are dropped entirely, which is why restoreMenu can rely
            // on non-null identifiers.
            if (item == null || item.getIdentifier() == null) continue;
            Menu menu = toMenu(item);
            if (menu.isDynamicList()) DynamicListUtils.addDynamicListCid(menu);
            if (parent != null) {
                menu.setParent(parent);
                // The parent is set both on the object and in parentMap, so either lookup finds
                // it.
                parentMap.put(menu.getIdentifier(), parent.getIdentifier());
            }
            // A repeated identifier replaces the earlier menu in myMap and still adds a second
            // key. getMenus then returns the last menu twice.
            myMap.put(menu.getIdentifier(), menu);
            keys.add(menu.getIdentifier());
            menus.add(menu);
            List<? extends BaseItemResponseModel> children = getContents(item);
            if (children != null && !children.isEmpty()) {
                // Embedded children get their own key list through recursion before the loop moves
                // on, so a nested list needs no request.
                prepareMenuList(children, menu, false, isRefresh);
            }
        }
        if (parent != null) {
            // Replaces the parent's key list rather than merging into it.
            keyHashMap.put(parent.getIdentifier(), keys);
        }
        if (isSection) {
            // The title of the first section of the list.
            sectionTitle = menus.isEmpty() ? "" : menus.get(0).getTitle();
        }
        return menus;
    }

    private static List<? extends BaseItemResponseModel> getContents(BaseItemResponseModel item) {
        // Any other item type gives null, so it has no embedded children.
        if (item instanceof SectionResponseModel) return ((SectionResponseModel) item).getContents();
        if (item instanceof ItemResponseModel) return ((ItemResponseModel) item).getContents();
        if (item instanceof SaveArticleResponseModel) return ((SaveArticleResponseModel) item).getContents();
        return null;
    }

    private static void setCover(Menu menu, ArticleCoverModel cover) {
        // A null cover leaves the image fields unset.
        if (cover == null) return;
        menu.setImage(cover.getUrl());
        menu.setImageAltTag(cover.getImageAltTag());
        menu.setHeight(cover.getHeight());
        menu.setWidth(cover.getWidth());
        menu.setSizes(cover.getSizes());
    }

    /** Field mapping shared by every item kind (see also DownloadFeedManager.prepareMenuList). */
    public static Menu toMenu(BaseItemResponseModel item) {
        // Fields common to all item kinds are copied first; the instanceof branches below add the
        // type-specific ones.
        Menu menu = new Menu();
        menu.setIdentifier(item.getIdentifier());
        menu.setCid(item.getCid());
        menu.setType(item.getType());
        menu.setTitle(item.getTitle());
        menu.setSubtitle(item.getSubtitle());
        menu.setContentUrl(item.getContentUrl());
        menu.setSourceUrl(item.getSourceUrl());
        menu.setModified(item.getModified());
        menu.setCoverDate(item.getCoverDate());
        menu.setLocked(item.isLocked());
        menu.setShareable(item.isShareable());
        menu.setShareLinkUrl(item.getShareLinkUrl());
        menu.setDefault(item.isDefault());
        menu.setBannerId(item.getBannerId());
        menu.setShowAd(item.isShowAd());
        menu.setShowVideoAd(item.isShowVideoAd());
        menu.setShowVideoDownload(item.isShowVideoDownload());
        menu.setAllowDownload(item.getAllowDownload());
        menu.setCatalog(item.getCatalog());
        menu.setDynamicList(item.isDynamicList());
        menu.setClosedCaptions(item.getClosedCaptions());
        menu.setSeasonNum(item.getSeasonNum());
        menu.setEpisodeNum(item.getEpisodeNum());
        menu.setRole(item.getRole());
        menu.setCopyright(item.getCopyright());
        menu.setRating(item.getRating());
        menu.setCountryRatings(item.getCountryRatings());
        menu.setDuration(item.getDuration());
        menu.setGenre(item.getGenre());
        menu.setCategory(item.getCategory());
        menu.setShowInterstitial(item.getShowInterstitial());
        menu.setEpgId(item.getEpgId());
        menu.setEpgName(item.getEpgName());
        menu.setEpgStartTime(item.getEpgStartTime());
        menu.setEpgEndTime(item.getEpgEndTime());
        menu.setCuepoints(item.getCuepoints());
        menu.setSupporttimezone(item.isSupporttimezone());
        menu.setTrailer(item.getTrailer());
        menu.setBundleTokens(item.getBundleTokens());
        menu.setPreviewType(item.getPreviewType());
        menu.setBadgeIds(item.getBadgeIds());
        menu.setCountryGroupId(item.getCountryGroupId());
        menu.setCountries(item.getCountries());
        menu.setAction(item.getAction());
        menu.setValue(item.getValue());
        menu.setPlaceholder(item.getPlaceholder());
        menu.setPlaceholderValue(item.getPlaceholderValue());
        menu.setIcon(item.getIcon());
        menu.setPreviewAudio(item.getPreviewAudio());
        menu.setPreviewInfo(item.getPreviewInfo());
        menu.setMature(item.isMature());
        menu.setSpotxKvp(item.getSpotxKvp());
        menu.setGoogleAdsKvp(item.getGoogleAdsKvp());
        menu.setVideoAdsKvp(item.getVideoAdsKvp());
        menu.setVideoAdTag(item.getVideoAdTag());
        menu.setLiveStreamProvider(item.getLiveStreamProvider());
        menu.setLiveFeedImage(item.getLiveFeedImage());
        menu.setMenuAccess(getMenuAccess(item.getAccess()));
        if (item.getPreviewImage() != null) {
            menu.setPreviewImage(item.getPreviewImage().getUrl());
            menu.setPreviewAltTag(item.getPreviewImage().getImageAltTag());
            menu.setPreviewHeight(item.getPreviewImage().getHeight());
            menu.setPreviewWidth(item.getPreviewImage().getWidth());
            menu.setPreviewSizes(item.getPreviewImage().getSizes());
        }
        // A story is handled inside the item branch, through its ItemResponseModel fields.
        if (item instanceof SectionResponseModel) {
            SectionResponseModel section = (SectionResponseModel) item;
            menu.setLayout(section.getLayout());
            menu.setLayoutPattern(section.getLayoutPattern());
            menu.setThumbOrientation(section.getThumbOrientation());
            menu.setSummary(section.getSummary());
            menu.setCustomUrl(section.getCustomUrl());
            menu.setLabel(section.getLabel());
            menu.setPdfUrl(section.getPdfUrl());
            menu.setTocCustomUrl(section.getTocCustomUrl());
            menu.setMazIDSectionType(section.getMazIDSectionType());
            menu.setContentNavBarTitleType(section.getContentNavBarTitleType());
            menu.setBlockCountries(section.getBlockCountries());
            menu.setShowCover(section.isShowCover());
            menu.setShowContent(section.isShowContent());
            menu.setShowHome(section.isShowHome());
            menu.setHideTitle(section.isHideTitle());
            menu.setTabletDefault(section.isTabletDefault());
            menu.setShareLink(section.isShareLink());
            menu.setLastViewed(section.isLastViewed());
            menu.setWebViewDefault(section.isWebViewDefault());
            menu.setRegisterWall(section.isRegisterWall());
            menu.setAutoCaching(section.isAutoCaching());
            menu.setDisplayFeaturedHeader(section.isDisplayFeaturedHeader());
            menu.setPadIsDefaultPDFView(section.isPadIsDefaultPDFView());
            menu.setPhoneIsDefaultPDFView(section.isPhoneIsDefaultPDFView());
            menu.setLogo(section.getLogo());
            setCover(menu, section.getCover());
        } else if (item instanceof ItemResponseModel) {
            ItemResponseModel model = (ItemResponseModel) item;
            menu.setLayout(model.getLayout());
            menu.setLayoutPattern(model.getLayoutPattern());
            menu.setThumbOrientation(model.getThumbOrientation());
            // For items the description becomes the summary.
            menu.setSummary(model.getDescription());
            menu.setCustomUrl(model.getCustomUrl());
            menu.setLabel(model.getLabel());
            menu.setPdfUrl(model.getPdfUrl());
            menu.setHpubUrl(model.getHpubUrl());
            menu.setHpubInfo(model.getHpubInfo());
            menu.setHpubModified(model.getHpubModified());
            menu.setDownloadUrl(model.getDownloadUrl());
            menu.setTocCustomUrl(model.getTocCustomUrl());
            menu.setMazIDSectionType(model.getMazIDSectionType());
            menu.setContentNavBarTitleType(model.getContentNavBarTitleType());
            menu.setSectionName(model.getSectionName());
            menu.setPublished(model.getPublished());
            menu.setBlockCountries(model.getBlockCountries());
            menu.setSpecial(model.isSpecial());
            menu.setShowCover(model.isShowCover());
            menu.setShowContent(model.isShowContent());
            menu.setShowHome(model.isShowHome());
            menu.setShowDownload(model.isShowDownLoad());
            menu.setHideTitle(model.isHideTitle());
            menu.setTabletDefault(model.isTabletDefault());
            menu.setShareLink(model.isShareLink());
            menu.setLastViewed(model.isLastViewed());
            menu.setWebViewDefault(model.isWebViewDefault());
            menu.setRegisterWall(model.isRegisterWall());
            menu.setAutoCaching(model.isAutoCaching());
            menu.setDisplayFeaturedHeader(model.isDisplayFeaturedHeader());
            menu.setPadIsDefaultPDFView(model.isPadIsDefaultPDFView());
            menu.setPhoneIsDefaultPDFView(model.isPhoneIsDefaultPDFView());
            menu.setExpires_at(model.getExpires_at());
            menu.setLogo(model.getLogo());
            setCover(menu, model.getCover());
            if (model instanceof StoryResponseModel) {
                StoryResponseModel story = (StoryResponseModel) model;
                // A "news" story uses its summary as the title when there is one. Its summary
                // cover replaces the cover set above, unless it is null, because setCover ignores
                // null.
                if ("news".equalsIgnoreCase(story.getaType())) {
                    if (story.getSummary() != null) menu.setTitle(story.getSummary());
                    setCover(menu, story.getSummaryCover());
                }
            }
        } else if (item instanceof SaveArticleResponseModel) {
            SaveArticleResponseModel model = (SaveArticleResponseModel) item;
            menu.setLayout(model.getLayout());
            menu.setSummary(model.getSummary());
            menu.setCustomUrl(model.getCustomUrl());
            menu.setLabel(model.getLabel());
            menu.setPdfUrl(model.getPdfUrl());
            menu.setHpubUrl(model.getHpubUrl());
            menu.setHpubInfo(model.getHpubInfo());
            menu.setHpubModified(model.getHpubModified());
            menu.setDownloadUrl(model.getDownloadUrl());
            menu.setTocCustomUrl(model.getTocCustomUrl());
            menu.setMazIDSectionType(model.getMazIDSectionType());
            menu.setContentNavBarTitleType(model.getContentNavBarTitleType());
            menu.setSectionName(model.getSectionName());
            menu.setBlockCountries(model.getBlockCountries());
            menu.setSpecial(model.isSpecial());
            menu.setShowCover(model.isShowCover());
            menu.setShowContent(model.isShowContent());
            menu.setShowHome(model.isShowHome());
            menu.setShowDownload(model.isShowDownLoad());
            menu.setTabletDefault(model.isTabletDefault());
            menu.setLastViewed(model.isLastViewed());
            menu.setWebViewDefault(model.isWebViewDefault());
            menu.setRegisterWall(model.isRegisterWall());
            menu.setPadIsDefaultPDFView(model.isPadIsDefaultPDFView());
            menu.setPhoneIsDefaultPDFView(model.isPhoneIsDefaultPDFView());
            // Only the cover URL is copied for saved articles; the size and alt fields stay unset.
            if (model.getCover() != null) {
                menu.setImage(model.getCover().getUrl());
            }
        }
        return menu;
    }

    // ------------------------------------------------------------------------------------------
    // Storage
    // ------------------------------------------------------------------------------------------

    /** Writes a fetched child list, keyed by its parent menu, for offline starts. */
    public static void writeMenu(String identifier, String json) {
        // A null identifier or null JSON writes nothing.
        if (identifier == null || json == null) return;
        File folder = new File(MyApplication.getAppContext().getFilesDir(), MENU_FOLDER);
        // When the folder cannot be created, nothing is written and no error is reported.
        if (!folder.exists() && !folder.mkdirs()) return;
        // Each character other than a letter, digit, "_", "." or "-" becomes "_". Example: "a/b:c"
        // gives "a_b_c.json", so identifiers that differ only in such characters share a file.
        writeFile(new File(folder, identifier.replaceAll("[^A-Za-z0-9_.-]", "_") + ".json"), json);
    }

    private static void restoreMenu(Menu menu) {
        // Same sanitizing as writeMenu, or the file written for this menu is not found.
        File file = new File(new File(MyApplication.getAppContext().getFilesDir(), MENU_FOLDER),
                menu.getIdentifier().replaceAll("[^A-Za-z0-9_.-]", "_") + ".json");
        String json = readFile(file);
        // A missing or empty file leaves the menu without children.
        if (AppUtils.isEmpty(json)) return;
        try {
            // The layout picks the format, matching the endpoint handleItemFeed chose for the same
            // layout.
            if ("module".equalsIgnoreCase(menu.getLayout())) {
                ModulesResponseModel modules = new Gson().fromJson(json, ModulesResponseModel.class);
                if (modules != null && modules.getModulesResponseModels() != null) {
                    saveModuleItemFeedResponse(menu, modules);
                }
            } else {
                ItemListResponseModel list = new Gson().fromJson(json, ItemListResponseModel.class);
                if (list != null && list.getItems() != null) {
                    ArrayList<Menu> children = prepareMenuList(list.getItems(), menu, false, false);
                    for (Menu child : children) {
                        // Only "fake" children without embedded items are restored recursively,
                        // matching a non-refresh load where "menu" children are not fetched.
                        if ("fake".equals(child.getType()) && AppUtils.isEmpty(keyHashMap.get(child.getIdentifier()))) {
                            restoreMenu(child);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On a parse error, children indexed before the exception stay in the maps.
            Log.e(TAG, "restoreMenu: " + e.getMessage());
        }
    }

    private static void writeFile(File file, String text) {
        // The file is written in UTF-8, replacing any earlier content, and the writer is always
        // closed.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
        } catch (IOException e) {
            // The caller is not told of the failure, so the previous file, or none, remains.
            Log.e(TAG, "writeFile " + file + ": " + e.getMessage());
        }
    }

    private static String readFile(File file) {
        // A missing file gives null, which callers treat like empty content.
        if (!file.exists()) return null;
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, and a '\n' is added after each line. CRLF
                // therefore becomes LF with a trailing newline, which still parses as the same
                // JSON.
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "readFile " + file + ": " + e.getMessage());
            // A failed read discards any partial text instead of returning a truncated document.
            return null;
        }
        return builder.toString();
    }
}
