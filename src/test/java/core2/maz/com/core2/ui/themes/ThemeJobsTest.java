package core2.maz.com.core2.ui.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.ui.themes.more.MoreFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentAdapter;
import standin.StandInServer;

/**
 * Section layouts of the themes package, shown the way the app shows a section whose feed entry
 * names that layout, against the stand-in server's content. The stand-in feed has no cards or
 * mosaic section, so that test gives the loaded Read section those layouts before the main screen
 * builds its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartApp.startStandIn();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> controller : screens) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    /** Starts the app to its main screen (feed loaded), as the launcher does. */
    private static void launchApp() throws Exception {
        Activity screen = StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        assertTrue(screen instanceof MainActivity);
    }

    /** A main screen built from the sections as they are now. */
    private MainActivity newMain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        screens.add(controller);
        StartApp.idle(200);
        return controller.get();
    }

    /** Shows the section's tab; returns the layout fragment its BaseFragment put in. */
    private static Fragment showSection(MainActivity main, String section) throws Exception {
        int index = main.positionList.indexOf(section);
        main.viewPager.setCurrentItem(index, false);
        StartApp.idle(300);
        List<Fragment> children = main.sectionFragment.get(index).getChildFragmentManager().getFragments();
        assertEquals(1, children.size());
        return children.get(0);
    }

    private static RecyclerView listOf(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(core2.maz.com.core2.R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Row 4: a section shows its items in the layout its feed entry names: the Issues section's
     * covers in the grid; the Read section's items as cards, and as the mosaic; a tap on an issue
     * opens the PDF reader.
     */
    @Test
    public void aSectionShowsItsItemsInTheLayoutOfItsFeedEntry() throws Exception {
        launchApp();
        MainActivity main = newMain();
        Fragment grid = showSection(main, "sec-issues");
        assertTrue(grid instanceof GridFragment);
        assertEquals(AppFeedManager.getMenus("sec-issues").size(), listOf(grid).getAdapter().getItemCount());

        Menu read = AppFeedManager.getItem("sec-read");
        String own = read.getLayout();
        try {
            read.setLayout("cards");
            main = newMain();
            Fragment cards = showSection(main, "sec-read");
            assertTrue(cards instanceof RecyclerFragment);
            RecyclerView cardList = listOf(cards);
            assertTrue(cardList.getAdapter() instanceof CardFragmentAdapter);
            assertNotNull(StartApp.findText(cardList, "Reading the Tide Tables"));
            assertTrue(StartApp.clickText(cardList, "Harbour Quarterly, Issue 1"));
            StartApp.idle(100);
            assertEquals(PdfViewerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            read.setLayout("mosaic");
            main = newMain();
            RecyclerView mosaic = listOf(showSection(main, "sec-read"));
            // The mosaic's own list manager stops the rows a mosaic margin short of the bottom.
            assertEquals("MoasicViewLayoutManager", mosaic.getLayoutManager().getClass().getSimpleName());
            assertEquals((int) main.getResources().getDimension(core2.maz.com.core2.R.dimen.mosaic_view_margin),
                    mosaic.getLayoutManager().getPaddingBottom());
            assertTrue(mosaic.getChildCount() > 0);
            assertNotNull(StartApp.findText(mosaic, "Reading the Tide Tables"));
        } finally {
            read.setLayout(own);
        }
    }

    /**
     * Row 40: the in-tab settings menu lists the feed's entries, the parental-code ones too since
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
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(StartApp.clickText(list, "About this app"));
        StartApp.idle(100);
        assertEquals(DefaultBrowserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        java.util.concurrent.atomic.AtomicReference<String> token = new java.util.concurrent.atomic.AtomicReference<>();
        Thread signUp = new Thread(() -> {
            try {
                token.set(core2.maz.com.core2.features.tvod.TvodConnectAPIClient.getRequest().registerUserTvod(
                        new core2.maz.com.core2.features.tvod.model.requestModel.LoginRequest(
                                new core2.maz.com.core2.features.tvod.model.requestModel.AppUsers("menu-" + System.nanoTime() + "@example.org",
                                        "harbour9", core2.maz.com.core2.constants.AppConfig.AppId, null),
                                1, "en", "android", core2.maz.com.core2.constants.AppConfig.TVOD_API_KEY)).execute().body().getToken());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        signUp.start();
        signUp.join(10_000);
        core2.maz.com.core2.managers.PersistentManager.setAuthToken(token.get());
        core2.maz.com.core2.managers.PersistentManager.setIsUserAuthenticationDone(true);
        try {
            assertTrue(StartApp.clickText(list, "Set parental code"));
            Intent lock = null;
            for (int i = 0; i < 100 && lock == null; i++) {
                StartApp.idle(50);
                lock = shadowOf(main).getNextStartedActivity();
            }
            assertEquals(ParentalLockActivity.class.getName(), lock.getComponent().getClassName());
        } finally {
            core2.maz.com.core2.managers.PersistentManager.setAuthToken("");
            core2.maz.com.core2.managers.PersistentManager.setIsUserAuthenticationDone(false);
        }
    }
}
