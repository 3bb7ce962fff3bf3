/*
 * Starts MyApplication under Robolectric and drives the app's data layer directly through its own
 * API clients against a local server. One server serves the content folder for the whole class.
 * Before each test the TVOD policy and the feed are loaded on a background thread while the main
 * looper is stepped. Asynchronous results land in AtomicReferences, and runUntil keeps the main
 * looper running until a condition holds or ten seconds pass, so callbacks posted to the main
 * thread get to run. call reduces any TVOD call to a response object, an "error: …" string or
 * "unauthorized", so tests can compare outcomes directly. Tests that sign in store the token in
 * PersistentManager.
 */
package core2.maz.com.core2.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.SearchItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SearchResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.tvod.TvodConnectAPICallback;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.tvod.model.requestModel.AppUsers;
import core2.maz.com.core2.features.tvod.model.requestModel.LoginRequest;
import core2.maz.com.core2.features.tvod.model.responseModel.LoginResponse;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import standin.StandInServer;

/**
 * The app's data jobs from MyApplication's start, through its own API clients, against the
 * stand-in server (stubs/server) on the port configuration.json names: the feed load and a
 * refresh, search, sign-up and sign-in, and saving an item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class StandInDataJobsTest {

    /**
     * One server for the class, started before the first test and stopped after the last.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Serves the content folder on the server's default port.
        server = StandInServer.start(StandInServer.DEFAULT_PORT, new File("stubs/server/content"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loadFeed() throws Exception {
        // As the launch screen does: the TVOD policy, then the feed, off the main thread.
        Thread loader = new Thread(() -> {
            try {
                TvodApiManager.INSTANCE.getSignatureTvod(false, false);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        loader.start();
        // Done only when the loader thread has ended and the feed manager reports parsing
        // finished.
        assertTrue("feed loaded", runUntil(() -> !loader.isAlive() && AppFeedManager.isFeedParsingDone()));
    }

    private static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        // The ten-second deadline is wall-clock time. On timeout runUntil returns false rather
        // than throwing, so callers assert with their own message.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) return false;
            // Advances the paused main looper by 10 ms and runs what falls due; the 5 ms sleep
            // below lets background threads make progress between steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        return true;
    }

    private static List<String> titles(List<Menu> menus) {
        List<String> titles = new ArrayList<>();
        for (Menu menu : menus) titles.add(menu.getTitle());
        return titles;
    }

    @Test
    public void feedLoadsSectionsItemsAndFetchedListsThenRefreshes() throws Exception {
        assertEquals("Harbour", AppConfig.kAppName);
        assertNotNull(CachingManager.getAppFeed());
        // The sections in feed order; index 1 is Read, whose layout is checked next.
        assertEquals(List.of("Watch", "Read", "Listen", "Downloads", "Saved", "More", "Issues", "Guide", "Today", "Notices", "Browse"), titles(CachingManager.getSections()));
        assertEquals("list", CachingManager.getSections().get(1).getLayout());
        assertEquals(4, AppFeedManager.getMenus("row-featured").size());
        Menu episode = AppFeedManager.getItem("ep-tides-2");
        // An episode's parent is its season, not its series.
        assertEquals("season-tides-1", AppFeedManager.getParent(episode.getIdentifier()).getIdentifier());
        // "More Stories" is a list of two stories.
        assertEquals(List.of("At the Fish Auction", "The Old Lighthouse"), titles(AppFeedManager.getMenus("more-stories")));
        assertTrue(AppFeedManager.getSignature().contains("locale_id=1"));

        // Pull to refresh of that list goes to the server again and reports back.
        AtomicReference<Menu> finished = new AtomicReference<>();
        // The listener receives the refreshed menu, so a non-null value marks the end of the
        // refresh; the list still holds its two stories afterwards.
        new PullToRefreshFeed(finished::set).startPullToRefresh(AppFeedManager.getItem("more-stories"));
        assertTrue("refresh finished", runUntil(() -> finished.get() != null));
        assertEquals(2, AppFeedManager.getMenus("more-stories").size());
    }

    @Test
    public void searchFindsItemsWithTheirParent() throws Exception {
        AtomicReference<SearchResponseModel> result = new AtomicReference<>();
        // The query is appended URL-encoded (%20 for the space), followed by the API key
        // parameter.
        MazConnectAPIClient.getRequest().getSearchResults(AppConstants.baseSearch() + "night%20market&key=" + AppConstants.MAZ_API_KEY)
                .enqueue(new MazConnectAPICallback<SearchResponseModel>() {
                    @Override
                    public void onSuccess(SearchResponseModel response) {
                        result.set(response);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        throw new AssertionError(errorMessage);
                    }
                });
        assertTrue(runUntil(() -> result.get() != null));
        // Exactly one hit, and it carries the row it belongs to as its parent menu.
        assertEquals(1, result.get().getContent().size());
        SearchItemResponseModel item = result.get().getContent().get(0);
        assertEquals("Night Market", item.getTitle());
        assertEquals("row-featured", item.getParentMenu().getIdentifier());
    }

    private static LoginRequest login(String email, String password) {
        // Builds the request used both to register and to sign in, with the given credentials and
        // the app's id and TVOD key.
        return new LoginRequest(new AppUsers(email, password, AppConfig.AppId, null), 1, "en", "android", AppConfig.TVOD_API_KEY);
    }

    private static <T> AtomicReference<Object> call(retrofit2.Call<T> call) throws InterruptedException {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // Each of the three callbacks stores a distinct value, so the caller can tell success, a
        // server error message and a refused token apart by comparing results.
        call.enqueue(new TvodConnectAPICallback<T>() {
            @Override
            public void onSuccess(T response) {
                outcome.set(response);
            }

            @Override
            public void onError(String errorMessage) {
                outcome.set("error: " + errorMessage);
            }

            @Override
            public void onAuthorizationFailed() {
                outcome.set("unauthorized");
            }
        });
        // Returns the reference itself once it is filled, so callers read it with get().
        assertTrue(runUntil(() -> outcome.get() != null));
        return outcome;
    }

    @Test
    public void signUpThenSignInChecksThePassword() throws Exception {
        // One account, four calls in order: registration succeeds, registering again is refused, a
        // wrong password is refused, and the right one returns a token and one profile.
        Object created = call(TvodConnectAPIClient.getRequest().registerUserTvod(login("ann@example.org", "harbour1"))).get();
        assertTrue(created instanceof LoginResponse);
        assertEquals("error: This e-mail address is already registered",
                call(TvodConnectAPIClient.getRequest().registerUserTvod(login("ann@example.org", "harbour1"))).get());
        assertEquals("error: Invalid e-mail or password",
                call(TvodConnectAPIClient.getRequest().emailLoginTvod(login("ann@example.org", "wrong-one"))).get());
        LoginResponse signedIn = (LoginResponse) call(TvodConnectAPIClient.getRequest().emailLoginTvod(login("ann@example.org", "harbour1"))).get();
        assertFalse(signedIn.getToken().isEmpty());
        assertEquals(1, signedIn.getProfiles().size());
    }

    @Test
    public void savedItemIsKeptOnTheServerForTheUser() throws Exception {
        LoginResponse user = (LoginResponse) call(TvodConnectAPIClient.getRequest().registerUserTvod(login("bo@example.org", "harbour2"))).get();
        // Both the token and the flag are set so that ApiManager treats the user as signed in.
        PersistentManager.setAuthToken(user.getToken());
        PersistentManager.setIsUserAuthenticationDone(true);

        Menu item = AppFeedManager.getItem("vid-night-market");
        // The save reports no completion, so the test waits until OkHttp's dispatcher has no
        // running or queued calls.
        ApiManager.callSaveArticleApi(item, item.getIdentifier());
        assertTrue("save sent", runUntil(() -> TvodConnectAPIClient.okHttpClient.dispatcher().runningCallsCount() == 0
                && TvodConnectAPIClient.okHttpClient.dispatcher().queuedCallsCount() == 0));
        AtomicReference<Boolean> listed = new AtomicReference<>();
        ApiManager.getSaveArticlesFromServer(new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                listed.set(true);
            }

            @Override
            public void onError() {
                listed.set(false);
            }
        }, null);
        assertTrue(runUntil(() -> listed.get() != null));
        assertTrue(listed.get());
        // The item list is kept by title, while the save list holds the item's cid, which differs
        // from its identifier.
        assertEquals(List.of("Night Market"), titles(CachingManager.getSaveItemList()));
        assertTrue(CachingManager.getSaveList().contains("c-night-market"));

        // Signed out, the same list is refused.
        PersistentManager.setAuthToken("");
        // With an empty token the header is just "Bearer ", and the server's refusal reaches
        // onAuthorizationFailed.
        assertEquals("unauthorized", call(TvodConnectAPIClient.getRequest().getSavedItemList("Bearer ", 1, 1, "en")).get());
    }

    @Test
    public void theFavoriteDynamicListHoldsWhatTheUserSaved() throws Exception {
        LoginResponse user = (LoginResponse) call(TvodConnectAPIClient.getRequest().registerUserTvod(login("cy@example.org", "harbour3"))).get();
        PersistentManager.setAuthToken(user.getToken());
        PersistentManager.setIsUserAuthenticationDone(true);
        Menu item = AppFeedManager.getItem("art-tide-tables");
        ApiManager.callSaveArticleApi(item, item.getIdentifier());
        assertTrue("save sent", runUntil(() -> TvodConnectAPIClient.okHttpClient.dispatcher().runningCallsCount() == 0
                && TvodConnectAPIClient.okHttpClient.dispatcher().queuedCallsCount() == 0));

        AtomicReference<Boolean> fetched = new AtomicReference<>();
        // Fetches the favorite dynamic list; its items are then read from CachingManager under the
        // same key.
        TvodApiManager.INSTANCE.getDynamicPlaylist("favorite", null, new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                fetched.set(true);
            }

            @Override
            public void onError() {
                fetched.set(false);
            }
        }, 1);
        assertTrue(runUntil(() -> fetched.get() != null));
        assertTrue(fetched.get());
        assertEquals(List.of("Reading the Tide Tables"), titles(new ArrayList<>(CachingManager.getDynamicList("favorite"))));
    }

    @Test
    public void aPagedListLoadsItsFirstPageAndKnowsItIsTheLast() throws Exception {
        AtomicReference<ArrayList<Menu>> page = new AtomicReference<>();
        AtomicReference<Boolean> last = new AtomicReference<>();
        // Asks for page 1 of Read. The callback gets the page's items and whether it is the last
        // page.
        core2.maz.com.core2.ui.pagination.PaginationUtils.getPageItemFeed(AppFeedManager.getItem("sec-read"), 1, false, (items, isLast) -> {
            last.set(isLast);
            page.set(items);
        });
        assertTrue(runUntil(() -> page.get() != null));
        assertEquals("Reading the Tide Tables", page.get().get(0).getTitle());
        // Seven items on a page that is also the last, so all of Read fits in one page; pageNumMap
        // records page 1.
        assertEquals(7, page.get().size());
        assertTrue(last.get());
        assertEquals(Integer.valueOf(1), AppFeedManager.pageNumMap.get("sec-read").getPageNum());
    }

    /**
     * The feed's "Continue Watching" and "Watched" lists follow a signed-in user's
     * playback: a video played part way is on the first, on the device and on the server (as a
     * refresh of the list fetches it); played to the end it moves to the second.
     */
    @Test
    public void playbackProgressPutsTheVideoOnTheUsersLists() throws Exception {
        LoginResponse user = (LoginResponse) call(TvodConnectAPIClient.getRequest().registerUserTvod(login("di@example.org", "harbour4"))).get();
        PersistentManager.setAuthToken(user.getToken());
        PersistentManager.setIsUserAuthenticationDone(true);
        Menu watching = AppFeedManager.getItem("list-watching");
        // The list is a dynamic list and empty before any playback.
        assertTrue(DynamicListUtils.isDynamicListFeed(watching, false));
        assertTrue(DynamicListUtils.isDynamicListFeedEmpty(watching));
        Menu video = AppFeedManager.getItem("vid-night-market");

        // Records 30 of 120 seconds played; a part-way position puts the video on the local list
        // kept under the list's cid, and sends the progress to the server.
        RememberSpot.getInstance(MyApplication.getAppContext()).setRememberSpotForItem(video, 30, 120, null);
        assertEquals(List.of("Night Market"), titles(new ArrayList<>(CachingManager.getDynamicList("c-list-watching"))));
        assertTrue("progress sent", runUntil(() -> TvodConnectAPIClient.okHttpClient.dispatcher().runningCallsCount() == 0
                && TvodConnectAPIClient.okHttpClient.dispatcher().queuedCallsCount() == 0));
        // Empties the local copy so that, after the refresh, the video can only have come back
        // from the server.
        CachingManager.setDynamicList("c-list-watching", new java.util.LinkedHashSet<>());
        AtomicReference<Menu> refreshed = new AtomicReference<>();
        new PullToRefreshFeed(refreshed::set).startPullToRefresh(watching);
        assertTrue("list fetched", runUntil(() -> refreshed.get() != null));
        assertEquals(List.of("Night Market"), titles(new ArrayList<>(CachingManager.getDynamicList("c-list-watching"))));

        // 120 of 120 means played to the end: the video leaves the watching list and appears on
        // the history list.
        RememberSpot.getInstance(MyApplication.getAppContext()).setRememberSpotForItem(video, 120, 120, null);
        assertTrue(CachingManager.getDynamicList("c-list-watching").isEmpty());
        assertEquals(List.of("Night Market"), titles(new ArrayList<>(CachingManager.getDynamicList("c-list-history"))));
    }

    /**
     * Without paging, a pull to refresh fetches the list of a child whose modified date is newer
     * than its stored copy's.
     */
    @Test
    public void pullToRefreshFetchesAChildListUpdatedSinceItsStoredCopy() throws Exception {
        // The stored policy is edited as a JSON tree, removing edge_features, and read back into
        // its model.
        JsonObject policy = new Gson().toJsonTree(PersistentManager.getSignatureInfo()).getAsJsonObject();
        policy.remove("edge_features");
        PersistentManager.setSignatureInfo(new Gson().fromJson(policy, SignatureResponseModel.class));
        // The child's list as the app stores it on the device; its presence shows the list was
        // fetched.
        File stored = new File(MyApplication.getAppContext().getFilesDir(), "menus/tide-notes.json");
        try {
            // Two rounds; each republishes the child with a later modified value than the round
            // before and removes the stored copy.
            for (String modified : new String[] {"2024-01-01 05:00:00", "2024-01-01 07:00:00"}) {
                // Withdrawn first so that publishing does not leave two copies of the child in the
                // parent.
                server.withdraw("tide-notes");
                server.publish("more-stories", "{\"identifier\": \"tide-notes\", \"type\": \"fake\", \"title\": \"Tide Notes\","
                        + " \"regularLayout\": \"list\", \"modified\": \"" + modified + "\", \"contentUrl\": \"{{BASE}}/content/menus/tide-notes.json\","
                        + " \"contentArray\": [{\"identifier\": \"art-spring-tides\", \"type\": \"article\", \"title\": \"Spring Tides\"}]}");
                stored.delete();
                AtomicReference<Boolean> listAtFinish = new AtomicReference<>();
                // The finish callback records whether the stored list already exists when the
                // refresh reports back; compareAndSet keeps only the first report.
                new PullToRefreshFeed(menu -> listAtFinish.compareAndSet(null, stored.exists())).startPullToRefresh(AppFeedManager.getItem("more-stories"));
                assertTrue("list fetched, modified " + modified, runUntil(stored::exists));
                // A true value shows that the refresh finished only after the child's list was
                // written.
                assertTrue("finished after the list", runUntil(() -> listAtFinish.get() != null) && listAtFinish.get());
            }
        } finally {
            // The child is withdrawn even on failure so that the parent list stays as served.
            server.withdraw("tide-notes");
        }
    }
}
