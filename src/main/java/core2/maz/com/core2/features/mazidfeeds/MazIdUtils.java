/*
 * Classifies menus as user-specific feed sections (history, progress, saved) by their section
 * type. It reads, adds and removes the matching item lists held in the ApplicationCache singleton.
 * Each add or remove writes the updated list back through PersistentManager right after changing
 * the cache, so the stored copy follows the in-memory one. preCacheProgressHistory asks ApiManager
 * to fill only the lists that are still null or empty. callMazIdFeedApis fetches progress and
 * history only when the cached app feed reports such a feed, and always requests saved articles.
 */
package core2.maz.com.core2.features.mazidfeeds;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;

import java.util.ArrayList;
import java.util.LinkedList;

public class MazIdUtils {

    /**
     * Shared mutable flag that any caller can read; resetMazIdFeedValues puts it back to false.
     */
    public static boolean isMazIdFeedSaved;

    /**
     * Returns true when the menu has a non-empty section type. For a config-file menu of type
     * "menu" without one, it checks up to three child menus from AppFeedManager, recursing with
     * the flag flipped to false so grandchildren are not searched. Example: if children A, B, C, D
     * exist and only C has a section type, A, B and C are checked and the result is true; if only
     * D had one, the result is false.
     */
    public static boolean isMazIdFeedType(Menu menu, boolean isFromConfigFile) {
        boolean isMazIdFeedType = false;
        if(menu != null) {
            String identifier = menu.getMazIDSectionType();
            if(identifier != null && !identifier.isEmpty()){
                isMazIdFeedType = true;
            }else if(isFromConfigFile && "menu".equalsIgnoreCase(menu.getType())) {
                ArrayList<Menu> subMenu = AppFeedManager.getMenus(menu.getIdentifier());
                if(subMenu != null && !subMenu.isEmpty()) {
                    // only the first three sub menus are checked
                    int subMenuLength = 0;
                    for(Menu m: subMenu){
                        if(!isMazIdFeedType && subMenuLength < 3) {
                            subMenuLength++;
                            isMazIdFeedType = isMazIdFeedType(m, !isFromConfigFile);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return isMazIdFeedType;
    }

    /**
     * True only when the section type equals "saved" ignoring case; a null menu or missing type
     * gives false. The switches in getMazIdFeedItems and isMazIdFeedItemsAvailable instead match
     * the exact lowercase strings.
     */
    public static boolean isMazIdFeedTypeSave(Menu menu) {
        boolean isMazIdFeedTypeSaved = false;
        if(menu != null) {
            String identifier = menu.getMazIDSectionType();
            if(identifier != null && !identifier.isEmpty() && identifier.equalsIgnoreCase("saved")) {
                isMazIdFeedTypeSaved = true;
            }
        }
        return isMazIdFeedTypeSaved;
    }

    /**
     * Reports false until an app feed has been cached.
     */
    public static boolean hasMazIdFeed() {
        Feed appFeed = CachingManager.getAppFeed();
        return appFeed != null && appFeed.isHasMazIdFeed();
    }

    /**
     * Maps the section type to one cache list. History and progress are copied from their
     * LinkedLists into new ArrayLists, while the saved list is returned exactly as getSaveItemList
     * gave it, without copying. Returns null for a null menu, an empty or unrecognised type, or a
     * null or empty list.
     */
    public static ArrayList<Menu> getMazIdFeedItems(Menu menu){
        if(menu != null) {
            String feedType = menu.getMazIDSectionType();
            if(feedType != null && !feedType.isEmpty()) {
                ApplicationCache applicationCache = ApplicationCache.getInstance();
                switch (feedType) {
                    case "history":
                        LinkedList<Menu> historyItems = applicationCache.getHistoryItemList();
                        if (historyItems != null && !historyItems.isEmpty()) {
                            return new ArrayList<>(historyItems);
                        }
                        break;
                    case "progress":
                        LinkedList<Menu> progressItems = applicationCache.getProgressItemList();
                        if (progressItems != null && !progressItems.isEmpty()) {
                            return new ArrayList<>(progressItems);
                        }
                        break;
                    case "saved":
                        ArrayList<Menu> saveItems = applicationCache.getSaveItemList();
                        if (saveItems != null && !saveItems.isEmpty()) {
                            return saveItems;
                        }
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same type-to-list mapping as getMazIdFeedItems but builds no copy. It is true
     * exactly when getMazIdFeedItems would return non-null.
     */
    public static boolean isMazIdFeedItemsAvailable(Menu menu){
        if(menu != null) {
            String feedType = menu.getMazIDSectionType();
            if(feedType != null && !feedType.isEmpty()) {
                ApplicationCache applicationCache = ApplicationCache.getInstance();
                switch (feedType) {
                    case "history":
                        LinkedList<Menu> historyItems = applicationCache.getHistoryItemList();
                        if (historyItems != null && !historyItems.isEmpty()) {
                            return true;
                        }
                        break;
                    case "progress":
                        LinkedList<Menu> progressItems = applicationCache.getProgressItemList();
                        if (progressItems != null && !progressItems.isEmpty()) {
                            return true;
                        }
                        break;
                    case "saved":
                        ArrayList<Menu> saveItems = applicationCache.getSaveItemList();
                        if (saveItems != null && !saveItems.isEmpty()) {
                            return true;
                        }
                        break;
                }
            }
        }
        return false;
    }

    /**
     * When the cached history is null or empty, a fresh one-element item list and a matching id
     * list are installed together so both start aligned. Otherwise ApplicationCache.addHistoryItem
     * does the insertion. Either way the resulting list is persisted. The menu must be non-null,
     * because its identifier is read on the first-item path.
     */
    public static void addHistoryItem(Menu menu) {
        ApplicationCache applicationCache = ApplicationCache.getInstance();
        LinkedList<Menu> historyItems = applicationCache.getHistoryItemList();
        if (historyItems == null || historyItems.isEmpty()) {
            historyItems = new LinkedList<>();
            LinkedList<String> historyIds = new LinkedList<>();
            historyItems.add(menu);
            historyIds.add(menu.getIdentifier());
            applicationCache.setHistoryItemList(historyItems);
            applicationCache.setHistoryList(historyIds);
        } else {
            applicationCache.addHistoryItem(menu);
        }
        PersistentManager.historyItems(applicationCache.getHistoryItemList());
    }

    /**
     * Same pattern as addHistoryItem for the progress list: seed the item and id lists on first
     * use, delegate to the cache afterwards, then persist.
     */
    public static void addProgressItem(Menu progressItem) {
        ApplicationCache applicationCache = ApplicationCache.getInstance();
        LinkedList<Menu> progressItems = applicationCache.getProgressItemList();
        if(progressItems == null || progressItems.isEmpty()) {
            progressItems = new LinkedList<>();
            LinkedList<String> progressIds = new LinkedList<>();
            progressItems.add(progressItem);
            progressIds.add(progressItem.getIdentifier());
            applicationCache.setProgressItemList(progressItems);
            applicationCache.setProgressList(progressIds);
        } else {
            applicationCache.addProgressItem(progressItem);
        }
        PersistentManager.progressItems(applicationCache.getProgressItemList());
    }

    /**
     * Removal is skipped when the list is null or empty, but persistence still runs, so the stored
     * copy is rewritten from whatever the cache holds.
     */
    public static void removeProgressItem(Menu progressItem) {
        ApplicationCache applicationCache = ApplicationCache.getInstance();
        LinkedList<Menu> progressItems = applicationCache.getProgressItemList();
        if (progressItems != null && !progressItems.isEmpty()) {
            applicationCache.removeProgressItem(progressItem);
        }
        PersistentManager.progressItems(applicationCache.getProgressItemList());
    }

    public static void resetMazIdFeedValues() {
        isMazIdFeedSaved = false;
    }

    /**
     * Each list is fetched independently. Argument true requests progress and false requests
     * history, the same pairing used in callMazIdFeedApis.
     */
    public static void preCacheProgressHistory() {
        ApplicationCache applicationCache = ApplicationCache.getInstance();
        LinkedList<Menu> progressItems = applicationCache.getProgressItemList();
        LinkedList<Menu> historyItems = applicationCache.getHistoryItemList();
        if(progressItems == null || progressItems.isEmpty()) {
            ApiManager.preCacheProgressHistoryItems(true);
        }

        if(historyItems == null || historyItems.isEmpty()) {
            ApiManager.preCacheProgressHistoryItems(false);
        }
    }

    /**
     * Progress (true) and history (false) are requested only when hasMazIdFeed holds; saved
     * articles are requested in every case.
     */
    public static void callMazIdFeedApis() {
        if(hasMazIdFeed()) {
            ApiManager.getProgressHistoryFromServer(true, null);
            ApiManager.getProgressHistoryFromServer(false, null);
        }
        ApiManager.getSaveArticlesFromServer(null, null);
    }
}
