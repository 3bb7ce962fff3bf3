package core2.maz.com.core2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.material.tabs.TabLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTestBase;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.DfpAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.feedrefresh.NewItemDisplayUtils;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.GenericUtilsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;


/**
 * The shell's jobs from the launcher (or a screen's own intent, as the app sends it) against the
 * stand-in server: the start through the sponsor screen to one tab per section, item taps by type
 * (reader, image viewer, PDF viewer, browser, player), search and settings from the toolbar, deep
 * links, and the paywall bar rule of TVOD apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest extends StandInTestBase {

    /** Shows the section's tab and taps the row showing {@code title}; returns what it started. */
    private static Intent tap(MainActivity main, String section, String title) throws Exception {
        int index = main.positionList.indexOf(section);
        main.viewPager.setCurrentItem(index, false);
        StartApp.idle(200);
        assertTrue("row " + title, StartApp.clickText(main.sectionFragment.get(index).getView(), title));
        StartApp.idle(100);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void launcherGoesThroughTheSponsorScreenToOneTabPerSection() throws Exception {
        MainActivity main = StartApp.launchMain();
        assertEquals(SplashActivity.class, StartApp.started.get(0));
        assertTrue(StartApp.started.contains(SponsorActivity.class));
        assertTrue(StartApp.started.lastIndexOf(SponsorActivity.class) < StartApp.started.lastIndexOf(MainActivity.class));
        ArrayList<Menu> sections = CachingManager.getSections();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(sections.size(), tabs.getTabCount());
        for (int i = 0; i < sections.size(); i++) {
            assertEquals(sections.get(i).getTitle(), tabs.getTabAt(i).getText().toString());
            assertEquals(sections.get(i).getIdentifier(), main.positionList.get(i));
        }
    }

    @Test
    public void eachTabShowsItsSection() throws Exception {
        MainActivity main = StartApp.launchMain();
        int read = main.positionList.indexOf("sec-read");
        main.viewPager.setCurrentItem(read, false);
        StartApp.idle(200);
        assertEquals("Read", ((android.widget.TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        // One title: no toolbar title of its own beside toolbar_title.
        assertEquals(java.util.Collections.singletonList("Read"), StartApp.visibleTexts(main.toolbar));
        assertNotNull(StartApp.findText(main.sectionFragment.get(read).getView(), "Reading the Tide Tables"));
    }

    @Test
    public void rowsOpenTheScreenOfTheirType() throws Exception {
        MainActivity main = StartApp.launchMain();
        Intent article = tap(main, "sec-read", "Reading the Tide Tables");
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("art-tide-tables", ((Menu) article.getSerializableExtra("menu")).getIdentifier());
        assertEquals(ImageViewActivity.class.getName(), tap(main, "sec-read", "Sunrise over the Breakwater").getComponent().getClassName());
        assertEquals(PdfViewerActivity.class.getName(), tap(main, "sec-read", "Harbour Quarterly, Issue 1").getComponent().getClassName());
        assertEquals(DefaultBrowserActivity.class.getName(), tap(main, "sec-read", "About the Harbour").getComponent().getClassName());
    }

    @Test
    public void aVideoWithoutInterstitialOpensThePlayer() throws Exception {
        MainActivity main = StartApp.launchMain();
        Intent player = tap(main, "sec-watch", "Harbour Lights");
        assertEquals(GenericUtilsKt.getPlayerActivity().getName(), player.getComponent().getClassName());
        assertEquals("vid-harbour-lights", ((Menu) player.getSerializableExtra("menu")).getIdentifier());
    }

    @Test
    public void searchAndSettingsOpenFromTheToolbar() throws Exception {
        MainActivity main = StartApp.launchMain();
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void deepLinksOpenSettingsAndItems() throws Exception {
        StartApp.launchMain();
        Activity main = StartApp.start(link("core://item/settings"));
        StartApp.idle(100);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        main = StartApp.start(link("core://item/sec-read/sec-read?item=art-tide-tables"));
        StartApp.idle(200);
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("art-tide-tables", ((Menu) reader.getSerializableExtra("menu")).getIdentifier());
    }

    @Test
    public void anItemLinkNamingOnlyItsSectionOpensTheItem() throws Exception {
        StartApp.launchMain();
        Activity main = StartApp.start(link("core://item/sec-read?item=art-tide-tables"));
        StartApp.idle(200);
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("art-tide-tables", ((Menu) reader.getSerializableExtra("menu")).getIdentifier());
    }

    /** An item link through a list that names no layout (an HPUB issue) opens the cover. */
    @Test
    public void anItemLinkThroughAListWithoutALayoutOpensItsCover() throws Exception {
        StartApp.launchMain();
        Activity main = StartApp.start(link("core://item/sec-notices/hpub-almanac?item=ch-almanac-tides"));
        StartApp.idle(200);
        Intent cover = shadowOf(main).getNextStartedActivity();
        assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals("hpub-almanac", ((Menu) cover.getSerializableExtra("menu")).getIdentifier());
    }

    private static Intent link(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        return intent;
    }

    @Test
    public void theTvodAppKeepsThePaywallBarHidden() throws Exception {
        MainActivity main = StartApp.launchMain();
        Menu locked = AppFeedManager.getItem("sec-read");
        main.handleCta(locked, main.viewPager.getCurrentItem(), false, true);
        assertFalse(main.isCtaVisible());
    }

    @Test
    public void searchOpensWithItsSearchScreen() throws Exception {
        StartApp.launchMain();
        Activity search = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        StartApp.idle(200);
        assertTrue(((SearchActivity) search).mStacks.peek() instanceof core2.maz.com.core2.ui.themes.search.SearchFragment);
    }

    @Test
    public void anItemsDetailPageShowsItsTitle() throws Exception {
        StartApp.launchMain();
        Menu item = AppFeedManager.getItem("vid-night-market");
        // As the series screen sends it for a TVOD app: an empty list, the item, row click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity.class);
        intent.putExtra("menus", new ArrayList<Menu>());
        intent.putExtra("menu", item);
        intent.putExtra("position", 0);
        intent.putExtra("season_position", 0);
        intent.putExtra("event_type", "row_click");
        Activity page = StartApp.start(intent);
        StartApp.idle(300);
        assertNotNull(StartApp.findText(page.getWindow().getDecorView(), "Night Market"));
    }

    @Test
    public void sharingAnItemOfANonShareableSectionSharesTheStoreListing() throws Exception {
        MainActivity main = StartApp.launchMain();
        Menu item = AppFeedManager.getItem("art-tide-tables");
        core2.maz.com.core2.features.actionitems.share.ShareUtils.shareItem(main, item, true);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Reading the Tide Tables", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getPackageName() + "\n\n"));
    }

    @Test
    public void aShownScreenStartsTheFeedRefreshWork() throws Exception {
        StartApp.launchMain();
        java.util.List<androidx.work.WorkInfo> work = androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("1002").get();
        assertFalse(work.isEmpty());
        assertTrue(work.get(0).getTags().contains(core2.maz.com.core2.features.workmanager.RefreshFeedWorker.class.getName()));
    }

    /**
     * When a refresh of the feed brings an item the shown list lacks, the "new items" button
     * shows on the list; a tap on it removes the button and the list shows the new item.
     */
    @Test
    public void aRefreshWithNewItemsShowsTheNewItemsButton() throws Exception {
        MainActivity main = StartApp.launchMain();
        int read = main.positionList.indexOf("sec-read");
        main.viewPager.setCurrentItem(read, false);
        StartApp.idle(200);
        android.view.View list = main.sectionFragment.get(read).getView();
        assertNull(list.findViewById(R.id.btn_new_item));
        server.publish("sec-read", "{\"identifier\": \"art-new-pier\", \"cid\": \"c-new-pier\", \"type\": \"article\","
                + " \"title\": \"The New Pier Opens\", \"contentUrl\": \"{{BASE}}/content/articles/about.html\"}");
        try {
            // As the refresh worker does.
            AppFeedManager.refreshFeed(false);
            android.view.View button = null;
            for (int i = 0; i < 100 && button == null; i++) {
                StartApp.idle(50);
                button = list.findViewById(R.id.btn_new_item);
            }
            assertNotNull("new items button", button);
            assertNull(StartApp.findText(list, "The New Pier Opens"));
            button.performClick();
            StartApp.idle(200);
            assertNull(list.findViewById(R.id.btn_new_item));
            assertTrue(StartApp.clickText(list, "The New Pier Opens"));
        } finally {
            server.withdraw("art-new-pier");
        }
    }

    /** The new-items check of a shown list with an ad entry among its rows compares the items. */
    @Test
    public void theNewItemsCheckPassesOverAnAdRowOfTheShownList() throws Exception {
        MainActivity main = StartApp.launchMain();
        int read = main.positionList.indexOf("sec-read");
        main.viewPager.setCurrentItem(read, false);
        StartApp.idle(200);
        RecyclerFragment shown = (RecyclerFragment) main.mStacks.get(read).peek();
        shown.getDisplayedItems().getItemNAds().add(0, new DfpAd());
        NewItemDisplayUtils.showNewItems(main);
        assertNull(shown.getView().findViewById(R.id.btn_new_item));
    }
}
