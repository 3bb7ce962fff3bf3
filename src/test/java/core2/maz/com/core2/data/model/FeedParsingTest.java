// Waits for Menu, Feed, AppFeedManager and PersistentManager to compile; then it moves to src/test/java (same package).
package core2.maz.com.core2.data.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.ItemListResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * A root feed and a section's item list, stored the way the app keeps them for an offline start,
 * go through AppFeedManager.readAppFeed into Feed and Menu; the test reads back what the first
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedParsingTest {

    /**
     * The root feed has two sections. "home" has only a contentUrl, so its children must come from
     * the list stored under its identifier. "videos" carries its one child inline in contentArray.
     * The sponsor duration is a JSON number, while the clip's duration is a string.
     */
    private static final String FEED = "{"
            + "\"identifier\":\"app\",\"primaryColor\":\"#112233\",\"secondaryColor\":\"#445566\","
            + "\"logo\":{\"url\":\"http://127.0.0.1:8080/media/logo.png\",\"imageAltTag\":\"Logo\"},"
            + "\"sponsor\":{\"name\":\"Launch\",\"duration\":3},"
            + "\"sections\":["
            + "{\"identifier\":\"home\",\"type\":\"fake\",\"title\":\"Home\",\"regularLayout\":\"list\","
            + "\"thumbOrientation\":\"portrait\",\"contentUrl\":\"http://127.0.0.1:8080/content/home.json\"},"
            + "{\"identifier\":\"videos\",\"type\":\"menu\",\"title\":\"Videos\",\"regularLayout\":\"videoGrid\","
            + "\"contentArray\":[{\"identifier\":\"clip\",\"type\":\"vid\",\"title\":\"Clip\","
            + "\"contentUrl\":\"http://127.0.0.1:8080/media/clip.mp4\",\"duration\":\"30\"}]}"
            + "]}";

    /**
     * These are the three children stored for "home": an article with cover sizes and a one-entry
     * spotxKvp array, a nested menu with an inline child and its own square thumbOrientation, and
     * a locked audio item.
     */
    private static final String ITEMS = "["
            + "{\"identifier\":\"story\",\"type\":\"article\",\"title\":\"Story\",\"summary\":\"A story\","
            + "\"contentUrl\":\"http://127.0.0.1:8080/content/story.html\","
            + "\"cover\":{\"url\":\"http://127.0.0.1:8080/media/story.jpg\",\"width\":640,\"height\":360,"
            + "\"sizes\":[320,640]},\"spotxKvp\":[{\"genre\":\"news\"}]},"
            + "{\"identifier\":\"more\",\"type\":\"menu\",\"title\":\"More\",\"regularLayout\":\"grid\","
            + "\"thumbOrientation\":\"square\","
            + "\"contentArray\":[{\"identifier\":\"issue\",\"type\":\"pdf\",\"title\":\"Issue\","
            + "\"contentUrl\":\"http://127.0.0.1:8080/media/issue.pdf\"}]},"
            + "{\"identifier\":\"radio\",\"type\":\"audio\",\"title\":\"Radio\",\"locked\":true,"
            + "\"contentUrl\":\"http://127.0.0.1:8080/media/radio.mp3\"}"
            + "]";

    @Test
    public void storedFeedAndItemListBecomeTheMenusTheFirstScreenShows() throws IOException {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds ItemResponseModel objects for each array entry.
        ArrayList<ItemResponseModel> items = new Gson().fromJson(ITEMS,
                new TypeToken<ArrayList<ItemResponseModel>>() {
                }.getType());
        // The child list is stored before the root feed is written and read, so "home" can find
        // its items when readAppFeed runs.
        AppFeedManager.writeMenu("home", new Gson().toJson(new ItemListResponseModel(items)));
        // The feed text overwrites appFeed.txt in the application's files directory; this is the
        // file the test relies on readAppFeed to load.
        write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "appFeed.txt"), FEED);

        Feed feed = AppFeedManager.readAppFeed();

        assertEquals("#112233", feed.getPrimaryColor());
        assertEquals("Logo", feed.getLogo().getImageAltTag());
        assertEquals("Launch", feed.getSponsor().getName());
        assertEquals(3, feed.getSponsor().getDuration());

        ArrayList<Menu> sections = feed.getSections();
        assertEquals(2, sections.size());
        Menu home = sections.get(0);
        assertEquals("Home", home.getTitle());
        assertEquals("list", home.getLayout());
        Menu videos = sections.get(1);
        assertEquals("videoGrid", videos.getLayout());
        // Inline contentArray children are looked up by their parent's identifier, just like
        // children from a stored list.
        ArrayList<Menu> clips = AppFeedManager.getMenus("videos");
        assertEquals(1, clips.size());
        assertEquals("vid", clips.get(0).getType());
        assertEquals("30", clips.get(0).getDuration());

        // The stored list keeps its order: story, more, radio. The indexes below depend on that
        // order.
        ArrayList<Menu> children = AppFeedManager.getMenus("home");
        assertEquals(3, children.size());
        Menu story = children.get(0);
        assertEquals("Story", story.getTitle());
        assertEquals("article", story.getType());
        assertEquals("A story", story.getSummary());
        assertEquals("http://127.0.0.1:8080/media/story.jpg", story.getImage());
        // The cover's sizes array [320, 640] comes back as an int array. The spotxKvp array of one
        // object is read as a lookup by key.
        assertArrayEquals(new int[]{320, 640}, story.getSizes());
        assertEquals("news", story.getSpotxKvp().get("genre"));
        assertFalse(story.isLocked());
        // No orientation of its own: the section's portrait thumbnails (code 1) apply.
        assertEquals(1, story.getThumbnailOrientationCode(home));

        Menu more = children.get(1);
        assertEquals("menu", more.getType());
        assertEquals("grid", more.getLayout());
        // "more" names square thumbnails itself, so it gets code 3 even though its section asks
        // for portrait.
        assertEquals(3, more.getThumbnailOrientationCode(home));
        // The nested menu's inline child is reached through the nested menu's own identifier, one
        // level below the section.
        assertEquals("pdf", AppFeedManager.getMenus("more").get(0).getType());

        Menu radio = children.get(2);
        assertEquals("audio", radio.getType());
        assertTrue(radio.isLocked());
        // The item's parent link points back to the section it was listed under, here "Home".
        assertEquals("Home", ((Menu) radio.getParent()).getTitle());

        // The saved list keeps menus as Gson JSON; the ad key-values must survive it.
        ArrayList<Menu> saved = new ArrayList<>();
        // The story is saved without its parent link, so the round trip covers only its own
        // fields. The last assertion checks that no parent comes back.
        story.setParent(null);
        saved.add(story);
        PersistentManager.saveItems(saved);
        // Index 0 because exactly one item was saved.
        Menu restored = PersistentManager.getSavedItemList().get(0);
        assertEquals("Story", restored.getTitle());
        assertEquals("news", restored.getSpotxKvp().get("genre"));
        assertNull(restored.getParent());
    }

    @Test
    public void aStoredListInsideAStoredListIsRestoredToo() throws IOException {
        // The outer item is itself a "fake" entry with a contentUrl. Its children sit in a second
        // stored list keyed by "inner", so reading the feed has to follow them one level deeper
        // than the section.
        AppFeedManager.writeMenu("home", list("[{\"identifier\":\"inner\",\"type\":\"fake\",\"title\":\"Inner\","
                + "\"contentUrl\":\"http://127.0.0.1:8080/content/inner.json\"}]"));
        AppFeedManager.writeMenu("inner", list("[{\"identifier\":\"deep\",\"type\":\"article\",\"title\":\"Deep\"}]"));
        // This is the same root feed as in the first test; its "home" section now leads to the
        // nested list.
        write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "appFeed.txt"), FEED);

        AppFeedManager.readAppFeed();

        ArrayList<Menu> deep = AppFeedManager.getMenus("inner");
        assertEquals(1, deep.size());
        assertEquals("Deep", deep.get(0).getTitle());
    }

    @Test
    public void aListWhoseAdValueIsAnArrayIsStoredAndReadBack() throws IOException {
        // Here the videoAdsKvp value is an array of strings rather than a single string. It goes
        // through the same store-and-read path as the spotxKvp value above.
        AppFeedManager.writeMenu("home", list("[{\"identifier\":\"promo\",\"type\":\"vid\",\"title\":\"Promo\","
                + "\"videoAdsKvp\":[{\"genre\":[\"news\",\"sport\"]}]}]"));
        write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "appFeed.txt"), FEED);

        AppFeedManager.readAppFeed();

        // The expected text is the compact JSON form of the array: quotes kept, no spaces.
        assertEquals("[\"news\",\"sport\"]", AppFeedManager.getMenus("home").get(0).getVideoAdsKvp().get("genre").toString());
    }

    /** A child list as the app stores it after fetching: through Gson, with the models' adapters. */
    private static String list(String items) {
        ArrayList<ItemResponseModel> models = new Gson().fromJson(items,
                new TypeToken<ArrayList<ItemResponseModel>>() {
                }.getType());
        // Wrapping the models in ItemListResponseModel gives the stored text the same shape
        // writeMenu receives in the first test.
        return new Gson().toJson(new ItemListResponseModel(models));
    }

    /**
     * FileOutputStream without append replaces any earlier content, so each test reads only its
     * own feed text. The try-with-resources block closes the stream even when the write throws.
     */
    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
