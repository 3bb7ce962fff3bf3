package core2.maz.com.core2.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import core2.maz.com.core2.features.apprate.AppRatePreference;
import core2.maz.com.core2.features.debug.DebugAnalyticsActivity;
import core2.maz.com.core2.features.debug.DebugOptionActivity;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButton;
import core2.maz.com.core2.features.support.uidesign.CustomRadioButtonEdit;
import core2.maz.com.core2.features.support.uidesign.SubscriptionAppHelpActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.SettingActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.autocache.ClearAutoCache;
import core2.maz.com.core2.utills.AppUtils;
import java.io.File;
import core2.maz.com.core2.StartApp;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.notification.NotificationContentIntentHandler;
import core2.maz.com.core2.features.notification.NotificationManager;
import core2.maz.com.core2.features.notification.NotificationReciever;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import standin.StandInServer;

/**
 * Jobs of the feature modules and themes, from the screens the app opens them on, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureJobsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartApp.startStandIn();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static MainActivity launchMain() throws Exception {
        Activity screen = StartApp.launch(a -> a instanceof MainActivity && StartApp.hasContent(a));
        assertTrue(screen instanceof MainActivity);
        return (MainActivity) screen;
    }

    /** Opens a screen the way the app starts it; the test closes it at its end. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        StartApp.idle(100);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> controller : screens) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    private static android.view.View showSection(MainActivity main, String section) throws Exception {
        int index = main.positionList.indexOf(section);
        main.viewPager.setCurrentItem(index, false);
        StartApp.idle(300);
        return main.sectionFragment.get(index).getView();
    }

    /** Rows 19-20: the podcast list follows the audio player: the playing episode shows pause. */
    @Test
    public void podcastListFollowsThePlayer() throws Exception {
        MainActivity main = launchMain();
        android.view.View listen = showSection(main, "sec-listen");
        assertNotNull(StartApp.findText(listen, "Harbour Sounds: Morning"));

        GlobalPlayerManager.sendPlayPlayer(main, "aud-harbour-sounds-1");
        StartApp.idle(100);
        assertEquals("aud-harbour-sounds-1", MainActivity.audioIdentifier);
        ImageView play = (ImageView) ((android.view.ViewGroup) StartApp.findText(listen, "Harbour Sounds: Morning").getParent()).findViewById(R.id.ivPlay);
        assertEquals(R.drawable.podcast_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        GlobalPlayerManager.sendPausePlayer(main);
        StartApp.idle(100);
        assertEquals("", MainActivity.audioIdentifier);
        assertEquals(R.drawable.podcast_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /**
     * Row 46: a push for an article. Tapping it opens the app on the push's link and records the
     * open; its Save button goes to the worker that saves the article.
     */
    @Test
    public void pushOpensTheAppAndItsSaveButtonReachesTheWorker() throws Exception {
        launchMain();
        Context context = RuntimeEnvironment.getApplication();
        ItemNotification item = new ItemNotification();
        item.setIdentifier("art-tide-tables");
        item.setType("article");
        String link = "core://item/sec-read/sec-read?item=art-tide-tables";
        NotificationManager.showNotificationForSaveArticle(item, "New tide tables", context, link, "Tides", "");
        List<Notification> posted = shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification push = posted.get(posted.size() - 1);

        Intent[] tapped = shadowOf(push.contentIntent).getSavedIntents();
        Intent open = tapped[tapped.length - 1];
        assertEquals(NotificationContentIntentHandler.class.getName(), open.getComponent().getClassName());
        StartApp.started.clear();
        Activity screen = StartApp.follow(open, a -> a instanceof WebViewActivity, 10_000);
        // Through the main screen to the article the push names.
        assertTrue(StartApp.started.contains(MainActivity.class));
        assertTrue(screen instanceof WebViewActivity);
        assertEquals("art-tide-tables", ((Menu) screen.getIntent().getSerializableExtra("menu")).getIdentifier());
        assertFalse(WorkManager.getInstance(context).getWorkInfosForUniqueWork("1005").get().isEmpty());

        // The Save button is the second action.
        Intent save = shadowOf(push.actions[1].actionIntent).getSavedIntent();
        assertEquals(NotificationReciever.class.getName(), save.getComponent().getClassName());
        new NotificationReciever().onReceive(context, save);
        List<WorkInfo> saving = WorkManager.getInstance(context).getWorkInfosForUniqueWork("1004").get();
        assertEquals(1, saving.size());
    }

    /**
     * Row 44: the app-help form from Settings. Sending needs a message, and an "other" trouble
     * needs its own text.
     */
    @Test
    public void helpFormAsksForAMessageAndTheOtherTrouble() throws Exception {
        MainActivity main = launchMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity settings = open(shadowOf(main).getNextStartedActivity());
        assertTrue(settings instanceof SettingActivity);
        settings.findViewById(R.id.tvAppHelp).performClick();
        Activity help = open(shadowOf(settings).getNextStartedActivity());
        assertTrue(help instanceof SubscriptionAppHelpActivity);
        Button send = help.findViewById(R.id.sendEmailButton);
        EditText message = help.findViewById(R.id.edtMessage);
        CustomRadioButtonEdit other = help.findViewById(R.id.crOther);
        assertFalse(send.isEnabled());

        message.setText("The app does not start.");
        assertTrue(send.isEnabled());

        other.performClick();
        assertTrue(other.binding.radioButton.isChecked());
        assertFalse(((CustomRadioButton) help.findViewById(R.id.crInAppPurchases)).binding.radioButton.isChecked());
        assertFalse("other trouble not typed in", send.isEnabled());
        assertNotNull(other.binding.edtHelpOption.getError());

        other.binding.edtHelpOption.setText("Crashes on start");
        assertTrue(send.isEnabled());
    }

    /**
     * Row 47: the rate-the-app prompt comes on the first launch after a subscription was bought;
     * once the user rated, it no longer comes.
     */
    @Test
    public void ratePromptFollowsAPurchaseAndStopsOnceRated() throws Exception {
        MainActivity main = launchMain();
        AppRatePreference.resetAllPreferncesRelatedToRateUsDialog();
        main.callRateUsDialog();
        assertNull(ShadowDialog.getLatestDialog());

        AppRatePreference.setIsSubscriptionPurchase(true);
        main.callRateUsDialog();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.tv_rate_us).performClick();
        assertFalse(prompt.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());

        ShadowDialog.reset();
        main.callRateUsDialog();
        assertNull("rated already", ShadowDialog.getLatestDialog());
    }

    /**
     * Row 48: the testing options of staging builds. A layout theme picked there replaces the
     * sections' own layouts; the analytics tools open from it.
     */
    @Test
    public void testingOptionsPickALayoutThemeAndOpenTheTools() throws Exception {
        launchMain();
        Activity options = open(new Intent(RuntimeEnvironment.getApplication(), DebugOptionActivity.class));
        RecyclerView list = options.findViewById(R.id.recyclerView);
        assertTrue(StartApp.clickText(list, "grid"));
        assertEquals("grid", PersistentManager.getLayoutThemeOnStaging());
        relayout(list, -1);
        assertNotNull(StartApp.findText(list, "grid  \u2713"));
        relayout(list, 0);
        assertTrue(StartApp.clickText(list, RuntimeEnvironment.getApplication().getString(R.string.default_layout_theme)));
        assertEquals("default", PersistentManager.getLayoutThemeOnStaging());
        relayout(list, 0);

        assertTrue(StartApp.clickText(list, RuntimeEnvironment.getApplication().getString(R.string.analytics_header_text)));
        assertEquals(DebugAnalyticsActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Row 33: after a refresh, a feed marked for auto-caching has its articles stored for offline
     * reading; clearing the cache from Settings removes them, but not the pages of saved items.
     */
    @Test
    public void autoCacheStoresArticlesAndClearingKeepsSavedOnes() throws Exception {
        launchMain();
        Menu tideTables = AppFeedManager.getItem("art-tide-tables");
        Menu about = AppFeedManager.getItem("link-about");
        File page = AppUtils.getAutoCachedArticleFile(tideTables);
        page.delete();
        AutoCacheUtils.autoCacheFeed(new ArrayList<>(List.of("sec-read")));
        for (int i = 0; i < 100 && !page.exists(); i++) StartApp.idle(50);
        assertTrue("article stored for offline", page.length() > 0);

        File savedPage = AppUtils.getAutoCachedArticleFile(about);
        java.nio.file.Files.writeString(savedPage.toPath(), "<html>about</html>");
        ArrayList<String> saveList = CachingManager.getSaveList();
        String savedId = AppConstants.isTvodApp() ? about.getCid() : about.getIdentifier();
        saveList.add(savedId);
        try {
            new ClearAutoCache(null, false).doInBackground();
            assertFalse(page.exists());
            assertTrue("saved item kept", savedPage.exists());
        } finally {
            saveList.remove(savedId);
            savedPage.delete();
        }
    }

    /** Lays the list out again (from the given row, if any), as the next frame would after a change. */
    private static void relayout(RecyclerView list, int position) throws InterruptedException {
        if (position >= 0) list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        StartApp.idle(50);
    }
}
