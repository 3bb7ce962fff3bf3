/*
 * Drives the app end to end under Robolectric against the served content. Each test launches the
 * app through StartApp, reaches a section or screen, acts on its views, then polls by idling the
 * main looper until the expected screen, text or server state appears; every wait is capped by an
 * iteration count. Helpers find a row's save button, count the user's saved items on the server,
 * type a parental code, and confirm a sign-in code by posting the activation form from a
 * background thread. Sign-in state lives in PersistentManager and is cleared after every test.
 * Items published to the server are withdrawn in finally blocks, so later tests see the unchanged
 * feed.
 */
package core2.maz.com.core2.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import core2.maz.com.core2.R;
import core2.maz.com.core2.StandInTestBase;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.data.api.responsemodel.ParentalLockRequest;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.FeatureJobsTest;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.features.parentallock.PinFragment;
import core2.maz.com.core2.features.parentallock.SelectRatingFragment;
import core2.maz.com.core2.features.parentallock.otpedittext.OtpTextView;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.interstitial.MorePurchaseOptionsActivity;
import core2.maz.com.core2.ui.themes.interstitial.SubscriptionsDurationsScreenActivity;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Jobs that only the served stand-in content makes reachable, each from the launcher on
 * stubs/server/content: the sponsor screen, the Saved tab, paged lists, pull-to-refresh with
 * auto-cache, the paid item's page (products and trailer), the parental rating screen and a wrong
 * code, the privacy and legal texts of Settings, deleting the account.
 */
@RunWith(RobolectricTestRunner.class)
public class ServedContentJobsTest extends StandInTestBase {

    @After
    public void closeScreens() throws Exception {
        // Runs whatever is already due on the main looper before the screens are closed.
        StartApp.idle(0);
        StartApp.closeScreens();
        // Clearing both the token and the authentication flag leaves the app signed out, so a test
        // that signed up passes no session on to the next test.
        PersistentManager.setAuthToken("");
        PersistentManager.setIsUserAuthenticationDone(false);
    }

    /** Opens the screen an intent names, as the app started it. */
    private Activity open(Intent intent) throws Exception {
        // Fails with a readable message when no screen was started, instead of handing null to
        // StartApp.start.
        assertNotNull("a screen was started", intent);
        Activity screen = StartApp.start(intent);
        // Gives the new screen 300 ms of looper time to go through its lifecycle and first layout
        // before the caller inspects it.
        StartApp.idle(300);
        return screen;
    }

    /** Makes a call of the app's own client off the main thread and returns its answer. */
    @Test
    public void theSponsorScreenShowsThenMovesOnToTheMainScreen() throws Exception {
        // The predicate makes launch return the first started screen that is a SponsorActivity.
        Activity sponsor = StartApp.launch(a -> a instanceof SponsorActivity);
        assertTrue(sponsor instanceof SponsorActivity);
        assertNotNull(StartApp.findText(sponsor.getWindow().getDecorView(), "Brought to you by the Harbour Chandlery"));
        Intent next = null;
        // Polls up to 60 times, 50 ms apart (about three seconds of looper time), and stops as
        // soon as the sponsor screen has started its successor.
        for (int i = 0; i < 60 && next == null; i++) {
            StartApp.idle(50);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The save button of the row showing the title. */
    private static View saveButton(View screen, String title) {
        // The title's text view lies inside the row, so the row is found from it.
        View row = StartApp.findText(screen, title);
        assertNotNull(title + " shown", row);
        while (row.findViewById(R.id.imageViewSave) == null) row = (View) row.getParent();
        assertTrue(row.findViewById(R.id.imageViewSave).isShown());
        return row.findViewById(R.id.imageViewSave);
    }

    private static int savedOnServer() throws Exception {
        // Counts the entries of the signed-in user's saved list as the server returns them, using
        // the token the app currently holds.
        return call(TvodConnectAPIClient.getRequest().getSavedItemList("Bearer " + PersistentManager.getAuthToken(), 1, 1, "en")).body().getData().size();
    }

    /** Signed in, a Read row's save button saves it: the Saved tab lists it, and its save button there unsaves it, on the server too. */
    @Test
    public void theSavedTabListsASavedItemAndUnsavingRemovesIt() throws Exception {
        MainActivity main = StartApp.launchMain();
        // The nanoTime suffix gives each run a new address, so sign-up never meets an already
        // registered account.
        signUp("saver-" + System.nanoTime() + "@example.org");
        saveButton(StartApp.showSection(main, "sec-read"), "Reading the Tide Tables").performClick();
        // Saving reaches the server asynchronously, so the count is polled for up to 100 rounds of
        // 50 ms before it is checked.
        for (int i = 0; i < 100 && savedOnServer() == 0; i++) StartApp.idle(50);
        assertEquals(1, savedOnServer());
        // positionList maps a section identifier to its tab index, and sectionFragment holds the
        // fragment of each index.
        assertTrue(main.sectionFragment.get(main.positionList.indexOf("sec-saved")) instanceof SaveFragment);
        View saved = StartApp.showSection(main, "sec-saved");
        saveButton(saved, "Reading the Tide Tables").performClick();
        StartApp.idle(100);
        // The unsaved row is gone from the Saved tab after a short idle, before the server count
        // is checked below.
        assertNull(StartApp.findText(saved, "Reading the Tide Tables"));
        for (int i = 0; i < 100 && savedOnServer() > 0; i++) StartApp.idle(50);
        assertEquals(0, savedOnServer());
    }

    @Test
    public void aPagedListAddsItsNextPageWithoutRepeats() throws Exception {
        MainActivity main = StartApp.launchMain();
        RecyclerView list = StartApp.findList(StartApp.showSection(main, "sec-notices"));
        // keyHashMap holds, per section, the keys of the items loaded so far; before any scrolling
        // the first page holds ten.
        assertEquals(10, AppFeedManager.keyHashMap.get("sec-notices").size());
        // Each round scrolls by one list height, up to 40 times, until the next page raises the
        // count to 12. The second page therefore adds two items.
        for (int i = 0; i < 40 && AppFeedManager.keyHashMap.get("sec-notices").size() < 12; i++) {
            list.scrollBy(0, list.getHeight());
            StartApp.idle(100);
        }
        ArrayList<String> keys = AppFeedManager.keyHashMap.get("sec-notices");
        assertEquals(12, keys.size());
        // A set of the same size proves that no key appears twice, so the second page did not
        // re-add items of the first.
        assertEquals(keys.size(), new HashSet<>(keys).size());
        // The adapter shows every loaded key, twelve rows.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** A pull on Read brings the item published since and stores the auto-cached list (More Stories) for offline reading; a tap on that list opens its stories, not the player. */
    @Test
    public void pullToRefreshBringsANewItemAndAutoCachesTheMarkedList() throws Exception {
        MainActivity main = StartApp.launchMain();
        int read = main.positionList.indexOf("sec-read");
        RecyclerView list = StartApp.findList(StartApp.showSection(main, "sec-read"));
        // The auto-cached file is deleted first, so its presence later can only come from this
        // refresh.
        File cached = AppUtils.getAutoCachedArticleFile(AppFeedManager.getItem("art-fish-auction"));
        cached.delete();
        // Adds a new article to the Read section on the server; it is withdrawn in the finally
        // block.
        server.publish("sec-read", "{\"identifier\": \"art-new-quay\", \"cid\": \"c-new-quay\", \"type\": \"article\","
                + " \"title\": \"The New Quay\", \"contentUrl\": \"{{BASE}}/content/articles/about.html\"}");
        try {
            Fragment refreshable = null;
            // Picks the child fragment of the Read tab that listens for refreshes; calling its
            // onRefresh does what a pull gesture would.
            for (Fragment child : main.sectionFragment.get(read).getChildFragmentManager().getFragments()) {
                if (child instanceof SwipeRefreshLayout.OnRefreshListener) refreshable = child;
            }
            ((SwipeRefreshLayout.OnRefreshListener) refreshable).onRefresh();
            // Waits for both results: eight rows (the seven items of the first page plus the new
            // article) and the cached file.
            for (int i = 0; i < 100 && (list.getAdapter().getItemCount() < 8 || !cached.exists()); i++) StartApp.idle(50);
            assertTrue(AppFeedManager.keyHashMap.get("sec-read").contains("art-new-quay"));
            assertEquals(8, list.getAdapter().getItemCount());
            assertTrue("auto-cached", cached.length() > 0);
            // Tapping the list's row pushes a RecyclerFragment as the tab's last child fragment,
            // which is the one on screen.
            assertTrue(StartApp.clickText(list, "More Stories"));
            StartApp.idle(300);
            List<Fragment> shown = main.sectionFragment.get(read).getChildFragmentManager().getFragments();
            assertTrue(shown.get(shown.size() - 1) instanceof RecyclerFragment);
            assertNotNull(StartApp.findText(shown.get(shown.size() - 1).getView(), "The Old Lighthouse"));
            // No started activity means the tap did not open a player.
            assertNull("no player", shadowOf(main).getNextStartedActivity());
        } finally {
            server.withdraw("art-new-quay");
        }
    }

    /**
     * The locked Premiere opens its page inside the tab: its subscription tier, the subscription
     * lengths and the other purchase options (rent, buy) open their screens, and its trailer plays.
     */
    @Test
    public void thePaidPremieresPageOffersItsPurchasesAndPlaysItsTrailer() throws Exception {
        MainActivity main = StartApp.launchMain();
        View watch = StartApp.showSection(main, "sec-watch");
        // The row shows its first items; the Premiere is further along it.
        for (View row = StartApp.findText(watch, "Harbour Lights"); row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            if (row instanceof RecyclerView) {
                ((RecyclerView) row).scrollToPosition(2);
                break;
            }
        }
        StartApp.idle(200);
        assertTrue(StartApp.clickText(watch, "Premiere: The Lighthouse Keeper"));
        StartApp.idle(300);
        // The item's page opens inside the tab, so its views are read from the tab fragment rather
        // than from a new activity.
        View page = main.sectionFragment.get(main.positionList.indexOf("sec-watch")).getView();
        assertNotNull(StartApp.findText(page, "Watch with Harbour Premium"));
        // Each click starts an activity. getNextStartedActivity consumes the intents in order, so
        // each assertion sees only the intent of the click just before it.
        page.findViewById(R.id.tvodLLBundleTierSingleView).performClick();
        assertEquals(SubscriptionsDurationsScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.tvodLLMorePurchaseOptions).performClick();
        assertEquals(MorePurchaseOptionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.linearLayoutTrailer).performClick();
        Intent trailer = shadowOf(main).getNextStartedActivity();
        // The trailer's intent carries the is_trailer flag and the item as the menu extra, whose
        // trailer identifier is checked next.
        assertTrue(trailer.getBooleanExtra("is_trailer", false));
        assertEquals("trailer-premiere", ((Menu) trailer.getSerializableExtra("menu")).getTrailer().getIdentifier());
        // Opening the page and playing the trailer leave the paid item locked.
        assertTrue("still locked", GenericUtilsKt.isTVODLocked(AppFeedManager.getItem("vid-premiere")));
    }

    /**
     * Takes the most recently added fragment as the one on screen; returns null when none is
     * attached.
     */
    private static Fragment shown(AppCompatActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    private static void enterCode(AppCompatActivity lock, String digits) throws Exception {
        // The code is typed into whichever fragment is shown at the moment.
        View pin = shown(lock).getView();
        OtpTextView code = pin.findViewById(R.id.otpView);
        for (int i = 0; i < code.getChildCount(); i++) {
            // Appends the whole code to every EditText child of the OtpTextView, then confirms
            // with buttonYes and idles 200 ms so the next step is shown.
            if (code.getChildAt(i) instanceof EditText) ((EditText) code.getChildAt(i)).append(digits);
        }
        pin.findViewById(R.id.buttonYes).performClick();
        StartApp.idle(200);
    }

    /** From More: a new code is entered twice, then the rating screen lists the feed's ratings with their images. */
    @Test
    public void aNewParentalCodeLeadsToTheRatingScreen() throws Exception {
        MainActivity main = StartApp.launchMain();
        signUp("rating-" + System.nanoTime() + "@example.org");
        assertTrue(StartApp.clickText(StartApp.showSection(main, "sec-more"), "Set parental code"));
        StartApp.idle(200);
        AppCompatActivity lock = (AppCompatActivity) open(shadowOf(main).getNextStartedActivity());
        // Confirms the first page the lock screen shows, which comes before any code is asked for.
        shown(lock).getView().findViewById(R.id.buttonYes).performClick();
        StartApp.idle(200);
        // The same code is entered twice, the second entry confirming the first.
        enterCode(lock, "2718");
        enterCode(lock, "2718");
        // Waits for the confirmation text before pressing its button to move on to the rating
        // screen.
        for (int i = 0; i < 100 && StartApp.findText(lock.getWindow().getDecorView(), "Code set") == null; i++) StartApp.idle(50);
        shown(lock).getView().findViewById(R.id.buttonYes).performClick();
        for (int i = 0; i < 100 && !(shown(lock) instanceof SelectRatingFragment); i++) StartApp.idle(50);
        assertTrue(shown(lock) instanceof SelectRatingFragment);
        StartApp.idle(200);
        // The rating list holds four entries, one per rating in the feed.
        assertEquals(4, StartApp.findList(lock.getWindow().getDecorView()).getAdapter().getItemCount());
    }

    /** With a code set, More asks for it; a wrong one is told apart by the server's text and shows its message. */
    @Test
    public void aWrongParentalCodeShowsItsMessage() throws Exception {
        MainActivity main = StartApp.launchMain();
        signUp("wrong-pin-" + System.nanoTime() + "@example.org");
        // Sets a code directly on the server through the app's client, so More asks for the
        // existing code instead of a new one.
        call(TvodConnectAPIClient.getRequest().setParentalLockCode("Bearer " + PersistentManager.getAuthToken(), new ParentalLockRequest("2718")));
        assertTrue(StartApp.clickText(StartApp.showSection(main, "sec-more"), "Set parental code"));
        // peekNextStartedActivity only looks, so the intent is still there for
        // getNextStartedActivity below.
        for (int i = 0; i < 100 && shadowOf(main).peekNextStartedActivity() == null; i++) StartApp.idle(50);
        AppCompatActivity lock = (AppCompatActivity) open(shadowOf(main).getNextStartedActivity());
        // With a code already set, the lock screen opens on the PinFragment.
        assertTrue(shown(lock) instanceof PinFragment);
        enterCode(lock, "1234");
        // The message text is checked only after the title has appeared, since both come from the
        // server's answer.
        for (int i = 0; i < 100 && StartApp.findText(lock.getWindow().getDecorView(), "Incorrect code") == null; i++) StartApp.idle(50);
        assertNotNull(StartApp.findText(lock.getWindow().getDecorView(), "The code you entered is wrong. Try again?"));
    }

    /** The server's download records nest the episode under its season and series, so Downloads lists the series; its arrow opens it. */
    @Test
    @Config(shadows = FeatureJobsTest.RoomyStorage.class)
    public void aDownloadedEpisodeIsListedUnderItsSeries() throws Exception {
        MainActivity main = StartApp.launchMain();
        signUp("episodes-" + System.nanoTime() + "@example.org");
        // The episode's cid is the key of the download maps and the name of the video file that
        // are cleaned up below.
        Menu episode = AppFeedManager.getItem("ep-tides-1");
        String id = episode.getCid();
        try {
            GenericUtilsKt.handleDownloadClickEventTVOD(main, episode);
            // Polls up to 200 rounds of 50 ms until the download state stored for the cid is 1004.
            for (int i = 0; i < 200 && !Integer.valueOf(1004).equals(AppFeedManager.downloadStateMap.get(id)); i++) StartApp.idle(50);
            View downloads = StartApp.showSection(main, "sec-downloads");
            for (int i = 0; i < 100 && StartApp.findText(downloads, "Tides") == null; i++) StartApp.idle(50);
            // The status icon sits next to the series title, inside the title's parent view.
            View status = ((View) StartApp.findText(downloads, "Tides").getParent()).findViewById(R.id.ivDownloadStatus);
            assertTrue(status.isShown());
            // The arrow opens the series, whose episode title is then awaited.
            status.performClick();
            for (int i = 0; i < 100 && StartApp.findText(downloads, "High Water") == null; i++) StartApp.idle(50);
            assertNotNull(StartApp.findText(downloads, "High Water"));
        } finally {
            // The state and progress maps live on AppFeedManager, outside any screen, so they are
            // cleared along with the video file, leaving later tests with no downloaded episode.
            AppFeedManager.downloadStateMap.remove(id);
            AppFeedManager.progressMap.remove(id);
            new File(FileManager.getFolderOnExternalDirectory(".Videos"), id + ".mp4").delete();
        }
    }

    /** Settings shows the legal, privacy and terms rows, and the CCPA row its message. */
    @Test
    public void settingsShowThePrivacyAndLegalTexts() throws Exception {
        MainActivity main = StartApp.launchMain();
        // clickMenuItem runs the activity's options-menu handler for the settings item.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity settings = open(shadowOf(main).getNextStartedActivity());
        View root = settings.getWindow().getDecorView();
        assertNotNull(StartApp.findText(root, "Legal notices"));
        assertTrue(settings.findViewById(R.id.textViewSettingPrivacyPolicy).isShown());
        assertTrue(settings.findViewById(R.id.textViewSettingTermsAndCondition).isShown());
        // The CCPA row opens a dialog, which is read through the latest dialog Robolectric
        // recorded.
        settings.findViewById(R.id.tvCcpa).performClick();
        StartApp.idle(100);
        assertNotNull(StartApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "We do not sell your personal information. Write to privacy@localhost for a copy of what we keep."));
    }

    /** Settings' delete-account screen deletes the account and signs the app out. */
    @Test
    public void deletingTheAccountEndsSignedOut() throws Exception {
        MainActivity main = StartApp.launchMain();
        signUp("leaving-" + System.nanoTime() + "@example.org");
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity settings = open(shadowOf(main).getNextStartedActivity());
        // The delete-account screen is started from Settings, so its intent is read from the
        // settings screen's shadow.
        settings.findViewById(R.id.tvDeleteAccount).performClick();
        Activity delete = open(shadowOf(settings).getNextStartedActivity());
        delete.findViewById(R.id.deleteAccountButton).performClick();
        // The screen finishes once deletion completes; after that the authentication flag must be
        // cleared.
        for (int i = 0; i < 100 && !delete.isFinishing(); i++) StartApp.idle(50);
        assertTrue(delete.isFinishing());
        assertFalse(PersistentManager.isUserAuthenticationDone());
    }

    /** Waits for the sign-in code screen, then confirms its code on the website (/activate) as the user does. */
    private static void confirmOnTheWebsite(AppCompatActivity screen, String email) throws Exception {
        String url = null;
        // Every 50 ms, scans all fragments for one whose arguments hold the sign-in URL; gives up
        // after 100 rounds.
        for (int i = 0; i < 100 && url == null; i++) {
            StartApp.idle(50);
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment.getArguments() != null && fragment.getArguments().getString("key_sign_in_url") != null) {
                    url = fragment.getArguments().getString("key_sign_in_url");
                }
            }
        }
        assertNotNull("the sign-in code is shown", url);
        // The code comes from the code query parameter of the sign-in URL and is sent with the
        // email and password as a form body.
        String form = "code=" + android.net.Uri.parse(url).getQueryParameter("code") + "&email=" + email + "&password=harbour9";
        // The post runs on its own thread, and join waits up to ten seconds. A failed assertion
        // inside it ends only that thread, so the sign-in check below is what fails the test.
        Thread post = new Thread(() -> {
            try {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + "/activate").openConnection();
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                assertEquals(200, connection.getResponseCode());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        post.start();
        post.join(10_000);
        // The app polls every five seconds.
        for (int i = 0; i < 200 && !PersistentManager.isUserAuthenticationDone(); i++) StartApp.idle(50);
        assertTrue("signed in", PersistentManager.isUserAuthenticationDone());
    }

    /** Registers an account on the server without signing the app in. */
    private static String account(String name) throws Exception {
        // Registers the account, then clears the token and flag that sign-up left, so the server
        // knows the account but the app stays signed out.
        String email = name + "-" + System.nanoTime() + "@example.org";
        signUp(email);
        PersistentManager.setAuthToken("");
        PersistentManager.setIsUserAuthenticationDone(false);
        return email;
    }

    /** Settings' sign-in row opens the sign-in screen; its TV provider sign-in ends with the code confirmed on the website. */
    @Test
    public void theTvProviderSignInEndsSignedIn() throws Exception {
        MainActivity main = StartApp.launchMain();
        String email = account("provider");
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity settings = open(shadowOf(main).getNextStartedActivity());
        settings.findViewById(R.id.textViewSettingLogIn).performClick();
        AppCompatActivity login = (AppCompatActivity) open(shadowOf(settings).getNextStartedActivity());
        // The TV provider option leads to the sign-in code, which confirmOnTheWebsite waits for
        // and confirms.
        login.findViewById(R.id.tvProviderText).performClick();
        confirmOnTheWebsite(login, email);
    }

    /** The login barrier (as onboarding opens it) shows a code that, confirmed on the website, signs the app in. */
    @Test
    public void theBarrierSignInEndsSignedIn() throws Exception {
        StartApp.launchMain();
        String email = account("barrier");
        // Built by hand with the extra onboarding passes; customised_url set to register_url
        // selects what the barrier shows.
        Intent barrier = new Intent(RuntimeEnvironment.getApplication(), core2.maz.com.core2.ui.login.barrier.LoginBarrierActivity.class);
        barrier.putExtra("customised_url", "register_url");
        AppCompatActivity screen = (AppCompatActivity) open(barrier);
        confirmOnTheWebsite(screen, email);
    }
}
