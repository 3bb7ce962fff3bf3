/*
 * Drives the app's reading and settings screens under Robolectric and checks what each screen
 * loaded, started or stored. Each screen is started directly with an intent built the way the app
 * builds it. Most tests first run the app's launch, so the feed is parsed and
 * AppFeedManager.getItem can resolve the fixed identifiers used here. Web views are found by
 * walking the window's view tree, and link handling is tested by calling the WebViewClient through
 * its Robolectric shadow rather than by real navigation. Tests that change the served feed or the
 * cached saves restore them in finally blocks, so later tests in the same process see the default
 * content.
 */
package core2.maz.com.core2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.google.gson.Gson;

import core2.maz.com.core2.StandInTestBase;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.CountryList;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveItemRequestModel;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.BConnectPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;


/**
 * The screens the shell opens for reading and settings, each started with the intent the app
 * sends: the reader on an article, the in-app browser on a link, the HPUB cover, and the location
 * picker of the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest extends StandInTestBase {

    /**
     * Builds an explicit intent for the screen class against the Robolectric application, with no
     * extras; each caller adds the extras that screen reads.
     */
    private static Intent intentFor(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Depth-first search that returns the first WebView in pre-order, or null when the tree holds
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anArticleOpensInTheReaderWithItsPage() throws Exception {
        // Waiting until the main screen shows content ensures the feed is parsed, so getItem can
        // find the article.
        StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        Menu article = AppFeedManager.getItem("art-tide-tables");
        Intent intent = intentFor(WebViewActivity.class);
        // The item goes under "menu" and its index under "position", with ACTION_VIEW as the
        // action; the check below expects the loaded URL to carry the article's page name.
        intent.putExtra("menu", article);
        intent.putExtra("position", 0);
        intent.setAction(Intent.ACTION_VIEW);
        // Starts the intent and returns the activity that matches the predicate, with a limit of
        // 3000.
        Activity reader = StartApp.follow(intent, a -> a instanceof WebViewActivity, 3000);
        WebView page = findWebView(reader.getWindow().getDecorView());
        assertNotNull(page);
        // getLastLoadedUrl reports the most recent loadUrl seen by the shadow; a contains check
        // accepts any host or query around the page name.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("tide-tables"));
    }

    /**
     * A metered reader taps a saved article that has a locked item and an audio item saved
     * before it: the reader opens on the tapped article.
     */
    @Test
    public void aMeteredReaderOpensTheTappedSavedArticle() throws Exception {
        // Serves a feed whose ctaModel turns on metering with three free views; the finally block
        // switches back to the default content.
        serveFeedWith("ctaModel", "{\"metering\": {\"freeViews\": 3}}");
        try {
            MainActivity main = StartApp.launchMain();
            // nanoTime gives a new address on every run, so sign-up does not meet an account left
            // by an earlier run.
            signUp("metered-" + System.nanoTime() + "@example.org");
            // Saves all four items by cid on the server, using the signed-up user's bearer token
            // from PersistentManager.
            for (String cid : new String[]{"c-tide-tables", "c-harbour-sounds-1", "c-vid-cards-premiere", "c-lighthouse"}) {
                call(TvodConnectAPIClient.getRequest().saveItem("Bearer " + PersistentManager.getAuthToken(), new SaveItemRequestModel(cid, 1, "en")));
            }
            // Asks for the saved list from the server. The loop polls rather than reading the
            // cache once: it idles in steps of 50, for at most 100 rounds, until the cache holds
            // at least the four saved items.
            ApiManager.getSaveArticlesFromServer(null, null);
            for (int i = 0; i < 100 && (CachingManager.getSaveItemList() == null || CachingManager.getSaveItemList().size() < 4); i++) StartApp.idle(50);
            // Taps the article's row in the saved section; the intent this starts is then followed
            // to the reader.
            assertTrue(StartApp.clickText(StartApp.showSection(main, "sec-saved"), "Reading the Tide Tables"));
            Activity reader = StartApp.follow(shadowOf(main).getNextStartedActivity(), a -> a instanceof WebViewActivity, 3000);
            // The reader must have selected the tapped article, not another saved item at a
            // neighbouring position.
            assertEquals("art-tide-tables", ((WebViewActivity) reader).getSelectedMenu().getIdentifier());
        } finally {
            // Both saved caches are cleared so that these saves do not reach later tests in the
            // same process.
            CachingManager.setSaveList(null);
            CachingManager.setSaveItemList(null);
            serveOwnContent();
        }
    }

    @Test
    public void aPhoneLinkInAnArticleOnADeviceWithoutADialerLeavesTheReaderOpen() throws Exception {
        StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        Intent intent = intentFor(WebViewActivity.class);
        intent.putExtra("menu", AppFeedManager.getItem("art-tide-tables"));
        intent.putExtra("position", 0);
        intent.setAction(Intent.ACTION_VIEW);
        Activity reader = StartApp.follow(intent, a -> a instanceof WebViewActivity, 3000);
        WebView page = findWebView(reader.getWindow().getDecorView());
        // With checkActivities(true), startActivity throws when no activity resolves the intent;
        // this is how a device without a dialer is modelled.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Calls the reader's WebViewClient directly. True means the client handled the tel: link
        // itself, and the next check shows that the failed start did not finish the reader.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:5550100"));
        assertFalse(reader.isFinishing());
    }

    @Test
    public void aLinkOpensInTheInAppBrowser() throws Exception {
        Intent intent = intentFor(DefaultBrowserActivity.class);
        // The browser reads its URL from the "web_url_key" extra and must load exactly that URL.
        intent.putExtra("web_url_key", server.getBaseUrl() + "/content/articles/about.html");
        Activity browser = StartApp.start(intent);
        WebView page = findWebView(browser.getWindow().getDecorView());
        assertEquals(server.getBaseUrl() + "/content/articles/about.html", shadowOf(page).getLastLoadedUrl());
        assertFalse(browser.isFinishing());
    }

    @Test
    public void theBrowserWithoutAUrlClosesAtOnce() throws Exception {
        // With no URL extra, the browser is already finishing once start returns.
        Activity browser = StartApp.start(intentFor(DefaultBrowserActivity.class));
        assertTrue(browser.isFinishing());
    }

    /**
     * An HPUB issue row opens the issue's cover; Download fetches and unpacks the issue
     * and opens its first chapter in the reader, from the unpacked page.
     */
    @Test
    public void anHpubIssueOpensOnItsCoverAndDownloadOpensItsChapter() throws Exception {
        Activity cover = openAlmanacCover();
        assertTrue(cover instanceof CoverActivity);
        View screen = cover.getWindow().getDecorView();
        assertNotNull(StartApp.findText(screen, "Harbour Almanac"));
        // Takes the first MazImageView in the tree. The loop polls up to 30 times, because the
        // cover image is only drawn some time after the screen shows.
        android.widget.ImageView image = (android.widget.ImageView) findFirst(screen, com.maz.customLayouts.image.MazImageView.class);
        for (int i = 0; i < 30 && image.getDrawable() == null; i++) StartApp.idle(100);
        assertNotNull("cover image loaded", image.getDrawable());
        // After Download is clicked, the loop waits up to 50 rounds for the cover to finish; the
        // chapter intent it started is then read from the shadow.
        StartApp.findText(screen, "Download").performClick();
        for (int i = 0; i < 50 && !cover.isFinishing(); i++) StartApp.idle(100);
        Intent chapter = shadowOf(cover).getNextStartedActivity();
        assertEquals("ch-almanac-tides", ((Menu) chapter.getSerializableExtra("menu")).getIdentifier());
        Activity reader = StartApp.follow(chapter, a -> a instanceof WebViewActivity, 3000);
        WebView page = findWebView(reader.getWindow().getDecorView());
        // The pattern requires the chapter to load as a file from the unpacked Hpubs/hpub-almanac
        // folder, not from the server.
        assertTrue(shadowOf(page).getLastLoadedUrl().matches("file:.*/Hpubs/hpub-almanac/ch-almanac-tides.html"));
    }

    /** From the start, the Notices section's "Harbour Almanac" row opens the issue's cover. */
    private static Activity openAlmanacCover() throws Exception {
        // Launches the app, switches to the Notices tab and taps the row. The idle lets the click
        // record its start, and that recorded intent is then started as a real activity.
        MainActivity main = (MainActivity) StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        assertTrue(StartApp.clickText(StartApp.showSection(main, "sec-notices"), "Harbour Almanac"));
        StartApp.idle(100);
        return StartApp.start(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aWebLinkInAnHpubChapterOpensTheBrowserOnce() throws Exception {
        Activity cover = openAlmanacCover();
        StartApp.findText(cover.getWindow().getDecorView(), "Download").performClick();
        for (int i = 0; i < 50 && !cover.isFinishing(); i++) StartApp.idle(100);
        Activity reader = StartApp.follow(shadowOf(cover).getNextStartedActivity(), a -> a instanceof WebViewActivity, 3000);
        WebView page = findWebView(reader.getWindow().getDecorView());
        // The return value is not checked. What counts is that exactly one browser start is
        // recorded, which the null on the second read confirms.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.getBaseUrl() + "/content/articles/about.html");
        assertEquals(DefaultBrowserActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(reader).getNextStartedActivity());
    }

    @Test
    public void anIssueThatCannotBeDownloadedStaysOnItsCover() throws Exception {
        StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        // Builds the issue from JSON, with an hpubUrl under the server's base URL that the test
        // expects to fail.
        Menu issue = new Gson().fromJson("{\"identifier\":\"issue-lost\",\"type\":\"menu\",\"title\":\"Lost Issue\",\"hpubUrl\":\""
                + server.getBaseUrl() + "/content/missing-issue.zip\"}", Menu.class);
        Intent intent = intentFor(CoverActivity.class);
        intent.putExtra("menu", issue);
        // "menu1" carries the first item of the Read section, together with the issue and position
        // 0.
        intent.putExtra("menu1", AppFeedManager.getMenus("sec-read").get(0));
        intent.putExtra("position", 0);
        Activity cover = StartApp.start(intent);
        Button download = (Button) StartApp.findText(cover.getWindow().getDecorView(), "Download");
        download.performClick();
        // The button is disabled while the download runs and enabled again once it fails; the loop
        // allows up to 50 rounds for that.
        assertFalse(download.isEnabled());
        for (int i = 0; i < 50 && !download.isEnabled(); i++) StartApp.idle(100);
        assertTrue(download.isEnabled());
        assertNull(shadowOf(cover).getNextStartedActivity());
        assertFalse(cover.isFinishing());
    }

    @Test
    public void theChosenLocationBecomesTheDefaultCountry() throws Exception {
        // Seeds three countries so the filter has fixed data. The search "ge" matches Germany but
        // not France or Ghana, which is why the adapter count must be 1.
        ApplicationCache.getInstance().setCountryList(new Gson().fromJson(
                "[{\"name\":\"France\",\"alpha_2\":\"FR\"},{\"name\":\"Germany\",\"alpha_2\":\"DE\"},{\"name\":\"Ghana\",\"alpha_2\":\"GH\"}]",
                CountryList.class));
        Activity location = StartApp.start(intentFor(LocationActivity.class));
        android.widget.EditText search = (android.widget.EditText) findFirst(location.getWindow().getDecorView(), android.widget.EditText.class);
        search.setText("ge");
        StartApp.idle(100);
        RecyclerView list = (RecyclerView) findFirst(location.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, row.getX() + 1, row.getY() + 1, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_CANCEL, row.getX() + 1, row.getY() + 1, 0));
        assertTrue(StartApp.clickText(list, "Germany"));
        // Picking a country shows a confirmation dialog. Its positive button commits the choice,
        // after which the screen finishes and the preferences hold the name, the alpha-2 code and
        // automatic turned off.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle(50);
        assertTrue(location.isFinishing());
        assertEquals("Germany", BConnectPreference.get().getDefaultCountry());
        assertEquals("DE", BConnectPreference.get().getDefaultCountryAlpha());
        assertFalse(BConnectPreference.get().getIsSetAutomatic());
    }

    /**
     * Works like findWebView but for any class through isInstance, so subclasses match too;
     * returns the first match in pre-order, or null.
     */
    private static View findFirst(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
