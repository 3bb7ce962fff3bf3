/*
 * Keeps the list of subscribed podcast identifiers and, per podcast, the id of the newest episode
 * already handled; both are read and written through PersistentManager.
 * updatePodCastSubscriberList toggles a podcast in both stores. downloadSubscribedPodCastItems,
 * only when online, walks each subscription and downloads audio episodes whose id is greater than
 * the stored one, then advances the stored id. Ids are compared as integers, taken from getCid in
 * a TVOD app and from getIdentifier otherwise.
 */
package core2.maz.com.core2.ui.themes.podcast;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PodCastUtils {
    /**
     * @param podCastIdentifier - id of podcast
     *                          method to download latest items
     */
    private static void downloadLatestItems(String podCastIdentifier, String itemNumber) {
        // The loop relies on the list being ordered newest first: it stops at the first item not
        // newer than itemNumber. For example, with stored "120" and ids 125, 123, 120, 118, it
        // downloads 125 and 123 if they are audio, stops at 120, and stores "125".
        ArrayList<Menu> podCastItemsList = AppFeedManager.getMenus(podCastIdentifier);
        if (!AppUtils.isEmpty(podCastItemsList)) {
            boolean isSubscribedRecentEpisode = false;
            for (Menu menu : podCastItemsList) {
                boolean shouldNewEpisodes = isItemNew(menu, itemNumber);
                if (!shouldNewEpisodes) {
                    break;
                } else {
                    if ("audio".equalsIgnoreCase(menu.getType())) {
                        DownloadUtils.downloadAudioFile(menu);
                        isSubscribedRecentEpisode = true;
                    }
                }
            }

            // The marker moves only if at least one audio episode was queued, and it becomes the
            // list's first item even if that item is not audio.
            if (isSubscribedRecentEpisode) {
                HashMap<String, String> podCastSubscriberRecentItem = PersistentManager.getPodCastSubscribeListItem();
                String recentItem = AppConstants.isTvodApp() ? podCastItemsList.get(0).getCid() : podCastItemsList.get(0).getIdentifier();
                podCastSubscriberRecentItem.put(podCastIdentifier, recentItem);
                PersistentManager.podCastSubscribeListItem(podCastSubscriberRecentItem);
            }
        }
    }

    /**
     * method to auto downloads recent episode of subscribed podcast
     */
    public static void downloadSubscribedPodCastItems() {
        // Does nothing while offline.
        if (AppUtils.isInternetAvailableOnDevice()) {
            List<String> subscriberPodCastList = PersistentManager.getPodCastSubscribeList();
            HashMap<String, String> podCastSubscriberRecentItem = PersistentManager.getPodCastSubscribeListItem();
            if (!AppUtils.isEmpty(subscriberPodCastList)) {
                for (String podCast : subscriberPodCastList) {
                    downloadLatestItems(podCast, podCastSubscriberRecentItem.get(podCast));
                }
            }
        }
    }

    /**
     * @param podCastItem   - item to check
     * @param returnPrevIds - id of the last stored item
     * @return true if item is new
     */
    private static boolean isItemNew(Menu podCastItem, String returnPrevIds) {
        // A null item counts as not new.
        if (podCastItem != null) {
            String itemId = AppConstants.isTvodApp() ? podCastItem.getCid() : podCastItem.getIdentifier();
            // Both ids must parse as decimal ints; otherwise, including a null stored id,
            // Integer.parseInt throws NumberFormatException, which is not caught here.
            return Integer.parseInt(itemId) > Integer.parseInt(returnPrevIds);
        }
        return false;
    }

    /**
     * @param podCastIdentifier - id of PodCast
     * @return - boolean value - subscribe or not
     */
    static boolean isPodCastSubscribed(String podCastIdentifier) {
        List<String> subscriberPodCastList = PersistentManager.getPodCastSubscribeList();
        // A null or empty stored list means not subscribed.
        if (!AppUtils.isEmpty(subscriberPodCastList)) {
            return subscriberPodCastList.contains(podCastIdentifier);
        }
        return false;
    }

    /**
     * @param podCastIdentifier - id of podcast to be un/subscribed
     *                          method to toggle the subscription of a podcast
     */
    static void updatePodCastSubscriberList(String podCastIdentifier, String itemId) {
        // itemId is used only when subscribing, where it becomes the marker, so only later
        // episodes are auto-downloaded. When the stored list is null or empty, a new list and a
        // new map are started, and any existing map entries are dropped. Both stores are written
        // back in every case.
        List<String> subscriberPodCastList = PersistentManager.getPodCastSubscribeList();
        HashMap<String, String> podCastSubscriberRecentItem = PersistentManager.getPodCastSubscribeListItem();
        if (!AppUtils.isEmpty(subscriberPodCastList)) {
            if (subscriberPodCastList.contains(podCastIdentifier)) {
                subscriberPodCastList.remove(podCastIdentifier);
                podCastSubscriberRecentItem.remove(podCastIdentifier);
            } else {
                subscriberPodCastList.add(podCastIdentifier);
                podCastSubscriberRecentItem.put(podCastIdentifier, itemId);
            }
        } else {
            subscriberPodCastList = new ArrayList<>();
            podCastSubscriberRecentItem = new HashMap<>();
            subscriberPodCastList.add(podCastIdentifier);
            podCastSubscriberRecentItem.put(podCastIdentifier, itemId);
        }
        PersistentManager.podCastSubscribeList(subscriberPodCastList);
        PersistentManager.podCastSubscribeListItem(podCastSubscriberRecentItem);
    }
}
