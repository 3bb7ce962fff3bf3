/*
 * Checks that each section layout uses the right fragment or adapter, and that tapping its items
 * opens the expected screen or fragment. Tests start the app with StartApp.launch and move the
 * main pager to a section found by its identifier in positionList. They then read the layout from
 * that section fragment's children; for Browse, this is the last child after tapping an entry. The
 * field main is set by browse and read by opened and shown, so those helpers are valid only after
 * browse in the same test. rows also asserts that each visible row has its own height, so every
 * layout test checks row sizing too.
 */
package core2.maz.com.core2.ui.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import core2.maz.com.core2.StandInTestBase;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.ui.themes.more.MoreFragment;
import core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentAdapter;
import android.view.ViewGroup;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.recycler.adapters.BigCardsFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CoverListFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.EdgeViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.FullTileFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.HeroSliderGridFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.ListViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.SimpleGridAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.TextAdapter;
import core2.maz.com.core2.ui.themes.search.SearchFragment;
import core2.maz.com.core2.ui.themes.series.SeriesDetailFragment;
import core2.maz.com.core2.utills.GenericUtilsKt;

/**
 * Section layouts of the themes package, shown the way the app shows a section or sub-menu whose
 * feed entry names that layout, against the stand-in server's content: the Browse section's entries
 * are sub-menus of each layout, reached by a user's taps from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest extends StandInTestBase {

    /** Starts the app to its main screen (feed loaded), as the launcher does. */
    private static void launchApp() throws Exception {
        // Returns once a MainActivity with content is up; the type check guards the casts made
        // later.
        Activity screen = StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        assertTrue(screen instanceof MainActivity);
    }

    /** A main screen built from the sections as they are now. */
    private MainActivity newMain() throws Exception {
        // A fresh main screen started after launchApp, so its pager is built from the sections
        // already loaded. The idle lets it create its pages.
        MainActivity main = (MainActivity) StartApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        StartApp.idle(200);
        return main;
    }

    /** Shows the section's tab; returns the layout fragment its BaseFragment put in. */
    private static Fragment showSection(MainActivity main, String section) throws Exception {
        // positionList maps a section identifier to its pager position, so the same index selects
        // both the page and its fragment.
        int index = main.positionList.indexOf(section);
        main.viewPager.setCurrentItem(index, false);
        StartApp.idle(300);
        List<Fragment> children = main.sectionFragment.get(index).getChildFragmentManager().getFragments();
        // Exactly one child is required. With more, children.get(0) might not be the layout
        // fragment.
        assertEquals(1, children.size());
        return children.get(0);
    }

    private static RecyclerView listOf(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(core2.maz.com.core2.R.id.recyclerView);
        // Measured and laid out at a fixed 1080 by 1920 px, so the list has a size and binds its
        // rows before the count and taps are checked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The Issues section shows its covers in the grid its feed entry names. */
    @Test
    public void aSectionShowsItsItemsInTheLayoutOfItsFeedEntry() throws Exception {
        launchApp();
        MainActivity main = newMain();
        Fragment grid = showSection(main, "sec-issues");
        assertTrue(grid instanceof GridFragment);
        // One list item per menu of the section's feed entry.
        assertEquals(AppFeedManager.getMenus("sec-issues").size(), listOf(grid).getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ the Browse section's layouts

    private MainActivity main;

    /**
     * From the start (the video grid rows of the first tab), the Browse tab's rows (the list
     * layout) and a tap on its entry {@code entry}: the layout it opens.
     */
    private Fragment browse(String entry) throws Exception {
        // Also sets the field main that opened and shown read afterwards.
        main = (MainActivity) StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        // The first tab's rows are checked on the way, as a user passes through them.
        rows(main.sectionFragment.get(main.viewPager.getCurrentItem()).getView());
        int index = main.positionList.indexOf("sec-browse");
        main.viewPager.setCurrentItem(index, false);
        StartApp.idle(300);
        rows(main.sectionFragment.get(index).getView());
        // The entry text is the assertion message, naming the entry that could not be found or
        // tapped.
        assertTrue(entry, StartApp.clickText(main.sectionFragment.get(index).getView(), entry));
        StartApp.idle(500);
        List<Fragment> children = main.sectionFragment.get(index).getChildFragmentManager().getFragments();
        // The tapped entry's layout is taken as the last child fragment of the Browse section.
        return children.get(children.size() - 1);
    }

    /** The list on screen, its rows each drawn at its own size rather than the list's. */
    private static RecyclerView rows(View screen) {
        RecyclerView list = StartApp.findList(screen);
        assertNotNull(list);
        // Each row must be taller than zero and differ from the list's height. In a 1920 px list,
        // a 1920 px row fails, as does an empty one.
        for (int i = 0; i < list.getChildCount(); i++) {
            int height = list.getChildAt(i).getHeight();
            assertTrue("row " + i + " of " + list.getHeight() + " px: " + height, height > 0 && height != list.getHeight());
        }
        return list;
    }

    /** What the last tap started. */
    private Class<?> opened(boolean tapped) throws Exception {
        // The flag is the result of the tap itself, so a tap that found nothing fails here rather
        // than later.
        assertTrue(tapped);
        StartApp.idle(300);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns null when no screen was started, as when an item opens inside the tab.
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    /** The fragment the Browse tab shows now. */
    private Fragment shown() {
        List<Fragment> children = main.sectionFragment.get(main.positionList.indexOf("sec-browse")).getChildFragmentManager().getFragments();
        return children.get(children.size() - 1);
    }

    /** List and squared share the list rows; an article opens in the reader. */
    @Test
    public void squaredRowsOpenTheirItems() throws Exception {
        RecyclerView list = rows(browse("Squared").getView());
        assertTrue(list.getAdapter() instanceof ListViewAdapter);
        assertEquals(WebViewActivity.class, opened(StartApp.clickText(list, "Squared Notes")));
    }

    /** Cards, each title readable on its card; a locked video opens its interstitial in the tab. */
    @Test
    public void cardsOpenTheirItems() throws Exception {
        RecyclerView list = rows(browse("Cards").getView());
        assertTrue(list.getAdapter() instanceof CardFragmentAdapter);
        android.widget.TextView title = StartApp.findText(list, "Cards Notes");
        // Reaches the CardView two parents above the title, the card the title sits on.
        int back = ((androidx.cardview.widget.CardView) title.getParent().getParent()).getCardBackgroundColor().getDefaultColor();
        // The luminance gap must exceed 0.5. White text (1.0) on a dark card (0.1) gives 0.9 and
        // passes; grey on grey fails.
        assertTrue("title on its card", Math.abs(androidx.core.graphics.ColorUtils.calculateLuminance(title.getCurrentTextColor())
                - androidx.core.graphics.ColorUtils.calculateLuminance(back)) > 0.5);
        assertEquals(WebViewActivity.class, opened(StartApp.clickText(list, "Cards Notes")));
        // The locked video starts no screen; shown() then confirms the interstitial took over the
        // tab.
        assertNull(opened(StartApp.clickText(list, "Cards Premiere")));
        assertTrue(shown() instanceof InterstitialFragment);
    }

    @Test
    public void textRowsOpenTheirItems() throws Exception {
        RecyclerView list = rows(browse("Text").getView());
        assertTrue(list.getAdapter() instanceof TextAdapter);
        assertEquals(ImageViewActivity.class, opened(StartApp.clickText(list, "Text Photo")));
    }

    @Test
    public void simpleGridOpensItsItems() throws Exception {
        RecyclerView list = rows(browse("Simple Grid").getView());
        assertTrue(list.getAdapter() instanceof SimpleGridAdapter);
        assertEquals(WebViewActivity.class, opened(StartApp.clickText(list, "Simple Grid Notes")));
    }

    @Test
    public void edgeRowsOpenTheirItems() throws Exception {
        RecyclerView list = rows(browse("Edge").getView());
        assertTrue(list.getAdapter() instanceof EdgeViewAdapter);
        assertEquals(WebViewActivity.class, opened(StartApp.clickText(list, "Edge Notes")));
    }

    @Test
    public void coverListOpensItsItems() throws Exception {
        RecyclerView list = rows(browse("Cover List").getView());
        assertTrue(list.getAdapter() instanceof CoverListFragmentAdapter);
        // The first row's cover image is tapped directly, since that view carries the click.
        assertEquals(WebViewActivity.class, opened(list.getChildAt(0).findViewById(core2.maz.com.core2.R.id.coverItemImage).performClick()));
    }

    @Test
    public void bigCardsOpenTheirItems() throws Exception {
        RecyclerView list = rows(browse("Big Cards").getView());
        assertTrue(list.getAdapter() instanceof BigCardsFragmentAdapter);
        assertEquals(WebViewActivity.class, opened(StartApp.clickText(list, "Big Cards Notes")));
    }

    @Test
    public void heroOpensItsItems() throws Exception {
        RecyclerView list = rows(browse("Hero").getView());
        assertTrue(list.getAdapter() instanceof HeroSliderGridFragmentAdapter);
        View hero = list.getChildAt(0).findViewById(core2.maz.com.core2.R.id.mcvVideoGrid);
        // Integer arithmetic: in a 1080 px list, 1080 * 3 / 4 = 810, so the hero card must be
        // wider than 810 px.
        assertTrue("hero card " + hero.getWidth() + " of " + list.getWidth() + " px", hero.getWidth() > list.getWidth() * 3 / 4);
        assertEquals(WebViewActivity.class, opened(list.getChildAt(0).findViewById(core2.maz.com.core2.R.id.cvVideoItemParent).performClick()));
    }

    /** The mosaic, its own list manager stopping the rows a mosaic margin short of the bottom. */
    @Test
    public void mosaicOpensItsItems() throws Exception {
        RecyclerView mosaic = rows(browse("Mosaic").getView());
        // Compared by simple name, with the class name spelled as it stands.
        assertEquals("MoasicViewLayoutManager", mosaic.getLayoutManager().getClass().getSimpleName());
        // The dimension is truncated to whole pixels to match the layout manager's int padding.
        assertEquals((int) main.getResources().getDimension(core2.maz.com.core2.R.dimen.mosaic_view_margin), mosaic.getLayoutManager().getPaddingBottom());
        assertEquals(WebViewActivity.class, opened(StartApp.clickText(mosaic, "Mosaic Notes")));
    }

    @Test
    public void fullTileOpensItsItems() throws Exception {
        RecyclerView list = rows(browse("Full Tile").getView());
        assertTrue(list.getAdapter() instanceof FullTileFragmentAdapter);
        assertEquals(WebViewActivity.class, opened(StartApp.clickText(list, "Full Tile Notes")));
    }

    @Test
    public void carouselPagesOpenTheirItems() throws Exception {
        Fragment carousel = browse("Carousel");
        assertTrue(carousel instanceof CarouselFragment);
        RecyclerView pages = StartApp.findList(carousel.getView());
        // Taps the first child of the carousel's first page.
        assertEquals(WebViewActivity.class, opened(((ViewGroup) pages.getChildAt(0)).getChildAt(0).performClick()));
    }

    /** An unknown layout name falls back to the detail pages. */
    @Test
    public void anUnknownLayoutShowsDetailPages() throws Exception {
        Fragment detail = browse("Detail");
        assertTrue(detail instanceof DetailViewFragment);
        assertEquals(WebViewActivity.class, opened(StartApp.clickText(detail.getView(), "Detail Notes")));
    }

    @Test
    public void moduleShowsItsServedStories() throws Exception {
        Fragment module = browse("Module");
        assertTrue(module instanceof ModularFragment);
        // The module's list appears only after its stories are served, so the test polls up to 100
        // times before checking rows.
        for (int i = 0; i < 100 && StartApp.findList(module.getView()) == null; i++) StartApp.idle(50);
        rows(module.getView());
        assertEquals(WebViewActivity.class, opened(StartApp.clickText(module.getView(), "Module Feature")));
    }

    @Test
    public void chooserOpensItsImages() throws Exception {
        Fragment chooser = browse("Chooser");
        assertTrue(chooser instanceof ImageChooserFragment);
        // rows both checks the chooser's row sizes and returns the list to tap in.
        assertEquals(ImageViewActivity.class, opened(StartApp.clickText(rows(chooser.getView()), "Chooser Photo One")));
    }

    @Test
    public void podcastDetailShowsItsHeader() throws Exception {
        Fragment detail = browse("Podcast Detail");
        assertTrue(detail instanceof PodCastDetailFragment);
        assertNotNull(StartApp.findText(detail.getView(), "Podcast Detail"));
    }

    /** The search layout finds served items as the user types. */
    @Test
    public void searchFindsServedItems() throws Exception {
        Fragment search = browse("Search");
        assertTrue(search instanceof SearchFragment);
        ((android.widget.EditText) search.getView().findViewById(core2.maz.com.core2.R.id.searchEditText)).setText("Tide Tables");
        // The search waits for typing to pause before it asks.
        for (int i = 0; i < 100 && StartApp.findText(search.getView(), "Reading the Tide Tables") == null; i++) {
            // idleFor advances the main looper's clock 100 ms per step, so delayed work posted
            // there can run. Without it, a wait for typing to pause would never end.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            StartApp.idle(50);
        }
        assertNotNull(StartApp.findText(search.getView(), "Reading the Tide Tables"));
    }

    /** Clearing the box and typing the same words again searches again. */
    @Test
    public void searchingAgainAfterClearingFindsServedItems() throws Exception {
        Fragment search = browse("Search");
        android.widget.EditText box = search.getView().findViewById(core2.maz.com.core2.R.id.searchEditText);
        box.setText("Tide Tables");
        assertNotNull(awaitText(search, "Reading the Tide Tables"));
        // Clearing the box must remove the earlier result; typing the same words again then has to
        // search anew.
        box.setText("");
        StartApp.idle(50);
        assertNull(StartApp.findText(search.getView(), "Reading the Tide Tables"));
        box.setText("Tide Tables");
        assertNotNull(awaitText(search, "Reading the Tide Tables"));
    }

    /** The row with that text once the search, which waits for typing to pause, has answered. */
    private static android.widget.TextView awaitText(Fragment search, String text) throws Exception {
        // Polls up to 100 times, advancing the looper clock each step. It returns null if the text
        // never shows, which the callers' assertNotNull reports.
        for (int i = 0; i < 100 && StartApp.findText(search.getView(), text) == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            StartApp.idle(50);
        }
        return StartApp.findText(search.getView(), text);
    }

    @Test
    public void liveSubSectionPlaysInTheTab() throws Exception {
        Fragment player = browse("Live Now");
        // Compared with the class GenericUtilsKt.getPlayerFragment returns, so the test follows
        // whichever player fragment the app picks.
        assertEquals(GenericUtilsKt.getPlayerFragment().getClass(), player.getClass());
        // The fragment's "list" argument must start with the live sub-section's item.
        assertEquals("live-browse", ((Menu) ((List<?>) player.getArguments().getSerializable("list")).get(0)).getIdentifier());
    }

    /** A series item opens the series: a pager of its seasons, each listing its episodes; an episode plays. */
    @Test
    public void aSeriesOpensItsSeasonPagerAndEpisodes() throws Exception {
        Fragment series = browse("Currents");
        assertTrue(series instanceof SeriesDetailFragment);
        com.google.android.material.tabs.TabLayout seasons = series.getView().findViewById(core2.maz.com.core2.R.id.tab_layout);
        // The series has two seasons, one tab each.
        assertEquals(2, seasons.getTabCount());
        // Rows of the season page currently shown in the pager.
        RecyclerView episodes = rows(series.getView().findViewById(core2.maz.com.core2.R.id.pager).findViewById(core2.maz.com.core2.R.id.recyclerView));
        assertNotNull(StartApp.findText(episodes, "Currents One"));
        seasons.getTabAt(1).select();
        StartApp.idle(300);
        // Selecting the second tab must move the ViewPager2 to page 1.
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) series.getView().findViewById(core2.maz.com.core2.R.id.pager)).getCurrentItem());
        assertEquals(GenericUtilsKt.getPlayerActivity(), opened(StartApp.clickText(series.getView(), "Currents Three")));
    }

    /** A series shown in the search screen plays its first episode from its watch button. */
    @Test
    public void aSeriesInTheSearchScreenPlaysItsFirstEpisode() throws Exception {
        // Loads the app and the Browse content first; the returned fragment is not needed.
        browse("Currents");
        androidx.appcompat.app.AppCompatActivity search = (androidx.appcompat.app.AppCompatActivity) StartApp.start(
                new Intent(RuntimeEnvironment.getApplication(), core2.maz.com.core2.ui.activities.SearchActivity.class));
        // The series fragment is hosted in the search screen by hand, with only a parentId
        // argument.
        SeriesDetailFragment series = new SeriesDetailFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("parentId", "browse-series");
        series.setArguments(args);
        // commitNow adds the fragment at once, so its view exists for the click that follows.
        search.getSupportFragmentManager().beginTransaction().replace(core2.maz.com.core2.R.id.f_container, series).commitNow();
        StartApp.idle(300);
        series.getView().findViewById(core2.maz.com.core2.R.id.relativeViewWatch).performClick();
        StartApp.idle(300);
        assertEquals(GenericUtilsKt.getPlayerActivity().getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The in-tab settings menu lists the feed's entries, the parental-code ones too since
     * the feed has parental control; an entry opens like a feed row, and "Set parental code" opens
     * the parental lock for a signed-in user without a code.
     */
    @Test
    public void theSettingsMenuListsItsEntriesAndOpensThem() throws Exception {
        launchApp();
        MainActivity main = newMain();
        Fragment more = showSection(main, "sec-more");
        assertTrue(more instanceof MoreFragment);
        RecyclerView list = more.getView().findViewById(core2.maz.com.core2.R.id.recyclerViewSettings);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Three entries, including the parental-code ones that the feed's parental control adds.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(StartApp.clickText(list, "About this app"));
        StartApp.idle(100);
        // The About entry opens in DefaultBrowserActivity, as a feed row would.
        assertEquals(DefaultBrowserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A nanoTime-based address makes each run sign up a new user.
        signUp("menu-" + System.nanoTime() + "@example.org");
        try {
            assertTrue(StartApp.clickText(list, "Set parental code"));
            Intent lock = null;
            // Polls up to 100 times because the lock screen starts only after the user's parental
            // code state is known.
            for (int i = 0; i < 100 && lock == null; i++) {
                StartApp.idle(50);
                lock = shadowOf(main).getNextStartedActivity();
            }
            assertEquals(ParentalLockActivity.class.getName(), lock.getComponent().getClassName());
        } finally {
            // Clears the token and the signed-in flag even when an assertion fails, so no
            // signed-in user carries over to the next test.
            core2.maz.com.core2.managers.PersistentManager.setAuthToken("");
            core2.maz.com.core2.managers.PersistentManager.setIsUserAuthenticationDone(false);
        }
    }
}
