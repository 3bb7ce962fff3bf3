package core2.maz.com.core2.managers;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.usersync.MeterSynUtils;

/**
 * The free-view meter. When the feed's paywall (ctaModel.metering) allows freeViews, a reader may
 * open that many locked items per month; each item counts once. After registerAfter views the
 * reader is asked to register. The viewed identifiers are kept on the device (and synced with the
 * server through MeterSynUtils); the count starts over at the reset date, a month after the first
 * view.
 */
public class MeteringManager {

    private static int freeViews() {
        Feed feed = CachingManager.getAppFeed();
        if (feed == null || feed.getCtaModel() == null || feed.getCtaModel().getMetering() == null) {
            return 0;
        }
        return feed.getCtaModel().getMetering().getFreeViews();
    }

    private static HashMap<String, Integer> viewed() {
        HashMap<String, Integer> viewed = PersistentManager.getFreeViewedCountState();
        return viewed == null ? new HashMap<String, Integer>() : viewed;
    }

    public static boolean isMeteringExist() {
        return freeViews() > 0;
    }

    public static int getFreeViewsCount() {
        return freeViews();
    }

    public static int getRegisterAfterCount() {
        Feed feed = CachingManager.getAppFeed();
        if (feed == null || feed.getCtaModel() == null || feed.getCtaModel().getMetering() == null) {
            return 0;
        }
        return feed.getCtaModel().getMetering().getRegisterAfter();
    }

    public static int getViewedCount() {
        return viewed().size();
    }

    public static int getRemaningFreeAccessCount() {
        return Math.max(freeViews() - getViewedCount(), 0);
    }

    public static boolean isAlreadyContentViewed(String identifier) {
        return identifier != null && viewed().containsKey(identifier);
    }

    /** The identifiers viewed this period, as sent to the server. */
    public static ArrayList<String> getViewedIdentifierList() {
        return new ArrayList<>(viewed().keySet());
    }

    /** Replaces the viewed items with the server's list. */
    public static void setViewCountObject(HashMap<String, Integer> viewedIdentifiers) {
        PersistentManager.setFreeViewedCountState(viewedIdentifiers == null ? new HashMap<String, Integer>() : viewedIdentifiers);
    }

    /**
     * Counts a view of the item, once per item and only while free views remain; the first view
     * of a period sets its reset date.
     */
    public static void updateViewCount(String identifier) {
        if (!isMeteringExist() || identifier == null) {
            return;
        }
        HashMap<String, Integer> viewed = viewed();
        if (viewed.containsKey(identifier) || viewed.size() >= freeViews()) {
            return;
        }
        if (viewed.isEmpty()) {
            Calendar reset = Calendar.getInstance();
            reset.add(Calendar.MONTH, 1);
            PersistentManager.setResetDate(reset.getTime());
        }
        viewed.put(identifier, 1);
        PersistentManager.setFreeViewedCountState(viewed);
        MeterSynUtils.sendRequestForSaveMeter("app_views", identifier, "");
    }

    /** Starts the period over when its reset date has passed. */
    public static void resetDate(Context context) {
        long resetDate = PersistentManager.getResetDate();
        if (resetDate > 0 && new Date().getTime() >= resetDate) {
            clearCtaCahceLocally(context);
            MeterSynUtils.sendRequestForResetViewMeterOnServer();
        }
    }

    /** Clears the meter on the device and on the server (e.g. after a purchase). */
    public static void clearCtaCahce() {
        clearCtaCahceLocally(null);
        MeterSynUtils.sendRequestForResetViewMeterOnServer();
    }

    public static void clearCtaCahceLocally(Context context) {
        PersistentManager.setFreeViewedCountState(new HashMap<String, Integer>());
        PersistentManager.setResetDate(null);
    }

    /**
     * Saving and sharing a locked item is allowed under metering only once it has been viewed
     * (or while the meter still has free views for it).
     */
    public static boolean isAllowedSavedAndSharingInCaseOfMetereing(boolean isSave, String identifier) {
        if (!isMeteringExist()) {
            return true;
        }
        return isAlreadyContentViewed(identifier) || getViewedCount() < freeViews();
    }

    /** The paywall bar shows on the saved section while the meter is in use. */
    public static boolean isCtaVisbleInSavedSection() {
        return isMeteringExist() && getViewedCount() > 0;
    }

    /** Position of the item with the identifier in a list of menus (and ad rows), or -1. */
    public static int getPositionForMenu(List<?> menus, String identifier) {
        if (menus == null || identifier == null) {
            return -1;
        }
        for (int i = 0; i < menus.size(); i++) {
            Object item = menus.get(i);
            if (item instanceof Menu && identifier.equals(((Menu) item).getIdentifier())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The items a metered reader may page through from the item at position: that item plus the
     * ones that are not locked or were already viewed.
     */
    public static <T> ArrayList<T> getPostListOfMenuItem(List<T> menus, int position) {
        ArrayList<T> posts = new ArrayList<>();
        if (menus == null) {
            return posts;
        }
        for (int i = 0; i < menus.size(); i++) {
            T item = menus.get(i);
            if (!(item instanceof Menu)) {
                continue;
            }
            Menu menu = (Menu) item;
            if (i == position || !menu.isLocked() || isAlreadyContentViewed(menu.getIdentifier())) {
                posts.add(item);
            }
        }
        return posts;
    }
}
