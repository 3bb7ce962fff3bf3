/*
 * Holds app-wide state in static fields, so all callers share the same values until they are
 * replaced. setAppFeed stores the parsed feed and its download settings. setFeedMetaData
 * separately fills the screen metadata from the raw root JSON. The getters return whatever was
 * stored last, and null before that. Lists and maps start empty, and their setters turn a null
 * into an empty list so callers can iterate without checks. getMenuList turns module stories into
 * items and registers new ones in AppFeedManager.myMap.
 */
package core2.maz.com.core2.data.cache;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Ccpa;
import core2.maz.com.core2.data.api.responsemodel.Download;
import core2.maz.com.core2.data.api.responsemodel.EPG;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.Legal;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionUiMetaData;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;

/**
 * In-memory state of the running app: the parsed feed and its sections, the parts of the feed
 * screens read as metadata, the user's saved items, search results, dynamic lists and store
 * prices. Saved items are shared with ApplicationCache.
 */
public class CachingManager {

    public static Feed appFeed;
    /** Download settings of the feed; set with the feed. */
    public static Download download;

    /**
     * Starts empty and is never null: setSections and a null feed both put an empty list here.
     */
    private static ArrayList<Menu> sections = new ArrayList<>();
    private static ArrayList<Menu> saveItemList = new ArrayList<>();
    private static ArrayList<String> saveList = new ArrayList<>();
    private static ArrayList<Menu> searchResult = new ArrayList<>();
    /**
     * One ordered, duplicate-free list per dynamic list cid; a cid that was never set gives null
     * from getDynamicList.
     */
    private static final HashMap<String, LinkedHashSet<Menu>> dynamicLists = new HashMap<>();
    /**
     * Store price text per product id; setting a product again replaces its price.
     */
    private static final HashMap<String, String> priceList = new HashMap<>();

    private static GdprData gdprData;
    private static Ccpa ccpa;
    private static Legal legal;
    private static LoginUiMetaData loginUiMetaData;
    private static ResetPasswordResponse restorePasswordMetaData;
    private static SubscriptionUiMetaData subscriptionUiMetaData;
    private static SubscriberTypeMetaData subscriberTypeMetaData;
    private static EPG epg;
    /**
     * Null when the feed has no fonts entry.
     */
    private static HashMap<String, String> fontsMap;
    private static ArrayList<String> googleAdsKeys = new ArrayList<>();
    private static ArrayList<String> videoAdsKeys = new ArrayList<>();

    /** The subscriber login types a print subscription can be linked with, and their names. */
    public static class SubscriberTypeMetaData {
        private ArrayList<Integer> loginTypes;
        private ArrayList<String> loginTypeNames;

        public ArrayList<Integer> getLoginTypes() {
            return loginTypes;
        }

        public ArrayList<String> getLoginTypeNames() {
            return loginTypeNames;
        }
    }

    // ---- feed ----

    public static Feed getAppFeed() {
        return appFeed;
    }

    public static void setAppFeed(Feed feed) {
        appFeed = feed;
        // The download settings follow the feed, so getDownload never returns those of an earlier
        // feed.
        download = feed == null ? null : feed.getDownload();
        // Sections survive a new feed and are cleared only when the feed is dropped; otherwise
        // only setSections replaces them.
        if (feed == null) {
            sections = new ArrayList<>();
        }
    }

    public static Download getDownload() {
        return download;
    }

    public static ArrayList<Menu> getSections() {
        return sections;
    }

    public static void setSections(ArrayList<Menu> sectionList) {
        sections = sectionList == null ? new ArrayList<Menu>() : sectionList;
    }

    /**
     * Reads the parts of the root feed JSON that describe screens rather than content: privacy
     * and legal texts, login and subscription screen texts, the EPG colours, fonts and ad keys.
     * A part the feed does not carry stays null (or empty).
     */
    public static void setFeedMetaData(JsonObject root) {
        // One Gson instance serves all keys below. Each part is replaced on every call, so a key
        // missing from a new feed clears the value the old feed had.
        Gson gson = new Gson();
        gdprData = read(gson, root, "gdpr", GdprData.class);
        ccpa = read(gson, root, "ccpa", Ccpa.class);
        legal = read(gson, root, "legal", Legal.class);
        loginUiMetaData = read(gson, root, "loginUiMetaData", LoginUiMetaData.class);
        restorePasswordMetaData = read(gson, root, "restorePassword", ResetPasswordResponse.class);
        subscriptionUiMetaData = read(gson, root, "subscriptionUiMetaData", SubscriptionUiMetaData.class);
        subscriberTypeMetaData = read(gson, root, "subscriberTypeMetaData", SubscriberTypeMetaData.class);
        epg = read(gson, root, "epg", EPG.class);
        // A feed without a fonts key leaves fontsMap null; the TypeToken keeps the
        // string-to-string types for Gson.
        fontsMap = root.has("fonts") ? gson.<HashMap<String, String>>fromJson(root.get("fonts"),
                new TypeToken<HashMap<String, String>>() {
                }.getType()) : null;
        ArrayList<String> keys = readList(gson, root, "googleAdsKeys");
        // A missing or non-array key gives an empty list, so the ad key getters never return null.
        googleAdsKeys = keys == null ? new ArrayList<String>() : keys;
        keys = readList(gson, root, "videoAdsKeys");
        videoAdsKeys = keys == null ? new ArrayList<String>() : keys;
    }

    private static <T> T read(Gson gson, JsonObject root, String key, Class<T> type) {
        JsonElement element = root.get(key);
        // A missing key and a JSON null both yield null without calling Gson.
        if (element == null || element.isJsonNull()) return null;
        try {
            return gson.fromJson(element, type);
        } catch (Exception e) {
            return null;
        }
    }

    private static ArrayList<String> readList(Gson gson, JsonObject root, String key) {
        JsonElement element = root.get(key);
        // Only a JSON array is parsed; a string or an object under the key gives null.
        if (element == null || !element.isJsonArray()) return null;
        return gson.fromJson(element, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static GdprData getGdprData() {
        return gdprData;
    }

    public static void setGdprData(GdprData data) {
        gdprData = data;
    }

    public static Ccpa getCcpa() {
        return ccpa;
    }

    public static Legal getLegal() {
        return legal;
    }

    public static LoginUiMetaData getLoginUiMetaData() {
        return loginUiMetaData;
    }

    public static ResetPasswordResponse getRestorePasswordMetaData() {
        return restorePasswordMetaData;
    }

    public static SubscriptionUiMetaData getSubscriptionUiMetaData() {
        return subscriptionUiMetaData;
    }

    public static SubscriberTypeMetaData getSubscriberTypeMetaData() {
        return subscriberTypeMetaData;
    }

    public static EPG getEPG() {
        return epg;
    }

    public static HashMap<String, String> getFontsMap() {
        return fontsMap;
    }

    public static List<String> getGoogleAdsKeys() {
        return googleAdsKeys;
    }

    public static List<String> getVideoAdsKeys() {
        return videoAdsKeys;
    }

    /** The video ad tag of the feed for Android; null when the feed sets none. */
    public static String getAdTagUrl() {
        // Null, an empty string and a feed without videoAds all mean there is no ad tag.
        if (appFeed == null || appFeed.getVideoAds() == null || TextUtils.isEmpty(appFeed.getVideoAds().getAndroid())) {
            return null;
        }
        return appFeed.getVideoAds().getAndroid();
    }

    public static boolean isSingleSignOn() {
        return appFeed != null && appFeed.isSingleSignOn();
    }

    public static boolean hasSearch(Feed feed) {
        return feed != null && feed.isHasSearchSection();
    }

    /** The captions setting is offered when any item of the feed has closed captions. */
    public static boolean isCcMenu() {
        // Scans every item loaded in AppFeedManager.myMap and returns at the first one with a
        // non-empty captions list; an empty map gives false.
        for (Menu menu : AppFeedManager.myMap.values()) {
            if (menu.getClosedCaptions() != null && !menu.getClosedCaptions().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A group shows the section-wide subscription bar when the feed has a paywall CTA and the
     * group, or one of its items, is locked.
     */
    public static boolean showGlobalCta(Menu menu) {
        // No menu, no feed or no CTA model means no bar, whatever the lock state.
        if (menu == null || appFeed == null || appFeed.getCtaModel() == null) {
            return false;
        }
        if (menu.isLocked()) {
            return true;
        }
        // Each item AppFeedManager.getMenus returns for the group's identifier is checked, and the
        // first locked one ends the loop.
        for (Menu child : AppFeedManager.getMenus(menu.getIdentifier())) {
            if (child.isLocked()) {
                return true;
            }
        }
        return false;
    }

    // ---- colours ----

    /** A "#RRGGBB" or "#AARRGGBB" colour; black when missing or malformed. */
    public static int getColor(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return Color.BLACK;
        }
        try {
            // Surrounding spaces are trimmed first, so " #FF0000 " parses as red, while "#12" is
            // rejected by Color.parseColor and falls back to black.
            return Color.parseColor(hex.trim());
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    public static int getMazDefaultColor(Context context) {
        return ContextCompat.getColor(context, R.color.default_maz_blue_color);
    }

    public static int getPrimaryColor(Feed feed, Context context) {
        // An empty feed colour falls back to the resource colour, but a colour that is set yet
        // malformed goes through getColor and becomes black.
        if (feed == null || TextUtils.isEmpty(feed.getPrimaryColor())) {
            return getMazDefaultColor(context);
        }
        return getColor(feed.getPrimaryColor());
    }

    public static int getSecondaryColor(Feed feed, Context context) {
        if (feed == null || TextUtils.isEmpty(feed.getSecondaryColor())) {
            return ContextCompat.getColor(context, R.color.kSecondaryAppThemeColor);
        }
        return getColor(feed.getSecondaryColor());
    }

    // ---- user lists ----

    public static ArrayList<Menu> getSaveItemList() {
        // Returns the live list, not a copy; ApplicationCache.getSaveItemList hands out this same
        // object.
        return saveItemList;
    }

    public static void setSaveItemList(ArrayList<Menu> list) {
        saveItemList = list == null ? new ArrayList<Menu>() : list;
    }

    /** Keys of the saved items: cid in TVOD apps, identifier otherwise. */
    public static ArrayList<String> getSaveList() {
        return saveList;
    }

    public static void setSaveList(ArrayList<String> list) {
        saveList = list == null ? new ArrayList<String>() : list;
    }

    public static ArrayList<Menu> getSearchResult() {
        return searchResult;
    }

    public static void setSearchResult(ArrayList<Menu> list) {
        searchResult = list == null ? new ArrayList<Menu>() : list;
    }

    /**
     * Puts a fresh list in place, so a list a screen obtained earlier keeps its old results.
     */
    public static void clearSeacrhResult() {
        searchResult = new ArrayList<>();
    }

    public static LinkedHashSet<Menu> getDynamicList(String cid) {
        // A null cid gives null, the same as a cid with no stored list.
        return cid == null ? null : dynamicLists.get(cid);
    }

    public static void setDynamicList(String cid, LinkedHashSet<Menu> list) {
        // A null cid is ignored; a null list is stored and then read back as null.
        if (cid != null) {
            dynamicLists.put(cid, list);
        }
    }

    // ---- store prices ----

    public static HashMap<String, String> getPriceList() {
        // Returns the live map, so entries added later through setPriceList show up in a map
        // fetched earlier.
        return priceList;
    }

    public static void setPriceList(String productId, String price) {
        if (productId != null) {
            priceList.put(productId, price);
        }
    }

    // ---- modules ----

    /** The stories of the modules in reading order; a "2up" story is followed by its pair. */
    public static ArrayList<Menu> getMenuList(List<ModuleResponseModel> modules) {
        ArrayList<Menu> menus = new ArrayList<>();
        // Null modules give an empty list; null entries and modules without stories inside the
        // list are skipped.
        if (modules == null) return menus;
        for (ModuleResponseModel module : modules) {
            if (module == null || module.getStories() == null) continue;
            for (StoryResponseModel story : module.getStories()) {
                menus.add(storyMenu(story));
                // Example: stories A ("2up", pair B) and C give A, B, C. A "2UP" type matches too,
                // while a 2up story without a pair adds only A.
                if ("2up".equalsIgnoreCase(story.getaType()) && story.getPair() != null) {
                    menus.add(storyMenu(story.getPair()));
                }
            }
        }
        return menus;
    }

    private static Menu storyMenu(StoryResponseModel story) {
        // An item that AppFeedManager.getItem already returns is reused as is.
        Menu known = AppFeedManager.getItem(story.getIdentifier());
        if (known != null) return known;
        Menu menu = AppFeedManager.toMenu(story);
        // A new item is registered in myMap under its identifier, so isCcMenu and later lookups in
        // that map see it.
        AppFeedManager.myMap.put(menu.getIdentifier(), menu);
        return menu;
    }

    /** Position of the item with the given identifier in the list, or -1. */
    public static int getMenuPositionInCaseModularData(List<Menu> menuList, String identifier) {
        // A null list or identifier gives -1 without scanning; null entries are skipped, and for
        // duplicate identifiers the first match wins.
        if (menuList == null || identifier == null) return -1;
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i) != null && identifier.equals(menuList.get(i).getIdentifier())) {
                return i;
            }
        }
        return -1;
    }
}
