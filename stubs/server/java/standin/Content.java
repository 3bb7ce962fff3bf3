// Stand-in for the app's content and user servers: the content set and its index.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The content set of stubs/server/content: feed.json (sections with nested contentArray), the
 * child lists and module lists that feed items point to by contentUrl, and the media. Every item
 * is indexed by identifier (and cid) with its parent and children, for the API calls that return
 * items (search, paged lists, saved items, downloads). The feed is kept in memory: items published
 * while the server runs are served with it, and programs of the guide, which the file gives as
 * minutes from now (epgStartOffset, epgEndOffset), get their UTC times when the feed is served.
 */
final class Content {

    private final File dir;
    private final String base;
    final JsonObject feed;
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, String> parents = new LinkedHashMap<>();
    private final Map<String, List<String>> children = new LinkedHashMap<>();
    private final Map<String, String> idByCid = new LinkedHashMap<>();
    /** With paging on (the policy names an item feed version): the items per page, else 0. */
    int pageSize;

    Content(File dir, String base) {
        this.dir = dir;
        this.base = base;
        File feedFile = new File(dir, "feed.json");
        feed = JsonParser.parseString(text(feedFile)).getAsJsonObject();
        JsonArray sections = feed.getAsJsonArray("sections");
        if (sections != null) {
            for (JsonElement section : sections) {
                index(section.getAsJsonObject(), null);
            }
        }
    }

    /** The feed as served now: guide programs timed from the current time. */
    synchronized JsonObject servedFeed() {
        JsonObject served = feed.deepCopy();
        timePrograms(served, System.currentTimeMillis());
        if (pageSize > 0) firstPages(served.getAsJsonArray("sections"));
        return served;
    }

    /** The items of a menu as its contentUrl serves them: all of them, timed from now. */
    synchronized JsonArray menuList(String id) {
        JsonObject menu = items.get(id);
        JsonArray list = menu == null ? null : menu.getAsJsonArray("contentArray");
        if (list == null) return null;
        JsonArray served = list.deepCopy();
        for (JsonElement item : served) timePrograms(item.getAsJsonObject(), System.currentTimeMillis());
        return served;
    }

    /** Paged lists come inline with their first page only; the app asks for the next pages. */
    private void firstPages(JsonArray menus) {
        if (menus == null) return;
        for (JsonElement element : menus) {
            JsonArray list = element.getAsJsonObject().getAsJsonArray("contentArray");
            if (list == null) continue;
            while (list.size() > pageSize) list.remove(list.size() - 1);
            firstPages(list);
        }
    }

    private static void timePrograms(JsonObject item, long now) {
        for (String key : new String[] {"epgStartOffset", "epgEndOffset"}) {
            JsonElement offset = item.remove(key);
            if (offset == null) continue;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = format.format(new Date(now + offset.getAsLong() * 60_000L)) + " UTC";
            item.addProperty(key.equals("epgStartOffset") ? "epgStartTime" : "epgEndTime", time);
        }
        JsonArray nested = item.getAsJsonArray(item.has("sections") ? "sections" : "contentArray");
        if (nested == null) return;
        for (JsonElement child : nested) {
            timePrograms(child.getAsJsonObject(), now);
        }
    }

    /** Adds an item (as JSON, "{{BASE}}" for this server's URL) to the end of a feed menu's items. */
    synchronized void publish(String parentId, String itemJson) {
        JsonObject parent = items.get(parentId);
        if (parent == null) throw new IllegalArgumentException("No menu " + parentId);
        JsonObject item = JsonParser.parseString(itemJson.replace("{{BASE}}", base)).getAsJsonObject();
        if (!parent.has("contentArray")) parent.add("contentArray", new JsonArray());
        parent.getAsJsonArray("contentArray").add(item);
        index(item, parentId);
    }

    /** Takes a published item out of the feed again. */
    synchronized void withdraw(String id) {
        JsonObject item = items.remove(id);
        String parentId = parents.remove(id);
        if (item == null || parentId == null) return;
        items.get(parentId).getAsJsonArray("contentArray").remove(item);
        children.get(parentId).remove(id);
        idByCid.values().remove(id);
    }

    /** A file of the content set; null outside the folder or when missing. */
    File file(String relativePath) {
        try {
            File file = new File(dir, relativePath).getCanonicalFile();
            if (!file.getPath().startsWith(dir.getCanonicalPath() + File.separator) || !file.isFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** A text file with "{{BASE}}" replaced by the server's URL. */
    String text(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{{BASE}}", base);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    JsonElement json(String relativePath) {
        File file = file(relativePath);
        return file == null ? null : JsonParser.parseString(text(file));
    }

    private void index(JsonObject item, String parentId) {
        String id = string(item, "identifier");
        if (id == null) return;
        items.put(id, item);
        if (parentId != null) {
            parents.put(id, parentId);
            children.computeIfAbsent(parentId, k -> new ArrayList<>()).add(id);
        }
        String cid = string(item, "cid");
        if (cid != null) idByCid.put(cid, id);
        // An item's trailer is played by its cid too; it is no child of the item.
        JsonObject trailer = item.getAsJsonObject("trailer");
        if (trailer != null) index(trailer, null);
        JsonArray nested = item.getAsJsonArray("contentArray");
        if (nested != null) {
            for (JsonElement child : nested) {
                index(child.getAsJsonObject(), id);
            }
            return;
        }
        // A list the app fetches by URL: its items are children of this item.
        String listPath = localPath(string(item, "contentUrl"));
        if (listPath == null || !listPath.endsWith(".json") || !isContainer(item)) return;
        JsonElement list = json(listPath);
        if (list == null || !list.isJsonArray()) return;
        boolean modules = "module".equalsIgnoreCase(string(item, "regularLayout"));
        for (JsonElement element : list.getAsJsonArray()) {
            if (modules) {
                JsonArray stories = element.getAsJsonObject().getAsJsonArray("stories");
                if (stories == null) continue;
                for (JsonElement story : stories) {
                    index(story.getAsJsonObject(), id);
                    JsonObject pair = story.getAsJsonObject().getAsJsonObject("pair");
                    if (pair != null) index(pair, id);
                }
            } else {
                index(element.getAsJsonObject(), id);
            }
        }
    }

    private static boolean isContainer(JsonObject item) {
        String type = string(item, "type");
        return "menu".equalsIgnoreCase(type) || "fake".equalsIgnoreCase(type) || "section".equalsIgnoreCase(type)
                || type == null;
    }

    /** The content path of one of this server's content URLs, else null. */
    String localPath(String url) {
        String prefix = base + "/content/";
        if (url == null || !url.startsWith(prefix)) return null;
        String path = url.substring(prefix.length());
        int query = path.indexOf('?');
        return query < 0 ? path : path.substring(0, query);
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static boolean bool(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    synchronized JsonObject item(String id) {
        return id == null ? null : items.get(id);
    }

    synchronized JsonObject byCid(String cid) {
        return cid == null ? null : item(idByCid.get(cid));
    }

    synchronized JsonObject parent(String id) {
        return item(parents.get(id));
    }

    synchronized List<JsonObject> children(String id) {
        List<JsonObject> list = new ArrayList<>();
        for (String childId : children.getOrDefault(id, new ArrayList<>())) {
            list.add(items.get(childId));
        }
        return list;
    }

    Collection<JsonObject> all() {
        return items.values();
    }

    /** The item as a list entry: without its nested children, with its parent as parentMenu. */
    JsonObject entry(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.remove("contentArray");
        JsonObject parent = parent(string(item, "identifier"));
        if (parent != null) {
            JsonObject parentCopy = parent.deepCopy();
            parentCopy.remove("contentArray");
            copy.add("parentMenu", parentCopy);
        }
        return copy;
    }

    /** Items whose title, subtitle, summary or genre contain every word of the query. */
    synchronized List<JsonObject> search(String query) {
        List<JsonObject> found = new ArrayList<>();
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        if (query.trim().isEmpty()) return found;
        for (JsonObject item : items.values()) {
            if (isContainer(item) || parent(string(item, "identifier")) == null) continue;
            String text = (string(item, "title") + " " + string(item, "subtitle") + " " + string(item, "summary")
                    + " " + string(item, "genre")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                if (!text.contains(word)) {
                    all = false;
                    break;
                }
            }
            if (all) found.add(entry(item));
        }
        return found;
    }

    /** An item needs a purchase when its access names bundles (tiers) or a store product. */
    static boolean needsPurchase(JsonObject item) {
        JsonObject access = item.getAsJsonObject("access");
        if (access == null) return false;
        JsonArray bundles = access.getAsJsonArray("bundles");
        return (bundles != null && bundles.size() > 0) || access.has("androidIap");
    }
}
