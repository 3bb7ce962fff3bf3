/*
 * Caches feed items for offline reading and reports whether a cached copy can stand in when the
 * device is offline. autoCacheFeed checks connectivity and the settings, then hands the identifier
 * list to AutoCache; autoCacheArticlesForOffline resolves a section's child menus and stores a
 * cover image plus article, video or image data for each cacheable child, up to
 * AppConfig.kAutoCacheItemLimitCount. isAutoCacheAvailable reads back the same cached files that
 * autoCacheItems writes.
 */
package core2.maz.com.core2.features.autocache;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.themes.podcast.PodCastUtils;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public class AutoCacheUtils {

    protected static void autoCacheArticlesForOffline(Menu menu) {

        ArrayList<Menu> menus;
        // A "module" layout (any letter case) takes its children from the modular list; every
        // other layout uses the plain menu list.
        if (!menu.getLayout().equalsIgnoreCase("module")) {
            menus = AppFeedManager.getMenus(menu.getIdentifier());
        } else {
            menus = AppFeedManager.getModularMenuList(menu.getIdentifier());
        }

        if (null == menus || menus.isEmpty()) {
            return;
        }

        // Counts cacheable children even when their files already exist, so items that are already
        // cached still use up the limit.
        ArrayList<String> loadedIdentifier = new ArrayList<>();
        for (Menu m : menus) {
            if (null == m) {
                continue;
            }
            if (isAutoCacheType(m)) {
                loadedIdentifier.add(m.getIdentifier());
                // save cover image for offline
                AppUtils.saveCoverImageForOffline(m, menu);
                autoCacheItems(m);
                if (loadedIdentifier.size() == AppConfig.kAutoCacheItemLimitCount) {
                    break;
                }
            }
        }
    }

    /**
     * This method will cache complete feed data, menus data, cover image, article and images data.
     *
     * @param identifiers used to store id list of menu which is already downloaded
     */
    public static void autoCacheFeed(ArrayList<String> identifiers) {

        if (!AppUtils.isInternetAvailableOnDevice()) {
            return;
        }

        // When auto-caching is off, only subscribed podcast items are downloaded.
        if (!isAutoCachingEnabledInSettings()) {
            PodCastUtils.downloadSubscribedPodCastItems();
            return;
        }

        AutoCache autoCache = new AutoCache(identifiers);
        autoCache.execute();
    }

    private static void autoCacheItems(Menu menu) {

        // Article and video items share the cached article file; each branch returns, so every
        // item writes at most one kind of data, and only when its file is missing.
        if (("article".equalsIgnoreCase(menu.getType()) ||
                "video".equalsIgnoreCase(menu.getType()))
                && !AppUtils.getAutoCachedArticleFile(menu).exists()) {

            // cache article html data
            AppUtils.savedArticleForOffline(menu, false);
            return;
        }

        if ("image".equalsIgnoreCase(menu.getType())
                && !AppUtils.getAutoCachedImageFile(menu).exists()) {
            // cache image data
            AppUtils.saveImageForOffline(menu);
            return;
        }
    }

    /*If article data is not available offline checking autoCached article info*/
    public static boolean isAutoCacheAvailable(Menu menu, boolean isOfflineContentAvailable) {

        // Returns the caller's flag unchanged when online, when the flag is already true, or for
        // null or uncacheable menus; e.g. an offline article with flag false and a cached article
        // file yields true.
        if (null == menu
                || AppUtils.isInternetAvailableOnDevice()
                || !isAutoCacheType(menu)
                || isOfflineContentAvailable) {
            return isOfflineContentAvailable;
        }

        if (AppUtils.getAutoCachedArticleFile(menu).exists()
                || AppUtils.getAutoCachedImageFile(menu).exists()) {
            isOfflineContentAvailable = true;
        }
        return isOfflineContentAvailable;
    }

    private static boolean isAutoCacheType(Menu menu) {

        return ("article".equalsIgnoreCase(menu.getType())
                || "video".equalsIgnoreCase(menu.getType())
                || "image".equalsIgnoreCase(menu.getType()));
    }

    private static boolean isAutoCachingEnabledInSettings() {

        // False only when the user auto-cache flag is set and the auto-cache flag is not.
        return !PersistentManager.isAutoCacheUserEnabled()
                || PersistentManager.isAutoCacheEnabled();
    }

    protected static boolean isNotLocked(Menu contentMenu) {

        return !PurchaseHelper.getInstance().isLocked(contentMenu);
    }
}
