package core2.maz.com.core2.features.autocache;

import java.util.ArrayList;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;

/**
 * Background task that stores, for offline reading, the first items of every feed marked for
 * auto-caching: article HTML, images and covers. Locked feeds are skipped.
 */
public class AutoCache {

    private final ArrayList<String> identifiers;

    /**
     * The identifiers are copied, since the refresh that collected them clears its list for the
     * next run.
     */
    public AutoCache(ArrayList<String> identifiers) {
        this.identifiers = identifiers == null ? new ArrayList<>() : new ArrayList<>(identifiers);
    }

    public void execute() {
        new Thread(this::doInBackground, "AutoCache").start();
    }

    public void doInBackground() {
        for (String identifier : identifiers) {
            Menu menu = AppFeedManager.getItem(identifier);
            if (menu == null || menu.getLayout() == null || !AutoCacheUtils.isNotLocked(menu)) {
                continue;
            }
            try {
                AutoCacheUtils.autoCacheArticlesForOffline(menu);
            } catch (Exception e) {
                // One feed failing to cache leaves the others to go on.
                e.printStackTrace();
            }
        }
    }
}
