/*
 * Keeps the history and progress lists as two parallel pairs: a list of items and a list of their
 * identifiers in the same order. The lazily built singleton loads the items from PersistentManager
 * on the first getInstance call and derives the identifier lists from them. addHistoryItem,
 * addProgressItem and removeProgressItem search the identifier list, then edit both lists at the
 * same index.
 */
package core2.maz.com.core2.data.cache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import core2.maz.com.core2.data.model.CountryList;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * Process-wide holder of the user's history and progress lists (read from PersistentManager on
 * first use) and of the country list. The feed and the saved items are those of CachingManager.
 */
public class ApplicationCache {

    private static ApplicationCache instance;

    private CountryList countryList;
    private LinkedList<Menu> historyItemList;
    private LinkedList<Menu> progressItemList;
    /**
     * Index i here names the item at index i of historyItemList, and the same holds for
     * progressList; a caller replacing either list through a setter needs to replace the other one
     * to match.
     */
    private LinkedList<String> historyList;
    private LinkedList<String> progressList;

    private ApplicationCache() {
        // A null stored list becomes an empty list, so the identifier lists below can be built
        // from it.
        historyItemList = toLinkedList(PersistentManager.getHistoryItemList());
        progressItemList = toLinkedList(PersistentManager.getProgressItemList());
        historyList = ids(historyItemList);
        progressList = ids(progressItemList);
    }

    /**
     * Synchronized so that two first callers cannot both build an instance and read storage twice.
     */
    public static synchronized ApplicationCache getInstance() {
        if (instance == null) {
            instance = new ApplicationCache();
        }
        return instance;
    }

    private static LinkedList<Menu> toLinkedList(List<Menu> list) {
        return list == null ? new LinkedList<Menu>() : new LinkedList<>(list);
    }

    private static LinkedList<String> ids(List<Menu> list) {
        LinkedList<String> ids = new LinkedList<>();
        for (Menu menu : list) {
            ids.add(menu.getIdentifier());
        }
        return ids;
    }

    public Feed getFeed() {
        return CachingManager.getAppFeed();
    }

    public ArrayList<Menu> getSaveItemList() {
        return CachingManager.getSaveItemList();
    }

    public CountryList getCountryList() {
        return countryList;
    }

    public void setCountryList(CountryList countryList) {
        this.countryList = countryList;
    }

    public LinkedList<Menu> getHistoryItemList() {
        return historyItemList;
    }

    public void setHistoryItemList(LinkedList<Menu> historyItemList) {
        this.historyItemList = historyItemList;
    }

    public LinkedList<Menu> getProgressItemList() {
        return progressItemList;
    }

    public void setProgressItemList(LinkedList<Menu> progressItemList) {
        this.progressItemList = progressItemList;
    }

    public void setHistoryList(LinkedList<String> historyList) {
        this.historyList = historyList;
    }

    public void setProgressList(LinkedList<String> progressList) {
        this.progressList = progressList;
    }

    /** The item moves to the front; an earlier entry with the same identifier is dropped. */
    public void addHistoryItem(Menu menu) {
        addToFront(historyItemList, historyList, menu);
    }

    public void addProgressItem(Menu menu) {
        addToFront(progressItemList, progressList, menu);
    }

    public void removeProgressItem(Menu menu) {
        // The index of the identifier in progressList is the position dropped from both lists; an
        // unknown item leaves them unchanged.
        int index = progressList.indexOf(menu.getIdentifier());
        if (index >= 0) {
            progressList.remove(index);
            progressItemList.remove(index);
        }
    }

    /**
     * Example: with ids [a, b, c] and menu b, b is removed at index 1 and then put first, giving
     * [b, a, c]; a new menu d gives [d, a, b, c].
     */
    private static void addToFront(LinkedList<Menu> items, LinkedList<String> ids, Menu menu) {
        int index = ids.indexOf(menu.getIdentifier());
        if (index >= 0) {
            ids.remove(index);
            items.remove(index);
        }
        ids.addFirst(menu.getIdentifier());
        items.addFirst(menu);
    }
}
